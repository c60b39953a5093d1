/*
 * Drives AboutActivity and VideoActivity through Robolectric. The About test reads the version
 * texts, checks that the policy link is a single tappable span and that Up resolves to
 * OverviewActivity. The video test passes an ordered list of ids and steps through it by calling
 * the VideoView's completion listener by hand.
 */
package com.eltatra.milan.worldlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;

import com.eltatra.milan.worldlive.activity.AboutActivity;
import com.eltatra.milan.worldlive.activity.OverviewActivity;
import com.eltatra.milan.worldlive.activity.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;

/** The About screen and the video player. */
public class ScreensTest extends AppTest {

    @Test
    public void aboutShowsVersionsTermsAndAPolicyLinkAndGoesUp() throws Exception {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version text must read exactly "2.1.1", so changing the version name breaks this
        // check.
        assertEquals("2.1.1", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        assertEquals(Build.VERSION.RELEASE, ((TextView) activity.findViewById(R.id.androidVersion)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.terms)).getText().toString().startsWith("Terms of use"));
        TextView policy = activity.findViewById(R.id.privacy_policy);
        assertTrue(policy.getMovementMethod() instanceof LinkMovementMethod);
        // Exactly one URLSpan, made tappable by the LinkMovementMethod checked above.
        assertEquals(1, ((Spanned) policy.getText()).getSpans(0, policy.length(), URLSpan.class).length);
        picture(activity, "about");

        // Up leads to the parent that the manifest names; Robolectric does not carry out navigateUpTo.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(OverviewActivity.class.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void videoPlaysEachWebcamInTurnAndEndsAfterTheLast() throws Exception {
        // The extra is an ArrayList of ids, and its order sets the playing order.
        Intent intent = new Intent(context, VideoActivity.class)
                .putExtra("webcams_to_play", new ArrayList<>(Arrays.asList(4150, 3011)));
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // The VideoView is the first child of the content frame, so the activity sets it directly
        // as its content view.
        ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        // Each URL is url_video plus the webcam id plus ".mp4".
        assertEquals(context.getString(R.string.url_video) + "4150.mp4", video.getVideoURIString());
        picture(activity, "video");
        // The listener is called with null, so it must not depend on its argument.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(context.getString(R.string.url_video) + "3011.mp4", video.getVideoURIString());
        // The next video is started, not only set.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        video.getOnCompletionListener().onCompletion(null);
        // Completion of the last video finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
