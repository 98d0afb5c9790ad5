package app.base;

import android.os.Bundle;

import app.events.PurchaseRequestEvent;

import app.core.m_2;

/**
 * Passed to logEventWithParams as the bundle filler. It puts the event's sku under the key "sku".
 */
public final class PurchaseBundleInitializer extends q7.l_2 implements p7.l_2 {
    public final PurchaseRequestEvent event;

    public PurchaseBundleInitializer(PurchaseRequestEvent event) {
        super(1);
        this.event = event;
    }

    public final void putSku(Bundle bundle) {
        bundle.putString("sku", this.event.getSku());
    }

    @Override
    public Object invoke(Object value) {
        // The argument must be a Bundle. Returns m_2.a regardless of input.
        this.putSku((Bundle) value);
        return m_2.a;
    }
}
