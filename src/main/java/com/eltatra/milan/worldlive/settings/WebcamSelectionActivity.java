/*
 * Hosts the webcam selection fragment in the content view through the support fragment manager. It
 * is added only on first creation, since after recreation the manager restores it.
 */
package com.eltatra.milan.worldlive.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the country, village, location and webcam tree, WebcamSelectionActivityFragment.
 */
public class WebcamSelectionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new WebcamSelectionActivityFragment()).commit();
        }
    }
}
