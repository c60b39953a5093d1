/*
 * Builds a preference screen that lists each webcam the database marks as selected as a starred
 * entry, and lets a tap flip that webcam's selection. onCreate loads the general preferences
 * resource, opens the data source once to read the selected webcams, appends one preference per
 * webcam and closes the source. Each later tap reopens the source, calls switchSelect and closes
 * it again. Only the star icon changes in place, so a webcam that is deselected stays listed until
 * the screen is built again.
 */
package com.eltatra.milan.worldlive.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.eltatra.milan.worldlive.R;
import com.eltatra.milan.worldlive.SQLite.FeratelDataSource;
import com.eltatra.milan.worldlive.model.Webcam;

import java.sql.SQLException;
import java.util.List;

public class SelectionManagerFragment extends PreferenceFragment
{
    /**
     * Shared by onCreate and every click listener; it is closed between uses, so each use opens it
     * first.
     */
    private FeratelDataSource datasource;
    private Context context;
    private List<Webcam> allSelectedWebcams;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.pref_general);

        final PreferenceScreen preferenceScreen = getPreferenceScreen();
        context = preferenceScreen.getContext();

        // Initialize database connection
        datasource = new FeratelDataSource(context);
        try
        {
            datasource.open();
            allSelectedWebcams = datasource.getAllSelectedWebcams();


            // An empty result adds no entries after the resource's preferences.
            for (final Webcam webcam : allSelectedWebcams) {

                final Preference webcamPreference = new Preference(context);
                webcamPreference.setTitle(webcam.getName());
                webcamPreference.setIcon(R.drawable.ic_star);

                webcamPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        // A stored value of exactly "true" means this tap deselects, so the
                        // outline star is shown; any other value shows the filled star.
                        if(webcam.getSelected().equals("true"))
                        {
                            webcamPreference.setIcon(R.drawable.ic_star_outline);
                        }
                        else
                        {
                            webcamPreference.setIcon(R.drawable.ic_star);
                        }

                        try {
                            datasource.open();
                           datasource.switchSelect(webcam);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        } finally {
                            datasource.close();
                        }

                        return false;
                    }
                });

                preferenceScreen.addPreference(webcamPreference);
            }
        }
        catch(SQLException ex) {
            ex.printStackTrace();
        }
        finally{
            datasource.close();
        }

        setPreferenceScreen(preferenceScreen);
    }
}
