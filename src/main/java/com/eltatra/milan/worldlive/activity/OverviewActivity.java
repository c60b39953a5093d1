/*
 * Hosts OverviewFragment and shows a privacy policy dialog until the user has answered it for the
 * current policy version. The answered version is kept in this activity's private preferences
 * under ACCEPTED_PRIVACY_POLICY_VERSION. Both buttons store CURRENT_PRIVACY_POLICY_VERSION, so the
 * dialog does not come back; the positive button also opens AboutActivity. Raising
 * CURRENT_PRIVACY_POLICY_VERSION shows the dialog again on the next onCreate.
 */
package com.eltatra.milan.worldlive.activity;

import static com.eltatra.milan.worldlive.WorldLiveConstants.ACCEPTED_PRIVACY_POLICY_VERSION;
import static com.eltatra.milan.worldlive.WorldLiveConstants.CURRENT_PRIVACY_POLICY_VERSION;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.eltatra.milan.worldlive.R;
import com.eltatra.milan.worldlive.fragment.OverviewFragment;

/**
 * Shows the overview fragment and asks the user once
 * to read the privacy policy.
 */
public class OverviewActivity extends BaseActivity {

    /**
     * Set only when the dialog is built; the positive button uses it to start AboutActivity.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Runs on every onCreate, including recreation, and replaces any fragment already in
        // overview_content.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.overview_content, new OverviewFragment());
        ft.commit();

        Log.e("test", "test");
        // getPreferences uses a file tied to this activity, so other activities do not see this
        // key through their own getPreferences.
        final SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        // With nothing stored the value is 0, below the current version 1, so the dialog shows on
        // first launch.
        int newestAcceptedPrivacyPolicyVersion = sharedPref.getInt(ACCEPTED_PRIVACY_POLICY_VERSION, 0);
        if (newestAcceptedPrivacyPolicyVersion < CURRENT_PRIVACY_POLICY_VERSION) {
            context = this;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.privacy_dialog_message)
                    .setTitle(R.string.privacy_dialog_title)
                    .setNegativeButton(R.string.privacy_dialog_nagative, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                            sharedPref.edit().putInt(ACCEPTED_PRIVACY_POLICY_VERSION, CURRENT_PRIVACY_POLICY_VERSION).apply();
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.privacy_dialog_positive, new DialogInterface.OnClickListener() {
                        // User wants to read it
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            sharedPref.edit().putInt(ACCEPTED_PRIVACY_POLICY_VERSION, CURRENT_PRIVACY_POLICY_VERSION).apply();
                            dialog.dismiss();
                            Intent intent = new Intent(context, AboutActivity.class);
                            startActivity(intent);
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
