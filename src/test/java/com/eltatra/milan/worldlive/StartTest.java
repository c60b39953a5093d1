/*
 * Starts the app as a phone's launcher would. It checks the Application class and its startup log,
 * then looks up the launcher activity through the package manager and builds it with the launch
 * intent. It checks the toolbar title, which menu items show, and that the content reaches the
 * bottom of its parent, and it pictures both the screen and the latest dialog.
 */
package com.eltatra.milan.worldlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The start, also the README's: the launcher activity opens as a phone would start it. */
public class StartTest extends AppTest {

    @Test
    public void launcherOpensWithToolbarAndMenu() throws Exception {
        assertTrue(context instanceof WorldLiveApplication);
        // Application start writes its first log under the Fabric tag.
        assertTrue(ShadowLog.getLogsForTag("Fabric").get(0).msg.startsWith("started Crashlytics"));

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the manifest rather than being named here, so the check still holds
        // if the launcher changes to another AppCompatActivity.
        Class<? extends AppCompatActivity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(AppCompatActivity.class);
        AppCompatActivity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        idleUntil(() -> false);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(activity.getSupportActionBar());
        assertEquals(context.getString(R.string.app_name), toolbar.getTitle().toString());
        Menu menu = toolbar.getMenu();
        assertTrue(menu.findItem(R.id.menu_item_settings).isVisible());
        // Share is hidden at start, while settings shows.
        assertFalse(menu.findItem(R.id.menu_item_share).isVisible());

        View content = activity.findViewById(R.id.overview_content);
        // The content's bottom equals its parent's height, so it reaches the bottom edge.
        assertEquals(((View) content.getParent()).getHeight(), content.getBottom());
        picture(activity, "start");
        // A dialog is showing at start; with none, getLatestDialog would give null and this line
        // would throw.
        picture(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "start-dialog");
    }
}
