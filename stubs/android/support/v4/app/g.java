// Stand-in for the support library's fragment activity (obfuscated name g): its fragment manager
// c() and transactions hand the work on to the platform's FragmentManager.
package android.support.v4.app;

import android.app.Activity;

public class g extends Activity {

    public Manager c() {
        return new Manager();
    }

    public final class Manager {
        public Transaction a() {
            return new Transaction(getFragmentManager().beginTransaction());
        }
    }

    public static final class Transaction {
        private final android.app.FragmentTransaction transaction;

        Transaction(android.app.FragmentTransaction transaction) {
            this.transaction = transaction;
        }

        /** Replaces what the container shows with the fragment. */
        public Transaction a(int containerViewId, Fragment fragment) {
            transaction.replace(containerViewId, fragment.host);
            return this;
        }

        /** Commits. */
        public int b() {
            return transaction.commit();
        }
    }
}
