/* Stand-in for androidx.fragment.app.FragmentTransaction (fragment AAR, not served): hands on to a framework FragmentTransaction. */
package androidx.fragment.app;

/**
 * Of the real class's many operations, only add and commit exist here.
 */
public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }
}
