/*
 * Mirrors the billing service's owned items into a preference-backed PurchaseStore and answers
 * ownership queries from that local copy. Every refresh entry point, including a successful
 * purchase, leads into refreshInventory. That method compares the service's report with the stored
 * set for catalog items only and writes the differences in one batch. Listeners hear of a change
 * only when there are differences, while the debug consume path clears everything and always
 * notifies.
 */
package app.store;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.core2.BaseApplication;
import app.core2.Log2;
import billing.StoreService;

/**
 * Keeps the inventory of bought items in PurchaseStore, in step with the app store's billing
 * service, and tells the app when it changes.
 */
public final class BillingManager extends BillingHelper {
    public final @NonNull PurchaseStore purchases;
    public final @NonNull Catalog catalog;

    public BillingManager(@NonNull BaseApplication app, @NonNull SharedPreferences prefs, @NonNull Catalog catalog) {
        super(app);
        this.purchases = new PurchaseStore(prefs);
        this.catalog = catalog;
    }

    @Override
    public void dispose() {
    }

    @Override
    public int getCount() {
        // Counts the stored keys, not the catalog items.
        return purchases.size();
    }

    @Override
    public void launchPurchase(@NonNull Activity activity, @NonNull String id) {
        Log2.INSTANCE.trace(LogTag.getTag(), "launchPurchase ", id);
        // The inventory is read again only when the service reports the purchase went through; a
        // false result leaves the stored set as it was.
        if (StoreService.INSTANCE.purchase(id)) {
            refreshInventory();
        }
    }

    @Override
    public void refresh() {
        refreshInventory();
    }

    @Override
    public boolean isPurchased(@NonNull String sku) {
        // Answers from the local store, so the result reflects the last refresh rather than a live
        // query.
        return purchases.contains(sku);
    }

    /**
     * Replaces the stored inventory with what the billing service reports for the catalog's items,
     * and fires the change when it differs.
     */
    public final void refreshInventory() {
        java.util.Set<String> owned = StoreService.INSTANCE.queryPurchases();
        boolean changed = false;
        PurchaseStore.Batch batch = purchases.newBatch();
        // Only catalog ids are compared: an owned id missing from the catalog is never added, and
        // a stored one missing from it is never removed. Example: owned {a}, stored {b} and
        // catalog {a, b} give addKey a and removeKey b.
        for (Catalog.Sku sku : catalog.getItems()) {
            boolean has = owned.contains(sku.getId());
            if (has != purchases.contains(sku.getId())) {
                changed = true;
                if (has) {
                    batch.addKey(sku.getId());
                } else {
                    batch.removeKey(sku.getId());
                }
            }
        }
        // Committed even when empty; the event fires afterwards, so listeners read the updated
        // store.
        batch.commit();
        if (changed) {
            fireInventoryChanged();
        }
    }

    public final void fetchProductsAndUpdate() {
        refreshInventory();
    }

    public final void fetchInAppMessagesAndPurchases() {
        refreshInventory();
    }

    public final void onActivityCreated() {
        refreshInventory();
    }

    // Debug action: gives back every bought item, so the inventory is empty.
    public final void consumePurchases(@NonNull Activity activity) {
        StoreService.INSTANCE.consumeAll();
        // Clears the local store without asking the service again, then notifies even if the store
        // was already empty.
        purchases.newBatch().clearAll().commit();
        fireInventoryChanged();
    }
}
