/* Stand-in for the shrunk androidx.documentfile.provider.DocumentFile (documentfile AAR, not served): the shrunk member names; the real-named DocumentFile extends it and does the work. */
package w0;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

public abstract class a_2 {

    /** exists. */
    public abstract boolean a();

    /** findFile. */
    public abstract a_2 b(String displayName);

    /** fromSingleUri. */
    public static a_2 c(Context context, Uri singleUri) {
        return DocumentFile.fromSingleUri(context, singleUri);
    }

    /** fromTreeUri. */
    public static a_2 d(Context context, Uri treeUri) {
        return DocumentFile.fromTreeUri(context, treeUri);
    }

    /** getName. */
    public abstract String e();

    /** getUri. */
    public abstract Uri f();

    /** isDirectory. */
    public abstract boolean g();

    /** listFiles. */
    public abstract a_2[] h();
}
