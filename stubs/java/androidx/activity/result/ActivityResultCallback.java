/* Stand-in for androidx.activity.result.ActivityResultCallback (activity AAR, not served); the code passes it only as a lambda to AppCompatActivity.registerForActivityResult. */
package androidx.activity.result;

public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}
