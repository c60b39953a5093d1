/*
 * Shows the countries, villages, locations and webcams from the database as a nested list that
 * expands level by level, with a checkbox per webcam that toggles its stored selection.
 * onCreateView counts the selected webcams and calls loadScreen, which adds one header per
 * country. Tapping a header queries the next level and adds its rows; tapping it again removes
 * them. Every database use opens the data source and closes it in a finally block, the click
 * listeners included. The count of selected webcams moves on each successful toggle and is sent as
 * an analytics event when the fragment is destroyed.
 */
package com.eltatra.milan.worldlive.settings;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.eltatra.milan.worldlive.R;
import com.eltatra.milan.worldlive.SQLite.FeratelDataSource;
import com.eltatra.milan.worldlive.model.Location;
import com.eltatra.milan.worldlive.model.Webcam;

import java.sql.SQLException;

public class WebcamSelectionActivityFragment extends Fragment {

    private View rootView;

    /**
     * Shared by the whole nested tree of listeners; it is closed between uses, so every listener
     * opens it before querying.
     */
    private FeratelDataSource dataSource;

    private Context context;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Starts as the number of webcams already selected and moves by one per toggle; only the
     * analytics event in onDestroy reads it.
     */
    private int numberOfWebcams = 0;

    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public WebcamSelectionActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_webcam_selection, container, false);

        // The inflated view's context is kept for the system inflater and colour lookups in
        // loadScreen.
        context = rootView.getContext();
        // Taken here and used only in onDestroy.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        // Count the selected webcams and build the selection list
        try {
            dataSource = new FeratelDataSource(context);
            dataSource.open();

            // If this query fails, the catch below skips loadScreen, so the count stays 0 and the
            // list stays empty.
            numberOfWebcams = dataSource.getAllSelectedWebcams().size();

            loadScreen();

        } catch (Exception ex) {
            // Any exception, including one escaping loadScreen, is only printed; the view is still
            // returned with whatever rows were added before the failure.
            ex.printStackTrace();
        } finally {
            dataSource.close();
        }
        return rootView;
    }

    /**
     * Fills the country list; called from onCreateView once the selected count is known, and it
     * opens and closes the data source around the country query itself.
     */
    protected void loadScreen(){

        LinearLayout layout = rootView.findViewById(R.id.linear_listview);
        // Every row is inflated without a parent by this system inflater and attached afterwards
        // with addView.
        LayoutInflater mainInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        try{
            dataSource.open();

            // For each country, add to screen
            for(final Location country : dataSource.getAllCountries()){
                // Only countries are built up front; villages, locations and webcams are queried
                // when a header is expanded, so an unopened country costs no further queries.
                final View countryView = mainInflater.inflate(R.layout.list_country, null);

                final TextView txtCountryHeader = countryView.findViewById(R.id.CountryHeader);
                // Country rows show only the country field of each Location; the same Location
                // type supplies the village and location names at the lower levels.
                txtCountryHeader.setText(country.getCountry());

                final LinearLayout regionsLayout = countryView.findViewById(R.id.lstRegions);

                final ImageView countryArrow = countryView.findViewById(R.id.arrow);

                // A header's expanded state is read from its children container's visibility
                // rather than stored separately.
                countryView.findViewById(R.id.country).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Collapsing removes the child rows, so the next expand queries the
                        // database again and shows any selection changed in between.
                        if (regionsLayout.getVisibility() == View.VISIBLE) {
                            // setElevation exists only from API 21, so older devices get the
                            // colour and arrow change without the raised look.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                countryView.setElevation(0);
                            }
                            txtCountryHeader.setTextColor(ContextCompat.getColor(txtCountryHeader.getContext(), android.R.color.black));
                            // The arrow turns to 0 degrees when collapsed and to 180 when
                            // expanded, and the header text and arrow switch between black and the
                            // primary colour the same way at every level.
                            countryArrow.animate().rotation(0);
                            countryArrow.setColorFilter(ContextCompat.getColor(countryArrow.getContext(), android.R.color.black));
                            regionsLayout.setVisibility(View.GONE);
                            regionsLayout.removeAllViews();
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                countryView.setElevation(8);
                            }
                            txtCountryHeader.setTextColor(ContextCompat.getColor(txtCountryHeader.getContext(), R.color.colorPrimary));
                            countryArrow.animate().rotation(180);
                            countryArrow.setColorFilter(ContextCompat.getColor(countryArrow.getContext(), R.color.colorPrimary));
                            regionsLayout.setVisibility(View.VISIBLE);
                            try{
                                dataSource.open();

                                // for each country's villages
                                for(final Location region : dataSource.getAllVillagesFromCountry(country.getCountry())) {
                                    // Villages are looked up by the country's name and locations
                                    // by the village's name, so these levels match on text rather
                                    // than on an id.
                                    View regionView = mainInflater.inflate(R.layout.list_region, null);
                                    final TextView txtRegionHeader = regionView.findViewById(R.id.RegionHeader);
                                    txtRegionHeader.setText(region.getVillage());

                                    regionsLayout.addView(regionView);

                                    final LinearLayout locationsLayout = regionView.findViewById(R.id.lstLocations);

                                    final ImageView regionArrow = regionView.findViewById(R.id.arrow);

                                    regionView.findViewById(R.id.region).setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (locationsLayout.getVisibility() == View.VISIBLE) {
                                                txtRegionHeader.setTextColor(ContextCompat.getColor(txtRegionHeader.getContext(), android.R.color.black));
                                                regionArrow.animate().rotation(0);
                                                regionArrow.setColorFilter(ContextCompat.getColor(regionArrow.getContext(), android.R.color.black));
                                                locationsLayout.setVisibility(View.GONE);
                                                // Removing the location rows also drops their
                                                // listeners and any webcam rows beneath them, so
                                                // re-expanding the village starts with every
                                                // location collapsed.
                                                locationsLayout.removeAllViews();
                                            } else {
                                                txtRegionHeader.setTextColor(ContextCompat.getColor(txtRegionHeader.getContext(), R.color.colorPrimary));
                                                regionArrow.animate().rotation(180);
                                                regionArrow.setColorFilter(ContextCompat.getColor(regionArrow.getContext(), R.color.colorPrimary));
                                                locationsLayout.setVisibility(View.VISIBLE);
                                                try {
                                                    dataSource.open();

                                                    // for each village's locations
                                                    for (final Location location : dataSource.getAllLocationsFromVillage(region.getVillage())) {
                                                        View locationView = mainInflater.inflate(R.layout.list_location, null);
                                                        final TextView txtLocationHeader = locationView.findViewById(R.id.LocationHeader);
                                                        txtLocationHeader.setText(location.getLocation());

                                                        locationsLayout.addView(locationView);

                                                        final LinearLayout webcamsLayout = locationView.findViewById(R.id.lstWebcams);

                                                        final ImageView locationArrow = locationView.findViewById(R.id.arrow);

                                                        locationView.findViewById(R.id.location).setOnClickListener(new View.OnClickListener() {

                                                            @Override
                                                            public void onClick(View v) {
                                                                if (webcamsLayout.getVisibility() == View.VISIBLE) {
                                                                    txtLocationHeader.setTextColor(ContextCompat.getColor(txtLocationHeader.getContext(), android.R.color.black));
                                                                    locationArrow.animate().rotation(0);
                                                                    locationArrow.setColorFilter(ContextCompat.getColor(locationArrow.getContext(), android.R.color.black));
                                                                    webcamsLayout.setVisibility(View.GONE);
                                                                    webcamsLayout.removeAllViews();
                                                                } else {
                                                                    txtLocationHeader.setTextColor(ContextCompat.getColor(txtLocationHeader.getContext(), R.color.colorPrimary));
                                                                    locationArrow.animate().rotation(180);
                                                                    locationArrow.setColorFilter(ContextCompat.getColor(locationArrow.getContext(), R.color.colorPrimary));
                                                                    webcamsLayout.setVisibility(View.VISIBLE);
                                                                    try {
                                                                        dataSource.open();

                                                                        // for each location's webcams
                                                                        for (final Webcam webcam : dataSource.getAllWebcamsFromLocation(location.getId())) {
                                                                            // Webcams are the only level queried by location id.
                                                                            View webcamView = mainInflater.inflate(R.layout.list_webcam, null);
                                                                            TextView webcamHeader = webcamView.findViewById(R.id.WebcamHeader);
                                                                            final CheckBox checkBox = webcamView.findViewById(R.id.checkBox);

                                                                            webcamHeader.setText(webcam.getName());
                                                                            // Set stored check mark
                                                                            if (webcam.getSelected().equals("true")) {
                                                                                // Only the exact string "true" checks the box; any
                                                                                // other stored value leaves it unchecked.
                                                                                checkBox.setChecked(true);
                                                                            } else {
                                                                                checkBox.setChecked(false);
                                                                            }

                                                                            // On click, toggle the checkbox and the selection in the database
                                                                            // Keep track of selected amount of webcams, for Firebase analytics purposes
                                                                            webcamHeader.setOnClickListener(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    // Tapping the name doesn't toggle the checkbox by
                                                                                    // itself, so the box is flipped here after
                                                                                    // switchSelect; if switchSelect throws, neither the
                                                                                    // box nor the count changes. Example: opened with 2
                                                                                    // selected, tapping an unchecked webcam's name makes
                                                                                    // the count 3, and tapping it again makes it 2.
                                                                                    try {
                                                                                        dataSource.open();
                                                                                        dataSource.switchSelect(webcam);
                                                                                        checkBox.setChecked(!checkBox.isChecked());

                                                                                        if (checkBox.isChecked()) {
                                                                                            numberOfWebcams++;
                                                                                        } else {
                                                                                            numberOfWebcams--;
                                                                                        }
                                                                                    } catch (SQLException e) {
                                                                                        e.printStackTrace();
                                                                                    } finally {
                                                                                        dataSource.close();
                                                                                    }

                                                                                }
                                                                            });

                                                                            checkBox.setOnClickListener(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    try {
                                                                                        dataSource.open();
                                                                                        dataSource.switchSelect(webcam);

                                                                                        // The framework flips the box before this listener
                                                                                        // runs, so isChecked already gives the new state:
                                                                                        // checked means the webcam was just selected and the
                                                                                        // count goes up.
                                                                                        if (checkBox.isChecked()) {
                                                                                            numberOfWebcams++;
                                                                                        } else {
                                                                                            numberOfWebcams--;
                                                                                        }
                                                                                    } catch (SQLException e) {
                                                                                        e.printStackTrace();
                                                                                    } finally {
                                                                                        dataSource.close();
                                                                                    }
                                                                                }
                                                                            });

                                                                            // Each webcam row is added only after both of its
                                                                            // listeners are set.
                                                                            webcamsLayout.addView(webcamView);
                                                                        }
                                                                    } catch (SQLException ex) {
                                                                        ex.printStackTrace();
                                                                    } finally {
                                                                        // Each level's finally closes the source after its
                                                                        // own query; the listeners created inside it open
                                                                        // the source again when they run.
                                                                        dataSource.close();
                                                                    }
                                                                }
                                                            }
                                                        });
                                                    }
                                                } catch (SQLException ex) {
                                                    ex.printStackTrace();
                                                } finally {
                                                    dataSource.close();
                                                }
                                            }
                                        }
                                    });
                                }
                            } catch(SQLException ex){
                                ex.printStackTrace();
                            } finally{
                                dataSource.close();
                            }
                        }
                    }
                });

                // If the inflated layout has no linear_listview, the country rows are built but
                // never shown.
                if(layout != null) {
                    layout.addView(countryView);
                }
            }
        } catch(SQLException ex){
            ex.printStackTrace();
        } finally {
            dataSource.close();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // Runs each time the fragment is destroyed; with 3 webcams selected, the event carries
        // ITEM_ID "ItemIdWebcams3", ITEM_NAME "ItemNameWebcams3" and VALUE 3.0.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ItemIdWebcams"+ numberOfWebcams);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ItemNameWebcams" + numberOfWebcams);
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, numberOfWebcams);
        mFirebaseAnalytics.logEvent("webcam_selection", bundle);
    }
}
