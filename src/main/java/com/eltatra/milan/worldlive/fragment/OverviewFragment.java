/*
 * Shows the webcams stored as selected in the local SQLite database as a list of cards, lets the
 * user check several of them through a contextual action bar, and starts video playback for the
 * checked ones or, with none checked, for the whole list. The list in webcams is loaded in
 * onCreateView and reloaded on every resume and pull-to-refresh, and each new list is handed to
 * the adapter. Checked positions are mapped through webcams to ids in webcamIds while
 * selectedCount counts them, and both are cleared when the action mode ends. A refresh also evicts
 * each webcam's live image from Picasso's cache.
 */
package com.eltatra.milan.worldlive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.eltatra.milan.worldlive.R;
import com.eltatra.milan.worldlive.SQLite.FeratelDataSource;
import com.eltatra.milan.worldlive.activity.DetailActivity;
import com.eltatra.milan.worldlive.activity.VideoActivity;
import com.eltatra.milan.worldlive.adapter.OverviewArrayAdapter;
import com.eltatra.milan.worldlive.element.WLSwipeRefreshLayout;
import com.eltatra.milan.worldlive.model.Webcam;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;

public class OverviewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private OverviewArrayAdapter listAdapter;
    private FeratelDataSource dataSource;
    /**
     * The list the adapter currently shows; positions reported by the ListView index into it, so
     * it must be the same list the adapter was last given.
     */
    ArrayList<Webcam> webcams = new ArrayList<>();
    /**
     * Number of currently checked items, used only to build the action bar title; it moves in step
     * with webcamIds and is reset to 0 when the action mode closes.
     */
    private int selectedCount;
    /**
     * Ids of the checked webcams in the order they were checked; runVideoAct sorts this list in
     * place before sending it.
     */
    private ArrayList<Integer> webcamIds = new ArrayList<>();
    private WLSwipeRefreshLayout swipeLayout;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.overview_fragment, container, false);
        setHasOptionsMenu(true);

        dataSource = new FeratelDataSource(getContext());
        // If open or the query throws SQLException, webcams stays the initial empty list and the
        // screen starts empty until the next reload; close runs either way.
        try {
            dataSource.open();
            // Get all the selected webcams from sqlite
            webcams = dataSource.getAllSelectedWebcams();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            dataSource.close();
        }

        swipeLayout = rootView.findViewById(R.id.overview_swipe_refresh_layout);
        swipeLayout.setOnRefreshListener(this);

        ListView listView = rootView.findViewById(R.id.overview_fragment_listview);
        // The adapter receives the same list object as webcams, and later reloads pass each new
        // list through setItems.
        listAdapter = new OverviewArrayAdapter(rootView.getContext(), R.layout.overview_card, webcams);
        listView.setAdapter(listAdapter);

        // Contextual action bar for selecting multiple webcams
        postHoneycombCAB(listView);

        FloatingActionButton fabPlayWebcams = rootView.findViewById(R.id.fab_play_overview);
        fabPlayWebcams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runVideoAct();
            }
        });

        return rootView;
    }

    // Sets up multi-choice selection with a contextual action bar on the list
    private void postHoneycombCAB(ListView listView) {

        // In modal multiple choice mode a long press starts the action mode set up below, and
        // while that mode is active taps toggle items instead of reaching the click listener.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ListView listView = (ListView) parent;
                listView.setItemChecked(position, listView.isItemChecked(position));
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                // The list position, for example 2 for the third card, is sent as tabNumber rather
                // than the webcam id.
                intent.putExtra("tabNumber", position);
                getActivity().startActivity(intent);
            }
        });
        listView.setDivider(null);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Inflates the contextual menu into the action mode's menu; returning true lets
                // the action mode start.
                MenuInflater inflater = getActivity().getMenuInflater();
                inflater.inflate(R.menu.overview_toolbar_cab, menu);
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Clearing both here stops the count and the ids from carrying over into the next
                // selection session.
                selectedCount = 0;
                webcamIds.clear();
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu was not changed.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Returning false leaves every action item click unhandled by this listener.
                return false;
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                if (checked) {
                    selectedCount++;
                    // Position indexes webcams, so webcams must match the adapter's current list
                    // for the right id to be recorded.
                    webcamIds.add(Integer.valueOf(webcams.get(position).getId()));
                } else {
                    selectedCount--;
                    // Integer.valueOf makes this call remove(Object) and delete the id by value; a
                    // plain int would select remove(int) and delete by index instead.
                    webcamIds.remove(Integer.valueOf(webcams.get(position).getId()));
                }
                // Example: checking two cards makes selectedCount 2 and the title uses the plural
                // postfix, and unchecking one brings it back to 1 with the singular postfix.
                if (selectedCount == 1) {
                    mode.setTitle(selectedCount + " " + getString(R.string.overview_counter_title_postfix));
                } else {
                    mode.setTitle(selectedCount + " " + getString(R.string.overview_counter_title_postfix_multi));
                }
            }
        });

    }

    private void runVideoAct() {

        // The intent is final so the delayed Runnable below can capture it.
        final Intent intent = new Intent(getContext(), VideoActivity.class);
        // With a non-empty selection only the checked webcams are sent, sorted by id, so checking
        // ids 9 then 4 sends [4, 9]; with none checked, every webcam in the list is sent in list
        // order.
        if (webcamIds.size() > 0) {
            Collections.sort(webcamIds);
            intent.putExtra("webcams_to_play", webcamIds);
        } else {
            intent.putExtra("webcams_to_play", getAllWebcamIds());
        }
        // Start the video activity after a short delay
        new Handler().postDelayed(new Runnable() {
            // The Handler is bound to the thread that calls runVideoAct, here the main thread
            // through the button click, so startActivity runs there after 500 ms.
            @Override
            public void run() {
                startActivity(intent);
            }
        }, 500);

    }

    /**
     * Builds a new list with every displayed webcam's id in list order; an empty webcams gives an
     * empty list.
     */
    private ArrayList<Integer> getAllWebcamIds() {
        ArrayList<Integer> webcamIds = new ArrayList<>();
        for (Webcam webcam : webcams) {
            webcamIds.add(webcam.getId());
        }
        return webcamIds;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the share action while this fragment is shown, relying on the menu already
        // containing menu_item_share.
        MenuItem menuItem = menu.findItem(R.id.menu_item_share);
        menuItem.setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database each time the fragment resumes, so the list reflects the
        // currently stored selection.
        refreshListView();
    }

    // The code below handles the tap to refresh. This will:
    // 1) Reload the listview items from DB
    // 2) Reload (invalidate) the Picasso images
    @Override
    public void onRefresh() {

        // 1) Reload items from DB
        refreshListView();

        // 2) Remove loaded images from Picasso's cache
        for (Webcam webcam : webcams) {
            // Picasso caches by URL, so this string must match the one the image was loaded with;
            // for example, id 42 gives the url_liveImage prefix followed by 42.jpeg.
            String imageUrl = getString(R.string.url_liveImage) + webcam.getId() + ".jpeg";
            Picasso.with(getContext()).invalidate(imageUrl);
        }

        // Finally stop the refreshing symbol after 2 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The spinner stops after a fixed 2000 ms, whether or not the images have reloaded
                // by then.
                swipeLayout.setRefreshing(false);
            }
        }, 2000);
    }

    private void refreshListView() {
        // On SQLException webcams keeps its previous list, so the adapter is given the old items
        // again; close runs in every case.
        try {
            dataSource.open();
            webcams = dataSource.getAllSelectedWebcams();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            dataSource.close();
        }
        // Handing the adapter the same new list that webcams now holds keeps list positions and
        // recorded ids aligned.
        listAdapter.setItems(webcams);
    }

}
