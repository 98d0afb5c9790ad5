/*
 * Builds the app's list of products through chained add calls and looks them up by key or id.
 * products and allProducts are the same list object, so every addition shows up in getProducts and
 * in the lookups. collectOptions flattens the options of every product that has any into one list.
 */
package app.packs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ProductCatalog {
   public final ArrayList<Product> products = new ArrayList();
   public final List<Product> allProducts;

   public final ProductCatalog addProduct(String key, int id, int baseAmount, int rank, int tier) {
      // Always passes mask 32, so products added here have no options and their totalAmount equals
      // baseAmount.
      this.products.add(new Product(key, id, baseAmount, rank, tier, null, 32, null));
      return this;
   }

   public static ProductCatalog addProduct$default(ProductCatalog catalog, String key, int id, int baseAmount, int rank, int tier, int defaultsMask, Object handler) {
      // Bit 16 of the mask replaces the given tier with -1.
      if ((defaultsMask & 16) != 0) {
         tier = -1;
      }

      return catalog.addProduct(key, id, baseAmount, rank, tier);
   }

   public final ProductCatalog addProductWithOptions(String key, int id, int baseAmount, int rank, Product.ProductOption[] options) {
      // Products with options always get tier -1.
      this.products.add(new Product(key, id, baseAmount, rank, -1, options));
      return this;
   }

   /**
    * Scans in the order products were added. If keys repeat, the first product with an equal key
    * wins; if none matches, null comes back.
    */
   public final Product findByKey(String key) {
      Iterator iterator = this.allProducts.iterator();

      Object found;
      while(true) {
         if (iterator.hasNext()) {
            Object element = iterator.next();
            Product it = (Product)element;
            if (!Intrinsics.areEqual(it.getKey(), key)) {
               continue;
            }

            found = element;
            break;
         }

         found = null;
         break;
      }

      return (Product)found;
   }

   /**
    * The same scan by id: the first match, or null.
    */
   public final Product findById(int id) {
      Iterator iterator = this.allProducts.iterator();

      Object found;
      while(true) {
         if (iterator.hasNext()) {
            Object element = iterator.next();
            Product it = (Product)element;
            if (it.getId() != id) {
               continue;
            }

            found = element;
            break;
         }

         found = null;
         break;
      }

      return (Product)found;
   }

   /**
    * First keeps the products whose hasOptions is true, so a null option array never reaches
    * asList. Then it appends each kept product's options in catalog order. A catalog with no such
    * products gives an empty list.
    */
   public final List<Product.ProductOption> collectOptions() {
      Iterable source = (Iterable)this.allProducts;
      Collection destination = (Collection)(new ArrayList());
      Iterator iterator = source.iterator();

      while(iterator.hasNext()) {
         Object element = iterator.next();
         if (((Product)element).hasOptions()) {
            destination.add(element);
         }
      }

      source = (Iterable)((List)destination);
      destination = (Collection)(new ArrayList());
      iterator = source.iterator();

      while(iterator.hasNext()) {
         Object element = iterator.next();
         Product.ProductOption[] options = ((Product)element).getOptions();
         CollectionsKt.addAll(destination, ArraysKt.asList(options));
      }

      return (List)destination;
   }

   public final List<Product> getProducts() {
      return this.allProducts;
   }

   public ProductCatalog() {
      this.allProducts = (List)this.products;
   }
}
