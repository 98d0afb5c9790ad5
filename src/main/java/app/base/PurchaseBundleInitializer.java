/*
 * Kotlin one-argument function, written in Java, that puts the purchase event's sku into a Bundle
 * under the key "sku". BaseActivity passes it to the analytics logger to fill the request_purchase
 * event's parameters.
 */
package app.base;

import android.os.Bundle;

import app.events.PurchaseRequestEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PurchaseBundleInitializer extends Lambda implements Function1 {
    public final PurchaseRequestEvent event;

    public PurchaseBundleInitializer(PurchaseRequestEvent event) {
        // Arity 1 tells the Kotlin Lambda base that this function takes one argument.
        super(1);
        this.event = event;
    }

    public final void putSku(Bundle bundle) {
        bundle.putString("sku", this.event.getSku());
    }

    @Override
    public Object invoke(Object value) {
        // The argument must be a Bundle. Returns Unit.INSTANCE regardless of input.
        this.putSku((Bundle) value);
        return Unit.INSTANCE;
    }
}
