/*
 * Fills the about screen. It shows the installed app version, read from the package manager, and
 * draws the app name in a font loaded from the assets folder.
 */
package com.welnoro.nekadarkaldi.Fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welnoro.nekadarkaldi.R;

public class Hakkimizda extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hakkimizda, container, false);
        TextView versionTxt = view.findViewById(R.id.versionTxt);

        // Starts empty, so a failed lookup still yields the label "Version " with nothing after
        // it.
        String versionName = "";
        try {
            String pack = getActivity().getPackageName();
            versionName = getActivity().getPackageManager().getPackageInfo(pack, 0).versionName;
        }catch (Exception e) {
            System.out.println("Versiyon alınamadı!");
        }

        versionTxt.setText("Version " + versionName);


        TextView textView = view.findViewById(R.id.text_appname);
        Typeface typeFace = Typeface.createFromAsset( getContext().getAssets(), "fonts/font1.ttf");
        // This float overload takes sp units, so the name scales with the user's font-size
        // setting.
        textView.setTextSize(22);
        textView.setTypeface(typeFace);

        return view;
    }
}
