/*
 * Keeps a single first-launch flag in a private shared-preferences file, reading it through the
 * SharedPreferences held by the instance and writing it through one Editor made in the
 * constructor; the flag reads as true until setFirstTimeLaunch stores a value.
 */
package com.welnoro.nekadarkaldi.Slider;

import android.content.Context;
import android.content.SharedPreferences;

public class SliderPrefManager {

    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "welnoro";

    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch2";


    SharedPreferences pref;

    SharedPreferences.Editor editor;


    public SliderPrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        // commit writes synchronously, so a later isFirstTimeLaunch on any instance sees the new
        // value.
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // The default of true makes a fresh install count as a first launch.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

}
