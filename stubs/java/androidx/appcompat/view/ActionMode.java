/* Stand-in for androidx.appcompat.view.ActionMode (appcompat AAR, not served): hands on to a framework android.view.ActionMode. */
package androidx.appcompat.view;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * This class is concrete and wraps a framework mode, while appcompat's ActionMode is abstract.
 */
public class ActionMode {
    final android.view.ActionMode mode;

    public ActionMode(android.view.ActionMode mode) {
        this.mode = mode;
    }

    public void finish() {
        mode.finish();
    }

    public void setTitle(CharSequence title) {
        mode.setTitle(title);
    }

    public CharSequence getTitle() {
        return mode.getTitle();
    }

    public Menu getMenu() {
        return mode.getMenu();
    }

    public MenuInflater getMenuInflater() {
        return mode.getMenuInflater();
    }

    public interface Callback {
        boolean onCreateActionMode(ActionMode mode, Menu menu);

        boolean onPrepareActionMode(ActionMode mode, Menu menu);

        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        void onDestroyActionMode(ActionMode mode);
    }
}
