/* Stand-in for androidx.fragment.app.FragmentActivity (fragment AAR, not served): an android.app.Activity whose fragments live in the framework FragmentManager. */
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private FragmentManager supportFragmentManager;

    public FragmentActivity() {
    }

    /** getSupportFragmentManager: a thin wrapper over the framework getFragmentManager(). */
    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }

    /** onResumeFragments: runs after onResume, once the fragments are resumed. */
    public void onResumeFragments() {
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        onResumeFragments();
    }

    /**
     * The state moves only on resume, pause and destroy, so it reads CREATED before the first
     * onResume and stays STARTED after onStop, unlike the library.
     */
    private final ActivityLifecycle lifecycle = new ActivityLifecycle(this);

    public androidx.lifecycle.Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.move(androidx.lifecycle.Lifecycle.State.RESUMED);
    }

    @Override
    protected void onPause() {
        lifecycle.move(androidx.lifecycle.Lifecycle.State.STARTED);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        lifecycle.move(androidx.lifecycle.Lifecycle.State.DESTROYED);
        super.onDestroy();
    }
}
