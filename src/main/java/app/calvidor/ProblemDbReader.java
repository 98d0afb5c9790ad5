/*
 * Builds Problem objects from database rows. The factory creates a reader for a database file and
 * opens it before returning it. parseProblem turns one cursor row into a Problem by decoding the
 * blob in column d with LrfDecoder, then adding the id, level and counts read from the same row.
 */
package app.calvidor;

import android.database.Cursor;

import androidx.annotation.NonNull;

import app.go.Game;
import app.lrf.LrfDecoder;
import app.storage.ProblemDatabase;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

/**
 * A reader for problem databases.
 */
public final class ProblemDbReader extends ProblemDatabase<Problem> {
    public static final class ReaderFactory {

        /**
         * Returns the reader already opened, so callers don't open it again.
         */
        public final ProblemDbReader open(final @NonNull File file) {
            // Opens a problem database for reading from a file.
            final ProblemDbReader reader = new ProblemDbReader(file);
            reader.open();
            return reader;
        }
    }

    @NonNull
    public static final ReaderFactory FACTORY;

    static {
        final ReaderFactory it = new ReaderFactory();
        FACTORY = it;
    }

    public ProblemDbReader(File file) {
        super(file);
    }

    @Override
    public @NonNull Problem parseProblem(final @NonNull Cursor cursor) throws IOException {
        // Read with getInt and widened to long.
        final long id = (long) cursor.getInt(cursor.getColumnIndex("id"));
        int levelInt = cursor.getInt(cursor.getColumnIndex("e"));
        int blackCount = cursor.getInt(cursor.getColumnIndex("k"));
        int whiteCount = cursor.getInt(cursor.getColumnIndex("i"));
        final byte[] binaryData = cursor.getBlob(cursor.getColumnIndex("d"));

        final LrfDecoder decoder = new LrfDecoder();
        final Game game = decoder.decodeStream(new ByteArrayInputStream(binaryData));
        // Level and id go into the constructor; the counts are set afterwards.
        final Problem problem = new Problem(game, levelInt, id);
        problem.setCounts(blackCount, whiteCount);
        return problem;
    }

}
