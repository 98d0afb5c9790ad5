/*
 * Keeps per-key solved flags as strings of '0' and '1', attempts as ints and a few saved indices
 * in one SharedPreferences file, and serves them to the progress, flag and pack interfaces. Every
 * write uses apply, so it is queued for disk while reads see the new value at once. Pack lookups
 * go through the catalog held by AppHolder.
 */
package net.zalneza.android.calvidor_workshop;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import app.calvidor.FlagStore;
import app.packs.AppHolder;
import app.packs.Pack;
import app.packs.Product;
import app.model.ProgressSummary;
import app.storage.ProgressStore;

/**
 * The solved flags and attempts of each pack (or daily level), kept in preferences: "f_<key>" holds
 * one '0' or '1' per problem, "a_<key>" the attempts, "selected" the packs chosen for the progress
 * mode, "i_<pack id>" and "l_<key>" the last problem shown in a pack.
 */
public final class PrefsProgressStore implements ProgressStore, FlagStore, Pack {
    public final SharedPreferences prefs;

    public PrefsProgressStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    private String flags(String key) {
        // A key never written reads as an empty string, so every problem of it counts as unsolved.
        return prefs.getString("f_" + key, "");
    }

    @Override
    public void clear() {
        // Wipes every entry in the file, including the selection and the saved indices, not just
        // the flags.
        prefs.edit().clear().apply();
    }

    @Override
    public int getAttempts(String key) {
        return prefs.getInt("a_" + key, 0);
    }

    // The packs chosen for the progress mode.
    @Override
    public List<String> getAllKeys() {
        List<String> keys = new ArrayList<>();
        // Empty pieces are skipped, so an absent or empty setting gives an empty list, and "a,,b"
        // gives [a, b].
        for (String key : prefs.getString("selected", "").split(",")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    @Override
    public ProgressSummary getSummary() {
        ProgressSummary summary = new ProgressSummary();
        // Scans every stored name and counts only f_ entries. Example: "1010" adds 4 to the total
        // and 2 to solved.
        for (String name : prefs.getAll().keySet()) {
            if (name.startsWith("f_")) {
                String flags = prefs.getString(name, "");
                summary.setTotal(summary.getTotal() + flags.length());
                summary.setSolved(summary.getSolved() + flags.replace("0", "").length());
            }
        }
        return summary;
    }

    @Override
    public void remove(String key) {
        prefs.edit().remove("f_" + key).remove("a_" + key).apply();
    }

    @Override
    public boolean[] readSolvedFlags(String key, int count) {
        String flags = flags(key);
        // A negative count gives an empty array, and positions past the stored string stay false.
        // Example: flags "11" with count 4 give [true, true, false, false].
        boolean[] solved = new boolean[Math.max(count, 0)];
        for (int i = 0; i < solved.length && i < flags.length(); i++) {
            solved[i] = flags.charAt(i) == '1';
        }
        return solved;
    }

    @Override
    public void replaceAll(List<String> keys) {
        // A key containing a comma would come back split, since getAllKeys splits on commas.
        prefs.edit().putString("selected", String.join(",", keys)).apply();
    }

    @Override
    public void setAttempts(String key, int attempts) {
        prefs.edit().putInt("a_" + key, attempts).apply();
    }

    // A solved problem stays solved.
    @Override
    public void storeResult(String key, int index, boolean solved) {
        // A false result writes nothing, so it cannot clear an earlier solve.
        if (solved) {
            setFlag(key, index, true);
        }
    }

    @Override
    public boolean[] getFlags(String key, int id) {
        // The id becomes the count of flags returned.
        return readSolvedFlags(key, id);
    }

    @Override
    public void setFlag(String key, int id, boolean value) {
        StringBuilder flags = new StringBuilder(flags(key));
        // Pads with unsolved marks up to the index. Example: "10" with id 4 set to true becomes
        // "10001".
        while (flags.length() <= id) {
            flags.append('0');
        }
        flags.setCharAt(id, value ? '1' : '0');
        prefs.edit().putString("f_" + key, flags.toString()).apply();
    }

    @Override
    public void clearFlags(String key, int id) {
        // The id is not used; all flags and attempts of the key are removed.
        remove(key);
    }

    @Override
    public void saveLastIndex(String key, int index) {
        prefs.edit().putInt("l_" + key, index).apply();
    }

    @Override
    public void saveIndex(int packId, int index) {
        prefs.edit().putInt("i_" + packId, index).apply();
    }

    @Override
    public int getSize(int packId) {
        // Reads back the index saved by saveIndex for this pack id, 0 if none.
        return prefs.getInt("i_" + packId, 0);
    }

    @Override
    public Product getPack(int packId) {
        return AppHolder.getInstance().getCatalog().findById(packId);
    }
}
