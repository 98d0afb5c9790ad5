/* Stand-in for the shrunk androidx.fragment.app.FragmentManager (fragment AAR, not served): a thin wrapper over the activity's android.app.FragmentManager. */
package androidx.fragment.app;

public class m_2 {
    final android.app.FragmentManager manager;

    m_2(android.app.FragmentManager manager) {
        this.manager = manager;
    }
}
