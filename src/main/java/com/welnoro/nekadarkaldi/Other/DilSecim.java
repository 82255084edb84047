/*
 * Shows a two-button screen that records the user's language choice as the boolean "dilSecimi" in
 * the default SharedPreferences (true for the Turkish button, false for the other), then opens
 * SliderActivity.
 */
package com.welnoro.nekadarkaldi.Other;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.welnoro.nekadarkaldi.R;
import com.welnoro.nekadarkaldi.Slider.SliderActivity;

public class DilSecim extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dil_secim);


        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final SharedPreferences.Editor editor = prefs.edit();

        Button turkce = findViewById(R.id.turkce);
        Button diger = findViewById(R.id.diger);

        turkce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes the choice synchronously, so the value is already saved when
                // SliderActivity starts and reads it.
                editor.putBoolean("dilSecimi", true);
                editor.commit();
                Intent intent = new Intent(DilSecim.this, SliderActivity.class);
                startActivity(intent);
                // Closing this screen keeps Back from returning to the language choice.
                finish();
            }
        });

        diger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putBoolean("dilSecimi", false);
                editor.commit();
                Intent intent = new Intent(DilSecim.this, SliderActivity.class);
                startActivity(intent);
                finish();
            }
        });


    }


}
