/* Stand-in for com.google.ads.mediation.inmobi.InMobiConsent (InMobi mediation adapter, not served): keeps the last consent it was given. */
package com.google.ads.mediation.inmobi;

import org.json.JSONObject;

public final class InMobiConsent {
    /** The code calls the static method through this instance. */
    public static final InMobiConsent INSTANCE = new InMobiConsent();

    public static JSONObject consent;

    private InMobiConsent() {
    }

    public static void updateGDPRConsent(JSONObject consentObject) {
        consent = consentObject;
    }
}
