/*
 * Describes a store catalog with a title, a subtitle and a list of SKU items. loadItems is passed
 * to e7.f_2.a as a method reference, and getItems reads the items through getValue on the returned
 * object.
 */
package app.store;

import androidx.annotation.NonNull;

import app.core.e_2;

import java.util.List;

public abstract class Catalog {
    public static final class Sku {
        public final @NonNull String getId() {
            return id;
        }

        public @NonNull String id;

        public Sku(@NonNull String id) {
            this.id = id;
        }
    }

    public abstract @NonNull String getTitle();

    public abstract @NonNull String getSubtitle();

    public final @NonNull e_2<List<Sku>> lazyItems = e7.f_2.a(this::loadItems);

    @NonNull
    public abstract List<Sku> loadItems();

    @NonNull
    public final List<Sku> getItems() {
        return lazyItems.getValue();
    }
}
