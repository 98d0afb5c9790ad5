/* Stand-in for androidx.documentfile.provider.DocumentFile (documentfile AAR, not served): a document reached through ContentResolver and DocumentsContract, or a java.io.File for file: URIs. */
package androidx.documentfile.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;

public class DocumentFile {
    private final Context context;
    private final Uri uri;
    /** Set for file: URIs, which are read straight from the file system. */
    private final File file;
    /** True for a document of a granted tree, whose children can be listed. */
    private final boolean tree;

    DocumentFile(Context context, Uri uri, boolean tree) {
        this.context = context;
        this.uri = uri;
        this.tree = tree;
        // A file: URI is read from the file system whichever factory made it, while the library
        // keeps java.io.File access to fromFile.
        this.file = "file".equals(uri.getScheme()) ? new File(uri.getPath()) : null;
    }

    public static DocumentFile fromSingleUri(Context context, Uri singleUri) {
        return new DocumentFile(context, singleUri, false);
    }

    public static DocumentFile fromTreeUri(Context context, Uri treeUri) {
        if ("file".equals(treeUri.getScheme())) {
            return new DocumentFile(context, treeUri, true);
        }
        String documentId = DocumentsContract.isDocumentUri(context, treeUri)
                ? DocumentsContract.getDocumentId(treeUri) : DocumentsContract.getTreeDocumentId(treeUri);
        return new DocumentFile(context, DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId), true);
    }

    public Uri getUri() {
        return uri;
    }

    public String getName() {
        return file != null ? file.getName() : queryString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
    }

    public boolean isDirectory() {
        return file != null ? file.isDirectory()
                : DocumentsContract.Document.MIME_TYPE_DIR.equals(queryString(DocumentsContract.Document.COLUMN_MIME_TYPE));
    }

    public boolean exists() {
        return file != null ? file.exists() : queryString(DocumentsContract.Document.COLUMN_DOCUMENT_ID) != null;
    }

    public DocumentFile[] listFiles() {
        // A file: document lists its children even when fromSingleUri made it, where the library's
        // single document throws UnsupportedOperationException.
        if (file != null) {
            File[] files = file.listFiles();
            if (files == null) {
                return new DocumentFile[0];
            }
            DocumentFile[] result = new DocumentFile[files.length];
            for (int i = 0; i < files.length; i++) {
                result[i] = new DocumentFile(context, Uri.fromFile(files[i]), tree);
            }
            return result;
        }
        if (!tree) {
            throw new UnsupportedOperationException();
        }
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
        // A failing query throws out of this method here, while the library's tree document
        // catches it and returns the children it has found.
        try (Cursor cursor = context.getContentResolver().query(children,
                new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
            if (cursor == null) {
                return new DocumentFile[0];
            }
            DocumentFile[] result = new DocumentFile[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                result[i] = new DocumentFile(context,
                        DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0)), true);
            }
            return result;
        }
    }

    public DocumentFile findFile(String displayName) {
        for (DocumentFile child : listFiles()) {
            if (displayName.equals(child.getName())) {
                return child;
            }
        }
        return null;
    }

    /** One column of this document's row, or null when the provider has no such document. */
    private String queryString(String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
