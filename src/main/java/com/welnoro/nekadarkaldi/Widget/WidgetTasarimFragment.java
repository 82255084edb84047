/*
 * Builds a static preview of a home-screen widget from the choices held in five public static
 * strings and one static bitmap. onCreateView inflates the widget_template layout and finds its
 * child views. It then turns each choice into a drawable resource or a visibility setting:
 * foreground colour, background design, which of two layouts is shown, an optional icon, and which
 * hour and minute views appear. The static fields are read only while the view is being created,
 * so other code must assign them before the fragment builds its view; later changes show only
 * after the view is created again.
 */
package com.welnoro.nekadarkaldi.Widget;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welnoro.nekadarkaldi.R;

/**
 * The fragment reads no arguments or saved state, and every input comes from the shared static
 * fields. Any two instances created while those fields hold the same values therefore show the
 * same preview.
 */
public class WidgetTasarimFragment extends Fragment {

    /**
     * Root of the inflated template; onCreateView looks up every child view from it and returns
     * it.
     */
    private View view;
    /**
     * These view references are reassigned on each onCreateView call and are used only within that
     * call.
     */
    private ImageView backgroundimg,iv_icon;
    private LinearLayout foregroundlayout,linearLayoutGorunum1,linearLayoutGorunum2,iconLayout,
            linearLayoutSaatGorunum1,linearLayoutDakikaGorunum1,
            linearLayoutSaatGorunum2,linearLayoutDakikaGorunum2;
    private TextView textViewDakika,textViewSaat;
    /**
     * Defaults hold until other code overwrites them. The empty widgetDurum matches none of
     * "single", "double" or "triple", so by default the six hour and minute views keep the
     * visibility set in the layout XML. Each field is compared with equals(), so setting any of
     * them to null would throw a NullPointerException during view creation.
     */
    public static String design = "widget_01",
            foreground_color = "fgcolor_16",
            icon = "none",
            gorunum = "gorunum_01",
            widgetDurum = "";

    /**
     * Read only when design is "specialdesign"; for every other design value this bitmap is
     * ignored.
     */
    public static Bitmap img = null;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment attaches the returned view to its container
        // itself; passing true would add it twice.
        view = inflater.inflate(R.layout.widget_template,container,false);
        // The lookups below must run before any of the branches, and each ID must exist in
        // widget_template, or the later setter calls fail on a null reference.
        backgroundimg = view.findViewById(R.id.backgroundimg);
        foregroundlayout = view.findViewById(R.id.foregroundlayout);
        linearLayoutGorunum1 = view.findViewById(R.id.gorunumlayout1);
        linearLayoutGorunum2 = view.findViewById(R.id.gorunumlayout2);
        iconLayout = view.findViewById(R.id.iconLayout);
        iv_icon = view.findViewById(R.id.iv_icon);
        linearLayoutSaatGorunum1 = view.findViewById(R.id.linearLayoutSaatGorunum1);
        linearLayoutDakikaGorunum1 = view.findViewById(R.id.linearLayoutDakikaGorunum1);
        linearLayoutSaatGorunum2 = view.findViewById(R.id.linearLayoutSaatGorunum2);
        linearLayoutDakikaGorunum2 = view.findViewById(R.id.linearLayoutDakikaGorunum2);
        textViewDakika = view.findViewById(R.id.tv_dakika);
        textViewSaat = view.findViewById(R.id.tv_saat);

        // Matches are exact and case-sensitive, and the drawable number drops the leading zero:
        // "fgcolor_05" selects widget_renk5 and the default "fgcolor_16" selects widget_renk16. A
        // value outside fgcolor_01 to fgcolor_17 leaves the background from the layout XML
        // unchanged.
        if (foreground_color.equals("fgcolor_01")) {
            foregroundlayout.setBackgroundResource(R.drawable.widget_renk1);
        } else if (foreground_color.equals("fgcolor_02")) {
            foregroundlayout.setBackgroundResource(R.drawable.widget_renk2);
        } else if (foreground_color.equals("fgcolor_03")) {
            foregroundlayout.setBackgroundResource(R.drawable.widget_renk3);
        } else if (foreground_color.equals("fgcolor_04")) {
            foregroundlayout.setBackgroundResource(R.drawable.widget_renk4);
        } else if (foreground_color.equals("fgcolor_05")) {
            foregroundlayout.setBackgroundResource(R.drawable.widget_renk5);
        } else if (foreground_color.equals("fgcolor_06")) {
            foregroundlayout.setBackgroundResource(R.drawable.widget_renk6);
        } else if (foreground_color.equals("fgcolor_07")) {
            foregroundlayout.setBackgroundResource(R.drawable.widget_renk7);
        } else if (foreground_color.equals("fgcolor_08")) {
            foregroundlayout.setBackgroundResource(R.drawable.widget_renk8);
        } else if (foreground_color.equals("fgcolor_09")) {
            foregroundlayout.setBackgroundResource(R.drawable.widget_renk9);
        } else if (foreground_color.equals("fgcolor_10")) {
            foregroundlayout.setBackgroundResource(R.drawable.widget_renk10);
        } else if (foreground_color.equals("fgcolor_11")) {
            foregroundlayout.setBackgroundResource(R.drawable.widget_renk11);
        } else if (foreground_color.equals("fgcolor_12")) {
            foregroundlayout.setBackgroundResource(R.drawable.widget_renk12);
        } else if (foreground_color.equals("fgcolor_13")) {
            foregroundlayout.setBackgroundResource(R.drawable.widget_renk13);
        } else if (foreground_color.equals("fgcolor_14")) {
            foregroundlayout.setBackgroundResource(R.drawable.widget_renk14);
        } else if (foreground_color.equals("fgcolor_15")) {
            foregroundlayout.setBackgroundResource(R.drawable.widget_renk15);
        } else if (foreground_color.equals("fgcolor_16")) {
            foregroundlayout.setBackgroundResource(R.drawable.widget_renk16);
        }else if (foreground_color.equals("fgcolor_17")) {
            foregroundlayout.setBackgroundResource(R.drawable.widget_renk17);
        }

        // The icon area starts hidden, and the icon branch further down shows it only when icon is
        // not "none".
        iconLayout.setVisibility(View.GONE);

        // Each design from widget_01 to widget_27 maps to the drawable with the same name, except
        // widget_23, which uses widget_army, and widget_27, which uses widget_tahta. An unmatched
        // string leaves the image from the layout XML in place.
        if (design.equals("widget_01")) {
            backgroundimg.setImageResource(R.drawable.widget_01);
        } else if (design.equals("widget_02")) {
            backgroundimg.setImageResource(R.drawable.widget_02);
        } else if (design.equals("widget_03")) {
            backgroundimg.setImageResource(R.drawable.widget_03);
        } else if (design.equals("widget_04")) {
            backgroundimg.setImageResource(R.drawable.widget_04);
        } else if (design.equals("widget_05")) {
            backgroundimg.setImageResource(R.drawable.widget_05);
        } else if (design.equals("widget_06")) {
            backgroundimg.setImageResource(R.drawable.widget_06);
        } else if (design.equals("widget_07")) {
            backgroundimg.setImageResource(R.drawable.widget_07);
        } else if (design.equals("widget_08")) {
            backgroundimg.setImageResource(R.drawable.widget_08);
        } else if (design.equals("widget_09")) {
            backgroundimg.setImageResource(R.drawable.widget_09);
        } else if (design.equals("widget_10")) {
            backgroundimg.setImageResource(R.drawable.widget_10);
        } else if (design.equals("widget_11")) {
            backgroundimg.setImageResource(R.drawable.widget_11);
        } else if (design.equals("widget_12")) {
            backgroundimg.setImageResource(R.drawable.widget_12);
        } else if (design.equals("widget_13")) {
            backgroundimg.setImageResource(R.drawable.widget_13);
        } else if (design.equals("widget_14")) {
            backgroundimg.setImageResource(R.drawable.widget_14);
        } else if (design.equals("widget_15")) {
            backgroundimg.setImageResource(R.drawable.widget_15);
        } else if (design.equals("widget_16")) {
            backgroundimg.setImageResource(R.drawable.widget_16);
        } else if (design.equals("widget_17")) {
            backgroundimg.setImageResource(R.drawable.widget_17);
        } else if (design.equals("widget_18")) {
            backgroundimg.setImageResource(R.drawable.widget_18);
        } else if (design.equals("widget_19")) {
            backgroundimg.setImageResource(R.drawable.widget_19);
        } else if (design.equals("widget_20")) {
            backgroundimg.setImageResource(R.drawable.widget_20);
        } else if (design.equals("widget_21")) {
            backgroundimg.setImageResource(R.drawable.widget_21);
        } else if (design.equals("widget_22")) {
            backgroundimg.setImageResource(R.drawable.widget_22);
        } else if (design.equals("widget_23")) {
            backgroundimg.setImageResource(R.drawable.widget_army);
        } else if (design.equals("widget_24")) {
            backgroundimg.setImageResource(R.drawable.widget_24);
        } else if (design.equals("widget_25")) {
            backgroundimg.setImageResource(R.drawable.widget_25);
        } else if (design.equals("widget_26")) {
            backgroundimg.setImageResource(R.drawable.widget_26);
        } else if (design.equals("widget_27")) {
            backgroundimg.setImageResource(R.drawable.widget_tahta);
        } else if(design.equals("specialdesign")){
            // For a user-supplied design, the static bitmap is shown instead of a resource, so img
            // must be assigned before this runs.
            backgroundimg.setImageBitmap(img);
        }

        //gorunum

        if(gorunum.equals("gorunum_01")){
            // "gorunum_01" shows the first arrangement and hides the second. Any value other than
            // the two known ones leaves both arrangements as the XML defines them, which can mean
            // both are visible or both are hidden.
            linearLayoutGorunum1.setVisibility(View.VISIBLE);
            linearLayoutGorunum2.setVisibility(View.GONE);

        }
        else if (gorunum.equals("gorunum_02")){
            // "gorunum_02" reverses the first case, so exactly one arrangement is visible.
            linearLayoutGorunum1.setVisibility(View.GONE);
            linearLayoutGorunum2.setVisibility(View.VISIBLE);
        }

        //icon
        if(!icon.equals("none")){
            // Any value other than "none" makes the icon area visible, even one outside
            // widget_ic_01 to widget_ic_47. In that case iv_icon keeps whatever image the layout
            // gives it.
            iconLayout.setVisibility(View.VISIBLE);

            // Each icon name maps to the drawable of the same name. For example, "widget_ic_12"
            // selects R.drawable.widget_ic_12.
            if (icon.equals("widget_ic_01")) {
                iv_icon.setImageResource(R.drawable.widget_ic_01);
            } else if (icon.equals("widget_ic_02")) {
                iv_icon.setImageResource(R.drawable.widget_ic_02);
            } else if (icon.equals("widget_ic_03")) {
                iv_icon.setImageResource(R.drawable.widget_ic_03);
            } else if (icon.equals("widget_ic_04")) {
                iv_icon.setImageResource(R.drawable.widget_ic_04);
            } else if (icon.equals("widget_ic_05")) {
                iv_icon.setImageResource(R.drawable.widget_ic_05);
            } else if (icon.equals("widget_ic_06")) {
                iv_icon.setImageResource(R.drawable.widget_ic_06);
            } else if (icon.equals("widget_ic_07")) {
                iv_icon.setImageResource(R.drawable.widget_ic_07);
            } else if (icon.equals("widget_ic_08")) {
                iv_icon.setImageResource(R.drawable.widget_ic_08);
            } else if (icon.equals("widget_ic_09")) {
                iv_icon.setImageResource(R.drawable.widget_ic_09);
            } else if( icon.equals("widget_ic_10")){
                iv_icon.setImageResource(R.drawable.widget_ic_10);
            } else if (icon.equals("widget_ic_11")){
                iv_icon.setImageResource(R.drawable.widget_ic_11);
            } else if (icon.equals("widget_ic_12")) {
                iv_icon.setImageResource(R.drawable.widget_ic_12);
            } else if (icon.equals("widget_ic_13")) {
                iv_icon.setImageResource(R.drawable.widget_ic_13);
            } else if(icon.equals("widget_ic_14")) {
                iv_icon.setImageResource(R.drawable.widget_ic_14);
            }else if (icon.equals("widget_ic_15")){
                iv_icon.setImageResource(R.drawable.widget_ic_15);
            } else if (icon.equals("widget_ic_16")){
                iv_icon.setImageResource(R.drawable.widget_ic_16);
            } else if(icon.equals("widget_ic_17")){
                iv_icon.setImageResource(R.drawable.widget_ic_17);
            } else if (icon.equals("widget_ic_18")){
                iv_icon.setImageResource(R.drawable.widget_ic_18);
            } else if (icon.equals("widget_ic_19")){
                iv_icon.setImageResource(R.drawable.widget_ic_19);
            } else if (icon.equals("widget_ic_20")){
                iv_icon.setImageResource(R.drawable.widget_ic_20);
            } else if (icon.equals("widget_ic_21")) {
                iv_icon.setImageResource(R.drawable.widget_ic_21);
            }else if (icon.equals("widget_ic_22")){
                iv_icon.setImageResource(R.drawable.widget_ic_22);
            } else if (icon.equals("widget_ic_23")) {
                iv_icon.setImageResource(R.drawable.widget_ic_23);
            }else if (icon.equals("widget_ic_24")) {
                iv_icon.setImageResource(R.drawable.widget_ic_24);
            }else if(icon.equals("widget_ic_25")){
                iv_icon.setImageResource(R.drawable.widget_ic_25);
            }else if(icon.equals("widget_ic_26")){
                iv_icon.setImageResource(R.drawable.widget_ic_26);
            }else if (icon.equals("widget_ic_27")){
                iv_icon.setImageResource(R.drawable.widget_ic_27);
            }else if (icon.equals("widget_ic_28")) {
                iv_icon.setImageResource(R.drawable.widget_ic_28);
            }else if(icon.equals("widget_ic_29")) {
                iv_icon.setImageResource(R.drawable.widget_ic_29);
            }else if(icon.equals("widget_ic_30")) {
                iv_icon.setImageResource(R.drawable.widget_ic_30);
            }else if(icon.equals("widget_ic_31")) {
                iv_icon.setImageResource(R.drawable.widget_ic_31);
            }else if(icon.equals("widget_ic_32")){
                iv_icon.setImageResource(R.drawable.widget_ic_32);
            }else if(icon.equals("widget_ic_33")){
                iv_icon.setImageResource(R.drawable.widget_ic_33);
            }else if(icon.equals("widget_ic_34")){
                iv_icon.setImageResource(R.drawable.widget_ic_34);
            }else if(icon.equals("widget_ic_35")){
                iv_icon.setImageResource(R.drawable.widget_ic_35);
            }else if(icon.equals("widget_ic_36")){
                iv_icon.setImageResource(R.drawable.widget_ic_36);
            }else if(icon.equals("widget_ic_37")){
                iv_icon.setImageResource(R.drawable.widget_ic_37);
            }else if(icon.equals("widget_ic_38")){
                iv_icon.setImageResource(R.drawable.widget_ic_38);
            }else if(icon.equals("widget_ic_39")){
                iv_icon.setImageResource(R.drawable.widget_ic_39);
            }else if(icon.equals("widget_ic_40")){
                iv_icon.setImageResource(R.drawable.widget_ic_40);
            }else if(icon.equals("widget_ic_41")){
                iv_icon.setImageResource(R.drawable.widget_ic_41);
            }else if(icon.equals("widget_ic_42")){
                iv_icon.setImageResource(R.drawable.widget_ic_42);
            }else if(icon.equals("widget_ic_43")){
                iv_icon.setImageResource(R.drawable.widget_ic_43);
            }else if(icon.equals("widget_ic_44")){
                iv_icon.setImageResource(R.drawable.widget_ic_44);
            }else if(icon.equals("widget_ic_45")){
                iv_icon.setImageResource(R.drawable.widget_ic_45);
            }else if(icon.equals("widget_ic_46")){
                iv_icon.setImageResource(R.drawable.widget_ic_46);
            }else if(icon.equals("widget_ic_47")){
                iv_icon.setImageResource(R.drawable.widget_ic_47);
            }
        }
        else{
            // Repeats the hiding done before the design branch, so the icon area stays hidden for
            // "none".
            iconLayout.setVisibility(View.GONE);
        }
        // widgetDurum sets how many time parts are shown. "single" hides both hour and minute
        // views in both arrangements, along with both text views.
        if(widgetDurum.equals("single") ){
            linearLayoutSaatGorunum1.setVisibility(View.GONE);
            linearLayoutDakikaGorunum1.setVisibility(View.GONE);
            linearLayoutSaatGorunum2.setVisibility(View.GONE);
            linearLayoutDakikaGorunum2.setVisibility(View.GONE);
            textViewSaat.setVisibility(View.GONE);
            textViewDakika.setVisibility(View.GONE);
        }
        else if (widgetDurum.equals("double") ){
            // "double" shows the hour containers of both arrangements and textViewSaat, and keeps
            // every minute view hidden. Both arrangements are changed whichever gorunum value is
            // active, so switching gorunum later does not require changing these settings.
            linearLayoutSaatGorunum1.setVisibility(View.VISIBLE);
            linearLayoutDakikaGorunum1.setVisibility(View.GONE);
            linearLayoutSaatGorunum2.setVisibility(View.VISIBLE);
            linearLayoutDakikaGorunum2.setVisibility(View.GONE);
            textViewSaat.setVisibility(View.VISIBLE);
            textViewDakika.setVisibility(View.GONE);
        }
        else if (widgetDurum.equals("triple")){
            // "triple" shows every hour and minute view. Together with the other two cases, each
            // view's visibility follows only from widgetDurum, and any other value leaves them as
            // the XML defines them.
            linearLayoutSaatGorunum1.setVisibility(View.VISIBLE);
            linearLayoutDakikaGorunum1.setVisibility(View.VISIBLE);
            linearLayoutSaatGorunum2.setVisibility(View.VISIBLE);
            linearLayoutDakikaGorunum2.setVisibility(View.VISIBLE);
            textViewSaat.setVisibility(View.VISIBLE);
            textViewDakika.setVisibility(View.VISIBLE);
        }

        // The returned root becomes the fragment's view. The fields keep pointing at its children
        // until onCreateView runs again.
        return view;
    }
}
