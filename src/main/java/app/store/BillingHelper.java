/*
 * Base for in-app billing helpers. Subclasses supply the item count, purchase state, purchase
 * launch, refresh and disposal. This class keeps a string map of extras and posts a RefreshEvent
 * on the application event bus when the inventory changes. Prices are read back from the extras
 * under "price_" followed by the SKU, so a subclass has to putExtra them under that key for
 * getPurchaseLabel to show them.
 */
package app.store;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import app.core2.BaseApplication;
import app.core2.Log2;
import app.events.RefreshEvent;
import app.logging.Billing;

public abstract class BillingHelper {
    public final @NonNull Context context;
    public final @NonNull Map<String, String> extras;

    public BillingHelper(final @NonNull Context context) {
        this.context = context;
        extras = new HashMap<>();
    }

    public abstract void dispose();

    public abstract int getCount();

    public final void fireInventoryChanged() {
        // Logs first, then posts a new RefreshEvent on the shared bus.
        Log2.INSTANCE.trace(Billing.tagOf(this), "Fire IabInventoryChanged event");
        BaseApplication.Companion.getEventBus().post(
                new RefreshEvent()
        );
    }

    public abstract void launchPurchase(final @NonNull Activity activity, final @NonNull String id);

    public abstract void refresh();

    public final @NonNull Context getContext() {
        return this.context;
    }

    public final @NonNull String getExtra(final @NonNull String key) {
        // A missing key yields "" rather than null.
        @Nullable String it = this.extras.get(key);
        return it != null ? it : "";
    }

    public final boolean hasItems() {
        return this.getCount() > 0;
    }

    public abstract boolean isPurchased(final @NonNull String sku);

    // The store's price text for the item, empty when the store gave none.
    public @NonNull CharSequence getPurchaseLabel(final @NonNull String sku) {
        return getExtra("price_" + sku);
    }

    // The items bought so far.
    public int getUpsellCount() {
        return getCount();
    }

    /**
     * Gives the same answer as isPurchased.
     */
    public final boolean isCompleted(final @NonNull String sku) {
        return isPurchased(sku);
    }

    public final void putExtra(final @NonNull String key, final @NonNull String value) {
        // A repeated key replaces the earlier value.
        this.extras.put(key, value);
    }

}
