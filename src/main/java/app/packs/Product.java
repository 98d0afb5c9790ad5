/*
 * Describes one purchasable pack: its key, id, rank and tier, a base amount and optional extra
 * options, each with its own amount. The constructor works out the totals and flags once. The
 * title and the description are looked up lazily from string resources named after the key and
 * then cached on the object.
 */
package app.packs;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public final class Product {
   public final String key;
   public final int id;
   public final int baseAmount;
   public final int rank;
   public final int tier;
   public final ProductOption[] options;
   public final int totalAmount;
   public final int optionsTotal;
   public final boolean optionsPresent;
   public final boolean sampleOrDaily;
   public String cachedTitle;
   public String cachedDescription;

   /**
    * Looks up the string named product_<key>. getIdentifier returns 0 when there is none, and that
    * id goes to getString as it is, so each key needs that string. The first result is kept, so
    * later calls with another Context return the same text.
    */
   public final String getTitle(Context context) {
      if (this.cachedTitle == null) {
         String title = context.getString(context.getResources().getIdentifier("product_" + this.key, "string", context.getPackageName()));
         this.cachedTitle = title == null ? "" : title;
      }

      return this.cachedTitle;
   }

   public final String getDescription(Context context) {
      if (this.cachedDescription == null) {
         String res = "";
         // A missing product_desc_<key> string gives id 0, which is skipped, so an empty
         // description is cached.
         int resId = context.getResources().getIdentifier("product_desc_" + this.key, "string", context.getPackageName());
         if (resId > 0) {
            String description = context.getString(resId);
            if (description != null) {
               res = description;
            }
         }

         this.cachedDescription = res;
      }

      return this.cachedDescription;
   }

   /**
    * AppConfig.getProductCost starts from this amount and adds one option's amount for each solved
    * problem, taking the options in order.
    */
   public final int getBaseAmount() {
      return this.baseAmount;
   }

   public final ProductOption[] getOptions() {
      return this.options;
   }

   public final boolean hasOptions() {
      return this.optionsPresent;
   }

   public final int getTier() {
      return this.tier;
   }

   public final int getRank() {
      return this.rank;
   }

   public final String getKey() {
      return this.key;
   }

   public final int getId() {
      return this.id;
   }

   public final int getTotalAmount() {
      return this.totalAmount;
   }

   // The value extension rows are sorted and labelled by: the rank.
   public final int getValue() {
      return this.rank;
   }

   public final boolean isSampleOrDaily() {
      return this.sampleOrDaily;
   }

   public Product(String key, int id, int baseAmount, int rank, int tier, ProductOption[] options) {
      this.key = key;
      this.id = id;
      this.baseAmount = baseAmount;
      this.rank = rank;
      this.tier = tier;
      this.options = options;
      int total = 0;
      // Null options add nothing. Base 10 with options of 5 and 3 gives optionsTotal 8 and
      // totalAmount 18; with null options, totalAmount is 10.
      if (options != null) {
         for (ProductOption option : options) {
            total += option.getAmount();
         }
      }

      this.optionsTotal = total;
      this.totalAmount = this.baseAmount + this.optionsTotal;
      // A case-sensitive prefix test on the key.
      this.sampleOrDaily = StringsKt.startsWith(this.key, "sample_", false) || StringsKt.startsWith(this.key, "daily_", false);
      ProductOption[] ownOptions = this.options;
      // An empty array counts as no options, the same as null.
      this.optionsPresent = ownOptions != null && ownOptions.length != 0;
   }

   public Product(String key, int id, int baseAmount, int rank, int tier, ProductOption[] options, int defaultsMask, DefaultConstructorMarker constructorMarker) {
      // Bit 32 of the mask drops the given options; ProductCatalog.addProduct always sets it.
      this(key, id, baseAmount, rank, tier, (defaultsMask & 32) != 0 ? null : options);
   }

   public static final class ProductOption {
      public final String name;
      public final int amount;

      public final int getAmount() {
         return this.amount;
      }

      public final String getName() {
         return this.name;
      }

      public ProductOption(String name, int amount) {
         this.name = name;
         this.amount = amount;
      }
   }
}
