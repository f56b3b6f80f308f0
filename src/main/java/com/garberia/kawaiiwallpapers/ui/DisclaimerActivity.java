/*
 * Inflates the disclaimer layout and does nothing else; all of its text lives in that layout.
 */
package com.garberia.kawaiiwallpapers.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garberia.kawaiiwallpapers.R;

/**
 * Shows the disclaimer text.
 */
public class DisclaimerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
    }
}
