/*
 * Activity base that closes itself when the toolbar home button is pressed, turns on that button's
 * up arrow once a layout is set, and caches the progress bar and options menu for subclasses.
 */
package app.game;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;

import app.res.Ids;

public class BaseActivity extends app.base.BaseActivity {
    public Menu optionsMenu;
    public ProgressBar progressBar;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.optionsMenu = menu;
        // The menu is shown whatever super returned.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home button finishes this activity instead of navigating to a parent.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void setContentView(int layout) {
        super.setContentView(layout);
        // The action bar is touched only after the layout is set, and Ids.progressBar is looked up
        // in that same layout.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.progressBar = (ProgressBar) findViewById(Ids.progressBar);
    }

    public final Menu getOptionsMenu() {
        return optionsMenu;
    }
}
