/*
 * Hosts the settings fragment in the content view only when there is no saved state, so recreating
 * the activity does not stack a second copy.
 */
package com.eltatra.milan.worldlive.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the settings screen, SettingsFragment.
 */
public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
