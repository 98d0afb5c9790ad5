/*
 * Base Application for the problem apps. On start it creates the ProblemAppsApiManager, supplies
 * the RateManager that decides when to ask for a rating, and adds default values for keys the
 * screens read. Subclasses give the app name and may change the native-ad key. The companion
 * reaches the running instance through BaseApplication.Companion.getInstance, and its getApi
 * returns null before onCreate has run or when the manager could not be created.
 */
package app.packs;

import java.util.Map;

import app.analytics2.RateManager;
import app.core2.BaseApplication;
import app.core2.CrashReporter;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.math.MathKt;
import net.zalneza.problemappslib.api.ProblemAppsApiManager;

public abstract class ProblemAppsBaseApp extends BaseApplication {
   public ProblemAppsApiManager apiManager;
   // The rating prompt on app launch is allowed every (6 * multiplier) launches.
   public final RateManager featureConfig = new RateManager(null, null, new RateManager.Placement[]{new RateManager.Placement("applaunch", new RateManager.PromptSettings(false, 180L, 9, 99, 300L, 0L, (double)0.0F, (double)0.0F, CollectionsKt.arrayListOf(new Function1[]{(Function1)(new Function1<RateManager.ConditionInput, Boolean>() {
      public final Boolean invoke(RateManager.ConditionInput input) {
         int launches = AppHolder.getInstance().getPreferences().getLaunchCount();
         // True only on launches that are a positive multiple of 6 times the multiplier, rounded:
         // multiplier 1 gives launches 6, 12 and 18, and multiplier 1.5 gives 9 and 18. A count of
         // 0 never prompts.
         return launches > 0 && launches % MathKt.roundToInt(6 * input.getMultiplier()) == 0;
      }
   })}), 225, null))}, 3, null);
   public static final ProblemAppsBaseApp.ProblemAppsCompanion COMPANION = new ProblemAppsBaseApp.ProblemAppsCompanion(null);

   public abstract String getAppName();

   @Override
   public void onCreate() {
      super.onCreate();
      CrashReporter crashReporter = CrashReporter.INSTANCE;

      // A failure here goes to the crash reporter instead of stopping the app. It leaves
      // apiManager null, so getApi returns null.
      try {
         this.apiManager = new ProblemAppsApiManager(this.getAppName(), this, this.getSharedPreferences("paam_prefs", 0), "paam_results");
      } catch (Exception e) {
         crashReporter.report(e);
      }
   }

   @Override
   public RateManager getRateManager() {
      return this.featureConfig;
   }

   @Override
   public void addCmpDefaults(Map<String, Object> values) {
      // Put after the base class's defaults, so these values replace any that the base class put
      // under the same keys.
      super.addCmpDefaults(values);
      // Uses the overridable key, so a subclass's native-ad slot also starts switched off.
      values.put(this.getNativeAdKey(), false);
      values.put("app_list_main_page", false);
      values.put("store_aap_discount_text_color", "");
      values.put("store_aap_button_color_is_accent", true);
      values.put("store_items_button_color_is_accent", false);
      values.put("show_pack_descriptions", false);
   }

   public String getNativeAdKey() {
      return "native_ad_main_page";
   }

   public static final ProblemAppsApiManager access$getApiManager$p(ProblemAppsBaseApp app) {
      return app.apiManager;
   }

   public ProblemAppsBaseApp() {
   }

   public static final class ProblemAppsCompanion {
      public ProblemAppsCompanion() {
      }

      public final ProblemAppsBaseApp getApp() {
         return (ProblemAppsBaseApp)BaseApplication.Companion.getInstance();
      }

      public final ProblemAppsApiManager getApi() {
         ProblemAppsApiManager manager = ProblemAppsBaseApp.access$getApiManager$p(this.getApp());
         return manager == null ? null : manager;
      }

      public ProblemAppsCompanion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}
