package com.eltatra.milan.worldlive;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.core.content.FileProvider;

import com.eltatra.milan.worldlive.SQLite.FeratelDataSource;
import com.eltatra.milan.worldlive.model.Webcam;
import com.eltatra.milan.worldlive.util.HandleFeratelXML;
import com.eltatra.milan.worldlive.util.WebcamUpdater;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.squareup.picasso.Picasso;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.WebcamService;

/** Runs each test on the app under Robolectric with the service stand-in answering its HTTP. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected WebcamService service;
    protected Context context;

    @Before
    public void startService() throws Exception {
        service = new WebcamService();
        service.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopService() throws Exception {
        service.stop();
        // Picasso keeps one instance per process, FileProvider its roots; each test's application
        // gets its own.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** How many requests asked for an address that ends so. */
    protected int requests(String end) {
        synchronized (service.requests) {
            return (int) service.requests.stream().filter(r -> r.endsWith(end)).count();
        }
    }

    /**
     * Idles the main looper until the condition holds, as Picasso and AsyncTask deliver there, and
     * gives their threads real time.
     */
    protected static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        return condition.getAsBoolean();
    }

    /** Fills the database from the service's link list, as the settings screen's update does. */
    protected void update() {
        HandleFeratelXML xml = new HandleFeratelXML(context.getString(R.string.url_xml) + context.getString(R.string.lang));
        xml.fetchXML();
        new WebcamUpdater(context, xml).runUpdateRequests();
    }

    protected void select(int... ids) throws Exception {
        FeratelDataSource dataSource = new FeratelDataSource(context);
        dataSource.open();
        for (int id : ids) {
            Webcam webcam = dataSource.getWebcamWithId(id);
            if (!"true".equals(webcam.getSelected())) {
                dataSource.switchSelect(webcam);
            }
        }
        dataSource.close();
    }

    /** Writes a picture of the view to target/NAME.png. */
    protected static void picture(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    protected static void picture(Activity activity, String name) throws Exception {
        picture(activity.getWindow().getDecorView(), name);
    }
}
