/* Stand-in for androidx.fragment.app.FragmentManager (fragment AAR, not served): a thin wrapper over the activity's android.app.FragmentManager. */
package androidx.fragment.app;

public class FragmentManager {
    final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }
}
