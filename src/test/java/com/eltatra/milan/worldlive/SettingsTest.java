/*
 * Exercises the settings flow. It runs from the overview menu into SettingsActivity's preferences,
 * then through the update entry and its progress dialog, WebcamSelectionActivity's nested country,
 * village, location and webcam lists, and SelectionManagerActivity's star icons. Results are
 * checked in the SQLite store through FeratelDataSource. settings() takes the real menu route, and
 * runUpdate clicks the third preference and waits until the dialog closes. webcams() and
 * selected() open, read and close the data source on each call, so every check sees the rows
 * written so far. Between the two update runs, service.hide changes the list that is served.
 */
package com.eltatra.milan.worldlive;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.eltatra.milan.worldlive.SQLite.FeratelDataSource;
import com.eltatra.milan.worldlive.activity.OverviewActivity;
import com.eltatra.milan.worldlive.model.Webcam;
import com.eltatra.milan.worldlive.settings.SelectionManagerActivity;
import com.eltatra.milan.worldlive.settings.SettingsActivity;
import com.eltatra.milan.worldlive.settings.WebcamSelectionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The settings screen, the update, the webcam selection and the selection manager. */
public class SettingsTest extends AppTest {

    /**
     * Takes the menu route and checks the started intent before building SettingsActivity from
     * that same intent.
     */
    private PreferenceScreen settings() throws Exception {
        OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        shadowOf(overview).clickMenuItem(R.id.menu_item_settings);
        Intent intent = shadowOf(overview).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Idling the main looper lets the fragment transaction commit, so the preference screen
        // exists when it is read.
        shadowOf(getMainLooper()).idle();
        picture(activity, "settings");
        return ((PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).getPreferenceScreen();
    }

    @Test
    public void settingsFromTheMenuHasThreeEntries() throws Exception {
        PreferenceScreen screen = settings();
        assertEquals(3, screen.getPreferenceCount());
        assertEquals("Select webcams", screen.getPreference(0).getTitle().toString());
        assertEquals("Selection manager", screen.getPreference(1).getTitle().toString());
        assertEquals("Update webcams", screen.getPreference(2).getTitle().toString());
    }

    private List<Webcam> webcams() throws Exception {
        FeratelDataSource dataSource = new FeratelDataSource(context);
        dataSource.open();
        List<Webcam> webcams = dataSource.getAllWebcams();
        // Also checks that every stored list has three locations, so each update in these tests
        // must store exactly three.
        assertEquals(3, dataSource.getAllLocations().size());
        dataSource.close();
        return webcams;
    }

    private void runUpdate(PreferenceScreen screen) throws Exception {
        // Index 2 is the update entry. The click shows a progress dialog at once, and its closing
        // marks the end of the update.
        screen.getPreference(2).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(idleUntil(() -> !progress.isShowing()));
    }

    @Test
    public void updateStoresTheListKeepsSelectionsAndDropsVanishedWebcams() throws Exception {
        PreferenceScreen screen = settings();
        runUpdate(screen);
        List<Webcam> webcams = webcams();
        // The first webcam's location id has its hyphens removed, as in the parsed link list.
        assertEquals(4, webcams.size());
        assertEquals("12301", webcams.get(0).getLocation_id());
        select(3011, 3012);

        service.hide(3012);
        // With 3012 hidden, the update drops it, keeps 3011's selection, and moves 4150 up to
        // index 1.
        runUpdate(screen);
        webcams = webcams();
        assertEquals(3, webcams.size());
        assertEquals(3011, webcams.get(0).getId());
        assertEquals("true", webcams.get(0).getSelected());
        assertEquals(4150, webcams.get(1).getId());
    }

    @Test
    public void updateRunsOnWhenTheScreenCloses() throws Exception {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        ((PreferenceFragmentCompat) controller.get().getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).getPreferenceScreen().getPreference(2).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Destroying the activity closes the dialog, but the update still runs to the end.
        controller.pause().stop().destroy();
        assertFalse(progress.isShowing());
        assertTrue(idleUntil(() -> {
            try {
                return webcams().size() == 4;
            } catch (Throwable stillRunning) {
                return false;
            }
        }));
    }

    /**
     * Clicking the header must make the child list VISIBLE; returns that list's first row.
     */
    private static View open(View row, int header, int children) {
        row.findViewById(header).performClick();
        ViewGroup list = row.findViewById(children);
        assertEquals(View.VISIBLE, list.getVisibility());
        return list.getChildAt(0);
    }

    private String selected(int id) throws Exception {
        FeratelDataSource dataSource = new FeratelDataSource(context);
        dataSource.open();
        String selected = dataSource.getWebcamWithId(id).getSelected();
        dataSource.close();
        return selected;
    }

    @Test
    public void selectWebcamsTogglesByCheckBoxAndNameAndReportsTheCount() throws Exception {
        update();
        select(7701);
        ActivityController<WebcamSelectionActivity> controller = Robolectric.buildActivity(WebcamSelectionActivity.class).setup();
        ViewGroup countries = controller.get().findViewById(R.id.linear_listview);
        // The stored list spans two countries; the first one's first village is Alpbach, and its
        // location holds two webcams.
        assertEquals(2, countries.getChildCount());
        View village = open(countries.getChildAt(0), R.id.country, R.id.lstRegions);
        assertEquals("Alpbach", ((TextView) village.findViewById(R.id.RegionHeader)).getText().toString());
        View location = open(village, R.id.region, R.id.lstLocations);
        ViewGroup webcams = (ViewGroup) open(location, R.id.location, R.id.lstWebcams).getParent();
        assertEquals(2, webcams.getChildCount());
        shadowOf(getMainLooper()).idle();
        picture(controller.get(), "webcam-selection");

        CheckBox box = webcams.getChildAt(0).findViewById(R.id.checkBox);
        assertFalse(box.isChecked());
        box.performClick();
        // A checkbox click writes the selection to the store at once.
        assertEquals("true", selected(3011));
        TextView name = webcams.getChildAt(1).findViewById(R.id.WebcamHeader);
        assertEquals("Village square", name.getText().toString());
        // Tapping the name toggles the checkbox and the store, and a second tap turns both back to
        // "false".
        name.performClick();
        assertTrue(((CheckBox) webcams.getChildAt(1).findViewById(R.id.checkBox)).isChecked());
        assertEquals("true", selected(3012));
        name.performClick();
        assertEquals("false", selected(3012));

        controller.pause().stop().destroy();
        // On destroy, the count that is logged is 2.0: 7701 was selected beforehand, 3011 was
        // added, and 3012 was turned on and off again.
        assertEquals("webcam_selection item_id=ItemIdWebcams2 item_name=ItemNameWebcams2 value=2.0",
                ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
    }

    /**
     * Reads the centre pixel of the icon, so a filled star and an outline star can be told apart
     * without knowing their exact colours.
     */
    private static int centre(android.preference.Preference preference) {
        Bitmap star = ((BitmapDrawable) preference.getIcon()).getBitmap();
        return star.getPixel(star.getWidth() / 2, star.getHeight() / 2);
    }

    @Test
    public void selectionManagerTapTogglesSelectionAndStar() throws Exception {
        update();
        select(3011, 4150);
        SelectionManagerActivity activity = Robolectric.buildActivity(SelectionManagerActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        android.preference.PreferenceScreen screen = ((android.preference.PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(android.R.id.content)).getPreferenceScreen();
        // Only the two selected webcams are listed, with 3011's "Summit station" first.
        assertEquals(2, screen.getPreferenceCount());
        android.preference.Preference summit = screen.getPreference(0);
        assertEquals("Summit station", summit.getTitle().toString());
        int filled = centre(summit);
        picture(activity, "selection-manager");

        // Each tap toggles the stored selection and swaps the icon; the second tap restores the
        // very same centre pixel.
        summit.getOnPreferenceClickListener().onPreferenceClick(summit);
        assertEquals("false", selected(3011));
        int outline = centre(summit);
        assertTrue(filled != outline);
        summit.getOnPreferenceClickListener().onPreferenceClick(summit);
        assertEquals("true", selected(3011));
        assertEquals(filled, centre(summit));
    }
}
