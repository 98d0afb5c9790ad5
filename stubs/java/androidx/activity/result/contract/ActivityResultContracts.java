/* Stand-in for androidx.activity.result.contract.ActivityResultContracts (activity AAR, not served): RequestPermission selects the permission request in AppCompatActivity.registerForActivityResult. */
package androidx.activity.result.contract;

public final class ActivityResultContracts {
    private ActivityResultContracts() {
    }

    /**
     * The library's RequestPermission is a full contract that builds an intent and parses a
     * result; this one is empty.
     */
    public static final class RequestPermission {
        public RequestPermission() {
        }
    }
}
