/* Stand-in for androidx.appcompat.app.AppCompatActivity (appcompat AAR, not served); its members are on the shrunk d.b_2, which extends it. */
package androidx.appcompat.app;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    public AppCompatActivity() {
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }

    /** startSupportActionMode: a framework action mode whose callbacks reach the appcompat callback with one wrapper. */
    public ActionMode startSupportActionMode(final ActionMode.Callback callback) {
        final ActionMode[] wrapper = new ActionMode[1];
        android.view.ActionMode mode = startActionMode(new android.view.ActionMode.Callback() {
            private ActionMode wrap(android.view.ActionMode m) {
                if (wrapper[0] == null) {
                    wrapper[0] = new ActionMode(m);
                }
                return wrapper[0];
            }

            @Override
            public boolean onCreateActionMode(android.view.ActionMode m, Menu menu) {
                return callback.onCreateActionMode(wrap(m), menu);
            }

            @Override
            public boolean onPrepareActionMode(android.view.ActionMode m, Menu menu) {
                return callback.onPrepareActionMode(wrap(m), menu);
            }

            @Override
            public boolean onActionItemClicked(android.view.ActionMode m, MenuItem item) {
                return callback.onActionItemClicked(wrap(m), item);
            }

            @Override
            public void onDestroyActionMode(android.view.ActionMode m) {
                callback.onDestroyActionMode(wrap(m));
            }
        });
        return mode == null ? null : wrapper[0];
    }
}
