package app.calvidor;

import android.content.Context;

import androidx.annotation.NonNull;

import app.puzzle.navigation.ProblemNavigator;

import java.io.Closeable;
import java.io.IOException;
import kotlin.io.CloseableKt;

/**
 * A calvidor navigator that allows traversing problems inside a problem pack (calvidor pack).
 * The pack can be a file or a directory containing multiple files with calvidor. For example,
 * a calvidor pack can be one LRP file or a folder with several SGF files.
 *
 * This class hides details of how the pack is implemented (stored in files) from the user.
 * It works with different calvidor pack formats implementing [CalvidorPack].
 *
 * @param context The context.
 * @param name The name of the pack.
 * @param source The source file or directory of the pack.
 * @param offline TRUE if the pack is a folder with SGF files.
 */
public class PackCursor implements ProblemNavigator<CalvidorGame> {
    
    public final @NonNull String name;
    public final @NonNull androidx.documentfile.provider.DocumentFile source;
    public final boolean folder;
    public final int packId;
    public CalvidorPack pack;
    /**
     * Starts at -1, so hasPrevious is false and the first next seeks to problem 0.
     */
    public int index;
    public final Context context;

    public PackCursor(
            @NonNull Context context,
            @NonNull String name,
            @NonNull androidx.documentfile.provider.DocumentFile source,
            boolean offline,
            int packId
    ) {
        this.context = context;
        this.name = name;
        this.source = source;
        this.folder = offline;
        this.packId = packId;
        index = -1;
    }

    @Override
    public void restore(final int packIndex) throws IOException {
        String format = folder ? "folder" : "lrp";
        final Closeable previous = pack;
        if (previous != null) {
            previous.close();
        }
        // firstIndex is always 0 here.
        pack = CalvidorPack.FACTORY.create(format, context, source, 0, packId);
        if (packIndex >= 0) {
            setIndex(packIndex);
        }
    }

    @Override
    public Problem seekTo(int index) throws IOException {
        // Clamps into range: with 10 problems, 12 becomes 9 and -1 becomes 0.
        setIndex(Math.max(0, Math.min(getCount() - 1, index)));
        return pack.getProblem(getIndex());
    }

    @Override
    public void save() {
        CloseableKt.closeFinally(pack, null);
    }

    @Override
    public int getIndex() {
        return index;
    }

    public int getCount() {
        return pack.getCount();
    }

    @Override
    public boolean hasPrevious() {
        return getIndex() > 0;
    }

    @Override
    public boolean hasNext() {
        return getIndex() < pack.getCount() - 1;
    }

    @Override
    public Problem next() throws IOException {
        return seekTo(getIndex() + 1);
    }

    @Override
    public void reportResult(int result) {
    }

    @Override
    public Problem previous() throws IOException {
        return seekTo(getIndex() - 1);
    }

    /* Sets the index of the current problem. */
    public void setIndex(int value) {
        index = value;
    }
}
