/*
 * Static utility that turns remote-config strings into int arrays; it has no instances.
 */
package app.config;

import java.util.ArrayList;

/**
 * Parsing helpers for remote-config values.
 */
public final class RemoteConfigHelper {
    private RemoteConfigHelper() {
    }

    /**
     * Reads a comma-separated list of ints such as "180,240". Entries that are not ints are
     * skipped; null when none is left.
     */
    public static int[] parseTimings(RemoteConfig remoteConfig, String key) {
        ArrayList<Integer> values = new ArrayList<>();
        // Example: "180, x,240" splits into three parts, " x" fails and is skipped, and the result
        // is {180, 240}. An empty string yields one empty part, which fails, so the result is
        // null.
        for (String part : remoteConfig.getString(key).split(",")) {
            try {
                values.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
                // skipped
            }
        }
        if (values.isEmpty()) {
            return null;
        }
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }
}
