/* Stand-in for the shrunk androidx.fragment.app.FragmentManager (fragment AAR, not served): a thin wrapper over the activity's android.app.FragmentManager. */
package androidx.fragment.app;

public class m_2 {
    final android.app.FragmentManager manager;

    m_2(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction: a framework transaction under the shrunk FragmentTransaction names. */
    public Transaction l() {
        return new Transaction(manager.beginTransaction());
    }

    /** Stand-in for the shrunk androidx FragmentTransaction: b = add, i = commit. */
    public static final class Transaction {
        private final android.app.FragmentTransaction transaction;

        Transaction(android.app.FragmentTransaction transaction) {
            this.transaction = transaction;
        }

        /** add(containerViewId, fragment). */
        public Transaction b(int containerViewId, Fragment fragment) {
            transaction.add(containerViewId, fragment);
            return this;
        }

        /** commit. */
        public int i() {
            return transaction.commit();
        }
    }
}
