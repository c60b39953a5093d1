/*
 * Tests OverviewActivity. Each test fills the database, selects webcams, launches the activity and
 * idles the main looper. It then drives the privacy dialog, the list rows and their images, pull
 * to refresh, the contextual bar for checked rows, the play button and a tap on a row. The stored
 * privacy answer is read from the activity's own preferences, and started screens are taken from
 * Robolectric's queue of started intents.
 */
package com.eltatra.milan.worldlive;

import static android.os.Looper.getMainLooper;
import static com.eltatra.milan.worldlive.WorldLiveConstants.ACCEPTED_PRIVACY_POLICY_VERSION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eltatra.milan.worldlive.activity.AboutActivity;
import com.eltatra.milan.worldlive.activity.DetailActivity;
import com.eltatra.milan.worldlive.activity.OverviewActivity;
import com.eltatra.milan.worldlive.activity.VideoActivity;
import com.eltatra.milan.worldlive.fragment.OverviewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The privacy dialog and the overview's list, refresh, selection, play and tap. */
public class OverviewTest extends AppTest {
    private OverviewActivity activity;
    private ListView list;

    /**
     * The selection is written before setup because the list is filled at launch. The final idle
     * lets posted work, such as showing the privacy dialog, run.
     */
    private void open(int... selected) throws Exception {
        update();
        select(selected);
        activity = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        list = activity.findViewById(R.id.overview_fragment_listview);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * A result of 0 means no answer has been stored yet.
     */
    private int stored() {
        return activity.getPreferences(Context.MODE_PRIVATE).getInt(ACCEPTED_PRIVACY_POLICY_VERSION, 0);
    }

    @Test
    public void privacyDialogReadItStoresTheVersionAndOpensAbout() throws Exception {
        open();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button both records the current version and opens AboutActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(WorldLiveConstants.CURRENT_PRIVACY_POLICY_VERSION, stored());
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A second launch must not show a new dialog, so the latest dialog is still the first one.
        Robolectric.buildActivity(OverviewActivity.class).setup();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void privacyDialogNotNowStoresTheVersionAndBackStoresNothing() throws Exception {
        open();
        // Back dismisses the dialog without storing anything, so the next launch shows the dialog
        // again.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertEquals(0, stored());

        activity = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(WorldLiveConstants.CURRENT_PRIVACY_POLICY_VERSION, stored());
        // Not now stores the version but opens no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rowsShowTheSelectedWebcamsWithTheirLiveImage() throws Exception {
        open(3011, 4150);
        assertEquals(2, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("Summit station", ((TextView) row.findViewById(R.id.webcamTitle)).getText().toString());
        ImageView image = row.findViewById(R.id.currentWebcamView);
        // Waits until the row shows a bitmap 320 pixels wide, which means the live image was
        // fetched and decoded.
        assertTrue(idleUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 320));
        picture(activity, "overview");
    }

    @Test
    public void noSelectionGivesAnEmptyList() throws Exception {
        open();
        assertEquals(0, list.getCount());
    }

    @Test
    public void pullToRefreshReloadsRowsAndImagesThenStops() throws Exception {
        open(3011);
        // The first image load runs off the main thread, so the request count is polled.
        idleUntil(() -> requests("/live/3011.jpeg") > 0);
        int fetched = requests("/live/3011.jpeg");
        // The webcam selected after launch appears only once the refresh re-reads the selection,
        // which makes two rows.
        select(7701);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.overview_swipe_refresh_layout);
        swipe.setRefreshing(true);
        ((OverviewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.overview_content)).onRefresh();
        assertEquals(2, list.getCount());
        // The refresh fetches 3011's image again instead of keeping the loaded one.
        assertTrue(idleUntil(() -> requests("/live/3011.jpeg") > fetched));
        // Two seconds of looper time give the refresh room to clear its spinner.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(swipe.isRefreshing());
    }

    private void longPress(int position) {
        View row = list.getChildAt(position);
        // Touches the centre of the row, in the list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding past the long-press timeout triggers the long press before the up event arrives.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 500));
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    private String barTitle() {
        return ((ActionBarContextView) activity.findViewById(androidx.appcompat.R.id.action_mode_bar)).getTitle().toString();
    }

    @Test
    public void longPressCountsTheCheckedRowsInTheContextualBar() throws Exception {
        open(3011, 4150, 7701);
        longPress(0);
        // The bar title counts checked rows, in the singular for one and the plural for two.
        assertEquals("1 webcam selected", barTitle());
        list.setItemChecked(1, true);
        assertEquals("2 webcams selected", barTitle());
        // Closing the action mode clears every check.
        activity.findViewById(androidx.appcompat.R.id.action_mode_close_button).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, list.getCheckedItemCount());
    }

    private ArrayList<Integer> play() {
        activity.findViewById(R.id.fab_play_overview).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        return (ArrayList<Integer>) intent.getSerializableExtra("webcams_to_play");
    }

    @Test
    public void playStartsVideoWithTheCheckedIdsSortedElseAll() throws Exception {
        open(3011, 4150, 7701);
        // Discards any intent started during setup, so the next read belongs to the play button.
        shadowOf(activity).getNextStartedActivity();
        // Row 1 is checked first and row 0 second, yet play sends the ids ascending, 3011 before
        // 4150.
        longPress(1);
        list.setItemChecked(0, true);
        assertEquals(Arrays.asList(3011, 4150), play());
        activity.findViewById(androidx.appcompat.R.id.action_mode_close_button).performClick();
        // With no check left, play sends the id of every row.
        assertEquals(Arrays.asList(3011, 4150, 7701), play());
    }

    @Test
    public void tapOnARowOpensDetailOnThatTab() throws Exception {
        open(3011, 4150, 7701);
        shadowOf(activity).getNextStartedActivity();
        // Tapping the second row should open the detail screen with 1 as its tab.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        // Launching the captured intent checks that the tab index really carries over.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        com.google.android.material.tabs.TabLayout tabs = detail.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        // Tabs are titled with webcam names, one tab per selected webcam.
        assertEquals("Olperer view", tabs.getTabAt(1).getText().toString());
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
