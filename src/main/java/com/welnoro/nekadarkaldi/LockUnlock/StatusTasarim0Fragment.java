/*
 * Shows the statustasarim0 layout as it is, with no data or colors bound.
 */
package com.welnoro.nekadarkaldi.LockUnlock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welnoro.nekadarkaldi.R;

public class StatusTasarim0Fragment extends Fragment {
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

         // attachToRoot is false because the fragment manager adds the view to the container
         // itself.
         view = inflater.inflate(R.layout.statustasarim0,container,false);


        return view;
    }
}
