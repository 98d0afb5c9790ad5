/*
 * Immutable event: the SKU is fixed at construction without any check and is read through the
 * field or getSku.
 */
package app.events;

/**
 * Asks the current activity to start the purchase of one SKU.
 */
public final class PurchaseRequestEvent {
    public final String sku;

    public PurchaseRequestEvent(String sku) {
        this.sku = sku;
    }

    public final String getSku() {
        return sku;
    }
}
