package com.eltatra.milan.worldlive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.eltatra.milan.worldlive.R;
import com.eltatra.milan.worldlive.SQLite.FeratelDataSource;
import com.eltatra.milan.worldlive.fragment.DetailFragment;
import com.eltatra.milan.worldlive.model.Webcam;
import com.eltatra.milan.worldlive.util.ViewPagerAdapter;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The Detail Activity creates Tabs for each selected Webcam and
 * shows a simple detail fragment.
 */
public class DetailActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPagerAdapter adapter;
    private ArrayList<Webcam> selectedWebcams;
    private FeratelDataSource datasource;
    private int lastNumberOfSelectedWebcams = 0;
    private int currentWebcamNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overview);
        Intent intent = getIntent();
        // This is the index of the tab to open first, or 0 when the extra is missing.
        currentWebcamNumber = intent.getIntExtra("tabNumber", 0);
        createTabs();
    }

    /**
     * Create tabs on the top of the screen. Each tab is a webcam and on each page is a detailfragment.
     */
    public void createTabs() {
        viewPager = findViewById(R.id.viewpager);
        // A rebuild replaces the listeners of the last one.
        viewPager.clearOnPageChangeListeners();
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        try {
            datasource = new FeratelDataSource(this);
            datasource.open();
            selectedWebcams = datasource.getAllSelectedWebcams();

            // A requested index past the last selected webcam falls back to the first tab.
            // The count stored here is what onResume compares against.
            if (selectedWebcams == null || selectedWebcams.size() <= currentWebcamNumber) {
                lastNumberOfSelectedWebcams = selectedWebcams.size();
                currentWebcamNumber = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // With no list read, no tabs are made.
            selectedWebcams = new ArrayList<>();
        }

        for (Webcam webcam : selectedWebcams) {
            Fragment detailFragment = new DetailFragment();

            Bundle args = new Bundle();
            args.putInt("webcamID", webcam.getId());
            detailFragment.setArguments(args);

            // Pages follow the ascending id order returned by getAllSelectedWebcams, and each tab
            // title is the webcam name.
            adapter.addFragment(detailFragment, webcam.getName());
        }

        // The data source is closed right after reading, and onResume opens it again.
        datasource.close();

        viewPager.setAdapter(adapter);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        // This must come after setAdapter, because ViewPager ignores the call while it has no
        // adapter.
        viewPager.setCurrentItem(currentWebcamNumber);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The position is kept so that a rebuild from onResume returns to the page the
                // user was on.
                currentWebcamNumber = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        menu.findItem(R.id.menu_item_share).setVisible(false);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            datasource.open();
            ArrayList<Webcam> selectedWebcams = datasource.getAllSelectedWebcams();
            // Tabs are rebuilt only when the number of selected webcams differs from the stored
            // count, for example 3 stored and 2 now.
            if (selectedWebcams != null && selectedWebcams.size() != lastNumberOfSelectedWebcams) {
                createTabs();
                lastNumberOfSelectedWebcams = selectedWebcams.size();
            }
            datasource.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }
}
