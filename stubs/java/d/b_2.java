/* Stand-in for the shrunk androidx.appcompat.app.AppCompatActivity (appcompat AAR, not served): the toolbar action bar and permission requests of an android.app.Activity. */
package d;

import android.app.ActionBar;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.activity.result.c_2;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class b_2 extends AppCompatActivity {
    private static final int FIRST_REQUEST_CODE = 0x5100;

    private a_2 supportActionBar;
    private final SparseArray<androidx.activity.result.b_2<Boolean>> permissionCallbacks = new SparseArray<>();
    private int nextRequestCode = FIRST_REQUEST_CODE;

    public b_2() {
    }

    /**
     * setSupportActionBar: the toolbar becomes the activity's action bar (the framework's own
     * toolbar action bar), which shows the title, subtitle, icon, up arrow and options menu. As with
     * appcompat, the theme must not give the window an action bar of its own.
     */
    public void T(Toolbar toolbar) {
        setActionBar(toolbar);
        supportActionBar = null;
    }

    /** getSupportActionBar. */
    public a_2 K() {
        ActionBar bar = getActionBar();
        if (bar == null) {
            return null;
        }
        if (supportActionBar == null || supportActionBar.frameworkBar() != bar) {
            supportActionBar = new a_2(bar);
        }
        return supportActionBar;
    }

    /**
     * registerForActivityResult with ActivityResultContracts.RequestPermission: the launcher asks
     * for one permission through requestPermissions, and onRequestPermissionsResult hands the answer
     * to the callback. A permission already granted is answered true without asking (posted, as
     * the real registry does).
     */
    public final c_2<String> y(b.c_2 contract, androidx.activity.result.b_2<Boolean> callback) {
        final int requestCode = nextRequestCode++;
        permissionCallbacks.put(requestCode, callback);
        return new c_2<String>() {
            @Override
            public void a(String permission) {
                if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    new Handler(Looper.getMainLooper()).post(() -> callback.a(Boolean.TRUE));
                } else {
                    requestPermissions(new String[]{permission}, requestCode);
                }
            }
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        androidx.activity.result.b_2<Boolean> callback = permissionCallbacks.get(requestCode);
        if (callback == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        callback.a(granted);
    }
}
