/*
 * Reads a whole LRP file into memory on load and decodes single problems from that byte array on
 * request. The layout read here is a 4-byte big-endian header length, then a UTF-8 JSON header
 * with version, name, id, problem count and level data, then a table of 4-byte problem offsets.
 * Each offset points at LRF data that LrfDecoder turns into a Game. load sets the offset, count
 * and header size that getProblem needs to find a table entry, so load must succeed first; close
 * releases the buffer.
 */
package app.calvidor;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.go.Game;
import app.level.Level;
import app.lrf.LrfDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;
import kotlin.text.Charsets;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A [CalvidorPack] implementation for the LRP file format.
 */
public final class LrpPack extends CalvidorPack {
    public long id;
    public String name;
    public @NonNull Level level;
    /**
     * Set only when the header gives both minLevel and maxLevel.
     */
    public @Nullable Level levelMin;
    /**
     * Problems available after the firstIndex and lastIndex bounds are applied.
     */
    public int count;
    public int version;
    /**
     * Bytes before the offset table: 4 for the length field plus the JSON header length.
     */
    public int headerSize;
    /**
     * First problem used, as an index into the offset table; problem index i reads entry i +
     * offset.
     */
    public int offset;

    /**
     * The whole file; null after close.
     */
    public byte[] data;
    /**
     * Reads over data; reset rewinds to position 0 because the ByteArrayInputStream mark starts at
     * the beginning and is never moved here.
     */
    public DataInputStream stream;

    public LrpPack(final @NonNull Context context) {
        super(context);
        name = "";
    }

    @NonNull
    public final Level getLevel() {
        return this.level;
    }

    @Override
    public Problem getProblem(int index) throws IOException {
        // The index is relative to the first used problem, so 0 means file problem number offset.
        if (index < 0 || index >= getCount()) {
            throw new IllegalArgumentException("This problem number doesn't exist: " + index);
        }
        stream.reset();
        // Skips to the table entry: with headerSize 100, offset 10 and index 2 the skip is 100 +
        // 12 × 4 = 148 bytes.
        stream.skip(headerSize + (index + offset) * 4);
        // This local shadows the offset field and holds the byte position of the problem data.
        int offset = stream.readInt();
        // An entry that points into the header or past the end is rejected.
        if (offset < headerSize || offset >= data.length) {
            throw new IOException("The LRP package is corrupted.");
        }

        // Rewinds again so the skip counts from the start of the file.
        stream.reset();
        stream.skip(offset);
        LrfDecoder decoder = new LrfDecoder();
        Game game = decoder.decodeStream(stream);
        Problem problem = new Problem(game, 0, -1);
        // A problem without its own level inherits the pack's level, which is the maxLevel value
        // when a range was given.
        if (problem.getLevel() == null) {
            problem.setLevel(getLevel());
        }
        return problem;
    }

    @Override
    public void close() {
        // Closing the stream and dropping the buffer leave getProblem unusable until a new load.
        CloseableKt.closeFinally(stream, null);
        data = null;
    }

    @Override
    public void load(
            Context context,
            @NonNull androidx.documentfile.provider.DocumentFile source,
            int firstIndex,
            int lastIndex
    ) throws IOException {
        // A negative firstIndex counts as 0.
        offset = firstIndex < 0 ? 0 : firstIndex;

        // Copies the entire file into data. The file stream is closed on both paths, and a close
        // failure after a copy error is attached to that error.
        ParcelFileDescriptor fileDescription =
                context.getContentResolver().openFileDescriptor(source.getUri(), "r");

        FileInputStream fis = new FileInputStream(fileDescription.getFileDescriptor());
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(8192);
            try {
                ByteStreamsKt.copyTo(fis, baos, ConstantsKt.DEFAULT_BUFFER_SIZE);
                data = baos.toByteArray();
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    CloseableKt.closeFinally(baos, e);
                }
            }
            CloseableKt.closeFinally(baos, null);
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(fis, e);
            }
        }
        CloseableKt.closeFinally(fis, null);
        // All later reads, here and in getProblem, go through this in-memory stream.
        stream = new DataInputStream(new ByteArrayInputStream(data));

        // Big-endian 4-byte length of the JSON header.
        int headerLength = stream.readInt();
        // The header must fit in the bytes after the length field; if not, the buffer is released
        // and the pack is reported as corrupted.
        if (headerLength < 0 || headerLength > data.length - 4) {
            close();
            throw new IOException("The LRP package is corrupted.");
        }
        byte[] headerBytes = new byte[headerLength];
        stream.readFully(headerBytes);
        headerSize = 4 + headerLength;
        try {
            // A missing or mistyped key makes getInt, getString or getLong throw JSONException,
            // which is handled below.
            JSONObject json = new JSONObject(new String(headerBytes, CHARSET));
            version = json.getInt("version");
            name = json.getString("name");
            id = json.getLong("id");
            int count = json.getInt("calvidorCount");
            if (lastIndex >= 0) {
                // Example: calvidorCount 50, firstIndex 10 and lastIndex 19 give min(50, 20) − 10 =
                // 10 problems.
                count = Math.min(count, lastIndex + 1);
            }
            // Subtracts the skipped problems: calvidorCount 50, firstIndex 10 and a negative
            // lastIndex give 40.
            this.count = count - offset;

            // Read the level info. We allow specifying the calvidor level range.
            if (json.has("minLevel") && json.has("maxLevel")) {
                // Values are narrowed to byte, so anything outside -128..127 wraps.
                levelMin = new Level((byte) json.getInt("minLevel"));
                level = new Level((byte) json.getInt("maxLevel"));
            } else {
                // Without a range only level is read, and levelMin keeps its earlier value, which
                // is null on a fresh pack.
                level = new Level((byte) json.getInt("level"));
            }
        } catch (JSONException e) {
            // JSON errors become the same IOException as other format errors, after the buffer is
            // freed.
            e.printStackTrace();
            close();
            throw new IOException("The LRP package is corrupted.");
        }
    }

    /** Does nothing because the [#load] method reads everything into memory. */
    @Override
    public void reload() {
    }

    @Override
    public long getId() {
        // Comes from the header, so it is fixed by the file contents, not by its path.
        return id;
    }

    @Override
    public int getCount() {
        return count;
    }

    @NonNull
    @Override
    public String getName() {
        return name;
    }

    public static final class Factory {
    }

    public static final @NonNull Factory FACTORY3;
    /**
     * Decodes the JSON header bytes.
     */
    public static final Charset CHARSET;
    static {
        Factory it = new Factory();
        FACTORY3 = it;
        Charset charset = Charsets.UTF_8;
        CHARSET = charset;
    }
}
