package com.welnoro.nekadarkaldi.Other;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import androidx.appcompat.app.AppCompatActivity;

import com.welnoro.nekadarkaldi.R;

/**
 * Settings screen. Its one switch writes "dilSecimi" to the default preferences, which MainActivity
 * reads to show or hide the category screens.
 */
public class Setting extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        getFragmentManager().beginTransaction().replace(R.id.framelayout, new AyarlarFragment()).commit();
    }

    public static class AyarlarFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences_setting);
        }
    }
}
