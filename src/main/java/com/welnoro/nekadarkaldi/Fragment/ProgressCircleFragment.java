/*
 * Shows a circular progress bar fixed at 25 of 100. It paints the bar with colors held in two
 * static fields and falls back to resource defaults when neither field has been set.
 */
package com.welnoro.nekadarkaldi.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lylc.widget.circularprogressbar.CircularProgressBar;
import com.welnoro.nekadarkaldi.R;

public class ProgressCircleFragment extends Fragment {
    /**
     * These fields are static, so values set before or between instances apply to every new view;
     * 0 counts as not set.
     */
    public static int backgroundcolor, progresscolor;
    private CircularProgressBar circularProgressBar;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.circlefragment, container, false);
        circularProgressBar = view.findViewById(R.id.circularProgressBar);

        // Defaults load only when both fields are 0; if just one was set, the other stays 0 and is
        // drawn fully transparent.
        if(backgroundcolor == 0 && progresscolor == 0) {
            backgroundcolor = view.getResources().getColor(R.color.backgroundColorDefault);
            progresscolor = view.getResources().getColor(R.color.progressColorDefault);
        }

        circularProgressBar.setMax(100); //Varsayılan olarak 100 / 100 olarak max değeri ayarlıyoruz ki yüksellik değer içinde gidebilsin.
        // With a max of 100, a progress of 25 fills a quarter of the circle.
        circularProgressBar.setProgress(25); //Şuanki ilerlemeyi veriyoruz.

        circularProgressBar.setBackground_color(backgroundcolor);
        circularProgressBar.setProgress_color(progresscolor);

        return view;
    }
}
