/* Stand-in for androidx.activity.result.ActivityResultLauncher (activity AAR, not served). */
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
    public ActivityResultLauncher() {
    }

    public abstract void launch(I input);
}
