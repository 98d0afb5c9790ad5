/*
 * Turns a folder of SGF files into a problem pack. load scans the folder once and keeps the files
 * whose names end in .sgf, sorted by name and optionally cut to an index range. getProblem later
 * opens, parses and fills one of those files on demand. The filtered file list is the state that
 * getCount and getProblem read, so load must run before either. reload repeats the scan with the
 * stored root and bounds, and files are opened by URI through the context's content resolver.
 */
package app.calvidor;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import app.go.Game;
import app.level.Level;
import app.lrf.SgfCodec;
import app.fill.PixelFiller;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

/**
 * A [CalvidorPack] built from a folder with separate SGF files.
 * Problems are only parsed when needed.
 */
public final class FolderPack extends CalvidorPack {
    /**
     * Raw Comparator: both arguments are cast to DocumentFile, so any other element type throws
     * ClassCastException.
     */
    private static final class SgfNameComparator<T> implements Comparator {

        @Override
        public final int compare(Object p1, Object p2) {
            // Plain String order, case-sensitive: "Problem10.sgf" sorts before "Problem2.sgf"
            // because '1' precedes '2'.
            return ComparisonsKt.compareValues(((androidx.documentfile.provider.DocumentFile) p1).getName(), ((androidx.documentfile.provider.DocumentFile) p2).getName());
        }
    }

    /**
     * Taken from the folder on load; until then it is empty, so getId returns the hash of the
     * empty string.
     */
    @NonNull
    public String name;
    /**
     * Kept so reload can rescan the same folder.
     */
    public androidx.documentfile.provider.DocumentFile root;
    /**
     * Stored after negatives are clamped to 0.
     */
    public int firstIndex;
    public int lastIndex;
    /**
     * SGF files in pack order; null until load runs, so getCount and getProblem need a load first.
     */
    public List<androidx.documentfile.provider.DocumentFile> sgfFiles;

    public FolderPack(final @NonNull Context context) {
        super(context);
        name = "";
    }

    /**
     * Opens the file read-only through the content resolver and parses every game in it. The input
     * stream is closed whether or not parsing succeeds, and a failure while closing after a parse
     * error is attached to that error instead of replacing it.
     */
    @NonNull
    public final Game[] parseFile(
            @NonNull androidx.documentfile.provider.DocumentFile file,
            @NonNull SgfCodec.ParseOptions options
    ) throws FileNotFoundException {
        final ParcelFileDescriptor fileDescription =
                getContext().getContentResolver().openFileDescriptor(file.getUri(), "r");

        FileInputStream sgfInputStream = new FileInputStream(fileDescription.getFileDescriptor());
        final Game[] games;
        try {
            games = SgfCodec.Companion.parseStream(sgfInputStream, options);
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(sgfInputStream, e);
            }
        }
        // Success path: closeFinally with no cause just closes, so a close failure propagates.
        CloseableKt.closeFinally(sgfInputStream, null);
        return games;
    }

    /**
     * Each calvidor from this pack is parsed separately from its SGF file.
     */
    @Override
    public Problem getProblem(int index) throws IOException {
        // The index counts within the filtered list, so 0 is the file at firstIndex of the sorted
        // folder.
        if (index < 0 || index >= sgfFiles.size()) {
            throw new IllegalArgumentException("This problem number doesn't exist.");
        }
        final androidx.documentfile.provider.DocumentFile file = sgfFiles.get(index);
        // The file may have been deleted since load listed it.
        if (!file.exists()) {
            throw new IOException("The specified SGF file doesn't exist anymore: " + file.getUri());
        }
        // Only the first game in the file becomes the problem; any later games are ignored.
        Game game = parseFile(file, new SgfCodec.ParseOptions(false))[0];
        // The first element of the filled result replaces the parsed game.
        game = (Game) PixelFiller.instance.fill(game).get(0);
        return new Problem(game, 0, -1);
    }

    /**
     * Collects the SGF files of the folder, sorted by name, and keeps those from
     * firstIndex up to lastIndex (exclusive) when lastIndex isn't negative.
     */
    @Override
    public void load(
            Context context,
            @NonNull androidx.documentfile.provider.DocumentFile source,
            int firstIndex,
            int lastIndex
    ) throws IOException {
        // Non-directories are rejected before any field changes, so a failed load keeps the
        // earlier state.
        if (!source.isDirectory()) {
            throw new IOException("The specified folder isn't a directory: " + source.getUri());
        }

        root = source;
        name = source.getName();
        this.firstIndex = firstIndex < 0 ? 0 : firstIndex;
        this.lastIndex = lastIndex;

        // A fresh list on each call, so reload drops files removed from the folder and picks up
        // new ones.
        sgfFiles = new ArrayList<>();
        androidx.documentfile.provider.DocumentFile[] fileList = root.listFiles();
        for (androidx.documentfile.provider.DocumentFile file : fileList) {
            // The suffix match is case-sensitive: "a.SGF" is skipped.
            if (StringsKt.endsWith(file.getName(), ".sgf", false)) {
                sgfFiles.add(file);
            }
        }

        // Sort the list with SGF files based on their names.
        final List<androidx.documentfile.provider.DocumentFile> sortedSgfFiles = sgfFiles;
        if (sortedSgfFiles.size() > 1) {
            CollectionsKt.sortWith(sortedSgfFiles, new SgfNameComparator<>());
        }

        // The range is cut only when lastIndex is non-negative; with a negative lastIndex every
        // SGF file is kept and firstIndex has no effect. Example: 30 files, firstIndex 5 and
        // lastIndex 10 keep sorted entries 5 to 9, five problems. lastIndex must not exceed the
        // file count, or get throws IndexOutOfBoundsException.
        if (this.lastIndex >= 0) {
            ArrayList sgfList = new ArrayList();

            int i = this.firstIndex;
            int max = this.lastIndex;
            while (i < max) {
                int index = i;
                i += 1;
                sgfList.add(sgfFiles.get(index));
            }
            sgfFiles = sgfList;
        }
    }

    @Override
    public void reload() throws IOException {
        // Rescans with the stored root and the already clamped bounds. load never reads its
        // context parameter, so the null passed here is not used.
        load(null, root, firstIndex, lastIndex);
    }

    /** Does nothing: each SGF file is opened and closed when its problem is parsed. */
    @Override
    public void close() {
    }

    @Override
    public int getCount() {
        // The count after the range cut, not the folder's total.
        return sgfFiles.size();
    }

    @Override
    public long getId() {
        // Derived from the folder name alone, so two folders with the same name get the same id.
        return getName().hashCode();
    }

    @NonNull
    @Override
    public String getName() {
        return name;
    }

    public static final class Factory {
    }

    public static final Factory FACTORY2;
    public static final @NonNull Level DEFAULT_LEVEL;
    static {
        final Factory it = new Factory();
        FACTORY2 = it;
        final Level level = new Level(0);
        DEFAULT_LEVEL = level;
    }

}
