/*
 * Draws the statustasarim2 layout, the one LockMonitor uses for design-2 notifications, with one
 * of three background drawables picked by the static secilenDesen. It follows the same rule as the
 * service's design-2 branch: background 3 also switches the text to black.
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

public class StatusTasarim2Fragment extends Fragment {

    /**
     * Static and shared by all instances, starting at 1; values outside 1 to 3 leave the layout's
     * own background and text colors.
     */
    public static int secilenDesen = 1;
    private View view ;
    private LinearLayout layoutBg;
    private TextView tv_ad,tv_gun,tv_saat,tv_dk,tv_sn,tv_tarih,tv_gunEtiket,tv_saatEtiket,tv_dkEtiket,tv_snEtiket;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.statustasarim2,container,false);

        layoutBg = view.findViewById(R.id.layoutBgColor);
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
        // Looked up once, since background 3 applies it to ten views.
        int blackColor = getResources().getColor(R.color.black);

        if(secilenDesen == 1) {
            layoutBg.setBackgroundResource(R.drawable.bildirim_img1);
        }
        if(secilenDesen == 2) {
            layoutBg.setBackgroundResource(R.drawable.bildirim_img2);
        }
        // Background 3 turns all ten text views black. That includes the seconds value, date and
        // seconds label, which the notification's design-2 branch never colors.
        if(secilenDesen == 3) {
            layoutBg.setBackgroundResource(R.drawable.bildirim_img3);
            tv_ad.setTextColor(blackColor);
            tv_dk.setTextColor(blackColor);
            tv_sn.setTextColor(blackColor);
            tv_saat.setTextColor(blackColor);
            tv_gun.setTextColor(blackColor);
            tv_tarih.setTextColor(blackColor);
            tv_gunEtiket.setTextColor(blackColor);
            tv_saatEtiket.setTextColor(blackColor);
            tv_dkEtiket.setTextColor(blackColor);
            tv_snEtiket.setTextColor(blackColor);

        }

        return view;
    }
}
