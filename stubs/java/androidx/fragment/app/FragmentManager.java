/* Stand-in for androidx.fragment.app.FragmentManager (fragment AAR, not served): the shrunk m_2 wrapper over the framework FragmentManager, under its real name. */
package androidx.fragment.app;

public class FragmentManager extends m_2 {

    FragmentManager(android.app.FragmentManager manager) {
        super(manager);
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }
}
