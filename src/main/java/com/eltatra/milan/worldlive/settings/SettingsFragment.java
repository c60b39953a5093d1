/*
 * Builds the settings screen from the general preferences resource plus three entries added in
 * code: two open the webcam selection and selection manager activities, and one refreshes the
 * webcam data. The refresh shows a non-cancelable progress dialog on the main thread. A worker
 * thread then downloads the XML for the configured language, posts a status change to the dialog,
 * runs the webcam update requests and posts the dialog's dismissal. The dialog is held in a field
 * so onDestroy can dismiss it if the screen goes while the worker still runs.
 */
package com.eltatra.milan.worldlive.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.eltatra.milan.worldlive.R;
import com.eltatra.milan.worldlive.util.HandleFeratelXML;
import com.eltatra.milan.worldlive.util.WebcamUpdater;

public class SettingsFragment extends PreferenceFragmentCompat {

    Context context;
    ProgressDialog progressDialog;

    HandleFeratelXML feratelXml;

    /**
     * Left empty; all preferences are added in onCreate after its super call.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.pref_general);

        final PreferenceScreen preferenceScreen = getPreferenceScreen();
        // Kept in a field because the click listeners and the worker thread use it after onCreate
        // returns.
        context = preferenceScreen.getContext();

        Preference prefSelect = new Preference(context);
        prefSelect.setTitle(getString(R.string.settings_select_webcams));
        prefSelect.setSummary(getString(R.string.settings_select_webcams_summary));
        prefSelect.setIcon(R.drawable.ic_select);

        prefSelect.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                // Opens the activity where webcams are picked; returning false leaves the click
                // otherwise unhandled.
                Intent i = new Intent(context,WebcamSelectionActivity.class);
                startActivity(i);

                return false;
            }
        });

        preferenceScreen.addPreference(prefSelect);

        Preference prefSelectionManager = new Preference(context);
        prefSelectionManager.setTitle(getString(R.string.settings_selection_manager));
        prefSelectionManager.setSummary(getString(R.string.settings_selection_manager_summary));
        prefSelectionManager.setIcon(R.drawable.ic_star_half);

        prefSelectionManager.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                Intent i = new Intent(context,SelectionManagerActivity.class);
                startActivity(i);

                return false;
            }
        });

        preferenceScreen.addPreference(prefSelectionManager);

        Preference prefUpdate = new Preference(context);
        prefUpdate.setTitle(getString(R.string.settings_update_webcams));
        prefUpdate.setSummary(getString(R.string.settings_update_webcams_summary));
        prefUpdate.setIcon(R.drawable.ic_refresh_webcams);

        prefUpdate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                // Display progress dialog while loading
                progressDialog = new ProgressDialog(context, 0);
                progressDialog.setTitle(getString(R.string.update_title));
                progressDialog.setMessage(getString(R.string.update_message_download_webcams));
                // Back presses and outside touches can't close the dialog, and while it covers the
                // screen the update entry can't be tapped again.
                progressDialog.setCancelable(false);
                progressDialog.show();
                // Taken now: once the screen is closed or rotated, getActivity() returns null.
                final Activity activity = getActivity();

                // Start background worker
                Thread thread = new Thread(new Runnable(){
                    @Override
                    public void run() {
                        // The language string resource is appended to the XML URL resource to form
                        // the download address.
                        String langUrl = context.getString(R.string.url_xml) + context.getString(R.string.lang);
                        feratelXml = new HandleFeratelXML(langUrl);
                        // The download runs on this worker thread, so the main thread stays free;
                        // the updater below reads its result from the same handler object.
                        feratelXml.fetchXML();

                        // Interact with the UI on the main thread
                        activity.runOnUiThread(new Runnable(){
                            // Dialog changes are posted through the activity captured above,
                            // because views may only be touched on the main thread.
                            public void run(){
                                progressDialog.setMessage(context.getString(R.string.update_message_verifying));
                            }
                        });

                        // Check for updates
                        new WebcamUpdater(context,feratelXml).runUpdateRequests();

                        // Interact with the UI on the main thread
                        activity.runOnUiThread(new Runnable(){
                            // Posted only after runUpdateRequests returns, so the dialog stays up
                            // through both the download and the update.
                            public void run(){
                                // Hide progress dialog
                                progressDialog.dismiss();
                            }
                        });
                    }
                });
                // Start worker thread
                thread.start();

                return false;
            }
        });

        preferenceScreen.addPreference(prefUpdate);

        setPreferenceScreen(preferenceScreen);
    }

    /**
     * A dialog still showing when the screen goes would leak its window, and the worker's dismiss
     * would then throw; dismissed here, that later dismiss does nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null until the update entry has been tapped at least once.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
