/*
 * Reads and writes three int settings in the app's default SharedPreferences: the score-history
 * date filter, the last daily-problems date and the launch count. Each getter and setter goes
 * through its own PrefProperty, which the constructor makes with intPref from a key and a default,
 * and passes the matching entry of DELEGATED_PROPERTIES.
 */
package app.packs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.prefs.PrefProperty;
import app.prefs.PrefsKt;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class AppPreferences {
   public final SharedPreferences prefs;
   /**
    * Index 0 is the date filter, 1 the last daily date and 2 the launch count; each getter and
    * setter must pass the same index as its PrefProperty.
    */
   public static final KProperty<Object>[] DELEGATED_PROPERTIES = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "selectedScoreHistoryDateFilter", "getSelectedScoreHistoryDateFilter()I", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "lastDailyProblemsDate", "getLastDailyProblemsDate()I", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppPreferences.class, "launchCount", "getLaunchCount()I", 0))};
   public final PrefProperty scoreHistoryDateFilterPref;
   public final PrefProperty lastDailyDatePref;
   public final PrefProperty launchCountPref;

   public final int getSelectedScoreHistoryDateFilter() {
      return ((Number)this.scoreHistoryDateFilterPref.getValue(this, DELEGATED_PROPERTIES[0])).intValue();
   }

   public final void setSelectedScoreHistoryDateFilter(int value) {
      this.scoreHistoryDateFilterPref.setValue(this, DELEGATED_PROPERTIES[0], value);
   }

   public final int getLastDailyProblemsDate() {
      return ((Number)this.lastDailyDatePref.getValue(this, DELEGATED_PROPERTIES[1])).intValue();
   }

   public final void setLastDailyProblemsDate(int value) {
      this.lastDailyDatePref.setValue(this, DELEGATED_PROPERTIES[1], value);
   }

   public final int getLaunchCount() {
      // The rating prompt in ProblemAppsBaseApp reads this count, which stays 0 until it is set.
      return ((Number)this.launchCountPref.getValue(this, DELEGATED_PROPERTIES[2])).intValue();
   }

   public final void setLaunchCount(int value) {
      this.launchCountPref.setValue(this, DELEGATED_PROPERTIES[2], value);
   }

   public AppPreferences(Context context) {
      this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
      this.scoreHistoryDateFilterPref = PrefsKt.intPref(this.prefs, "sh_date_filter", 0);
      // Defaults to -1 while no daily date has been stored.
      this.lastDailyDatePref = PrefsKt.intPref(this.prefs, "last_daily_date", -1);
      this.launchCountPref = PrefsKt.intPref(this.prefs, "launch_count", 0);
   }
}
