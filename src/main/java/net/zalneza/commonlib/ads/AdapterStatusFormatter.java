/*
 * Formats one entry of the SDK's adapter status map as "name: initialization state" text. The
 * shared INSTANCE is handed to joinToString when the initialization result is logged.
 */
package net.zalneza.commonlib.ads;

import com.google.android.gms.ads.initialization.AdapterStatus;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class AdapterStatusFormatter extends Lambda<CharSequence> implements Function1<Map.Entry<String, AdapterStatus>, CharSequence> {
    public static final AdapterStatusFormatter INSTANCE = new AdapterStatusFormatter();

    public AdapterStatusFormatter() {
        super(1);
    }

    @Override
    public final CharSequence invoke(Map.Entry<String, AdapterStatus> entry) {
        return entry.getKey() + ": " + entry.getValue().getInitializationState();
    }
}
