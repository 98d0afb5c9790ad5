/*
 * Stores bookmarks in one SQLite table, Bookmarks, keyed by the pair (sku, problem_number),
 * through an SQLiteOpenHelper at schema version 1. toContentValues turns a Bookmark into a row and
 * is shared by addBookmark and updateBookmark, so both stamp bk_date with the current time. The
 * read methods open a cursor and close it whether the read succeeds or throws. Because of the
 * primary key, adding a second bookmark for the same pair fails instead of making a duplicate, so
 * changing an existing one goes through updateBookmark.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.Bookmark;
import app.model.BookmarkList;

import java.util.ArrayList;
import java.util.Date;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BookmarkDatabase extends SQLiteOpenHelper {
  public static final Companion companion = new Companion(null);

  /**
   * A null cursor factory means the default cursor is used; a stored database with an older
   * version than 1 triggers onUpgrade.
   */
  public BookmarkDatabase(Context context, String name) {
    super(context, name, null, 1);
  }

  /**
   * Builds the full column set for one row. bk_date is the current wall-clock time in milliseconds
   * since the epoch, not a date carried by the bookmark, so every update also moves the timestamp.
   * A null title or memo becomes an empty string, matching the NOT NULL columns from onCreate; tag
   * is stored as given.
   */
  public final ContentValues toContentValues(Bookmark bookmark) {
    ContentValues values = new ContentValues();
    values.put("sku", bookmark.getSku());
    values.put("problem_number", bookmark.getProblemNumber());
    values.put("bk_date", (long)(new Date()).getTime());
    String text;
    if (bookmark.getTitle() == null) {
      text = "";
    } else {
      text = bookmark.getTitle();
    }

    values.put("title", text);
    if (bookmark.getMemo() == null) {
      text = "";
    } else {
      text = bookmark.getMemo();
    }

    values.put("memo", text);
    values.put("tag", bookmark.getTag());
    return values;
  }

   /**
    * insert returns the new row id, or -1 when the insert fails, for example when a bookmark for
    * the same sku and problem number already exists; only a positive id counts as success.
    */
   public final boolean addBookmark(Bookmark bookmark) {
    long rowId = getWritableDatabase().insert("Bookmarks", null, toContentValues(bookmark));
    if (rowId > 0L) {
      return true;
    } else {
       return false;
    }
  }

   /**
    * A null where clause deletes every row; the table itself stays.
    */
   public final void clearBookmarks() {
    getWritableDatabase().delete("Bookmarks", null, null);
  }

   /**
    * Deletes by the primary-key pair, so at most one row goes; returns false when no bookmark
    * matched.
    */
   public final boolean deleteBookmark( int sku,  int problemNumber) {
    String[] selectionArgs = new String[]{String.valueOf(sku), String.valueOf(problemNumber)};
    int deleted = getWritableDatabase().delete("Bookmarks", "sku = ? AND problem_number = ?", selectionArgs);
    if (deleted > 0) {
      return true;
    } else {
       return false;
    }
  }

  /**
   * Reads every row into a new BookmarkList; an empty table gives an empty list. Column indexes
   * are looked up by name, so the projection order does not matter.
   */
  public final BookmarkList getBookmarks() {

    // No ORDER BY is given, so rows come back in no guaranteed order.
    String[] columns = new String[]{"title", "sku", "problem_number", "bk_date", "tag", "memo"};
    Cursor cursor = getReadableDatabase().query("Bookmarks", columns, null, null, null, null, null);

    BookmarkList bookmarks;
    try {
      ArrayList<Bookmark> list = new ArrayList<>();

      while(cursor.moveToNext()) {
        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        int sku = cursor.getInt(cursor.getColumnIndexOrThrow("sku"));
        int problemNumber = cursor.getInt(cursor.getColumnIndexOrThrow("problem_number"));
        int tag = cursor.getInt(cursor.getColumnIndexOrThrow("tag"));
        long date = cursor.getLong(cursor.getColumnIndexOrThrow("bk_date"));
        list.add(new Bookmark(date, sku, problemNumber, title, cursor.getString(cursor.getColumnIndexOrThrow("memo")), tag));
      }

      bookmarks = new BookmarkList(list);
    } catch (Throwable e) {
      try {
        throw e;
      } finally {
        CloseableKt.closeFinally(cursor, e);
      }
    }

    CloseableKt.closeFinally(cursor, null);
    return bookmarks;
  }

   /**
    * Projects only the sku column with the key pair and reports whether any row came back; the
    * row's contents are never read.
    */
   public final boolean hasBookmark( int sku,  int problemNumber) {
    String[] columns = new String[1];
    String value = "sku";
    columns[0] = value;
    String[] selectionArgs = new String[2];
    value = String.valueOf(sku);
    selectionArgs[0] = value;
    value = String.valueOf(problemNumber);
    selectionArgs[1] = value;
    Cursor cursor = getReadableDatabase().query("Bookmarks", columns, "sku = ? AND problem_number = ?", selectionArgs, null, null, null);

    boolean found;
    try {
      found = cursor.moveToNext();
    } catch (Throwable e) {
      try {
        throw e;
      } finally {
        CloseableKt.closeFinally(cursor, e);
      }
    }

    CloseableKt.closeFinally(cursor, null);
    return found;
  }

   @Override
   public void onCreate(SQLiteDatabase database) {
    // title and memo default to '' and tag to 0, and PRIMARY KEY(sku, problem_number) allows one
    // bookmark per problem.
    database.execSQL("CREATE TABLE Bookmarks (bk_date INTEGER NOT NULL,sku INTEGER NOT NULL,problem_number INTEGER NOT NULL,title TEXT NOT NULL DEFAULT '',memo TEXT NOT NULL DEFAULT '',tag INTEGER NOT NULL DEFAULT 0,PRIMARY KEY(sku, problem_number))");
  }

   @Override
   public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    // Any version change discards every stored bookmark and recreates an empty table.
    database.execSQL("DROP TABLE IF EXISTS Bookmarks");
    this.onCreate(database);
  }

  /**
   * Rewrites every column of the row matching the bookmark's key pair, bk_date included, which
   * becomes the current time. Returns false when no such row exists; no row is inserted in that
   * case.
   */
  public final boolean updateBookmark( Bookmark bookmark) {
    String[] selectionArgs = new String[]{String.valueOf(bookmark.getSku()), String.valueOf(bookmark.getProblemNumber())};
    int updated = getWritableDatabase().update("Bookmarks", this.toContentValues(bookmark), "sku = ? AND problem_number = ?", selectionArgs);
    if (updated > 0) {
      return true;
    } else {
      return false;
    }
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion( DefaultConstructorMarker marker) {
      this();
    }
  }
}
