/* Stand-in for the shrunk androidx.activity.result.ActivityResultCallback (activity AAR, not served); the code passes it only as a lambda to d.b_2.y. */
package androidx.activity.result;

public interface b_2<O> {
    /** onActivityResult. */
    void a(O result);
}
