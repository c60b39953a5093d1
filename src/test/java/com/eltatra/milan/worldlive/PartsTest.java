/*
 * Checks single widgets and helpers in a plain Robolectric Activity: the overview card list's tap
 * and long-press selection, the width of the daily forecast columns, the step item's attributes
 * and done state, the image loader's crop and cache, and the page getter. activity() gives each
 * test a fresh host. laidOut installs an adapter in a RecyclerView, makes it the content view and
 * forces measure and layout at a fixed size, so child views exist and have real widths before the
 * assertions read them. The image and page tests build their URLs from string resources and wait
 * on the inherited idleUntil and requests helpers.
 */
package com.eltatra.milan.worldlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltatra.milan.worldlive.activity.DetailActivity;
import com.eltatra.milan.worldlive.adapter.DailyForecastAdapter;
import com.eltatra.milan.worldlive.adapter.OverviewCardAdapter;
import com.eltatra.milan.worldlive.element.StepItem;
import com.eltatra.milan.worldlive.model.Webcam;
import com.eltatra.milan.worldlive.model.weather.DayForecast;
import com.eltatra.milan.worldlive.util.ImageLoaderTask;
import com.eltatra.milan.worldlive.util.UrlHtmlGetter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The parts for other callers. */
public class PartsTest extends AppTest {

    /**
     * Each call runs a new Activity through its whole setup, so no two tests share views or
     * records of started activities.
     */
    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A RecyclerView creates no child views until it is measured and laid out, so without the two
     * calls below getChildAt would return null.
     */
    private static RecyclerView laidOut(Activity activity, RecyclerView.Adapter<?> adapter, int orientation, int width) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, orientation, false));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Both specs are EXACTLY, so the list is the given width by 2000 px whatever its content,
        // and a horizontal item's width depends only on width.
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, 2000);
        return list;
    }

    /**
     * Only id and name are set; every other field keeps its default.
     */
    private static Webcam webcam(int id, String name) {
        Webcam webcam = new Webcam();
        webcam.setId(id);
        webcam.setName(name);
        return webcam;
    }

    @Test
    public void cardTapOpensDetailAndLongPressTogglesSelectionById() {
        Activity activity = activity();
        OverviewCardAdapter adapter = new OverviewCardAdapter(Arrays.asList(webcam(7701, "Cliff walk"), webcam(3011, "Summit station")));
        RecyclerView list = laidOut(activity, adapter, RecyclerView.VERTICAL, 320);
        View second = list.getChildAt(1);
        assertEquals("Summit station", ((TextView) second.findViewById(R.id.webcamTitle)).getText().toString());

        second.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped card sits at position 1, and that position comes back as the tabNumber extra;
        // the default of -1 would show that the extra was missing.
        assertEquals(1, intent.getIntExtra("tabNumber", -1));

        second.performLongClick();
        list.getChildAt(0).performLongClick();
        // The list follows the order of the long-presses, not the order of the cards: the second
        // card (3011) was pressed first, then the first card (7701).
        assertEquals(Arrays.asList(3011, 7701), adapter.getSelected());
        // A selected card gets a ColorDrawable background in selector_color. Deselecting sets
        // colour 0 instead, as checked below.
        assertEquals(ContextCompat.getColor(activity, R.color.selector_color), ((ColorDrawable) second.getBackground()).getColor());
        second.performLongClick();
        // A second long-press on a selected card removes only that card's id and leaves 7701.
        assertEquals(Arrays.asList(7701), adapter.getSelected());
        assertEquals(0, ((ColorDrawable) second.getBackground()).getColor());
    }

    /**
     * Every day gets the same icon and temperatures, so only the title tells the columns apart.
     */
    private static DayForecast day(String title) {
        DayForecast day = new DayForecast();
        day.setTitle(title);
        day.setSymbol_icon("images/wetter_at/1.png");
        day.setTemphi(3);
        day.setTemplo(-4);
        return day;
    }

    /**
     * Two days on a 300 px list share the width: 300 / 2 = 150 each. Seven days are capped at five
     * columns, 300 / 5 = 60, so 7 × 60 = 420 px runs past the right edge.
     */
    @Test
    public void dailyForecastColumnsShareTheWidthUpToFive() {
        Activity activity = activity();
        RecyclerView list = laidOut(activity, new DailyForecastAdapter(Arrays.asList(day("Mon"), day("Tue")), activity),
                RecyclerView.HORIZONTAL, 300);
        View column = list.getChildAt(1);
        assertEquals(150, column.getWidth());
        assertEquals("Tue", ((TextView) column.findViewById(R.id.detail_weatherforecast_day_title)).getText().toString());
        // Temperatures show as bare integers with no unit.
        assertEquals("3", ((TextView) column.findViewById(R.id.detail_weatherforecast_day_high_temperature)).getText().toString());
        assertEquals("-4", ((TextView) column.findViewById(R.id.detail_weatherforecast_day_low_temperature)).getText().toString());

        List<DayForecast> week = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            week.add(day("Day " + i));
        }
        list = laidOut(activity, new DailyForecastAdapter(week, activity), RecyclerView.HORIZONTAL, 300);
        assertEquals(60, list.getChildAt(0).getWidth());
    }

    @Test
    public void stepItemReadsItsAttributesAndShowsDoneAndUndone() throws Exception {
        AttributeSet attributes = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.iStepNumber, "3")
                .addAttribute(R.attr.bContentVisible, "true")
                .addAttribute(R.attr.sStepTitle, "Pick your webcams")
                .build();
        StepItem step = new StepItem(activity(), attributes);
        // View.onFinishInflate is protected, so reflection calls it. A view made with new rather
        // than inflated from XML never gets this call on its own.
        Method finishInflate = View.class.getDeclaredMethod("onFinishInflate");
        finishInflate.setAccessible(true);
        finishInflate.invoke(step);
        TextView number = step.findViewById(R.id.step_item_number);
        View content = step.findViewById(R.id.step_item_content);
        assertEquals("3", number.getText().toString());
        assertEquals("Pick your webcams", ((TextView) step.findViewById(R.id.step_item_title)).getText().toString());
        assertEquals(View.VISIBLE, content.getVisibility());

        // setDone hides both the number and the content, and setUnDone shows both again.
        // isContentVisible still reports the attribute's true afterwards.
        step.setDone();
        assertEquals(View.GONE, number.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        step.setUnDone();
        assertEquals(View.VISIBLE, number.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
        assertTrue(step.isContentVisible());
    }

    @Test
    public void imageLoaderCropsTheTransparentBorderAndCaches() throws Exception {
        Activity activity = activity();
        ImageView image = new ImageView(activity);
        String url = context.getString(R.string.feratelImageLinkBase) + "images/wetter_at/1.png";
        new ImageLoaderTask(activity, image, "icons", "sunny", 60).execute(url);
        assertTrue(idleUntil(() -> image.getDrawable() != null));
        // The folder and name given to the task become the path filesDir/icons/sunny.png.
        File file = new File(activity.getFilesDir(), "icons/sunny.png");
        // The stand-in's icon is a 24 px disc on a 32 px transparent square.
        assertEquals(24, BitmapFactory.decodeFile(file.getPath()).getWidth());

        // The second task for the same folder and name has a drawable before any idling, so it is
        // served at once from the stored file.
        ImageView again = new ImageView(activity);
        new ImageLoaderTask(activity, again, "icons", "sunny", 60).execute(url);
        assertTrue(again.getDrawable() != null);
        // The condition never comes true, so any pending background work gets its full chance to
        // run before the request count is read.
        idleUntil(() -> false);
        // Only one request for the icon was seen, so the second load did not download it again.
        assertEquals(1, requests("/1.png"));
    }

    @Test
    public void urlHtmlGetterJoinsThePageLinesOrGivesNull() throws Exception {
        String url = context.getString(R.string.url_xml) + "en";
        // execute().get() blocks until the task returns its result.
        String page = new UrlHtmlGetter().execute(url).get();
        // The XML declaration runs straight into <links> with nothing between them, which shows
        // the lines are joined without separators.
        assertTrue(page.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><links><link id=\"12-301\"><country>Austria</country>"));
        // A .jpeg under the live-image URL gives null rather than text.
        assertNull(new UrlHtmlGetter().execute(context.getString(R.string.url_liveImage) + "1.jpeg").get());
    }
}
