/*
 * Common activity base that keeps the options menu for later access and makes the home button
 * close the activity. Once a layout is set, it shows the up arrow and looks up the progress bar.
 */
package net.zalneza.gogame.android.activities;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;

import net.zalneza.commonlib.ui.LRActivity;

import v8.IdRes;

public class BaseGoGameActivity extends LRActivity {

    public Menu menu;
    public ProgressBar progressBar;

    public final Menu getMenu() {
        return menu;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Stored so getMenu works; it stays null until the menu is first created.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // findViewById returns null when the layout has no view with this id.
        progressBar = (ProgressBar) findViewById(IdRes.progressBar);
    }

}
