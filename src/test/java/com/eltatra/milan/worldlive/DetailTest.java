/*
 * Tests DetailActivity end to end. Each test fills the database from the served link list, selects
 * webcams and launches the activity with a tab index, then waits on the main looper for the
 * weather to load. The checks cover the location info, both weather cards and swipe refresh. They
 * also cover sharing as a chooser with a cached JPEG, the two ways sharing fails, the play button,
 * and an out-of-range tab.
 */
package com.eltatra.milan.worldlive;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.eltatra.milan.worldlive.activity.DetailActivity;
import com.eltatra.milan.worldlive.activity.VideoActivity;
import com.eltatra.milan.worldlive.fragment.DetailFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** The detail page: its play button, its weather cards and sharing it. */
public class DetailTest extends AppTest {
    private DetailActivity activity;

    /**
     * Order matters: the database must be filled and the selection written before setup, because
     * the selected webcams become the pages.
     */
    private void open(int tab, int... selected) throws Exception {
        update();
        select(selected);
        activity = Robolectric.buildActivity(DetailActivity.class,
                new Intent(context, DetailActivity.class).putExtra("tabNumber", tab)).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Looks inside one card, because both weather cards reuse the same child ids.
     */
    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void detailPageShowsLocationAndBothWeatherCards() throws Exception {
        open(0, 3011);
        View webcamCard = activity.findViewById(R.id.weatherforecastcard_webcam);
        View valleyCard = activity.findViewById(R.id.weatherforecastcard_valley);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_layout);
        // Waits until the valley card is visible and refreshing has stopped, so the text checks
        // below see loaded data.
        assertTrue(idleUntil(() -> valleyCard.getVisibility() == View.VISIBLE && !swipe.isRefreshing()));
        assertEquals("Austria", text(R.id.detailLocationInfoCountry));
        assertEquals("Alpbach", text(R.id.detailLocationInfoVillage));
        assertEquals("Wiedersberger Horn", text(R.id.detailLocationInfoLocation));
        assertEquals("Summit station", text(R.id.detailLocationInfoWebcamName));
        // The marquee puts a run of spaces between its parts.
        assertTrue(text(R.id.detail_location_info_marquee).startsWith("Lifts open: 12 of 14          Slopes prepared"));

        assertEquals("Weather at the webcam", text(webcamCard, R.id.weatherforecastcard_title));
        // The webcam card shows the webcam's own height, 2127, with an m suffix.
        assertEquals("2127m", text(webcamCard, R.id.weatherforecastcard_source_height));
        assertEquals("-6°C at the webcam", text(webcamCard, R.id.weatherforecastcard_current_temperature));
        assertEquals("82 %", text(webcamCard, R.id.weatherforecastcard_current_condition_value_humidity));
        assertEquals("140 cm", text(webcamCard, R.id.weatherforecastcard_current_condition_value_snow_mountain));
        assertEquals("-4°", text(webcamCard, R.id.weatherforecastcard_today_weather_high));
        assertEquals("-11°", text(webcamCard, R.id.weatherforecastcard_today_weather_low));
        // Wind is shown in km/h and in knots: 24 km/h divided by 1.852 is about 12.96, shown as
        // 13.
        assertEquals("24km/h | 13Kn", text(webcamCard, R.id.weatherforecastcard_today_wind_speed));
        assertEquals("7:44am", text(webcamCard, R.id.weatherforecastcard_today_sun_sunrise));
        assertEquals(5, ((ViewGroup) webcamCard.findViewById(R.id.weatherforecastcard_coming_days_content)).getChildCount());

        // The valley card shows the location's height, 830, not the webcam's.
        assertEquals("830m", text(valleyCard, R.id.weatherforecastcard_source_height));
        // The valley card hides the current-condition rows that the webcam card fills.
        assertEquals(View.GONE, valleyCard.findViewById(R.id.weatherforecastcard_current_condition_layout).getVisibility());
        // The valley lies 1297 m lower: 8 degrees warmer by the stand-in's lapse rate.
        assertEquals("4°", text(valleyCard, R.id.weatherforecastcard_today_weather_high));
        // A condition that never holds makes idleUntil run all 100 rounds: about 5 s of real sleep
        // and 25 s of looper time, which lets layout settle before measuring.
        idleUntil(() -> false);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The pager must reach the bottom of its parent.
        assertEquals(((View) pager.getParent()).getHeight(), pager.getBottom());
        picture(activity, "detail");

        // The count of earlier page fetches is taken first, so the refresh must add exactly one.
        int pages = requests("valley=0");
        // The spinner is set as a real pull would set it, and onRefresh is expected to clear it
        // when done.
        swipe.setRefreshing(true);
        fragment(0).onRefresh();
        assertTrue(idleUntil(() -> !swipe.isRefreshing()));
        assertEquals(pages + 1, requests("valley=0"));
        assertEquals(View.VISIBLE, webcamCard.getVisibility());
    }

    private DetailFragment fragment(int page) {
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and the
        // position, which is how a page's fragment is found here.
        return (DetailFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page);
    }

    @Test
    public void shareWritesThePictureAndOffersItWithTheText() throws Exception {
        open(0, 3011);
        View valleyCard = activity.findViewById(R.id.weatherforecastcard_valley);
        idleUntil(() -> valleyCard.getVisibility() == View.VISIBLE);
        // The chooser intent is polled for rather than read at once, with the looper idled and
        // real time given between tries.
        shadowOf(activity).clickMenuItem(R.id.menu_item_share);
        Intent chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        // The stream URI names the same cache file that is decoded below, exposed through a
        // content provider.
        assertEquals(Uri.parse("content://com.eltatra.milan.worldlive.WorldLiveApplication/images/image.jpeg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Summit station (Wiedersberger Horn, Alpbach, Austria)"));
        File file = new File(context.getCacheDir(), "images/image.jpeg");
        // The saved picture's height equals the detail layout's height, so the whole layout was
        // drawn.
        assertEquals(activity.findViewById(R.id.detailLayout).getHeight(), BitmapFactory.decodeFile(file.getPath()).getHeight());
    }

    @Test
    public void shareWithNoAppToTakeItSaysSo() throws Exception {
        open(0, 3011);
        View valleyCard = activity.findViewById(R.id.weatherforecastcard_valley);
        idleUntil(() -> valleyCard.getVisibility() == View.VISIBLE);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, and the share_failed dialog is expected in answer.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.menu_item_share);
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        assertEquals(context.getString(R.string.share_failed),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void shareWithoutWeatherShowsASnackbar() throws Exception {
        // With no active network the weather never loads, so sharing has nothing to render.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open(0, 3011);
        shadowOf(activity).clickMenuItem(R.id.menu_item_share);
        shadowOf(getMainLooper()).idle();
        assertEquals(context.getString(R.string.rendering_detail_page_unavailable),
                text(com.google.android.material.R.id.snackbar_text));
        // No weather page is requested either.
        assertEquals(0, requests("valley=0"));
    }

    @Test
    public void playOnTheDetailPageStartsVideoWithItsWebcam() throws Exception {
        // Tab 1 is the page of the second selected webcam, 4150, and play sends only that id.
        open(1, 3011, 4150);
        fragment(1).getView().findViewById(R.id.fab).performClick();
        // Advancing the looper half a second lets work posted by the click run before the started
        // intent is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList(4150), intent.getSerializableExtra("webcams_to_play"));
    }

    @Test
    public void anIndexPastTheListOpensTheFirstTab() throws Exception {
        open(3, 3011, 4150, 7701);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Three selected webcams give three pages, so index 3 is one past the end.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
    }
}
