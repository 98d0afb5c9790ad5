/*
 * Tracks purchased keys in SharedPreferences as int flags and mirrors them in an in-memory set,
 * where a value above 0 means purchased. The constructor fills the set from the preferences;
 * contains reads the preferences directly, while size counts the set. Changes go through a Batch,
 * which queues actions. On commit it runs them in order against the set and one shared editor,
 * then applies the edit.
 */
package app.store;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.core2.CrashReporter;

import app.core.m_2;

import p7.a_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

public final class PurchaseStore {
    public final @NonNull SharedPreferences prefs;
    public final @NonNull HashSet<String> keys;

    public PurchaseStore(final @NonNull SharedPreferences prefs) {
        this.prefs = prefs;
        keys = new HashSet<>();
        load();
    }

    public final void load() {
        // Collects the keys whose stored value is positive.
        keys.clear();
        Map<String, ?> all = prefs.getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            boolean purchased;
            String key = entry.getKey();
            Object value = entry.getValue();
            final CrashReporter reporter = CrashReporter.INSTANCE;
            try {
                // Unboxes the stored value as an int; a value of another type throws, is reported,
                // and counts as not purchased.
                purchased = (int) value > 0;
            } catch (Exception e) {
                reporter.report(e);
                purchased = false;
            }
            if (purchased) {
                keys.add(key);
            }
        }
    }

    @NonNull
    public final Batch newBatch() {
        return new Batch();
    }

    public final boolean contains(@NonNull String key) {
        return prefs.getInt(key, 0) > 0;
    }

    public final int size() {
        return keys.size();
    }

    public final class Batch {
        @NonNull
        public final SharedPreferences.Editor editor;
        public final @NonNull ArrayList<a_2<m_2>> actions;

        public Batch() {
            editor = prefs.edit();
            actions = new ArrayList<>();
        }

        public final void commit() {
            // Each queued action updates the set immediately; its editor changes reach the
            // preferences with apply.
            for (a_2<m_2> action : actions) {
                action.a();
            }
            editor.apply();
            // Clearing the queue keeps a second commit from replaying the same actions; the editor
            // itself is reused.
            actions.clear();
        }

        @NonNull
        public final Batch addKey(@NonNull String key) {
            actions.add(() -> {
                keys.add(key);
                editor.putInt(key, 1);
                return m_2.a;
            });
            return this;
        }

        @NonNull
        public final Batch clearAll() {
            actions.add(() -> {
                keys.clear();
                editor.clear();
                return m_2.a;
            });
            return this;
        }

        @NonNull
        public final Batch removeKey(@NonNull String key) {
            actions.add(() -> {
                keys.remove(key);
                // Stored as 0 rather than removed; load and contains both treat 0 as not
                // purchased.
                editor.putInt(key, 0);
                return m_2.a;
            });
            return this;
        }

    }
}
