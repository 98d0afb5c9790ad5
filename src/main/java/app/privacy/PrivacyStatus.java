/*
 * Gson fills and writes the private fields by their names, without setters. The boxed types let
 * missing fields stay null instead of turning into 0 or false.
 */
package app.privacy;

import com.google.gson.Gson;

/**
 * The user's privacy status as the server sends it, e.g.
 * {"timestamp":1700000000,"value":"gdpr","allowsNoCmpAdUnit":false}. Fields the body lacks stay
 * null.
 */
public final class PrivacyStatus {
    public static final Companion Companion = new Companion();

    private Long timestamp;
    private String value;
    private Boolean allowsNoCmpAdUnit;

    public final Long getTimestamp() {
        return timestamp;
    }

    public final String getValue() {
        return value;
    }

    public final Boolean getAllowsNoCmpAdUnit() {
        return allowsNoCmpAdUnit;
    }

    public final String serialize() {
        // Gson leaves null fields out by default, so a status parsed from a partial body
        // serializes back to the same partial JSON.
        return new Gson().toJson(this);
    }

    @Override
    public String toString() {
        return "(timestamp=" + timestamp + ", value=" + value + ", allowsNoCmpAdUnit=" + allowsNoCmpAdUnit + ")";
    }

    public static final class Companion {
        public final PrivacyStatus parse(String raw) {
            return new Gson().fromJson(raw, PrivacyStatus.class);
        }
    }
}
