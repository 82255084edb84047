package com.welnoro.nekadarkaldi.Other;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welnoro.nekadarkaldi.R;

/**
 * Profile screen, opened from the drawer only while a network is up.
 */
public class Authentication extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
    }
}
