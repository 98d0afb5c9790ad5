package net.zalneza.commonlib.helpers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.view.ViewCompat;

import app.analytics2.AnalyticsLogger;
import app.base.BaseActivity;
import app.consent.CmpManager;
import app.consent.ConsentStatus;
import app.core2.BaseApplication;
import app.core2.CrashReporter;
import app.core2.AboutDimenIds;
import core.ResourceIdSet;
import app.core2.AboutLayoutIds;
import core.StringIds;
import app.store2.StoreHelper;
import text.StringFormats;

import java.util.Calendar;

public final class AboutActivity extends BaseActivity {
	public static final class Companion {
		public Companion() {
		}
	}

	public static final Companion Companion = new Companion();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(AboutLayoutIds.aboutPage);

		// Action bar and toolbar styling failures are swallowed, so the rest of the page is still
		// built.
		try {
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}

			if (getToolbar() != null) {
				ViewCompat.setElevation(
					getToolbar(),
					getResources().getDimensionPixelSize(AboutDimenIds.toolbarElevation)
				);
			}
		} catch (Exception ignored) {
		}

		// Falls back to 0 when the extra is missing.
		int iconResId = getIntent().getIntExtra("icon_resid", 0);
		Parcelable[] entries = getIntent().getParcelableArrayExtra("apps_arr");

		ImageView iconView = (ImageView) findViewById(ResourceIdSet.iconView);
		TextView titleView = (TextView) findViewById(ResourceIdSet.titleView);
		TextView descriptionView = (TextView) findViewById(ResourceIdSet.descriptionView);

		View rateButton = findViewById(ResourceIdSet.rateButton);
		View emailButton = findViewById(ResourceIdSet.emailButton);
		ViewGroup containerView = (ViewGroup) findViewById(ResourceIdSet.appsContainer);
		View linkButton = findViewById(ResourceIdSet.linkButton);
		View consentButton = findViewById(ResourceIdSet.consentButton);

		final String title = getString(StringIds.appTitle) + " " + StoreHelper.INSTANCE.getVersionName(this);
		// Uses the current calendar year but never one below 2016.
		String copyright = StringFormats.format("\u00a9 Example Apps %d", Math.max(2016, Calendar.getInstance().get(Calendar.YEAR)));
		iconView.setImageResource(iconResId);
		titleView.setText(title);
		descriptionView.setText(copyright);

		rateButton.setOnClickListener(v -> {
			StoreHelper.openStorePageDefault(StoreHelper.INSTANCE, AboutActivity.this, getPackageName(), null, 4, null);
			AnalyticsLogger.logEventWithParams$default(AnalyticsLogger.instance, "about_page_rate_clicked", null, 2, null);
		});
		emailButton.setOnClickListener(v -> {
			// The store label depends on isMockRemoteConfig and is appended to the title to form
			// the email subject.
			String storeName = BaseApplication.Companion.isMockRemoteConfig() ? " (Amazon)" : " (Google Play)";
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@developer.example"});
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, title + storeName);
			emailIntent.setType("text/plain");
			startActivity(emailIntent);

			AnalyticsLogger.logEventWithParams$default(AnalyticsLogger.instance, "send_email", null, 2, null);
		});
		linkButton.setOnClickListener(v -> startActivity(
			new Intent(Intent.ACTION_VIEW, Uri.parse(BaseApplication.Companion.getInstance().getPrivacyUrl()))
		));
		// The privacy options entry is only shown when consent was asked and is required
		CmpManager trackingConsent = BaseApplication.Companion.getCmpManager();
		// The second getCmpManager call runs only after the first returned non-null with
		// status Asked.
		if ((trackingConsent != null ? trackingConsent.getStatus() : null) == ConsentStatus.Asked && BaseApplication.Companion.getCmpManager().isRequired()) {
			consentButton.setOnClickListener(v -> {
				CmpManager consent = BaseApplication.Companion.getCmpManager();
				if (consent != null) {
					consent.showPrivacyOptions(this, true);
				}
			});
		} else {
			consentButton.setVisibility(View.GONE);
		}

		// The container is hidden for a null or empty array; the panel is still built and inflated
		// either way.
		boolean showContainer = entries != null && entries.length != 0;
		containerView.setVisibility(showContainer ? View.VISIBLE : View.GONE);
		// Failures while building the panel go to the crash reporter instead of closing the
		// screen.
		try {
			AppPromoPanel panel = new AppPromoPanel(this);
			panel.setUtmCampaign("AboutPage");

			if (entries != null) {
				for (Parcelable parcelable : entries) {
					// Each parcelable is cast to AppEntry; addApp drops this app's own package and
					// excluded packages.
					panel.addApp((AppPromoPanel.AppEntry) parcelable);
				}
			}
			panel.inflateInto(containerView);
		} catch (Exception e) {
			CrashReporter.INSTANCE.report(e);
		}

		// The activity title matches the text shown in the title view.
		setTitle(title);
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up closes the screen instead of navigating to a parent activity.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
