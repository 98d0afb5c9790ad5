/*
 * Collects promoted app entries and inflates one clickable row per entry into a container; a click
 * opens that app's store page with utm_source and utm_campaign parameters and logs an event.
 * Entries come from addApp directly or from addPackage, which maps a known package name to title,
 * description and icon resources through findApp. The host app's own package and excluded packages
 * are never added. When ads are removed nothing is inflated. openAboutPage launches AboutActivity
 * with the collected entries as a parcelable array, or shows a support dialog when forced with no
 * entries. AppEntry carries its four values through a Parcel in a fixed order.
 */
package net.zalneza.commonlib.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics2.AnalyticsLogger;
import app.analytics2.SupportDialogs;
import core.AppIconIds;
import app.core2.BaseApplication;
import core.ResourceIdSet;
import app.core2.AboutLayoutIds;
import core.StringIds;
import app.store2.StoreHelper;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A panel for promoting other apps
 */
public final class AppPromoPanel {
	public static final class Companion {
		public Companion() {
		}
	}

	@NonNull
	public static final Companion Companion = new Companion();
	public final Context context;
	public final LayoutInflater inflater;
	/**
	 * Host package, compared in addApp and turned into the default source in getSource.
	 */
	public final String packageName;
	/**
	 * When null at click time, getSource() supplies the source.
	 */
	public String utmSource;
	/**
	 * When null at click time, "PromoAppList" is used.
	 */
	public String utmCampaign;
	@NonNull
	public final ArrayList<AppEntry> apps;
	@NonNull
	public final HashSet<String> excludedPackages;

	/**
	 * The longer "net.zalneza.android." is checked before "net.zalneza.". This makes
	 * "net.zalneza.android.chess_problems" give "AndroidApp.chess_problems" rather than
	 * "AndroidApp.android.chess_problems".
	 */
	public static final String[] PACKAGE_PREFIXES = new String[]{
		"net.zalneza.android.", "net.zalneza.", "zalneza.games."
	};

	public AppPromoPanel(Context context) {
		this.context = context;
		this.packageName = context.getPackageName();
		this.inflater = LayoutInflater.from(context);
		this.apps = new ArrayList<>();
		this.excludedPackages = new HashSet<>();
	}

	public AppPromoPanel setUtmCampaign(@NonNull String utmCampaign) {
		this.utmCampaign = utmCampaign;
		return this;
	}

	public AppPromoPanel addApp(@Nullable AppEntry app) {
		// Null entries, such as findApp's result for an unknown name, are ignored. Duplicates are
		// not checked, so adding one package twice gives two rows.
		if (app != null && !Intrinsics.areEqual(packageName, app.getPackageName()) && !excludedPackages.contains(app.getPackageName())) {
			apps.add(app);
		}
		return this;
	}

	@Nullable
	public AppEntry findApp(@NonNull String packageName) {
		// Only the cube_connect entry changes its package with this flag, becoming
		// "net.zalneza.flow3D".
		boolean usesAmazon = BaseApplication.Companion.isMockRemoteConfig();
		switch (packageName) {
			case "net.zalneza.android.chess_problems":
				return new AppEntry(packageName, StringIds.chessProblemsTitle,
					StringIds.chessProblemsDescription, AppIconIds.chessProblemsIcon
				);

			case "net.zalneza.chess_openings":
				return new AppEntry(packageName, StringIds.chessOpeningsTitle,
					StringIds.chessOpeningsDescription, AppIconIds.chessOpeningsIcon
				);

			case "net.zalneza.word.search.puzzles":
				return new AppEntry(packageName, StringIds.wordSearchTitle,
					StringIds.wordSearchDescription, AppIconIds.wordSearchPuzzlesIcon
				);

			case "zalneza.games.ego":
				return new AppEntry(usesAmazon ? "zalneza.games.ego" : packageName, StringIds.egoTitle,
					StringIds.egoDescription, AppIconIds.egoIcon
				);

			// Shares title and description resources with the word.search.puzzles entry but uses
			// its own icon.
			case "net.zalneza.word_search":
				return new AppEntry(packageName, StringIds.wordSearchTitle,
					StringIds.wordSearchDescription, AppIconIds.wordSearchIcon
				);

			case "net.zalneza.wordfit":
				return new AppEntry(packageName, StringIds.wordfitTitle,
					StringIds.wordfitDescription, AppIconIds.wordfitIcon
				);

			case "net.zalneza.codewords":
				return new AppEntry(packageName, StringIds.codewordsTitle,
					StringIds.codewordsDescription, AppIconIds.codewordsIcon
				);

			case "net.zalneza.cube_connect":
				return new AppEntry(usesAmazon ? "net.zalneza.flow3D" : "net.zalneza.cube_connect", StringIds.cubeConnectTitle,
					StringIds.cubeConnectDescription, AppIconIds.cubeConnectIcon
				);

			default:
				// Unknown names give null, which addApp silently ignores.
				return null;
		}
	}

	public AppPromoPanel addPackage(@NonNull String packageName) {
		return addApp(findApp(packageName));
	}

	public final int inflateInto(@NonNull ViewGroup promoBox) {
		// Returns the number of rows inflated: 0 when ads are removed, otherwise the full list
		// size.
		if (BaseApplication.Companion.isRemoveAllAds()) {
			return 0;
		}
		for (AppEntry entry : apps) {
			inflateEntry(promoBox, entry);
		}
		return apps.size();
	}

	public void inflateEntry(ViewGroup promoBox, AppEntry app) {
		// Inflated without attaching, so the row is added only at the end, after its views and
		// listener are set.
		View entry = inflater.inflate(AboutLayoutIds.promoEntry, promoBox, false);

		View entryRoot = entry.findViewById(ResourceIdSet.entryRoot);
		ImageView iconView = (ImageView) entry.findViewById(ResourceIdSet.entryIcon);
		TextView titleView = (TextView) entry.findViewById(ResourceIdSet.entryTitle);
		TextView descriptionView = (TextView) entry.findViewById(ResourceIdSet.entryDescription);

		iconView.setImageResource(app.getIconResId());
		titleView.setText(app.getTitleResId());
		descriptionView.setText(app.getDescriptionResId());

		entryRoot.setOnClickListener(v -> {
			// Resolved on each click, so changes to the utm fields after inflation still apply to
			// existing rows.
			final String source = utmSource != null ? utmSource : getSource();
			final String campaign = utmCampaign != null ? utmCampaign : "PromoAppList";
			final String appPackage = app.getPackageName();
			// With source "AndroidApp.calvidor_workshop" and campaign "AboutPage", the query is
			// "utm_source=AndroidApp.calvidor_workshop&utm_campaign=AboutPage".
			StoreHelper.INSTANCE.openStorePage(context, appPackage, "utm_source=" + source + "&utm_campaign=" + campaign);

			AnalyticsLogger.instance.logEventWithParams("app_panel_clicked", bundle -> {
				bundle.putString("app", appPackage);
				bundle.putString("source", source);
				bundle.putString("campaign", campaign);
				return Unit.INSTANCE;
			});
		});

		promoBox.addView(entry);
	}

	@NonNull
	public String getSource() {
		// The first matching prefix wins and the match is case-sensitive; with no match the
		// package name is returned unchanged.
		for (String prefix : PACKAGE_PREFIXES) {
			if (StringsKt.startsWith(packageName, prefix, false)) {
				return "AndroidApp." + packageName.substring(prefix.length());
			}
		}
		return packageName;
	}

	public void openAboutPage(final int iconResourceId, final boolean forceAbout) {
		// The support dialog is shown only when forced and empty; otherwise the About page opens
		// even with no entries.
		if (forceAbout && apps.size() == 0) {
			SupportDialogs.instance.showSupportDialog(context, iconResourceId);
		} else {
			Intent intent = new Intent(context, AboutActivity.class);
			intent.putExtra("icon_resid", iconResourceId);
			// Entries are attached only when present and ads are not removed, so AboutActivity
			// then hides its container.
			if (apps.size() > 0 && !BaseApplication.Companion.isRemoveAllAds()) {
				AppEntry[] params = apps.toArray(new AppEntry[0]);
				intent.putExtra("apps_arr", params);
			}
			context.startActivity(intent);
		}
	}

	public static void openAboutPage$default(AppPromoPanel panel, int resourceId, boolean forceAbout, int mask, Object o) {
		// Bit 2 of the mask means forceAbout was not supplied and defaults to false; the trailing
		// object is ignored.
		if ((mask & 2) != 0) {
			forceAbout = false;
		}
		panel.openAboutPage(resourceId, forceAbout);
	}

	public static final class AppEntry implements Parcelable {
		public final String packageName;
		public final int titleResId;
		public final int descriptionResId;
		public final int iconResId;

		public static final class AppEntryCreator implements Creator<AppEntry> {
			public AppEntryCreator() {
			}

			@Override
			public AppEntry createFromParcel(Parcel parcel) {
				return new AppEntry(parcel);
			}

			@NonNull
			@Override
			public AppEntry[] newArray(int size) {
				return new AppEntry[size];
			}
		}

		/**
		 * Android locates this creator by the CREATOR field name when reading entries back from
		 * the intent.
		 */
		public static final AppEntryCreator CREATOR = new AppEntryCreator();

		public AppEntry(String packageName, int titleResId, int descriptionResId, int iconResId) {
			this.packageName = packageName;
			this.titleResId = titleResId;
			this.descriptionResId = descriptionResId;
			this.iconResId = iconResId;
		}

		public int getIconResId() {
			return iconResId;
		}

		public int getTitleResId() {
			return titleResId;
		}

		public int getDescriptionResId() {
			return descriptionResId;
		}

		@NonNull
		public String getPackageName() {
			return packageName;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(@NonNull Parcel parcel, int id) {
			// The write order must match the reading constructor below.
			parcel.writeString(this.packageName);
			parcel.writeInt(this.titleResId);
			parcel.writeInt(this.descriptionResId);
			parcel.writeInt(this.iconResId);
		}

		public AppEntry(@NonNull Parcel parcel) {
			// Java evaluates arguments left to right, so the three ints are read as title,
			// description and icon, matching writeToParcel.
			this(parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt());
		}
	}
}
