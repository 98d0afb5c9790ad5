/* Stand-in for the shrunk androidx.activity.result.contract.ActivityResultContracts.RequestPermission (activity AAR, not served): selects the permission request in d.b_2.y. */
package b;

public final class c_2 {
    public c_2() {
    }
}
