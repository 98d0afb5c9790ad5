/* Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK, not served): keeps the network extras it is given. */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public final Map<String, Bundle> networkExtras;

    private AdRequest(Map<String, Bundle> networkExtras) {
        this.networkExtras = networkExtras;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Bundle> e : networkExtras.entrySet()) {
            for (String key : e.getValue().keySet()) {
                sb.append(sb.length() == 0 ? "" : ",").append(key).append('=').append(e.getValue().get(key));
            }
        }
        return "AdRequest{" + sb + "}";
    }

    public static class Builder {
        private final Map<String, Bundle> networkExtras = new LinkedHashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass.getName(), extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(networkExtras);
        }
    }
}
