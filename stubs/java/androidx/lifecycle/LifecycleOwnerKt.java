/* Stand-in for androidx.lifecycle.LifecycleOwnerKt (lifecycle-runtime-ktx AAR, not served): getLifecycleScope, one LifecycleCoroutineScope per activity or fragment, cancelled when it is destroyed. */
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import java.util.Map;
import java.util.WeakHashMap;

public final class LifecycleOwnerKt {
    private static final Map<Object, LifecycleCoroutineScope> SCOPES = new WeakHashMap<>();

    private LifecycleOwnerKt() {
    }

    /** lifecycleScope of an activity: cancelled in its onDestroy. */
    public static LifecycleCoroutineScope getLifecycleScope(Activity activity) {
        // Takes the framework Activity, while the real extension reads the scope from any
        // LifecycleOwner's Lifecycle.
        LifecycleCoroutineScope scope = SCOPES.get(activity);
        if (scope == null) {
            scope = new LifecycleCoroutineScope();
            SCOPES.put(activity, scope);
            if (activity.isDestroyed()) {
                scope.cancelScope();
            } else {
                activity.registerActivityLifecycleCallbacks(new DestroyWatcher(scope));
            }
        }
        return scope;
    }

    /**
     * lifecycleScope of a fragment: cancelled when the fragment is destroyed. The fragment must be
     * added to a FragmentManager by the time this is first asked; before that there is nothing to
     * watch and the scope stays open.
     */
    public static LifecycleCoroutineScope getLifecycleScope(Fragment fragment) {
        LifecycleCoroutineScope scope = SCOPES.get(fragment);
        if (scope == null) {
            scope = new LifecycleCoroutineScope();
            SCOPES.put(fragment, scope);
            FragmentManager manager = fragment.getFragmentManager();
            if (manager != null) {
                manager.registerFragmentLifecycleCallbacks(new FragmentDestroyWatcher(fragment, scope), false);
            }
        }
        return scope;
    }

    private static final class DestroyWatcher implements Application.ActivityLifecycleCallbacks {
        private final LifecycleCoroutineScope scope;

        DestroyWatcher(LifecycleCoroutineScope scope) {
            this.scope = scope;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            scope.cancelScope();
            SCOPES.remove(activity);
            activity.unregisterActivityLifecycleCallbacks(this);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    private static final class FragmentDestroyWatcher extends FragmentManager.FragmentLifecycleCallbacks {
        private final Fragment fragment;
        private final LifecycleCoroutineScope scope;

        FragmentDestroyWatcher(Fragment fragment, LifecycleCoroutineScope scope) {
            this.fragment = fragment;
            this.scope = scope;
        }

        @Override
        public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
            if (f == fragment) {
                scope.cancelScope();
                // Asking again later gives a new scope that is cancelled only if the fragment is
                // destroyed again, whereas the real lifecycleScope of a destroyed owner comes back
                // already cancelled.
                SCOPES.remove(fragment);
                fm.unregisterFragmentLifecycleCallbacks(this);
            }
        }
    }
}
