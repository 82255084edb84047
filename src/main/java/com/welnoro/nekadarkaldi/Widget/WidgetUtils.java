/*
 * Fills an app widget's RemoteViews from a saved countdown entry and the user's design choices.
 * Each public method changes some views in the RemoteViews it is given and returns that same
 * object, so calls can be chained. kalanSureHesapla writes the name and the remaining days, hours
 * and minutes. The icon, colour and background methods map string keys to drawables or a stored
 * photo, and checkVisibility shows or hides layouts. Keys that match no branch leave the views
 * unchanged. Call order matters: checkVisibility makes the icon layout visible for gorunum_01 and
 * gorunum_02, so setIcon with "none" keeps it hidden only if it runs afterwards.
 */
package com.welnoro.nekadarkaldi.Widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.RemoteViews;

import com.welnoro.nekadarkaldi.Other.NeKadarKaldi;
import com.welnoro.nekadarkaldi.Other.Utils;
import com.welnoro.nekadarkaldi.R;

import java.io.File;
import java.util.HashMap;

/**
 * Holds only static members, so the fields below are shared by every widget that is updated in the
 * same process.
 */
public class WidgetUtils {

    /**
     * These are the ids of the day, hour and minute text views that kalanSureHesapla chooses.
     * Because they are static, a layout key other than gorunum_01 or gorunum_02, including
     * gorunum_03, keeps the ids stored by the previous call, or 0 if there was no earlier call.
     */
    private static int tv_gun_gorunum, tv_saat_gorunum, tv_dakika_gorunum;
    /**
     * These values are overwritten on every kalanSureHesapla call and are read only inside it.
     */
    private static String kalan_gun, kalan_saat, kalan_dk, kalan_sn, ad;

    /**
     * Computes the time left until the entry's date and writes the name and three counters. A null
     * name turns all four texts into "-". When days, hours and minutes are all zero or below, the
     * name stays and the counters become "-". gorunum chooses which set of counter text views
     * receives the values.
     */
    public static RemoteViews kalanSureHesapla(RemoteViews rv, NeKadarKaldi nkk, String gorunum){

        // hesapla runs before the null-name check below, so it is called for every entry, named or
        // not. Its values are strings, and a key that is missing from the map makes get return
        // null.
        HashMap<String, String> map = new Utils().hesapla(nkk.getTarih());

        kalan_gun = map.get("kalan_gun");
        kalan_saat = map.get("kalan_saat");
        kalan_dk = map.get("kalan_dk");
        kalan_sn = map.get("kalan_saniye");
        // ad is read only after the time has been computed, so the calculation is done even when
        // the name turns out to be null.
        ad = nkk.getAd();


        // gorunum_01 and gorunum_02 each have their own counter text views. equals is called on
        // gorunum itself, so a null key throws NullPointerException.
        if(gorunum.equals("gorunum_01")){
            tv_gun_gorunum = R.id.tv_gun_gorunum1;
            tv_saat_gorunum = R.id.tv_saat_gorunum1;
            tv_dakika_gorunum = R.id.tv_dakika_gorunum1;
        }else if(gorunum.equals("gorunum_02")){
            tv_gun_gorunum = R.id.tv_gun_gorunum2;
            tv_saat_gorunum = R.id.tv_saat_gorunum2;
            tv_dakika_gorunum = R.id.tv_dakika_gorunum2;
        }

        // With a null name the counters are never parsed, so whatever hesapla returned is ignored
        // and cannot make parseInt throw.
        if(ad == null){
            rv.setTextViewText(R.id.tv_ad, "-");
            rv.setTextViewText(tv_gun_gorunum, "-");
            rv.setTextViewText(tv_saat_gorunum, "-");
            rv.setTextViewText(tv_dakika_gorunum, "-");
        }else{
            // parseInt throws NumberFormatException if a value is null or not a plain integer.
            // Example: 0 days, 0 hours and -3 minutes gives dashes. 0 days, 0 hours and 5 minutes
            // shows "0", "0", "5", because only the minutes test fails. -1 days with 3 hours also
            // shows the raw numbers, because the three tests are joined with AND.
            if(Integer.parseInt(kalan_gun) <= 0 && Integer.parseInt(kalan_saat) <= 0 && Integer.parseInt(kalan_dk) <= 0){
                // When the countdown has finished, the name stays visible and each counter shows a
                // dash.
                rv.setTextViewText(R.id.tv_ad, ad);
                rv.setTextViewText(tv_gun_gorunum, "-");
                rv.setTextViewText(tv_saat_gorunum, "-");
                rv.setTextViewText(tv_dakika_gorunum, "-");
            }else{
                // The strings go to the views unchanged, so any padding or sign in them comes from
                // hesapla.
                rv.setTextViewText(R.id.tv_ad, ad);
                rv.setTextViewText(tv_gun_gorunum, kalan_gun);
                rv.setTextViewText(tv_saat_gorunum, kalan_saat);
                rv.setTextViewText(tv_dakika_gorunum, kalan_dk);
            }
        }

        // Returns the same instance that was passed in, now carrying the queued text updates.
        return rv;
    }

    /**
     * "none" hides the whole icon layout. Any other key makes the layout visible and, when the key
     * is one of widget_ic_01 to widget_ic_47, sets the matching drawable. An unknown key leaves
     * the layout visible with whatever image it showed before.
     */
    public static RemoteViews setIcon(RemoteViews rv, String icon){

        // iconLayout is the container that gets hidden or shown, and iv_icon is the image view
        // inside it that receives the drawable.
        int iconlayout = R.id.iconLayout;
        int iv_icon = R.id.iv_icon;

        if(icon.equals("none")){
            rv.setViewVisibility(iconlayout, View.GONE);
        }else{
            // The layout is made visible again on every non-"none" call because an earlier "none"
            // call may have set GONE on the same view.
            rv.setViewVisibility(iconlayout, View.VISIBLE);

            // Each key widget_ic_NN maps to the drawable of the same name. Adding an icon needs
            // both the drawable and a new branch here.
            if(icon.equals("widget_ic_01")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_01);
            }else if(icon.equals("widget_ic_02")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_02);
            }else if(icon.equals("widget_ic_03")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_03);
            }else if(icon.equals("widget_ic_04")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_04);
            }else if(icon.equals("widget_ic_05")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_05);
            }else if(icon.equals("widget_ic_06")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_06);
            }else if(icon.equals("widget_ic_07")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_07);
            }else if(icon.equals("widget_ic_08")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_08);
            }else if(icon.equals("widget_ic_09")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_09);
            }else if(icon.equals("widget_ic_10")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_10);
            }else if(icon.equals("widget_ic_11")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_11);
            }else if(icon.equals("widget_ic_12")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_12);
            }else if(icon.equals("widget_ic_13")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_13);
            }else if(icon.equals("widget_ic_14")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_14);
            }else if(icon.equals("widget_ic_15")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_15);
            }else if(icon.equals("widget_ic_16")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_16);
            }else if(icon.equals("widget_ic_17")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_17);
            }else if(icon.equals("widget_ic_18")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_18);
            }else if(icon.equals("widget_ic_19")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_19);
            }else if(icon.equals("widget_ic_20")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_20);
            }else if(icon.equals("widget_ic_21")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_21);
            }else if(icon.equals("widget_ic_22")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_22);
            }else if(icon.equals("widget_ic_23")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_23);
            }else if(icon.equals("widget_ic_24")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_24);
            }else if(icon.equals("widget_ic_25")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_25);
            }else if(icon.equals("widget_ic_26")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_26);
            }else if(icon.equals("widget_ic_27")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_27);
            }else if(icon.equals("widget_ic_28")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_28);
            }else if(icon.equals("widget_ic_29")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_29);
            }else if(icon.equals("widget_ic_30")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_30);
            }else if(icon.equals("widget_ic_31")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_31);
            }else if(icon.equals("widget_ic_32")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_32);
            }else if(icon.equals("widget_ic_33")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_33);
            }else if(icon.equals("widget_ic_34")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_34);
            }else if(icon.equals("widget_ic_35")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_35);
            }else if(icon.equals("widget_ic_36")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_36);
            }else if(icon.equals("widget_ic_37")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_37);
            }else if(icon.equals("widget_ic_38")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_38);
            }else if(icon.equals("widget_ic_39")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_39);
            }else if(icon.equals("widget_ic_40")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_40);
            }else if(icon.equals("widget_ic_41")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_41);
            }else if(icon.equals("widget_ic_42")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_42);
            }else if(icon.equals("widget_ic_43")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_43);
            }else if(icon.equals("widget_ic_44")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_44);
            }else if(icon.equals("widget_ic_45")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_45);
            }else if(icon.equals("widget_ic_46")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_46);
            }else if(icon.equals("widget_ic_47")){
                rv.setImageViewResource(iv_icon, R.drawable.widget_ic_47);
            }

        }
        // The icon layout's visibility is always queued, but an image is queued only for a
        // recognised key.
        return rv;
    }

    /**
     * Applies one of widget_renk1 to widget_renk17 as the background of the foreground layout.
     * "none" or an unknown key queues nothing, so the layout keeps its current background.
     */
    public static RemoteViews setForegroundColor(RemoteViews rv, String color){

        if(!color.equals("none")){
            if(color.equals("fgcolor_01")){
                // setInt queues a call, made when the views are applied, to the view's
                // one-argument int method named here, setBackgroundResource. The key number drops
                // its leading zero in the drawable name, so fgcolor_01 becomes widget_renk1.
                rv.setInt(R.id.foregroundlayout, "setBackgroundResource", R.drawable.widget_renk1);
            }else if(color.equals("fgcolor_02")){
                rv.setInt(R.id.foregroundlayout, "setBackgroundResource", R.drawable.widget_renk2);
            }else if(color.equals("fgcolor_03")){
                rv.setInt(R.id.foregroundlayout, "setBackgroundResource", R.drawable.widget_renk3);
            }else if(color.equals("fgcolor_04")){
                rv.setInt(R.id.foregroundlayout, "setBackgroundResource", R.drawable.widget_renk4);
            }else if(color.equals("fgcolor_05")){
                rv.setInt(R.id.foregroundlayout, "setBackgroundResource", R.drawable.widget_renk5);
            }else if(color.equals("fgcolor_06")){
                rv.setInt(R.id.foregroundlayout, "setBackgroundResource", R.drawable.widget_renk6);
            }else if(color.equals("fgcolor_07")){
                rv.setInt(R.id.foregroundlayout, "setBackgroundResource", R.drawable.widget_renk7);
            }else if(color.equals("fgcolor_08")){
                rv.setInt(R.id.foregroundlayout, "setBackgroundResource", R.drawable.widget_renk8);
            }else if(color.equals("fgcolor_09")){
                rv.setInt(R.id.foregroundlayout, "setBackgroundResource", R.drawable.widget_renk9);
            }else if(color.equals("fgcolor_10")){
                rv.setInt(R.id.foregroundlayout, "setBackgroundResource", R.drawable.widget_renk10);
            }else if(color.equals("fgcolor_11")){
                rv.setInt(R.id.foregroundlayout, "setBackgroundResource", R.drawable.widget_renk11);
            }else if(color.equals("fgcolor_12")){
                rv.setInt(R.id.foregroundlayout, "setBackgroundResource", R.drawable.widget_renk12);
            }else if(color.equals("fgcolor_13")){
                rv.setInt(R.id.foregroundlayout, "setBackgroundResource", R.drawable.widget_renk13);
            }else if(color.equals("fgcolor_14")){
                rv.setInt(R.id.foregroundlayout, "setBackgroundResource", R.drawable.widget_renk14);
            }else if(color.equals("fgcolor_15")){
                rv.setInt(R.id.foregroundlayout, "setBackgroundResource", R.drawable.widget_renk15);
            }else if(color.equals("fgcolor_16")){
                rv.setInt(R.id.foregroundlayout, "setBackgroundResource", R.drawable.widget_renk16);
            }else if(color.equals("fgcolor_17")){
                rv.setInt(R.id.foregroundlayout, "setBackgroundResource", R.drawable.widget_renk17);
            }
        }
        // Returns the same RemoteViews, with at most one background change queued.
        return rv;
    }

    /**
     * Sets the background image from a built-in drawable for widget_01 to widget_27, or from a
     * stored photo for "specialdesign". id is used only to build that photo's file name. Unknown
     * keys leave the image as it was.
     */
    public static RemoteViews setBackgroundImage(RemoteViews rv, String design, int id){

        if(design.equals("widget_01")){
            rv.setImageViewResource(R.id.backgroundimg, R.drawable.widget_01);
        }else if(design.equals("widget_02")){
            rv.setImageViewResource(R.id.backgroundimg, R.drawable.widget_02);
        }else if(design.equals("widget_03")){
            rv.setImageViewResource(R.id.backgroundimg,R.drawable.widget_03);
        }else if(design.equals("widget_04")){
            rv.setImageViewResource(R.id.backgroundimg, R.drawable.widget_04);
        }else if(design.equals("widget_05")){
            rv.setImageViewResource(R.id.backgroundimg, R.drawable.widget_05);
        }else if(design.equals("widget_06")){
            rv.setImageViewResource(R.id.backgroundimg, R.drawable.widget_06);
        }else if(design.equals("widget_07")){
            rv.setImageViewResource(R.id.backgroundimg, R.drawable.widget_07);
        }else if(design.equals("widget_08")){
            rv.setImageViewResource(R.id.backgroundimg, R.drawable.widget_08);
        }else if(design.equals("widget_09")){
            rv.setImageViewResource(R.id.backgroundimg, R.drawable.widget_09);
        }else if(design.equals("widget_10")){
            rv.setImageViewResource(R.id.backgroundimg, R.drawable.widget_10);
        }else if(design.equals("widget_11")){
            rv.setImageViewResource(R.id.backgroundimg, R.drawable.widget_11);
        }else if(design.equals("widget_12")){
            rv.setImageViewResource(R.id.backgroundimg, R.drawable.widget_12);
        }else if(design.equals("widget_13")){
            rv.setImageViewResource(R.id.backgroundimg, R.drawable.widget_13);
        }else if(design.equals("widget_14")){
            rv.setImageViewResource(R.id.backgroundimg, R.drawable.widget_14);
        }else if(design.equals("widget_15")){
            rv.setImageViewResource(R.id.backgroundimg, R.drawable.widget_15);
        }else if(design.equals("widget_16")){
            rv.setImageViewResource(R.id.backgroundimg, R.drawable.widget_16);
        }else if(design.equals("widget_17")){
            rv.setImageViewResource(R.id.backgroundimg, R.drawable.widget_17);
        }else if(design.equals("widget_18")){
            rv.setImageViewResource(R.id.backgroundimg, R.drawable.widget_18);
        }else if(design.equals("widget_19")){
            rv.setImageViewResource(R.id.backgroundimg, R.drawable.widget_19);
        }else if(design.equals("widget_20")){
            rv.setImageViewResource(R.id.backgroundimg, R.drawable.widget_20);
        }else if(design.equals("widget_21")){
            rv.setImageViewResource(R.id.backgroundimg, R.drawable.widget_21);
        }else if(design.equals("widget_22")){
            rv.setImageViewResource(R.id.backgroundimg, R.drawable.widget_22);
        }else if(design.equals("widget_23")){
            // widget_23 and widget_27 map to drawables with different names, widget_army and
            // widget_tahta, instead of following the widget_NN pattern.
            rv.setImageViewResource(R.id.backgroundimg, R.drawable.widget_army);
        }else if(design.equals("widget_24")){
            rv.setImageViewResource(R.id.backgroundimg, R.drawable.widget_24);
        }else if(design.equals("widget_25")){
            rv.setImageViewResource(R.id.backgroundimg, R.drawable.widget_25);
        }else if(design.equals("widget_26")){
            rv.setImageViewResource(R.id.backgroundimg, R.drawable.widget_26);
        }else if(design.equals("widget_27")){
            rv.setImageViewResource(R.id.backgroundimg, R.drawable.widget_tahta);
        }else if(design.equals("specialdesign")){
            // A custom background is read where WidgetTasarim.saveImage writes it: <external
            // storage root>/Pictures/share/<id>.jpg on API 29 and above, <external storage
            // root>/share/<id>.jpg below. For example, id 7 on API 29 reads root +
            // "/Pictures/share/7.jpg". If the file is absent or can't be decoded, nothing is set
            // and the image view keeps whatever it showed before.
            String root = Environment.getExternalStorageDirectory().toString();
            File photoFile = new File(root + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? "/" + Environment.DIRECTORY_PICTURES : "") + "/share/" + id + ".jpg");
            if(photoFile.exists()){
                // decodeFile returns null when the file cannot be decoded, for example when empty.
                Bitmap bitmap=BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                // Returning early keeps the earlier background instead of passing a null bitmap to
                // the image view.
                if (bitmap == null) return rv;
                // The Matrix is the identity, so drawBitmap copies the pixels one to one at the
                // origin. For example, a 1080×720 photo becomes a 1080×720 ARGB_8888 copy with no
                // scaling or cropping.
                Matrix matrix = new Matrix();
                Bitmap altered = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(altered);
                canvas.drawBitmap(bitmap, matrix, null);
                // The image view receives the full-size copy, not the decoded bitmap. Nothing here
                // scales it to the widget's size.
                rv.setImageViewBitmap(R.id.backgroundimg, altered);
            }
        }

        return rv;
    }

    /**
     * Shows the containers for the chosen layout key, then the counters that numberoftextview asks
     * for ("triple", "double" or "single"). The ids start as the gorunum1 set, so an unknown
     * layout key changes no container but still applies the counter rules to the gorunum1 views.
     */
    public static RemoteViews checkVisibility(RemoteViews rv, String gorunum, String numberoftextview){

        // These defaults apply only when gorunum matches none of the three branches below.
        int tvGun = R.id.tv_gun_gorunum1, tvSaat = R.id.tv_saat_gorunum1, tvDakika = R.id.tv_dakika_gorunum1, dakikaLayout = R.id.linearLayoutDakikaGorunum1, saatLayout = R.id.linearLayoutSaatGorunum1;

        // gorunum_01 shows layout 1 with the name, icon and text areas and hides layout 2.
        // gorunum_02 is its mirror image.
        if(gorunum.equals("gorunum_01")){
            rv.setViewVisibility(R.id.gorunumlayout1, View.VISIBLE);
            rv.setViewVisibility(R.id.gorunumlayout2, View.GONE);
            rv.setViewVisibility(R.id.ad_layout, View.VISIBLE);
            rv.setViewVisibility(R.id.iconLayout, View.VISIBLE);
            rv.setViewVisibility(R.id.text_layout, View.VISIBLE);

            tvGun = R.id.tv_gun_gorunum1;
            tvSaat = R.id.tv_saat_gorunum1;
            tvDakika = R.id.tv_dakika_gorunum1;
            dakikaLayout = R.id.linearLayoutDakikaGorunum1;
            saatLayout = R.id.linearLayoutSaatGorunum1;
        }else if(gorunum.equals("gorunum_02")){
            rv.setViewVisibility(R.id.gorunumlayout1, View.GONE);
            rv.setViewVisibility(R.id.gorunumlayout2, View.VISIBLE);
            rv.setViewVisibility(R.id.ad_layout, View.VISIBLE);
            rv.setViewVisibility(R.id.iconLayout, View.VISIBLE);
            rv.setViewVisibility(R.id.text_layout, View.VISIBLE);

            tvGun = R.id.tv_gun_gorunum2;
            tvSaat = R.id.tv_saat_gorunum2;
            tvDakika = R.id.tv_dakika_gorunum2;
            dakikaLayout = R.id.linearLayoutDakikaGorunum2;
            saatLayout = R.id.linearLayoutSaatGorunum2;
        }else if(gorunum.equals("gorunum_03")){
            // gorunum_03 hides the name, icon and text areas and both layout containers. The
            // counter rules below then act on the gorunum2 view ids.
            rv.setViewVisibility(R.id.ad_layout, View.GONE);
            rv.setViewVisibility(R.id.iconLayout, View.GONE);
            rv.setViewVisibility(R.id.text_layout, View.GONE);
            rv.setViewVisibility(R.id.gorunumlayout1, View.GONE);
            rv.setViewVisibility(R.id.gorunumlayout2, View.GONE);

            tvGun = R.id.tv_gun_gorunum2;
            tvSaat = R.id.tv_saat_gorunum2;
            tvDakika = R.id.tv_dakika_gorunum2;
            dakikaLayout = R.id.linearLayoutDakikaGorunum2;
            saatLayout = R.id.linearLayoutSaatGorunum2;
        }

        // Each branch sets all seven views of the chosen set: the three counters, the hour and
        // minute wrappers, and the shared tv_saat and tv_dakika views. This means switching
        // between counts never leaves an old visibility behind. An unrecognised value changes none
        // of them.
        if(numberoftextview.equals("triple")){
            rv.setViewVisibility(tvGun, View.VISIBLE);
            rv.setViewVisibility(tvSaat, View.VISIBLE);
            rv.setViewVisibility(tvDakika, View.VISIBLE);
            rv.setViewVisibility(dakikaLayout, View.VISIBLE);
            rv.setViewVisibility(saatLayout, View.VISIBLE);
            rv.setViewVisibility(R.id.tv_dakika, View.VISIBLE);
            rv.setViewVisibility(R.id.tv_saat, View.VISIBLE);
        }else if(numberoftextview.equals("double")){
            rv.setViewVisibility(tvGun, View.VISIBLE);
            rv.setViewVisibility(tvSaat, View.VISIBLE);
            rv.setViewVisibility(tvDakika, View.GONE);
            rv.setViewVisibility(R.id.tv_dakika, View.GONE);
            rv.setViewVisibility(R.id.tv_saat, View.VISIBLE);
            rv.setViewVisibility(saatLayout, View.VISIBLE);
            rv.setViewVisibility(dakikaLayout, View.GONE);
        }else if(numberoftextview.equals("single")){
            // "single" keeps only the day counter and hides every hour and minute view.
            rv.setViewVisibility(tvGun, View.VISIBLE);
            rv.setViewVisibility(tvSaat, View.GONE);
            rv.setViewVisibility(tvDakika, View.GONE);
            rv.setViewVisibility(R.id.tv_dakika, View.GONE);
            rv.setViewVisibility(R.id.tv_saat, View.GONE);
            rv.setViewVisibility(dakikaLayout, View.GONE);
            rv.setViewVisibility(saatLayout, View.GONE);
        }

        // Returns the same RemoteViews, with both the container and counter visibility changes
        // queued.
        return rv;
    }

    /**
     * Resets the design choices to the first layout, the first background and no icon.
     * WidgetTasarim gets foreground "none", which setForegroundColor treats as no change.
     * WidgetTasarimFragment gets "fgcolor_16", which maps to widget_renk16. These are static
     * fields, so every later reader in the process sees the reset. The values must use the same
     * key spellings that the methods above compare against.
     */
    public static void setDefaultValue(){
        WidgetTasarim.gorunum = "gorunum_01";
        WidgetTasarim.design = "widget_01";
        WidgetTasarim.icon = "none";
        WidgetTasarim.foreground = "none";

        WidgetTasarimFragment.gorunum = "gorunum_01";
        WidgetTasarimFragment.design = "widget_01";
        WidgetTasarimFragment.icon = "none";
        WidgetTasarimFragment.foreground_color = "fgcolor_16";
    }

}
