/*
 * Keeps a log of played problems in a History table, one row per game, holding the rating before
 * the game, the change it caused, the result and the play time. Writes go through addRecord with a
 * HistoryRecord. Reads derive the current rating from the newest row, a rating series over a time
 * range, and counts of all games and solved games. Each read closes its cursor whether or not it
 * fails.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.ProgressSummary;
import app.model.ScoreHistory;

import java.util.ArrayList;
import java.util.List;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HistoryDatabase extends SQLiteOpenHelper {
   public static final Companion companion = new Companion(null);

   public HistoryDatabase(Context context, String name) {
      super(context, name, null, 1);
   }

   /**
    * The current rating is the rating after the newest game: the single row with the largest
    * played_date gives elo_before + elo_delta, e.g. 1200.0 + 15.5 = 1215.5. With no rows it
    * returns -1.0, so that value means no games have been recorded.
    */
   public final float getCurrentElo() {

      String[] columns = new String[]{"elo_before", "elo_delta"};
      Cursor cursor = this.getReadableDatabase().query("History", columns, null, null, null, null, "played_date DESC", "1");

      float elo;
      try {
         boolean found = cursor.moveToNext();
         if (!found) {
            elo = -1.0F;
         } else {
            float eloBefore = cursor.getFloat(cursor.getColumnIndexOrThrow("elo_before"));
            float eloDelta = cursor.getFloat(cursor.getColumnIndexOrThrow("elo_delta"));
            elo = eloBefore + eloDelta;
         }
      } catch (Throwable e) {
         try {
            throw e;
         } finally {
            CloseableKt.closeFinally(cursor, e);
         }
      }

      CloseableKt.closeFinally(cursor, null);
      return elo;
   }

   /**
    * Inserts one row with all five values; the id column is filled by AUTOINCREMENT. insert
    * returns -1 on failure, so any row id of 0 or more counts as success.
    */
   public final boolean addRecord( HistoryDatabase.HistoryRecord record) {
      SQLiteDatabase database = this.getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("problem_id", record.getProblemId());
      values.put("elo_before", record.getEloBefore());
      values.put("elo_delta", record.getEloDelta());
      values.put("problem_result", record.getProblemResult());
      values.put("played_date", record.getPlayedDate());
      return 0L <= database.insert("History", null, values);
   }

   /**
    * Deletes every row; a plain delete does not reset the AUTOINCREMENT counter, so later ids keep
    * rising.
    */
   public final void clearHistory() {
      this.getWritableDatabase().delete("History", null, null);
   }

   /**
    * Returns one point per game with played_date in the inclusive range [from, to], oldest first,
    * each holding the rating after that game. The first game also adds a point one unit earlier
    * with its starting rating, so n games give n + 1 points and an empty range gives an empty
    * list. Example: games (t=100, 1200 + 10) and (t=200, 1210 - 5) give points (99, 1200), (100,
    * 1210), (200, 1205).
    */
   public final List<ScoreHistory.Point> getRecordsBetween(long from, long to) {
      String[] columns = new String[]{"elo_before", "elo_delta", "played_date"};
      Cursor cursor = this.getReadableDatabase().query("History", columns, "played_date >= ? AND played_date <= ?", new String[]{String.valueOf(from), String.valueOf(to)}, null, null, "played_date ASC");

      ArrayList<ScoreHistory.Point> points;
      try {
         points = new ArrayList<>();

         while(cursor.moveToNext()) {
             ScoreHistory.Point point = new ScoreHistory.Point();
             float eloBefore = cursor.getFloat(cursor.getColumnIndexOrThrow("elo_before"));
             float eloDelta = cursor.getFloat(cursor.getColumnIndexOrThrow("elo_delta"));
             point.setDate(cursor.getLong(cursor.getColumnIndexOrThrow("played_date")));
             point.setElo(eloDelta + eloBefore);
             // getPosition is 0 only for the first row of this range, not for the first game ever
             // played.
             if (cursor.getPosition() == 0) {
                 // the first game also adds the rating it started from, just before it
                 ScoreHistory.Point start = new ScoreHistory.Point();
                 start.setDate(point.getDate() - 1L);
                 start.setElo(eloBefore);
                 points.add(start);
             }

             points.add(point);
         }
      } catch (Throwable e) {
         try {
            throw e;
         } finally {
            CloseableKt.closeFinally(cursor, e);
         }
      }

      CloseableKt.closeFinally(cursor, null);
      return points;
   }

   /**
    * currentElo is -1 with no history. total sums the row counts of all result groups, and solved
    * those of the groups with a result above 0.
    */
   public final ProgressSummary getStatistics() {
      ProgressSummary summary = new ProgressSummary();
      summary.setCurrentElo(this.getCurrentElo());
      String[] columns = new String[]{"problem_result", "COUNT(1)"};
      // Grouping by problem_result makes each cursor row one distinct result with its game count,
      // read by position: 0 for the result, 1 for the count. Example: groups (0, 3) and (1, 5)
      // give total 8 and solved 5.
      Cursor cursor = this.getReadableDatabase().query("History", columns, null, null, "problem_result", null, null);

      try {
         while(cursor.moveToNext()) {
            int result = cursor.getInt(0);
            int count = cursor.getInt(1);
            if (result > 0) {
               summary.setSolved(summary.getSolved() + count);
            }

            summary.setTotal(summary.getTotal() + count);
         }
      } catch (Throwable e) {
         try {
            throw e;
         } finally {
            CloseableKt.closeFinally(cursor, e);
         }
      }

      CloseableKt.closeFinally(cursor, null);
      return summary;
   }

   @Override
   public void onCreate(SQLiteDatabase database) {
      // Each game is a new row with its own id, so the same problem_id can appear many times;
      // ratings are REAL and dates INTEGER.
      database.execSQL("CREATE TABLE History (id INTEGER PRIMARY KEY AUTOINCREMENT,problem_id INTEGER NOT NULL,elo_before REAL NOT NULL,elo_delta REAL NOT NULL,problem_result INTEGER NOT NULL,played_date INTEGER NOT NULL)");
   }

   @Override
   public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
   }

   public static final class Companion {
      public Companion() {
      }

      public Companion( DefaultConstructorMarker marker) {
         this();
      }
   }

   /**
    * Immutable values for one History row, passed to addRecord; each field matches the table
    * column of the same meaning.
    */
   public static final class HistoryRecord {
      public final float eloBefore;
      public final float eloDelta;
      public final int problemId;
      public final int problemResult;
      public final long playedDate;

      public HistoryRecord( float eloBefore,  float eloDelta,  int problemId,  int problemResult,  long playedDate) {
         this.eloBefore = eloBefore;
         this.eloDelta = eloDelta;
         this.problemId = problemId;
         this.problemResult = problemResult;
         this.playedDate = playedDate;
      }

      public final float getEloBefore() {
         return this.eloBefore;
      }

      public final float getEloDelta() {
         return this.eloDelta;
      }

      public final int getProblemId() {
         return this.problemId;
      }

      public final int getProblemResult() {
         return this.problemResult;
      }

      public final long getPlayedDate() {
         return this.playedDate;
      }
   }
}
