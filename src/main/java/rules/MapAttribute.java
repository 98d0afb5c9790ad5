/*
 * Attribute holding a string-to-string HashMap; put delegates to it, so a repeated key overwrites
 * its value.
 */
package rules;

import java.util.HashMap;

public final class MapAttribute extends Attribute {

    public final HashMap<String, String> map = new HashMap<>();

    public final HashMap<String, String> getMap() {
        return map;
    }

    public final void put(String key, String value) {
        map.put(key, value);
    }
}
