/* Stand-in for the app store's billing service: it completes no purchase and owns nothing
 * unless a test grants an item. */
package billing;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class StoreService {
    public static final StoreService INSTANCE = new StoreService();

    public final List<String> purchaseRequests = new ArrayList<>();
    private final Set<String> owned = new LinkedHashSet<>();

    // Asks for a purchase; the stand-in answers unpaid.
    public synchronized boolean purchase(String sku) {
        purchaseRequests.add(sku);
        return false;
    }

    public synchronized Set<String> queryPurchases() {
        return new LinkedHashSet<>(owned);
    }

    public synchronized void consumeAll() {
        owned.clear();
    }

    // For tests only: makes the store report the item as bought.
    public synchronized void grant(String sku) {
        owned.add(sku);
    }
}
