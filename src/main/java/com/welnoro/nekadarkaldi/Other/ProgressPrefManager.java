/*
 * Keeps each widget's background and progress colors in the private "widgetpref" SharedPreferences
 * file. Keys are built as the widget name plus "_BACKGROUND_COLOR" or "_PROGRESS_COLOR", so for a
 * widget "w1" they are "w1_BACKGROUND_COLOR" and "w1_PROGRESS_COLOR". The getters fall back to the
 * instance's in-memory colors, which start as the resource defaults, when a widget has no saved
 * entry.
 */
package com.welnoro.nekadarkaldi.Other;

import android.content.Context;
import android.content.SharedPreferences;

import com.welnoro.nekadarkaldi.R;

public class ProgressPrefManager {

    private String WIDGET_ADI = "";
    private int PROGRESS_COLOR;
    private int BACKGROUND_COLOR;
    private static final String PREF_NAME = "widgetpref";
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    public ProgressPrefManager(Context context) {

        _context = context;
        // Sets the fallback colors returned by the getters for widgets that have no saved entry.
        PROGRESS_COLOR = context.getResources().getColor(R.color.progressColorDefault);
        BACKGROUND_COLOR = context.getResources().getColor(R.color.backgroundColorDefault);
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();

    }

    //Set Progress
    public void setPrefManager(String widgetAdi_, int backgroundColor_, int progressColor_) {

        this.WIDGET_ADI = widgetAdi_;
        this.PROGRESS_COLOR = progressColor_;
        this.BACKGROUND_COLOR = backgroundColor_;
        // Saves both colors under keys derived from the widget name and also makes them the
        // in-memory fallback for other widgets read through this instance.
        editor.putInt(WIDGET_ADI + "_BACKGROUND_COLOR", BACKGROUND_COLOR);
        editor.putInt(WIDGET_ADI + "_PROGRESS_COLOR", PROGRESS_COLOR);
        editor.commit();

    }


    public void removeItem(String widgetAdi_) {

        // Removes both keys, so later getter calls for this widget return the fallback colors
        // again.
        editor.remove(widgetAdi_ + "_BACKGROUND_COLOR");
        editor.remove(widgetAdi_ + "_PROGRESS_COLOR");
        editor.commit();

    }

    //Get Progress
    public int getBACKGROUND_COLOR(String widgetAdi_) {
        return pref.getInt(widgetAdi_ + "_BACKGROUND_COLOR", this.BACKGROUND_COLOR);

    }

    public int getPROGRESS_COLOR(String widgetAdi_) {
        return pref.getInt(widgetAdi_ + "_PROGRESS_COLOR", this.PROGRESS_COLOR);

    }


    //Sadece Get veya Set Fonksiyonlarını Kullanır
    //Eğer get ve set birlikte olacaksa yukarıdakileri kullan.
    public void setBACKGROUND_COLOR(int backgroundColor) {
        // Changes only the in-memory fallback; nothing is written to preferences.
        this.BACKGROUND_COLOR = backgroundColor;
    }

    public void setPROGRESS_COLOR(int progressColor) {
        this.PROGRESS_COLOR = progressColor;
    }

    public void setWidgetAdi(String widgetAdi) {
        WIDGET_ADI = widgetAdi;
    }

    public String getWidgetAdi() {
        return WIDGET_ADI;
    }


}
