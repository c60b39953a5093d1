/*
 * Base for screens that share one toolbar and menu: setContentView inflates the layout and then,
 * if that layout has a view with the toolbar id, makes it the action bar. The options menu comes
 * from a single menu resource, and choosing its settings item starts SettingsActivity.
 */
package com.eltatra.milan.worldlive.activity;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.eltatra.milan.worldlive.R;
import com.eltatra.milan.worldlive.settings.SettingsActivity;

/**
 * Makes the content's toolbar the action bar and gives it the main menu, whose settings item opens
 * the settings screen.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Layouts without that view keep the window's own action bar untouched.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        // Any other item goes to AppCompatActivity's default handling.
        return super.onOptionsItemSelected(item);
    }
}
