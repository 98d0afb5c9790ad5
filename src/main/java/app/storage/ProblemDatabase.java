/*
 * Reads problems from a read-only SQLite file, with subclasses deciding through parseProblem how a
 * TR row becomes a TProblem. open must run before any query, because every query uses the database
 * field it sets. Lookups by id or by the k and i columns go through readFirst, which closes the
 * cursor and turns a parse IOException into a reported null. Other queries return ids filtered by
 * the e column, the highest id, and counter pairs decoded from the TC table.
 */
package app.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core2.CrashReporter;
import app.packs.CounterPair;
import app.packs.Problem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ProblemDatabase<TProblem extends Problem> {
   public static final Companion companion = new Companion(null);
   public final File file;
   /**
    * Null until open() runs; shared by every query method.
    */
   public SQLiteDatabase database;

   public ProblemDatabase(File file) {
      this.file = file;
   }

   /**
    * Returns MAX(id) from TR. An aggregate query yields one row even for an empty table, where MAX
    * is NULL and getInt reads it as 0.
    */
   public final int getMaxId() {
      Cursor cursor = this.database.rawQuery("SELECT MAX(id) FROM TR", null);
      int maxId;
      try {
         if (!cursor.moveToNext()) {
            throw new RuntimeException("gHPI() ???");
         }

         maxId = cursor.getInt(0);
      } catch (Throwable e) {
         try {
            throw e;
         } finally {
            CloseableKt.closeFinally(cursor, e);
         }
      }

      CloseableKt.closeFinally(cursor, null);
      return maxId;
   }

   /**
    * Returns the first row matching both k and i, or null when nothing matches or parsing fails.
    */
   public final TProblem findByKeyAndIndex(int key, int index) {
      String[] selectionArgs = new String[]{String.valueOf(key), String.valueOf(index)};
      // The null projection selects every column, so parseProblem can read any of them.
      Cursor cursor = this.database.query("TR", null, "k = ? AND i = ?", selectionArgs, null, null, null);
      TProblem problem;
      try {
         problem = this.readFirst(cursor);
      } catch (Throwable e) {
         try {
            throw e;
         } finally {
            CloseableKt.closeFinally(cursor, e);
         }
      }

      CloseableKt.closeFinally(cursor, null);
      return problem;
   }

   /**
    * Same lookup as findByKeyAndIndex, keyed by id instead.
    */
   public final TProblem findById(long id) {
      String[] selectionArgs = new String[]{String.valueOf(id)};
      Cursor cursor = this.database.query("TR", null, "id = ?", selectionArgs, null, null, null);
      TProblem problem;
      try {
         problem = this.readFirst(cursor);
      } catch (Throwable e) {
         try {
            throw e;
         } finally {
            CloseableKt.closeFinally(cursor, e);
         }
      }

      CloseableKt.closeFinally(cursor, null);
      return problem;
   }

   /**
    * Returns ids of problems whose e value lies in the inclusive range [min, max], skipping any k
    * listed in excludedKeys; a null array excludes nothing. Each excluded key adds one clause,
    * e.g. {3, 7} gives "e >= ? AND e <= ? AND k != 3 AND k != 7".
    */
   public final List<Integer> getIdsInRange(int min, int max, int[] excludedKeys) {
      String[] columns = new String[]{"id"};
      String selection = "e >= ? AND e <= ?";
      if (excludedKeys != null) {
         int length = excludedKeys.length;
         for (int i = 0; i < length; i++) {
            selection = selection + " AND k != " + excludedKeys[i];
         }
      }

      String[] selectionArgs = new String[]{String.valueOf(min), String.valueOf(max)};
      Cursor cursor = this.database.query("TR", columns, selection, selectionArgs, null, null, null);
      ArrayList<Integer> ids;
      try {
         ids = new ArrayList<>();
         while (cursor.moveToNext()) {
            ids.add(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
         }
      } catch (Throwable e) {
         try {
            throw e;
         } finally {
            CloseableKt.closeFinally(cursor, e);
         }
      }

      CloseableKt.closeFinally(cursor, null);
      return ids;
   }

   /**
    * Finds the TC row whose m equals key.toString() and decodes its p blob; returns null when no
    * row matches. Pair i gets first = a + i and second = the i-th 16-bit value; an odd trailing
    * byte is ignored, at most limit pairs are built, and a limit of 0 or less gives an empty list.
    * Example: a = 10 and blob {0x01, 0x02, 0x00, 0x05} give (10, 258) and (11, 5).
    */
   public final Collection<CounterPair> getRatings(Object key, int limit) {
      String[] columns = new String[]{"p", "a"};
      String[] selectionArgs = new String[]{key.toString()};
      Cursor cursor = this.database.query("TC", columns, "m = ?", selectionArgs, null, null, null);
      ArrayList<CounterPair> ratings;
      try {
         if (!cursor.moveToNext()) {
            ratings = null;
         } else {
            int start = cursor.getInt(cursor.getColumnIndexOrThrow("a"));
            byte[] blob = cursor.getBlob(cursor.getColumnIndexOrThrow("p"));
            int count = Math.min(limit, blob.length / 2);
            ratings = new ArrayList<>();
            // the blob holds big-endian 16-bit values
            for (int i = 0; i < count; i++) {
               int offset = i * 2;
               CounterPair pair = new CounterPair();
               pair.setFirst(start + i);
               // Masking with 0xff keeps each signed byte in 0..255 before combining, so a byte
               // 0xff adds 255 rather than -1.
               pair.setSecond(((blob[offset] & 0xff) << 8) + (blob[offset + 1] & 0xff));
               ratings.add(pair);
            }
         }
      } catch (Throwable e) {
         try {
            throw e;
         } finally {
            CloseableKt.closeFinally(cursor, e);
         }
      }

      CloseableKt.closeFinally(cursor, null);
      return ratings;
   }

   /**
    * Moves to the first row and parses it, returning null for an empty cursor, and closes the
    * cursor itself in every case. An IOException from parseProblem is printed, passed to
    * CrashReporter and turned into null, so callers cannot tell a parse failure from a missing
    * row; other exceptions propagate.
    */
   public final TProblem readFirst(Cursor cursor) {
      try {
         if (!cursor.moveToFirst()) {
            return null;
         }

         return this.parseProblem(cursor);
      } catch (IOException e) {
         e.printStackTrace();
         CrashReporter.INSTANCE.report(e);
         return null;
      } finally {
         cursor.close();
      }
   }

   /**
    * Builds a TProblem from the cursor's current row; readFirst has already positioned the cursor
    * and closes it afterwards.
    */
   public abstract TProblem parseProblem(Cursor cursor) throws IOException;

   public final void open() {
      // Opens read-only, so no method of this class can write; NO_LOCALIZED_COLLATORS skips
      // setting up the locale collator.
      this.database = SQLiteDatabase.openDatabase(this.file.getPath(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
   }

   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
