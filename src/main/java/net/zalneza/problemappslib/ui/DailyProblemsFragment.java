/*
 * Shows the daily problems screen: three section cards of problem thumbnails with solved icons, a
 * date line, an optional notification-permission banner, an optional promo app list and a native
 * ad. onViewCreated looks up the views, builds every cell once in populateItems and then calls
 * refreshContent, which onResume repeats. refreshContent binds problems to the thumbnails, updates
 * the solved icons and sets up the ad. Solved state lives in repository flag items keyed "daily_1"
 * to "daily_3", which are cleared when the day changes. Clicking a cell opens that problem by its
 * section and index tags.
 */
package net.zalneza.problemappslib.ui;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.base.BaseActivity;
import androidx.core.app.ActivityCompat;

import app.ads.AdManager;
import app.analytics2.AnalyticsLogger;
import app.base.BusFragment;
import app.core2.BaseApplication;
import app.core2.CrashReporter;
import app.packs.ProblemAppsBaseApp;
import app.packs.AppHolder;
import app.packs.LayoutIds;
import app.packs.Problem;
import app.packs.StringIds;
import app.packs.ViewIds;

import net.zalneza.commonlib.helpers.AppPromoPanel;
import net.zalneza.commonlib.notifications.NotificationHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import java.util.Date;
import java.util.Locale;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Lambda;

public final class DailyProblemsFragment extends BusFragment implements View.OnClickListener {
    public static final Companion Companion = new Companion(null);
    public TextView dateView;
    /**
     * Section cards in order; index 0 holds section 1.
     */
    public View[] cardViews;
    /**
     * Cells per section, indexed [section - 1][problem index]. It is null until populateItems
     * runs, and refreshContent and refreshSolvedStates read it.
     */
    public ProblemCellHolder[][] itemHolders;
    public ViewGroup adContainer;
    public View notificationBanner;

    /**
     * Records the rejection so the onStart check keeps the banner hidden later, then hides the
     * banner now and logs the event.
     */
    public static final void onDenyNotificationsClicked(DailyProblemsFragment fragment, View view) {
        NotificationHelper.INSTANCE.setPermissionRationaleRejected(fragment.requireContext(), true);
        fragment.showNotificationBanner(false);
        AnalyticsLogger.logEvent$default(AnalyticsLogger.instance, "notifications_denied", null, 2, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshContent();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The banner shows only after at least one daily puzzle has been solved, only if the user
        // has not dismissed it here, and only if the system reports that a rationale should be
        // shown for the notification permission.
        showNotificationBanner(AppHolder.getInstance().getRepository().getTotalDailyPuzzleSolves() > 0
                && !NotificationHelper.INSTANCE.isPermissionRationaleRejected(requireContext())
                && ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
                        "android.permission.POST_NOTIFICATIONS"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dateView = (TextView) view.findViewById(ViewIds.dateText);
        // Three cards, so sections 1 to 3; populateItems and refreshContent take their loop counts
        // from this array.
        cardViews = new View[]{view.findViewById(ViewIds.dailyCard1), view.findViewById(ViewIds.dailyCard2),
                view.findViewById(ViewIds.dailyCard3)};
        notificationBanner = view.findViewById(ViewIds.notificationBanner);
        adContainer = (ViewGroup) view.findViewById(ViewIds.adContainer);
        ((Button) view.findViewById(ViewIds.allowNotificationsButton))
                .setOnClickListener(v -> onAllowNotificationsClicked(this, v));
        ((Button) view.findViewById(ViewIds.denyNotificationsButton))
                .setOnClickListener(v -> onDenyNotificationsClicked(this, v));
        // These calls must follow the card lookup above, because setSectionTitle reads cardViews.
        setSectionTitle(0, StringIds.dailySection1);
        setSectionTitle(1, StringIds.dailySection2);
        setSectionTitle(2, StringIds.dailySection3);
        // Builds itemHolders, which refreshContent below needs.
        populateItems();
        // Failures in remote config and the promo list are reported and otherwise ignored, so the
        // rest of the screen still appears.
        try {
            BaseApplication.Companion.getRemoteConfig().fetch();
        } catch (Exception e) {
            CrashReporter.INSTANCE.report(e);
        }
        try {
            setupAppList((ViewGroup) view.findViewById(ViewIds.appListContainer));
        } catch (Exception e) {
            CrashReporter.INSTANCE.report(e);
        }
        refreshContent();
    }

    public final void setupAppList(ViewGroup group) {
        // If the remote config flag is off, the container is hidden. If it is on, a promo panel is
        // built, registered as a listener on AppHolder and inflated, and the container is hidden
        // again if no items were inflated.
        boolean enabled = BaseApplication.Companion.getRemoteConfig().getBoolean("app_list_main_page");
        group.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (enabled) {
            AppPromoPanel panel = new AppPromoPanel(requireContext()).setUtmCampaign("AppListMainPage");
            AppHolder.getInstance().addListener(panel);
            if (panel.inflateInto(group) <= 0) {
                group.setVisibility(View.GONE);
            }
        }
    }

    public final void populateItems() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        int sectionCount = cardViews.length;
        ProblemCellHolder[][] holders = new ProblemCellHolder[sectionCount][];
        for (int index = 0; index < sectionCount; index++) {
            ViewGroup group = (ViewGroup) cardViews[index].findViewById(ViewIds.problemsLayout);
            // Sections are numbered from 1
            int section = index + 1;
            // Cell count comes from getMaxDifficulty. refreshContent needs at least as many cells
            // as the section has problem ids, and refreshSolvedStates needs at least two.
            int count = AppHolder.getInstance().getMaxDifficulty(section);
            ProblemCellHolder[] sectionHolders = new ProblemCellHolder[count];
            for (int i = 0; i < count; i++) {
                View view = inflater.inflate(AppHolder.getInstance().getDailyItemLayout(), group, false);
                ViewGroup thumbnailContainer = (ViewGroup) view.findViewById(ViewIds.thumbnailContainer);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                View thumbnailView = AppHolder.getInstance().createView(requireContext());
                // Inserted at index 0, so the thumbnail is drawn beneath the container's other
                // children.
                thumbnailContainer.addView(thumbnailView, 0, params);
                // Section (counted from 1) and problem index (counted from 0) are read back in
                // onClick.
                view.setTag(ViewIds.tagSection, Integer.valueOf(section));
                view.setTag(ViewIds.tagProblem, Integer.valueOf(i));
                view.setOnClickListener(this);
                group.addView(view);
                sectionHolders[i] = new ProblemCellHolder(thumbnailView, (ImageView) view.findViewById(ViewIds.solvedIcon));
            }
            holders[index] = sectionHolders;
        }
        itemHolders = holders;
    }

    public final void displayNativeAd(Object ad) {
        // The ad can arrive after the fragment detaches; without a context there is nothing to
        // inflate into.
        if (getContext() == null) {
            return;
        }
        NativeAd nativeAd = (NativeAd) ad;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(LayoutIds.nativeAdDaily, adContainer, false);
        // Each asset view is registered with the NativeAdView first, and setNativeAd is called
        // last, after the views are filled.
        NativeAdView adView = (NativeAdView) view.findViewById(ViewIds.nativeAdView);
        adView.setHeadlineView(adView.findViewById(ViewIds.adHeadline));
        adView.setBodyView(adView.findViewById(ViewIds.adBody));
        adView.setCallToActionView(adView.findViewById(ViewIds.adCallToAction));
        adView.setIconView(adView.findViewById(ViewIds.adIcon));
        adView.setPriceView(adView.findViewById(ViewIds.adPrice));
        adView.setStarRatingView(adView.findViewById(ViewIds.adStarRating));
        adView.setStoreView(adView.findViewById(ViewIds.adStore));
        MediaView mediaView = (MediaView) adView.findViewById(ViewIds.adMedia);
        mediaView.setOnHierarchyChangeListener(new MediaHierarchyListener());
        adView.setMediaView(mediaView);
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        CharSequence price = nativeAd.getPrice();
        boolean hasPrice = price != null && price.length() != 0;
        CharSequence store = nativeAd.getStore();
        boolean hasStore = store != null && store.length() != 0;
        boolean hasRating = nativeAd.getStarRating() != null;
        // With no price, store or rating, the whole info row is hidden; otherwise each of the
        // three shows only if present.
        if (!hasPrice && !hasStore && !hasRating) {
            ((ViewGroup) adView.findViewById(ViewIds.adInfoLayout)).setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(hasPrice ? View.VISIBLE : View.GONE);
            adView.getStoreView().setVisibility(hasStore ? View.VISIBLE : View.GONE);
            adView.getStarRatingView().setVisibility(hasRating ? View.VISIBLE : View.GONE);
            if (hasPrice) {
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }
            if (hasStore) {
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }
            if (hasRating) {
                ((RatingBar) adView.getStarRatingView()).setRating((float) nativeAd.getStarRating().doubleValue());
            }
        }
        adView.setNativeAd(nativeAd);
        adContainer.addView(view);
    }

    public final void setupNativeAd() {
        BaseApplication.Companion app = BaseApplication.Companion;
        // The ad is shown only if the user is not ad free and the remote config flag named by the
        // app's native ad key is on. Otherwise any existing "native_daily" ad is destroyed. This
        // check runs on every refreshContent.
        if (!app.getAdManager().isAdFree()
                && app.getRemoteConfig().getBoolean(ProblemAppsBaseApp.COMPANION.getApp().getNativeAdKey())) {
            AdManager adManager = app.getAdManager();
            BaseActivity activity = (BaseActivity) requireActivity();
            // The callback hands the loaded ad to displayNativeAd.
            adManager.showNativeAd("native_daily", activity, adContainer, new NativeAdCallback(this));
        } else {
            app.getAdManager().destroyNativeAd("native_daily");
        }
    }

    public final void refreshSolvedStates() {
        // Number of whole days since the epoch
        long seconds = new Date().getTime() / 1000;
        long sixty = 60;
        // Days are counted in UTC, so the reset happens at midnight UTC. Example: 1,000,000,000
        // seconds / 60 / 60 / 24 truncates to 11574.
        int day = (int) (seconds / sixty / sixty / 24);
        // On a new day, the three flag items are removed so every solved icon resets, and the day
        // is stored so the removal runs once per day.
        if (day != AppHolder.getInstance().getPreferences().getLastDailyProblemsDate()) {
            AppHolder.getInstance().getRepository().removeItem("daily_1");
            AppHolder.getInstance().getRepository().removeItem("daily_2");
            AppHolder.getInstance().getRepository().removeItem("daily_3");
            AppHolder.getInstance().getPreferences().setLastDailyProblemsDate(day);
        }
        // Two flags per section, one per problem, mapped to the first two cells of each of the
        // three sections.
        boolean[] solved1 = AppHolder.getInstance().getRepository().getFlags("daily_1", 2);
        itemHolders[0][0].getSolvedIcon().setVisibility(solved1[0] ? View.VISIBLE : View.GONE);
        itemHolders[0][1].getSolvedIcon().setVisibility(solved1[1] ? View.VISIBLE : View.GONE);
        boolean[] solved2 = AppHolder.getInstance().getRepository().getFlags("daily_2", 2);
        itemHolders[1][0].getSolvedIcon().setVisibility(solved2[0] ? View.VISIBLE : View.GONE);
        itemHolders[1][1].getSolvedIcon().setVisibility(solved2[1] ? View.VISIBLE : View.GONE);
        boolean[] solved3 = AppHolder.getInstance().getRepository().getFlags("daily_3", 2);
        itemHolders[2][0].getSolvedIcon().setVisibility(solved3[0] ? View.VISIBLE : View.GONE);
        itemHolders[2][1].getSolvedIcon().setVisibility(solved3[1] ? View.VISIBLE : View.GONE);
    }

    public final void refreshContent() {
        Locale locale = getResources().getConfiguration().locale;
        Date date = new Date();
        // Japanese locales get the long date format and all others the medium one; the language
        // check ignores case.
        String dateText = locale != null && StringsKt.equals(locale.getLanguage(), "ja", true)
                ? DateFormat.getLongDateFormat(getActivity()).format(date)
                : DateFormat.getMediumDateFormat(getActivity()).format(date);
        dateView.setText(getString(StringIds.dailyDate, dateText));
        int sectionCount = cardViews.length;
        for (int index = 0; index < sectionCount; index++) {
            // Problem ids for the section, one per cell; each id is looked up and bound to the
            // cell at the same index.
            int[] problemIds = AppHolder.getInstance().getLevelRanges(index + 1);
            int count = problemIds.length;
            for (int i = 0; i < count; i++) {
                Problem problem = AppHolder.getInstance().getItems().findById(problemIds[i]);
                AppHolder.getInstance().bindView(itemHolders[index][i].getThumbnailView(), problem);
            }
        }
        refreshSolvedStates();
        // Re-evaluated on every refresh, so a change in ad-free state or the remote flag shows the
        // next time the screen resumes.
        setupNativeAd();
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer tags set in populateItems; only cells built there register this
        // listener.
        int section = (Integer) v.getTag(ViewIds.tagSection);
        int problem = (Integer) v.getTag(ViewIds.tagProblem);
        startActivity(AppHolder.getInstance().createLevelIntent(requireContext(), section, problem));
    }

    /**
     * Static entry points that NativeAdCallback and NotificationPermissionCallback use to reach
     * the fragment.
     */
    public static final void access$displayNativeAd(DailyProblemsFragment fragment, Object ad) {
        fragment.displayNativeAd(ad);
    }

    public static final void access$showNotificationBanner(DailyProblemsFragment fragment, boolean visible) {
        fragment.showNotificationBanner(visible);
    }

    /**
     * Requires the host activity to be MainActivity; the banner is hidden once the permission
     * result comes back.
     */
    public static final void onAllowNotificationsClicked(DailyProblemsFragment fragment, View view) {
        ((MainActivity) fragment.getActivity())
                .requestNotificationPermission(new NotificationPermissionCallback(fragment));
    }

    /**
     * index is zero-based into cardViews.
     */
    public final void setSectionTitle(int index, int titleRes) {
        ((TextView) cardViews[index].findViewById(ViewIds.sectionTitle)).setText(titleRes);
    }

    public final void showNotificationBanner(boolean visible) {
        notificationBanner.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentDailyProblems, container, false);
    }

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final DailyProblemsFragment newInstance() {
            return new DailyProblemsFragment();
        }
    }

    /**
     * Pairs a cell's thumbnail view, rebound by refreshContent, with its solved icon, toggled by
     * refreshSolvedStates.
     */
    public static final class ProblemCellHolder {
        public final View thumbnailView;
        public final ImageView solvedIcon;

        public ProblemCellHolder(View thumbnailView, ImageView solvedIcon) {
            this.thumbnailView = thumbnailView;
            this.solvedIcon = solvedIcon;
        }

        public final ImageView getSolvedIcon() {
            return solvedIcon;
        }

        public final View getThumbnailView() {
            return thumbnailView;
        }
    }

    /**
     * Sets adjustViewBounds on each ImageView that the MediaView adds, so the image keeps its
     * aspect ratio within the view's bounds.
     */
    public static final class MediaHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof ImageView) {
                ((ImageView) child).setAdjustViewBounds(true);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {}
    }

    /**
     * Kotlin function object bound to a fragment as its receiver; invoke forwards the ad to that
     * fragment's displayNativeAd and returns Unit.
     */
    public static final class NativeAdCallback extends FunctionReferenceImpl implements Function1 {
        public NativeAdCallback(Object receiver) {
            super(1, receiver, DailyProblemsFragment.class, "displayNativeAd", "displayNativeAd(Ljava/lang/Object;)V", 0);
        }

        @Override
        public Object invoke(Object ad) {
            displayNativeAd(ad);
            return Unit.INSTANCE;
        }

        public final void displayNativeAd(Object ad) {
            DailyProblemsFragment.access$displayNativeAd((DailyProblemsFragment) receiver, ad);
        }
    }

    /**
     * Permission-result callback: it hides the banner whatever the answer and logs whether the
     * permission was allowed or denied.
     */
    public static final class NotificationPermissionCallback extends Lambda implements Function1 {
        public final DailyProblemsFragment fragment;

        public final void invoke(boolean isGranted) {
            DailyProblemsFragment.access$showNotificationBanner(fragment, false);
            AnalyticsLogger.logEvent$default(AnalyticsLogger.instance,
                    isGranted ? "notifications_allowed_step2" : "notifications_denied", null, 2, null);
        }

        public NotificationPermissionCallback(DailyProblemsFragment fragment) {
            super(1);
            this.fragment = fragment;
        }

        @Override
        public Object invoke(Object isGranted) {
            // Unboxes the Boolean result and delegates to the typed invoke.
            invoke(((Boolean) isGranted).booleanValue());
            return Unit.INSTANCE;
        }
    }
}
