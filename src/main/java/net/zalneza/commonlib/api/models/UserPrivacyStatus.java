/*
 * Holds a user's privacy status (a GDPR flag, a country and a region) in mutable fields and
 * converts it to and from a JSON object keyed "gdpr", "country" and "region". toJson writes the
 * three fields into a new JSONObject and returns its string form. Companion.fromJson parses a
 * string into a fresh instance. A round trip does not keep nulls: org.json's put drops a key whose
 * value is null, and fromJson reads with optBoolean/optString, so an absent key comes back as
 * those methods' defaults rather than null.
 */
package net.zalneza.commonlib.api.models;

import org.json.JSONException;
import org.json.JSONObject;

import p7.g_2;

public final class UserPrivacyStatus {
    public static final Companion Companion = new Companion(null);
    private String country;
    private Boolean gdpr;
    private String region;

    /**
     * Any failure from building the JSONObject is rethrown unchanged through sneakyThrow, so
     * callers can get a checked JSONException even though no throws clause is declared.
     */
    public final String toJson() {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("gdpr", this.gdpr);
            jSONObject.put("country", this.country);
            jSONObject.put("region", this.region);
            String jSONObject2 = jSONObject.toString();
            return jSONObject2;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public String toString() {
        return "(GDPR=" + this.gdpr + ", country=" + this.country + ", region=" + this.region + ")";
    }

    public final String getCountry() {
        return this.country;
    }

    public final Boolean getGdpr() {
        return this.gdpr;
    }

    public final String getRegion() {
        return this.region;
    }

    public final void setCountry(String str) {
        this.country = str;
    }

    public final void setGdpr(Boolean bool) {
        this.gdpr = bool;
    }

    public final void setRegion(String str) {
        this.region = str;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write "throw sneakyThrow(e)" so the
        // compiler treats the branch as ending.
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The parameter is ignored; this only delegates to the private constructor so the static
         * Companion field can be built.
         */
        public Companion(g_2 constructorMarker) {
            this();
        }

        /**
         * Throws JSONException when str is not a JSON object, but missing or mistyped keys do not
         * throw; they fall back to the opt* defaults.
         */
        public final UserPrivacyStatus fromJson(String str) throws JSONException {
            UserPrivacyStatus userPrivacyStatus = new UserPrivacyStatus();
            JSONObject jSONObject = new JSONObject(str);
            userPrivacyStatus.setGdpr(jSONObject.optBoolean("gdpr"));
            userPrivacyStatus.setCountry(jSONObject.optString("country"));
            userPrivacyStatus.setRegion(jSONObject.optString("region"));
            return userPrivacyStatus;
        }
    }
}
