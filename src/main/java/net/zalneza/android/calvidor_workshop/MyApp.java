/*
 * Prepares the app's data before the shared base startup runs. It copies the bundled problems
 * database to internal storage, opens it, defines the pack catalog, creates the preference-backed
 * progress store and installs a CalvidorConfig built from them. It also supplies the ad settings
 * and placements, the consent manager and the billing item list derived from the same catalog. As
 * a FlagStore it sends flag reads and resets to the progress store, but routes new solves through
 * the repository so they count as results.
 */
package net.zalneza.android.calvidor_workshop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.calvidor.FlagStore;
import app.calvidor.ProblemDbReader;
import app.ads.AdManager;
import app.ads.AdNetwork;
import app.ads.AdmobSettings;
import app.ads.AdType;
import app.ads.Placement;
import app.consent.CmpManager;
import app.game.GameActivity;
import app.store2.StoreType;
import app.core2.CrashReporter;
import app.packs.AppHolder;
import app.packs.ProblemAppsBaseApp;
import app.packs.Product;
import app.packs.ProductCatalog;
import app.prefs.AssetFilesKt;
import app.store.Catalog;

/**
 * The Application: copies the problems database out of the assets, builds the app's config and
 * hands it to AppHolder before the base services start.
 */
public final class MyApp extends ProblemAppsBaseApp implements FlagStore {
    /**
     * Used both as the asset name and as the file name under the files directory.
     */
    public static final String PROBLEMS_DB = "problems.db";

    public static final MyAppCompanion Companion = new MyAppCompanion();

    public ProblemDbReader problems;
    public ProductCatalog packs;
    public PrefsProgressStore progress;

    @Override
    public void onCreate() {
        // Copied before opening, so the reader sees the bundled database.
        File dbFile = new File(getFilesDir(), PROBLEMS_DB);
        try {
            AssetFilesKt.copyAsset(getAssets(), PROBLEMS_DB, dbFile, true);
        } catch (IOException e) {
            // A failed copy is reported, not thrown; the open below still runs on whatever file is
            // there.
            CrashReporter.INSTANCE.report(e);
        }
        problems = ProblemDbReader.FACTORY.open(dbFile);
        // Each pack's rank is its problems' mean rating; the extension is free and its steps sell
        // its other problems.
        packs = new ProductCatalog()
                .addProduct("sample_1", 1, 4, 822, 0)
                .addProduct("pack_2", 2, 4, 1167, 1)
                .addProduct("pack_3", 3, 4, 1625, 2)
                .addProductWithOptions("sample_vital_points", 4, 3, 1200, new Product.ProductOption[]{
                        new Product.ProductOption("vital_points_1", 3), new Product.ProductOption("vital_points_2", 3)});
        // Mode 0 is MODE_PRIVATE.
        progress = new PrefsProgressStore(getSharedPreferences("calvidor_progress", 0));
        // Needs problems, packs and progress set first, since the config constructor takes all
        // three.
        AppHolder.setInstance(new CalvidorConfig(this, progress, problems, packs));
        // The board screen's theme under the Night board theme.
        GameActivity.companion.setNightThemeRes(R.style.AppTheme_Night);
        // Runs last, so the base startup already sees the config and the night theme.
        super.onCreate();
    }

    @Override
    public String getAppId() {
        return getPackageName();
    }

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    // AdMob serves every placement; its ads are muted and rated for all audiences.
    public final AdManager.InterstitialConfig adSettings = new AdManager.InterstitialConfig(new AdmobSettings(false, true, "G"), null);

    @Override
    public AdManager.InterstitialConfig getDefaultAdSettings() {
        // Returns the same object on each call; it is made once per application instance.
        return adSettings;
    }

    // The places ads may show, each off until remote config switches it on: the Daily tab's
    // native ad.
    @Override
    public Placement[] getAdNetworks() {
        return new Placement[]{
                adPlacement("native_daily", AdType.Native, "ca-app-pub-3940256099942544/2247696110"),
        };
    }

    private static Placement adPlacement(String name, AdType type, String adUnitId) {
        // Each placement lists a single Google Play platform with one AdMob unit.
        ArrayList<Placement.PlatformData> platforms = new ArrayList<>(Collections.singletonList(
                new Placement.PlatformData(StoreType.GooglePlay, new Placement.AdUnit(AdNetwork.Admob, adUnitId))));
        return new Placement(name, type, false, false, platforms, new kotlin.jvm.functions.Function0[0], new kotlin.jvm.functions.Function0[0]);
    }

    // Consent is asked for before the ad and analytics SDKs start.
    @Override
    public CmpManager createConsentCollector() {
        return new CmpManager(this, true);
    }

    // The items billing sells: each pack and extension step, every pack at once, and no ads.
    @Override
    public Catalog getGdprConfig() {
        // Builds a new anonymous catalog on each call. loadItems reads packs when it runs, so it
        // relies on onCreate having set them.
        return new Catalog() {
            @Override
            public String getTitle() {
                return getAppName();
            }

            @Override
            public String getSubtitle() {
                return "";
            }

            @Override
            public List<Sku> loadItems() {
                // Order: every product key, then every option name, then the all-packs key and
                // remove_all_ads. The four products and two options from onCreate give 8 items.
                List<Sku> items = new ArrayList<>();
                for (Product product : packs.getProducts()) {
                    items.add(new Sku(product.getKey()));
                }
                for (Product.ProductOption option : packs.collectOptions()) {
                    items.add(new Sku(option.getName()));
                }
                items.add(new Sku(CalvidorConfig.ALL_PACKS_KEY));
                items.add(new Sku("remove_all_ads"));
                return items;
            }
        };
    }

    // The board keeps its solved flags in the progress store; a solve is recorded as a result.
    @Override
    public boolean[] getFlags(String key, int id) {
        // The store uses id as the number of flags to return.
        return progress.getFlags(key, id);
    }

    @Override
    public void setFlag(String key, int id, boolean value) {
        if (value) {
            // A solve goes through the repository so it is recorded as a result; clearing a flag
            // writes it directly.
            AppHolder.getInstance().getRepository().recordResult(key, id, true);
        } else {
            progress.setFlag(key, id, false);
        }
    }

    @Override
    public void clearFlags(String key, int id) {
        // The store drops the whole key's flags and attempts, whatever the id.
        progress.clearFlags(key, id);
    }

    @Override
    public void saveLastIndex(String key, int index) {
        progress.saveLastIndex(key, index);
    }

    public static final class MyAppCompanion {
        public final MyApp getApp() {
            // Casts the base class's application to MyApp, which is valid only while this class is
            // the running application.
            return (MyApp) ProblemAppsBaseApp.COMPANION.getApp();
        }

        public final ProblemDbReader getThemeStore() {
            // The reader opened in onCreate, or null before onCreate runs.
            return getApp().problems;
        }
    }
}
