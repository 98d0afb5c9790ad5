/* Stand-in for androidx.appcompat.app.AppCompatActivity (appcompat AAR, not served): the toolbar action bar, action modes and permission requests of an android.app.Activity. */
package androidx.appcompat.app;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    private static final int FIRST_REQUEST_CODE = 0x5100;

    private ActionBar supportActionBar;
    private final SparseArray<ActivityResultCallback<Boolean>> permissionCallbacks = new SparseArray<>();
    private int nextRequestCode = FIRST_REQUEST_CODE;

    public AppCompatActivity() {
    }

    /**
     * setSupportActionBar: the toolbar becomes the activity's action bar (the framework's own
     * toolbar action bar), which shows the title, subtitle, icon, up arrow and options menu. As with
     * appcompat, the theme must not give the window an action bar of its own.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
        supportActionBar = null;
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        if (bar == null) {
            return null;
        }
        if (supportActionBar == null || supportActionBar.bar != bar) {
            supportActionBar = new ActionBar(bar);
        }
        return supportActionBar;
    }

    /**
     * registerForActivityResult with ActivityResultContracts.RequestPermission: the launcher asks
     * for one permission through requestPermissions, and onRequestPermissionsResult hands the answer
     * to the callback. A permission already granted is answered true without asking (posted, as
     * the real registry does).
     */
    public final ActivityResultLauncher<String> registerForActivityResult(ActivityResultContracts.RequestPermission contract,
            ActivityResultCallback<Boolean> callback) {
        // Registration has no lifecycle check here: the library throws IllegalStateException once
        // the activity is STARTED, but this stub registers at any time.
        final int requestCode = nextRequestCode++;
        permissionCallbacks.put(requestCode, callback);
        return new ActivityResultLauncher<String>() {
            @Override
            public void launch(String permission) {
                if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    new Handler(Looper.getMainLooper()).post(() -> callback.onActivityResult(Boolean.TRUE));
                } else {
                    requestPermissions(new String[]{permission}, requestCode);
                }
            }
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ActivityResultCallback<Boolean> callback = permissionCallbacks.get(requestCode);
        if (callback == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // The answer reaches the callback at once, while the library keeps a result that arrives
        // while the activity is stopped until it starts again.
        callback.onActivityResult(granted);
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
