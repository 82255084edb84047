/*
 * Draws the statustasarim1 layout, the same layout LockMonitor fills for design-1 notifications,
 * using the background, title and text colors held in static fields. Because the fields are
 * static, a value set on the class applies to every instance created afterwards.
 */
package com.welnoro.nekadarkaldi.LockUnlock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welnoro.nekadarkaldi.R;

public class StatusTasarim1Fragment extends Fragment {

    /**
     * ARGB color ints shared by all instances; the default of 0 for all three is treated as not
     * set.
     */
    public static int  bgColor,textColor,titleColor;
    private View view ;
    private LinearLayout layoutBgColor;
    private TextView tv_ad,tv_gun,tv_saat,tv_dk,tv_sn,tv_tarih,tv_gunEtiket,tv_saatEtiket,tv_dkEtiket,tv_snEtiket;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.statustasarim1,container,false);

        layoutBgColor = view.findViewById(R.id.layoutBgColor);
        tv_ad = view.findViewById(R.id.tv_ad);
        tv_gun = view.findViewById(R.id.tv_gun);
        tv_saat = view.findViewById(R.id.tv_saat);
        tv_dk = view.findViewById(R.id.tv_dk);
        tv_sn= view.findViewById(R.id.tv_sn);
        tv_tarih = view.findViewById(R.id.tv_tarih);
        tv_gunEtiket= view.findViewById(R.id.textView8);
        tv_saatEtiket= view.findViewById(R.id.textView9);
        tv_dkEtiket= view.findViewById(R.id.textView10);
        tv_snEtiket= view.findViewById(R.id.textView11);

        // Defaults are loaded only when all three colors are 0, and they are written back into the
        // static fields, so later instances skip this step. If only one or two colors are 0, such
        // as a transparent choice, they are kept as they are.
        if(textColor == 0 && bgColor == 0 && titleColor == 0) {
            textColor = getResources().getColor(R.color.statusColorDefault);
            bgColor = getResources().getColor(R.color.statusBgColorDefault);
            titleColor = getResources().getColor(R.color.statusTitleColorDefault);
        }

        // Unlike the notification, the seconds value, the date and the seconds label here also
        // take the text color.
        layoutBgColor.setBackgroundColor(bgColor);
        tv_ad.setTextColor(titleColor);
        tv_dk.setTextColor(textColor);
        tv_sn.setTextColor(textColor);
        tv_saat.setTextColor(textColor);
        tv_gun.setTextColor(textColor);
        tv_tarih.setTextColor(textColor);
        tv_gunEtiket.setTextColor(textColor);
        tv_saatEtiket.setTextColor(textColor);
        tv_dkEtiket.setTextColor(textColor);
        tv_snEtiket.setTextColor(textColor);

        return view;
    }

}
