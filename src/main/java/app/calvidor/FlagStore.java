package app.calvidor;

import androidx.annotation.NonNull;

/**
 * Stores boolean flags by key and index.
 */
public interface FlagStore {

    /**
     * Array length and index meaning are left to each implementation.
     */
    boolean[] getFlags(@NonNull String key, int id);

    void setFlag(@NonNull String key, int id, boolean value);

    void clearFlags(@NonNull String key, int id);

    // Keeps the last problem shown in the pack.
    void saveLastIndex(String key, int index);
}
