/*
 * Hosts the selection manager screen in the content view. The fragment is added only on a first
 * creation, because a recreated activity gets it back from saved state.
 */
package com.eltatra.milan.worldlive.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows SelectionManagerFragment, a framework PreferenceFragment, through the framework's fragment
 * manager.
 */
public class SelectionManagerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SelectionManagerFragment()).commit();
        }
    }
}
