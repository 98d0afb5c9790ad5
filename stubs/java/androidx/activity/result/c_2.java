/* Stand-in for the shrunk androidx.activity.result.ActivityResultLauncher (activity AAR, not served). */
package androidx.activity.result;

public abstract class c_2<I> {
    public c_2() {
    }

    /** launch. */
    public abstract void a(I input);
}
