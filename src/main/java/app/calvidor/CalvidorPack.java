package app.calvidor;

import android.content.Context;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

import java.io.Closeable;
import java.io.IOException;

/**
 * A base class for files of different formats containing multiple problems.
 */
public abstract class CalvidorPack implements Closeable {
    public final @NonNull Context getContext() {
        return context;
    }

    public final @NonNull Context context;

    public CalvidorPack(@NonNull Context context) {
        this.context = context;
    }

    /** Number of calvidor problems in this pack. */
    public abstract int getCount();

    @NonNull
    public abstract String getName();

    public abstract long getId();

    @Override
    @NonNull
    public String toString() {
        return "[CalvidorPack] ID = " + getId() + ", name = " + getName() + ", calvidor count = " + getCount();
    }

    /**
     * A lastIndex of -1 means until the end. FolderPack stops before lastIndex, while LrpPack
     * counts up to lastIndex + 1.
     */
    public abstract void load(
            Context context,
            @NonNull androidx.documentfile.provider.DocumentFile source,
            int firstIndex,
            int lastIndex
    ) throws IOException;

    public abstract void reload() throws IOException;

    public abstract Problem getProblem(int index) throws IOException;

    public static final class PackFactory {

        public final CalvidorPack create(
                @NonNull String format,
                @NonNull Context context,
                @NonNull androidx.documentfile.provider.DocumentFile source,
                int firstIndex,
                int lastIndex
        ) throws IOException {
            /*
             * Creates a calvidor pack from a filesystem source.
             *
             * @param format The format of this pack.
             * @param context The context to use this pack in.
             * @param source The filesystem entry where the pack is stored.
             * @param firstIndex The number of the first problem to use.
             * @param lastIndex The number of the last problem to use or -1 to use until the end.
             * @return The created calvidor pack.
             * @throws IOException If problems have failed to be read from the source.
             */
            @NonNull
            CalvidorPack it;
            // A format matching neither branch throws IllegalArgumentException before any pack is
            // built.
            if (Intrinsics.areEqual(format, "lrp")) {
                it = new LrpPack(context);
            } else if (Intrinsics.areEqual(format, "folder")) {
                it = new FolderPack(context);
            } else {
                throw new IllegalArgumentException("Unknown CalvidorPack format: " + format);
            }
            // Loaded before returning, so callers get a filled pack or the IOException from load.
            it.load(context, source, firstIndex, lastIndex);
            return it;
        }

        /**
         * Bit 8 of mask resets firstIndex to 0 and bit 16 resets lastIndex to -1. Example: mask 24
         * replaces both, while mask 0 keeps the given values.
         */
        public static CalvidorPack createDefaults(PackFactory factory, String format, Context context, androidx.documentfile.provider.DocumentFile source, int firstIndex, int lastIndex, int mask, Object obj) throws IOException {
            boolean zero = (mask & 8) != 0;
            if (zero) {
                firstIndex = 0;
            }
            boolean negOne = (mask & 16) != 0;
            if (negOne) {
                lastIndex = -1;
            }
            return factory.create(format, context, source, firstIndex, lastIndex);
        }
    }

    /**
     * One shared factory; create keeps no state between calls.
     */
    public static final @NonNull PackFactory FACTORY = new PackFactory();
}
