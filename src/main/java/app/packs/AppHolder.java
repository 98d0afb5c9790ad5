/*
 * Keeps the one AppConfig that setInstance stores and getInstance hands to callers such as
 * getProductCost.
 */
package app.packs;

public final class AppHolder {
   public static AppConfig instance;

   public static final AppConfig getInstance() {
      return instance != null ? instance : null;
   }

   public static final void setInstance(AppConfig config) {
      instance = config;
   }
}
