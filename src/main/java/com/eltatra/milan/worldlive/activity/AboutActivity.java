/*
 * Shows the about screen: a toolbar with up navigation, the status bar colour on Lollipop and
 * later, the Android release and a fixed app version string, and the terms and privacy policy
 * texts rendered from HTML string resources. Only the privacy policy text gets a link movement
 * method, so its links can be tapped.
 */
package com.eltatra.milan.worldlive.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.eltatra.milan.worldlive.R;

public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // The toolbar was just set as the action bar, so getSupportActionBar returns it here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Drawing system bar backgrounds and clearing the translucent status flag are both
            // needed before setStatusBarColor takes effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        // Get the application info.
        TextView applicationVersion = findViewById(R.id.version);
        TextView androidVersion = findViewById(R.id.androidVersion);
        androidVersion.setText(Build.VERSION.RELEASE);
        // The version shown is this literal, not read from the package, so it changes only when
        // this line does.
        applicationVersion.setText("2.1.1");

        TextView terms = findViewById(R.id.terms);
        String termsText = getString(R.string.terms);
        // The flag-taking fromHtml exists from Android N; older releases need the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            terms.setText(Html.fromHtml(termsText, Html.FROM_HTML_MODE_LEGACY));
        } else {
            terms.setText(Html.fromHtml(termsText));
        }

        TextView privacyPolicy = findViewById(R.id.privacy_policy);
        // Make url clickable
        privacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        String privacyPolicyText = getString(R.string.privacy_policy);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            privacyPolicy.setText(Html.fromHtml(privacyPolicyText));
        } else {
            privacyPolicy.setText(Html.fromHtml(privacyPolicyText));
        }
    }
}
