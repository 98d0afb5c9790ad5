/*
 * Copies the given bookmarks in their order, so later changes to the source list don't reach this
 * one.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmarks read from the database, newest first.
 */
public final class BookmarkList extends ArrayList<Bookmark> {
    public BookmarkList(List<Bookmark> bookmarks) {
        super(bookmarks);
    }
}
