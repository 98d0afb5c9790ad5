/*
 * Lists the pending product packs in a RecyclerView, with an optional header row ahead of them
 * that offers the default product. refreshPacks rebuilds the list on each resume and on each
 * RefreshEvent delivered on the main thread. It sorts the pending packs with comparePacks and
 * passes them to PackAdapter together with the result of shouldShowUpsell. PackAdapter turns an
 * adapter position into a pack index by stepping past the header, and binds either a
 * PackViewHolder or a HeaderViewHolder. Tapping a row opens a purchase intent and logs an
 * analytics event, while the buy buttons post a PurchaseRequestEvent on the event bus.
 */
package net.zalneza.problemappslib.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics2.AnalyticsLogger;
import app.base.BusFragment;
import app.core2.BaseApplication;
import app.core2.CrashReporter;
import app.events.PurchaseRequestEvent;
import app.events.RefreshEvent;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.packs.AppHolder;
import app.packs.ColorIds;
import app.packs.LayoutIds;
import app.packs.Product;
import app.packs.StringIds;
import app.packs.ViewIds;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Comparator;
import java.util.List;

public final class StoreFragment extends BusFragment {

    /**
     * Set in onViewCreated; refreshPacks shows it only when there are no packs to list.
     */
    public View emptyView;
    /**
     * Created in onViewCreated and refilled by refreshPacks through setPacks.
     */
    public PackAdapter adapter;
    /**
     * Set to true in the only constructor and returned unchanged by isRegistered.
     */
    public final boolean registered;

    public StoreFragment() {
        registered = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.STORE_FRAGMENT, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView recyclerView = view.findViewById(ViewIds.PACK_LIST);

        emptyView = view.findViewById(android.R.id.empty);

        // Row taps travel from each PackViewHolder through PackAdapter's onPackClick to this
        // callback, and then on to onListItemClick.
        adapter = new PackAdapter(requireActivity(), new Function1<Product, Unit>() {
            @Override
            public Unit invoke(Product pack) {
                onListItemClick(pack);
                return Unit.INSTANCE;
            }
        });
        // Tells the RecyclerView that content changes do not change its own size, so setPacks does
        // not trigger a relayout of the list itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        // The restore button's visibility is decided once, when the view is created, and
        // refreshPacks does not update it.
        view.findViewById(ViewIds.RESTORE_BUTTON).setVisibility(
                AppHolder.getInstance().isRestoreAvailable() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshing on each resume makes changes made while another activity was in front, such
        // as after the purchase screen, appear.
        refreshPacks();
    }

    @Override
    public boolean isRegistered() {
        return registered;
    }

    /**
     * MAIN thread mode means refreshPacks always touches the adapter and views on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessage(RefreshEvent event) {
        refreshPacks();
    }

    public final void onListItemClick(Product pack) {
        // pack stays null in a PackViewHolder that has not been bound yet, so such a tap is
        // ignored.
        if (pack != null) {
            startActivity(AppHolder.getInstance().createPurchaseIntent(requireActivity(), pack));
            // The event carries the tapped pack's key under the parameter "pack".
            AnalyticsLogger.instance.logEventWithParams(
                    "show_sample_pack", new Function1<Bundle, Unit>() {
                @Override
                public Unit invoke(Bundle bundle) {
                    bundle.putString("pack", pack.getKey());
                    return Unit.INSTANCE;
                }
            });
        }
    }

    public final void refreshPacks() {
        // A RefreshEvent can arrive while the fragment has no context; returning here avoids
        // touching views in that state.
        if (getContext() == null) {
            return;
        }

        // The list is sorted in place. The sort is stable, so packs that comparePacks treats as
        // equal keep the order in which getPendingPuzzles returned them.
        final List<Product> packs = AppHolder.getInstance().getRepository().getPendingPuzzles();
        CollectionsKt.sortWith(packs, new Comparator<Product>() {
            @Override
            public int compare(Product item1, Product item2) {
                return comparePacks(item1, item2);
            }
        });
        adapter.setPacks(packs, shouldShowUpsell());
        // Only real packs count here: a header row alone still leaves the empty view showing.
        emptyView.setVisibility(packs.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * A row holder for one pack. It is reused across binds, so bindPack calls setPack each time to
     * keep the click target current.
     */
    public static final class PackViewHolder extends RecyclerView.ViewHolder {

        public final Function1<Product, Unit> onItemClick;
        public Product pack;

        public final View container;
        public final TextView countView;
        public final TextView dateView;
        public final TextView ownedLabel;
        public final TextView subtitleView;
        public final TextView detailView;
        public final TextView actionButton;
        public final TextView titleView;

        public PackViewHolder(View view,
                              Function1<? super Product, Unit> onItemClick) {
            super(view);

            // Unchecked cast that narrows the wildcard parameter to the field's exact type.
            this.onItemClick = (Function1<Product, Unit>) onItemClick;
            this.container = view.findViewById(ViewIds.PACK_CONTAINER);
            // detailView is the primary button and actionButton the secondary one; bindPack makes
            // exactly one of them visible.
            this.detailView = view.findViewById(ViewIds.PRIMARY_BUTTON);
            this.actionButton = view.findViewById(ViewIds.SECONDARY_BUTTON);
            this.titleView = view.findViewById(ViewIds.TITLE);
            this.subtitleView = view.findViewById(ViewIds.SUBTITLE);
            this.ownedLabel = view.findViewById(ViewIds.OWNED_LABEL);
            this.dateView = view.findViewById(ViewIds.DATE);
            this.countView = view.findViewById(ViewIds.COUNT);

            // The listener reads the pack field when the click happens, not when it is created, so
            // it always reports the pack from the latest bind.
            this.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick.invoke(pack);
                }
            });
        }

        public final TextView getTitleView() {
            return titleView;
        }

        public final TextView getOwnedLabel() {
            return ownedLabel;
        }

        public final TextView getCountView() {
            return countView;
        }

        public final TextView getDateView() {
            return dateView;
        }

        public final TextView getSubtitleView() {
            return subtitleView;
        }

        public final TextView getDetailView() {
            return detailView;
        }

        public final TextView getActionButton() {
            return actionButton;
        }

        public final void setPack(Product pack) {
            this.pack = pack;
        }

    }

    /**
     * A holder for the header row. discountView is bound to the SUBTITLE view and priceView shows
     * the savings text.
     */
    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        public final TextView discountView;
        public final TextView priceView;
        public final TextView primaryButton;
        public final TextView secondaryButton;

        public HeaderViewHolder(View view) {
            super(view);

            titleView = view.findViewById(ViewIds.TITLE);
            discountView = view.findViewById(ViewIds.SUBTITLE);
            priceView = view.findViewById(ViewIds.PRICE);
            primaryButton = view.findViewById(ViewIds.PRIMARY_BUTTON);
            secondaryButton = view.findViewById(ViewIds.SECONDARY_BUTTON);
        }

        public final TextView getTitleView() {
            return titleView;
        }

        public final TextView getDiscountView() {
            return discountView;
        }

        public final TextView getPriceView() {
            return priceView;
        }

        public final TextView getPrimaryButton() {
            return primaryButton;
        }

        public final TextView getSecondaryButton() {
            return secondaryButton;
        }
    }

    /**
     * Positions shift by one when showHeader is set. For example, with a header and three packs
     * getItemCount is 4, position 0 is the header and position 2 shows packs.get(1).
     */
    public static final class PackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final Context context;
        public final LayoutInflater inflater;
        public final Function1<Product, Unit> onPackClick;
        /**
         * Read from remote config only when the adapter is built; later config changes reach the
         * list only through a new adapter.
         */
        public final boolean showDescriptions;

        /**
         * Stays null until the first setPacks call, and getItemCount returns 0 until then.
         */
        public List<Product> packs;
        public boolean showHeader;

        public PackAdapter(Context context, Function1<? super Product, Unit> onPackClick) {
            this.context = context;
            this.onPackClick = (Function1<Product, Unit>) onPackClick;
            this.inflater = LayoutInflater.from(context);

            this.showDescriptions = BaseApplication.Companion.getRemoteConfig()
                    .getBoolean("show_pack_descriptions");
        }

        public final void setPacks(List<Product> packs, boolean showHeader) {
            this.packs = packs;
            this.showHeader = showHeader;

            // The whole list is rebound because the header flag can change, which shifts the
            // position of every pack.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            final int headerCount = showHeader ? 1 : 0;
            return packs != null ? packs.size() + headerCount : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is the header and type 0 a pack; onCreateViewHolder switches on the same two
            // values.
            return showHeader && position == 0 ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (showHeader && position == 0) {
                bindHeader((HeaderViewHolder) holder);
            } else {
                // Example: with the header shown, position 1 maps to packs.get(0).
                int itemPosition = showHeader ? position - 1 : position;
                Product pack = packs.get(itemPosition);
                bindPack((PackViewHolder) holder, pack);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final RecyclerView.ViewHolder holder;

            // Any type other than 0 inflates the header layout.
            if (viewType == 0) {
                final View view = inflater.inflate(LayoutIds.STORE_PACK_ITEM, parent, false);
                holder = new PackViewHolder(view, new Function1<Product, Unit>() {
                    @Override
                    public Unit invoke(Product pack) {
                        onPackClick.invoke(pack);
                        return Unit.INSTANCE;
                    }
                });
            } else {
                final View view = inflater.inflate(LayoutIds.STORE_HEADER_ITEM, parent, false);
                holder = new HeaderViewHolder(view);
            }

            return holder;
        }

        /**
         * Reads remote config and AppHolder on every bind, so each row reflects the current flags
         * at the moment it is bound.
         */
        public final void bindPack(PackViewHolder holder, final Product pack) {
            final String productId = pack.getKey();
            final CharSequence purchaseLabel = BaseApplication.Companion.getGdprManager()
                    .getPurchaseLabel(pack.getKey());
            final CharSequence title = pack.getTitle(context);
            final String rankText = AppHolder.getInstance().getRankLabel(pack.getRank(), pack.getTier());
            final String countLabel = "(" + rankText + ")";

            CharSequence description = pack.getDescription(context);
            // A description that is disabled or empty becomes "", and the subtitle is hidden at
            // the end of this method.
            if (!showDescriptions || description.length() <= 0) {
                description = "";
            }

            holder.setPack(pack);
            final boolean accentButton = BaseApplication.Companion.getRemoteConfig()
                    .getBoolean("store_items_button_color_is_accent");
            // When the accent flag is true, the secondary action button is shown and gets the
            // label and listener; when false, the primary detail view does.
            final TextView button = accentButton ? holder.getActionButton() : holder.getDetailView();

            holder.getActionButton().setVisibility(accentButton ? View.VISIBLE : View.GONE);
            holder.getDetailView().setVisibility(accentButton ? View.GONE : View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts the key captured at bind time, so the request names the pack that was
                    // bound when the button was set up.
                    BaseApplication.Companion.getEventBus().post(new PurchaseRequestEvent(productId));
                }
            });
            holder.getTitleView().setText(title);
            holder.getSubtitleView().setText(description);
            // Falls back to the BUY string when the GDPR manager returns an empty label.
            button.setText(purchaseLabel.length() > 0 ? purchaseLabel
                    : context.getString(StringIds.BUY));
            // ownedLabel receives the pack's total amount through the PACK_ITEM_COUNT format,
            // while countView receives the rank label wrapped in parentheses, for example "X"
            // becomes "(X)".
            holder.getOwnedLabel().setText(context.getString(
                    StringIds.PACK_ITEM_COUNT, pack.getTotalAmount()));
            holder.getDateView().setText(context.getString(StringIds.PACK_TIER_FORMAT,
                    AppHolder.getInstance().getTierText(pack.getRank(), pack.getTier())));
            holder.getCountView().setText(countLabel);

            // One AppHolder flag controls both the date and count views on every row.
            final boolean showPackDetails = AppHolder.getInstance().isPackDetailsVisible();
            holder.getDateView().setVisibility(showPackDetails ? View.VISIBLE : View.GONE);
            holder.getCountView().setVisibility(showPackDetails ? View.VISIBLE : View.GONE);
            holder.getSubtitleView().setVisibility(description.length() != 0 ? View.VISIBLE : View.GONE);
        }

        /**
         * Binds the header: the savings text color, a buy label for the default product, and a
         * button chosen by its own remote-config accent flag.
         */
        public final void bindHeader(HeaderViewHolder holder) {
            final String colorString = BaseApplication.Companion.getRemoteConfig().getString(
                    "store_aap_discount_text_color");
            final int priceColor = context.getResources().getColor(ColorIds.DISCOUNT);
            // The remote color overrides the default one when it is set and valid
            int textColor = priceColor;
            // An empty string keeps the DISCOUNT resource color. A string that Color.parseColor
            // cannot parse throws, is reported, and the default color stays.
            try {
                if (colorString.length() > 0) {
                    textColor = Color.parseColor(colorString);
                }
            } catch (Exception e) {
                CrashReporter.INSTANCE.report(e);
            }

            final CharSequence purchaseLabel = BaseApplication.Companion.getGdprManager()
                    .getPurchaseLabel(AppHolder.getInstance().getDefaultProductId());

            holder.getTitleView().setText(StringIds.HEADER_TITLE);
            holder.getDiscountView().setText(StringIds.HEADER_SUBTITLE);
            // The savings string is always formatted with the fixed argument 40.
            holder.getPriceView().setText(context.getString(
                    StringIds.SAVE_PERCENT, 40));
            holder.getPriceView().setTextColor(textColor);

            final boolean accentButton = BaseApplication.Companion.getRemoteConfig()
                    .getBoolean("store_aap_button_color_is_accent");
            final TextView button = accentButton ? holder.getSecondaryButton() : holder.getPrimaryButton();

            holder.getSecondaryButton().setVisibility(accentButton ? View.VISIBLE : View.GONE);
            holder.getPrimaryButton().setVisibility(accentButton ? View.GONE : View.VISIBLE);
            button.setText(purchaseLabel.length() > 0 ? purchaseLabel
                    : context.getString(StringIds.BUY));
            // The default product id is read again when the button is clicked, not captured at
            // bind time.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseApplication.Companion.getEventBus().post(new PurchaseRequestEvent(
                            AppHolder.getInstance().getDefaultProductId()));
                }
            });
        }

    }

    /**
     * Holds the factory used by StoreActivity. The constructor that takes the marker only
     * delegates to the no-argument one.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public StoreFragment newInstance() {
            return new StoreFragment();
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    // Daily packs are listed after the other packs, the rest is ordered by rank
    public static final int comparePacks(Product first, Product second) {
        int result;
        // The prefix test is case-sensitive. Example: "pack_daily_a" against "pack_x" returns 1,
        // so the daily pack sorts after the other one.
        if (StringsKt.startsWith(first.getKey(), "pack_daily_", false)
                && !StringsKt.startsWith(second.getKey(), "pack_daily_", false)) {
            result = 1;
        } else if (!StringsKt.startsWith(first.getKey(), "pack_daily_", false)
                && StringsKt.startsWith(second.getKey(), "pack_daily_", false)) {
            result = -1;
        } else {
            // Reached when both keys are daily or neither is; ranks sort ascending, so ranks 3 and
            // 5 give -1.
            result = Intrinsics.compare(first.getRank(), second.getRank());
        }

        return result;
    }

    /**
     * The header is shown only when there are pending packs and the upsell count is below 6; for
     * example, a count of 5 gives true and 6 gives false.
     */
    public final boolean shouldShowUpsell() {
        return !AppHolder.getInstance().getRepository().getPendingPuzzles().isEmpty()
                && BaseApplication.Companion.getGdprManager().getUpsellCount() < 6;
    }
}
