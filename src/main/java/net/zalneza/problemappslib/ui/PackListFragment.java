/*
 * Shows the visible packs as a sorted list with each pack's completion percentage, lets the user
 * open a pack or reset one pack's progress, and shows a store button only when the repository has
 * incomplete or pending items. updateViews runs on view creation, on resume and on each
 * RefreshEvent from the bus. It calls refreshItems, which rebuilds the shared items list from the
 * repository's visible puzzles and per-pack flags, sorts it with comparePacks and notifies
 * PackAdapter. PackAdapter reads that same list, so any change to items must be followed by
 * notifyDataSetChanged. A long press stores selectedItem for the context menu, whose reset action
 * asks for confirmation before removing the pack's entry.
 */
package net.zalneza.problemappslib.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.analytics2.AnalyticsLogger;
import app.base.BusFragment;
import app.events.RefreshEvent;
import app.packs.AppConfig;
import app.packs.AppHolder;
import app.packs.LayoutIds;
import app.packs.MenuIds;
import app.packs.Product;
import app.packs.StringIds;
import app.packs.ViewIds;

import kotlin.collections.CollectionsKt;

import net.zalneza.problemappslib.views.SimpleProgressBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.math.MathKt;

import kotlin.text.StringsKt;

import java.util.ArrayList;

public final class PackListFragment extends BusFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
   public static final Companion Companion = new Companion(null);
   public View storeButton;
   public ListView listView;
   public PackAdapter adapter;
   /**
    * Set to the pack under the last long press in onCreateContextMenu and read in
    * onContextItemSelected; stays null until a context menu has opened.
    */
   public PackItem selectedItem;
   public final ArrayList<PackItem> items = new ArrayList<>();
   /**
    * Set to true in the constructor and returned by isRegistered.
    */
   public final boolean registered;

   public PackListFragment() {
      this.registered = true;
   }

   /**
    * OK handler for the reset dialog: deletes the repository entry under key, rebuilds the list so
    * the change shows at once, then logs pack_progress_reset with the key as its parameter.
    */
   public static final void onResetConfirmed(String key, PackListFragment fragment, DialogInterface dialog, int which) {
      AppHolder.getInstance().getRepository().removeItem(key);
      fragment.refreshItems();
      AnalyticsLogger.instance.logEventWithParams("pack_progress_reset", new ResetPackEvent(key));
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == ViewIds.actionBookmarks) {
         this.startActivity(new Intent(this.getContext(), BookmarksActivity.class));
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      // Rebuilds on each return so changes made while another screen was on top show up.
      this.updateViews();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.storeButton = view.findViewById(ViewIds.storeButton);
      this.listView = (ListView) view.findViewById(android.R.id.list);
      // The empty view is optional in the layout; without it an empty list just shows nothing.
      View emptyView = view.findViewById(android.R.id.empty);
      if (emptyView != null) {
         this.listView.setEmptyView(emptyView);
      }

      // The adapter has to exist before updateViews below, because refreshItems calls
      // notifyDataSetChanged on it.
      this.adapter = new PackAdapter();
      this.listView.setAdapter(this.adapter);
      // Registering the list makes a long press build the menu in onCreateContextMenu.
      this.registerForContextMenu(this.listView);
      this.storeButton.setOnClickListener(this);
      this.listView.setOnItemClickListener(this);
      this.updateViews();
   }

   /**
    * The key is captured by the OK callback; Cancel has no listener and only dismisses, so nothing
    * is removed unless OK is pressed.
    */
   public final void showResetConfirm(String key) {
      (new AlertDialog.Builder(this.requireActivity())).setTitle(StringIds.resetPackTitle).setMessage(StringIds.resetConfirmMessage)
            .setPositiveButton(android.R.string.ok, (dialog, which) -> onResetConfirmed(key, this, dialog, which))
            .setNegativeButton(android.R.string.cancel, null).show();
   }

   public final void refreshItems() {
      // Rebuilt from scratch each time, so packs that are no longer visible drop out.
      this.items.clear();

      for (Product pack : AppHolder.getInstance().getRepository().getVisiblePuzzles()) {
         // getFlags gives one boolean per problem of the pack, and PackItem counts the true
         // entries.
         this.items.add(new PackItem(pack,
            AppHolder.getInstance().getRepository().getFlags(pack.getKey(), -1)
         ));
      }

      // Sorting before the notify means the adapter never draws the list unsorted.
      CollectionsKt.sortWith(this.items, (first, second) -> comparePacks(this, first, second));
      this.adapter.notifyDataSetChanged();
   }

   public final void updateViews() {
      this.refreshItems();
      // The store button is hidden when both store lists are empty
      boolean storeEmpty = AppHolder.getInstance().getRepository().getIncompleteItems().isEmpty()
            && AppHolder.getInstance().getRepository().getPendingPuzzles().isEmpty();
      // 8 is View.GONE, which also frees the button's layout space, and 0 is View.VISIBLE.
      this.storeButton.setVisibility(storeEmpty ? 8 : 0);
   }

   @Override
   public void onClick(View view) {
      if (view.getId() == ViewIds.storeButton) {
         this.startActivity(new Intent(this.getContext(), StoreActivity.class));
      }
   }

   @Override
   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);
      AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
      // The menu info carries the adapter position of the pressed row; the item is kept because
      // the later menu choice arrives without it.
      this.selectedItem = (PackItem) this.listView.getItemAtPosition(info.position);
      this.requireActivity().getMenuInflater().inflate(MenuIds.packContextMenu, menu);
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      PackItem item = (PackItem) parent.getItemAtPosition(position);
      // Opens whatever intent AppHolder builds for the tapped pack, then logs select_content with
      // the pack key.
      this.startActivity(AppHolder.getInstance().createPurchaseIntent(this.requireActivity(), item.getPack()));
      AnalyticsLogger.instance.logEventWithParams("select_content", new SelectPackEvent(item));
   }

   @Override
   public boolean onContextItemSelected(MenuItem item) {
      if (item.getItemId() == ViewIds.actionReset) {
         PackItem selected = this.selectedItem;
         // Covers a menu choice that arrives with no stored item; the event is still reported as
         // handled.
         if (selected != null) {
            this.showResetConfirm(selected.getPack().getKey());
         }

         return true;
      } else {
         return super.onContextItemSelected(item);
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
      // fragment.
      this.setHasOptionsMenu(true);
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      super.onCreateOptionsMenu(menu, inflater);
      inflater.inflate(MenuIds.packListMenu, menu);
   }

   // Orders packs by rank, then by title ignoring case
   public static final int comparePacks(PackListFragment fragment, PackItem item1, PackItem item2) {
      // Ranks compare ascending, so rank 3 sorts before rank 7; titles are read only on a tie, and
      // need an attached fragment since requireContext throws otherwise.
      int result = Intrinsics.compare(item1.getPack().getRank(), item2.getPack().getRank());
      if (result != 0) {
         return result;
      } else {
         return StringsKt.compareTo(item1.getPack().getTitle(fragment.requireContext()), item2.getPack().getTitle(fragment.requireContext()), true);
      }
   }

   @Override
   public boolean isRegistered() {
      return this.registered;
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public final void onMessage(RefreshEvent event) {
      this.updateViews();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment manager adds the returned view itself.
      return inflater.inflate(LayoutIds.fragmentPackList, container, false);
   }

   /**
    * Factory holder; create returns a new fragment with no arguments.
    */
   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final PackListFragment create() {
         return new PackListFragment();
      }
   }

   /**
    * Pairs a pack with the count of true entries in its problem flags, e.g. {true, false, true}
    * gives completedCount 2; the array itself is not kept.
    */
   public static final class PackItem {
      public final Product pack;
      public final int completedCount;

      public PackItem(Product pack, boolean[] completedProblems) {
         this.pack = pack;
         int completed = 0;

         for (int i = 0; i < completedProblems.length; i++) {
            if (completedProblems[i]) {
               completed++;
            }
         }

         this.completedCount = completed;
      }

      public final Product getPack() {
         return this.pack;
      }

      public final int getCompletedCount() {
         return this.completedCount;
      }
   }

   /**
    * Reads the fragment's items directly, so it always reflects what refreshItems last stored;
    * item ids are positions, which can change after each sort.
    */
   public final class PackAdapter extends BaseAdapter {
      @Override
      public Object getItem(int position) {
         return PackListFragment.this.items.get(position);
      }

      @Override
      public long getItemId(int position) {
         return position;
      }

      @Override
      public int getCount() {
         return PackListFragment.this.items.size();
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         PackViewHolder holder;
         // Recycled rows reuse the holder stored in their tag, skipping the findViewById lookups.
         if (convertView == null) {
            convertView = LayoutInflater.from(PackListFragment.this.o()).inflate(LayoutIds.itemPack, null);
            holder = new PackViewHolder(convertView);
            convertView.setTag(holder);
         } else {
            holder = (PackViewHolder) convertView.getTag();
         }

         PackItem item = (PackItem) this.getItem(position);
         int problemCount = AppHolder.getInstance().getProductCost(item.getPack());
         // Fraction done, e.g. 12 completed of 40 gives 0.3, shown as 30% and passed to the
         // progress bar unchanged.
         float progress = (float) item.getCompletedCount() / problemCount;
         holder.getTitleView().setText(item.getPack().getTitle(PackListFragment.this.getContext()));
         holder.getSizeView().setText(PackListFragment.this.getString(StringIds.problemCount, Integer.valueOf(problemCount)));
         holder.getStatusView().setText(MathKt.roundToInt(100.0F * progress) + "%");
         // Goes into percentView, which PackViewHolder looks up by the rank id, so the formatted
         // level lands in the rank view.
         holder.getPercentView().setText(AppConfig.formatEloLevel$default(AppHolder.getInstance(), item.getPack().getRank(), null, 2, null));
         holder.getProgressBar().setProgress(progress);
         return convertView;
      }
   }

   /**
    * Caches a row's child views once per inflated row; PackAdapter stores it as the row's tag.
    */
   public static final class PackViewHolder {
      public final SimpleProgressBar progressBar;
      public final TextView sizeView;
      public final TextView percentView;
      public final TextView statusView;
      public final TextView titleView;

      public PackViewHolder(View view) {
         this.progressBar = (SimpleProgressBar) view.findViewById(ViewIds.progressBar);
         this.sizeView = (TextView) view.findViewById(ViewIds.size);
         // Field names and ids cross here: percentView is the rank view and statusView is the
         // percent view.
         this.percentView = (TextView) view.findViewById(ViewIds.rank);
         this.statusView = (TextView) view.findViewById(ViewIds.percent);
         this.titleView = (TextView) view.findViewById(ViewIds.title);
      }

      public final SimpleProgressBar getProgressBar() {
         return this.progressBar;
      }

      public final TextView getSizeView() {
         return this.sizeView;
      }

      public final TextView getPercentView() {
         return this.percentView;
      }

      public final TextView getStatusView() {
         return this.statusView;
      }

      public final TextView getTitleView() {
         return this.titleView;
      }
   }
}
