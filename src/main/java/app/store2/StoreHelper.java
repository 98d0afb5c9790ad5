/*
 * Collects app-store and device helpers behind a singleton. Package info is looked up once and
 * cached in a static field for the version getters. openStorePage first tries the store-specific
 * intent (Amazon or market scheme, chosen by BaseApplication). If launching that intent throws, it
 * falls back to the Play Store web URL opened in the Play Store app. That fallback only exists on
 * Google Play builds.
 */
package app.store2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import app.core2.BaseApplication;
import app.core2.CrashReporter;
import app.core2.Log2;

public final class StoreHelper {
    /**
     * Cached across calls and instances; only a successful lookup is stored.
     */
    public static PackageInfo packageInfo;
    public static final StoreHelper INSTANCE = new StoreHelper();

    public final PackageInfo getPackageInfo(Context context) {
        if (packageInfo == null) {
            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                // A failed lookup leaves the cache null, so the next call tries again.
                return null;
            }
        }
        return packageInfo;
    }

    public final Intent buildStoreIntent(String packageName, String referrer) {
        // Amazon builds get a VIEW intent on the amzn scheme and never carry the referrer; other
        // builds use the market scheme.
        if (!BaseApplication.Companion.isAmazon()) {
            String uri = "market://details?id=" + packageName;
            Intent intent = new Intent();
            if (referrer != null) {
                // Encoding keeps characters such as & or = in the referrer from breaking the query
                // string.
                uri = uri + "&referrer=" + Uri.encode(referrer);
            }
            intent.setData(Uri.parse(uri));
            return intent;
        }
        return new Intent("android.intent.action.VIEW", Uri.parse("amzn://apps/android?p=" + packageName));
    }

    public final String getLanguage(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        // Keeps at most two letters, so a three-letter code like "fil" becomes "fi".
        return language.length() > 2 ? language.substring(0, 2) : language;
    }

    public final int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns 0 when package info cannot be read.
        return info != null ? info.versionCode : 0;
    }

    public final String getVersionName(Context context) {
        String versionName;
        PackageInfo info = getPackageInfo(context);
        // Falls back to "?" both when package info is missing and when it has no version name.
        return (info == null || (versionName = info.versionName) == null) ? "?" : versionName;
    }

    public final boolean isNightMode(Context context) {
        // Compares only the night bits of uiMode, so other mode flags do not affect the result.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public final Uri buildPlayStoreUri(String packageName, String referrer) {
        // Returns null on non-Google Play builds, which leaves openStorePage with no fallback.
        if (!BaseApplication.Companion.isGooglePlay()) {
            return null;
        }
        String uri = "https://play.google.com/store/apps/details?id=" + packageName;
        if (referrer != null) {
            uri = uri + "&referrer=" + Uri.encode(referrer);
        }
        return Uri.parse(uri);
    }

    public final void openStorePage(Context context, String packageName, String referrer) {
        Intent buildStoreIntent;
        try {
            buildStoreIntent = buildStoreIntent(packageName, referrer);
            Log2.INSTANCE.fatal("Opening app store page for " + packageName + ": " + buildStoreIntent);
            context.startActivity(buildStoreIntent);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter crashReporter = CrashReporter.INSTANCE;
            try {
                // Fall back to the Play Store web page, opened in the Play Store app.
                Uri buildPlayStoreUri = INSTANCE.buildPlayStoreUri(packageName, referrer);
                if (buildPlayStoreUri != null) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(buildPlayStoreUri);
                    intent.setPackage("com.android.vending");
                    context.startActivity(intent);
                }
            } catch (Exception fallbackError) {
                // Only the fallback failure reaches the crash reporter; the first failure is just
                // printed.
                crashReporter.report(fallbackError);
            }
        }
    }

    // Bit 4 of the mask drops the referrer.
    public static void openStorePageDefault(StoreHelper helper, Context context, String packageName, String referrer, int mask, Object unused) {
        // Other mask bits and the trailing argument have no effect.
        helper.openStorePage(context, packageName, (mask & 4) != 0 ? null : referrer);
    }

    public final void openOwnStorePage(Context context) {
        // Mask 4 drops the referrer, which is already null here.
        openStorePageDefault(this, context, context.getPackageName(), null, 4, null);
    }
}
