/*
 * Plain data holder in which every field but memo is final: editing a note changes memo in place,
 * while the date, pack, number, title and tag stay fixed.
 */
package app.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A bookmarked problem: its pack (sku), its number in the pack, a title and the user's note.
 */
public final class Bookmark {
    public final long date;
    public final int sku;
    public final int problemNumber;
    public final String title;
    /**
     * This is the only mutable field, and it has no setter, so callers assign it directly.
     */
    public String memo;
    public final int tag;

    public Bookmark(long date, int sku, int problemNumber, String title, String memo, int tag) {
        this.date = date;
        this.sku = sku;
        this.problemNumber = problemNumber;
        this.title = title;
        this.memo = memo;
        this.tag = tag;
    }

    // Default-argument form: mask bit 8 leaves the title empty, 16 the memo and 32 sets the tag to 0.
    public Bookmark(long date, int sku, int problemNumber, String title, String memo, int tag, int mask, DefaultConstructorMarker marker) {
        // Example: mask 40 (8 + 32) gives an empty title and tag 0 but keeps the given memo; the
        // marker is never read.
        this(date, sku, problemNumber, (mask & 8) != 0 ? "" : title, (mask & 16) != 0 ? "" : memo, (mask & 32) != 0 ? 0 : tag);
    }

    public final long getDate() {
        return date;
    }

    public final int getSku() {
        return sku;
    }

    public final int getProblemNumber() {
        return problemNumber;
    }

    public final String getTitle() {
        return title;
    }

    public final String getMemo() {
        return memo;
    }

    public final int getTag() {
        return tag;
    }
}
