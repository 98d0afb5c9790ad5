/*
 * Screen for starting progress mode: shows the player's level and solved count from the score
 * history, lists visible packs with checkboxes and a running problem total, and launches progress
 * mode with the checked packs. updateSummary runs on view creation, on resume and after a reset;
 * it fills the header and calls rebuildList, which rebuilds packItems from the repository's saved
 * key selection and binds them to reusable PackRow views. Tapping a row flips its SelectablePack
 * and updates the total, but the selection is written back only when Start is pressed with at
 * least one pack checked. packItems and rowViews are created in onCreate and must exist before any
 * view callback.
 */
package net.zalneza.problemappslib.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.analytics2.AnalyticsLogger;
import app.base.BusFragment;
import app.core2.CrashReporter;
import app.packs.AppConfig;
import app.packs.AppHolder;
import app.packs.EloRating;
import app.packs.LayoutIds;
import app.packs.MenuIds;
import app.packs.Product;
import app.packs.StringIds;
import app.packs.ViewIds;
import app.model.ProgressSummary;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.math.MathKt;

import java.util.ArrayList;
import java.util.List;

public final class StartProgressModeFragment extends BusFragment {
   public static final Companion Companion = new Companion(null);
   public TextView summaryView;
   public TextView countView;
   public TextView totalView;
   public ViewGroup listContainer;
   public List<SelectablePack> packItems;
   public List<PackRow> rowViews;

   /**
    * Clears the current-problem marker, the score history and the progress cache; any exception is
    * reported and shown as a toast rather than thrown. The summary refresh runs either way under
    * its own guard, so the screen shows whatever was cleared.
    */
   public static final void onResetConfirmed(StartProgressModeFragment fragment, DialogInterface dialog, int which) {
      try {
         AppHolder.getInstance().getProgressModeState().setCurrentProblem(-1);
         AppHolder.getInstance().getHistory().clearHistory();
         AppHolder.getInstance().getProgressCache().clear();
         AnalyticsLogger.logEventDefaults(AnalyticsLogger.instance, "progress_mode_reset", null, 2, null);
      } catch (Exception e) {
         e.printStackTrace();
         CrashReporter.INSTANCE.report(e);
         Toast.makeText(fragment.o(), "Sorry, an unknown error occurred", 0).show();
      }

      CrashReporter reporter = CrashReporter.INSTANCE;
      try {
         fragment.updateSummary();
      } catch (Exception e) {
         reporter.report(e);
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int itemId = item.getItemId();
      if (itemId == ViewIds.actionReset) {
         this.showResetDialog();
         return true;
      } else if (itemId == ViewIds.actionScoreHistory) {
         this.startActivity(new Intent(this.o(), ScoreHistoryActivity.class));
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      this.updateSummary();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // summaryView is the rank view; updateSummary puts the level title there.
      this.summaryView = (TextView) view.findViewById(ViewIds.rank);
      this.countView = (TextView) view.findViewById(ViewIds.count);
      this.totalView = (TextView) view.findViewById(ViewIds.total);
      this.listContainer = (ViewGroup) view.findViewById(ViewIds.packList);
      view.findViewById(ViewIds.startButton).setOnClickListener(v -> onStartClicked(this, v));
      // This first summary fill also builds the pack rows.
      this.updateSummary();
   }

   /**
    * Flips only the in-memory flag; refresh(true) lets the checkbox animate, and the total is
    * recomputed over all packs. Nothing is saved until startProgress.
    */
   public final void togglePack(PackRow row) {
      row.getBoundItem().setSelected(!row.getBoundItem().isSelected());
      row.refresh(true);
      this.updateTotal();
   }

   /**
    * Clears nothing itself; only the Reset button runs onResetConfirmed.
    */
   public final void showResetDialog() {
      (new AlertDialog.Builder(this.requireActivity())).setTitle(StringIds.resetProgressTitle).setMessage(StringIds.resetConfirmMessage)
            .setPositiveButton(StringIds.reset, (dialog, which) -> onResetConfirmed(this, dialog, which))
            .setNegativeButton(StringIds.cancel, null).show();
   }

   public final void startProgress() {
      ArrayList<SelectablePack> selectedPacks = new ArrayList<>();
      for (SelectablePack item : this.packItems) {
         if (item.isSelected()) {
            selectedPacks.add(item);
         }
      }

      ArrayList<String> keys = new ArrayList<>();
      for (SelectablePack item : selectedPacks) {
         keys.add(item.getPack().getKey());
      }

      // With nothing checked the user gets a toast, and neither the saved selection nor the screen
      // changes.
      if (keys.isEmpty()) {
         FragmentActivity activity = this.o();
         if (activity != null) {
            Toast.makeText(activity, StringIds.noPackSelected, 0).show();
         }

         return;
      }

      // The chosen keys replace the repository's saved list before the activity starts with the
      // same keys.
      AppHolder.getInstance().getRepository().replaceAll(keys);
      this.startActivity(AppHolder.getInstance().createProgressModeIntent(this.requireContext(), keys));
      AnalyticsLogger.logEventDefaults(AnalyticsLogger.instance, "progress_mode_started", null, 2, null);
   }

   public final void rebuildList() {
      this.packItems.clear();
      List<Product> packs = AppHolder.getInstance().getRepository().getVisiblePuzzles();
      // This list is appended to below, so it has to be mutable.
      List<String> selectedKeys = AppHolder.getInstance().getRepository().getAllKeys();
      // With no saved selection, every pack starts selected
      if (selectedKeys.isEmpty()) {
         for (Product pack : packs) {
            selectedKeys.add(pack.getKey());
         }

         // Persisting the default means this branch runs only while the saved list is empty.
         AppHolder.getInstance().getRepository().replaceAll(selectedKeys);
      }

      for (Product pack : packs) {
         // Saved keys with no visible pack are ignored, and a visible pack whose key is not saved
         // starts unchecked.
         SelectablePack item = new SelectablePack(pack, selectedKeys.contains(pack.getKey()));
         item.setSelected(selectedKeys.contains(pack.getKey()));
         this.packItems.add(item);
      }

      Function2 comparator = ProgressComparator.INSTANCE;
      // The Kotlin function is wrapped so it can serve as a comparator; packs end up in ascending
      // rank.
      CollectionsKt.sortWith(this.packItems, (first, second) -> invokeComparator(comparator, first, second));
      LayoutInflater inflater = LayoutInflater.from(this.o());
      int packCount = this.packItems.size();

      // Rows are reused; only missing ones are inflated
      for (int k = this.rowViews.size(); k < packCount; k++) {
         // Inflated against listContainer for its layout params, then appended with addView.
         View rowView = inflater.inflate(LayoutIds.itemProgressPack, this.listContainer, false);
         this.rowViews.add(new PackRow(rowView));
         this.listContainer.addView(rowView);
      }

      int rowCount = this.rowViews.size();
      for (int i = 0; i < rowCount; i++) {
         PackRow row = this.rowViews.get(i);
         // Rows beyond packCount stay in the container but are hidden; e.g. 5 rows for 3 packs
         // leave rows 3 and 4 gone.
         boolean visible = i < packCount;
         row.getRowView().setVisibility(visible ? 0 : 8);
         // The divider shows on every visible row except the first, so it only sits between rows.
         row.getIndicatorView().setVisibility(visible && i > 0 ? 0 : 8);
         if (visible) {
            // Hidden rows keep their old binding; only visible ones are rebound.
            row.bind(this.packItems.get(i));
         }
      }

      this.updateTotal();
   }

   /**
    * Sums getProductCost over the checked packs, e.g. checked costs 20 and 35 give 55; it reads
    * packItems, not the row views.
    */
   public final void updateTotal() {
      ArrayList<SelectablePack> selectedPacks = new ArrayList<>();
      for (SelectablePack item : this.packItems) {
         if (item.isSelected()) {
            selectedPacks.add(item);
         }
      }

      int total = 0;
      for (SelectablePack pack : selectedPacks) {
         total += AppHolder.getInstance().getProductCost(pack.getPack());
      }

      this.totalView.setText(this.getString(StringIds.totalProblems, Integer.valueOf(total)));
   }

   public final void updateSummary() {
      if (this.o() == null) {
         return;
      }

      ProgressSummary summary = AppHolder.getInstance().getHistory().getStatistics();
      // The shown level comes from this EloRating's rating, rounded to the nearest int before the
      // title lookup.
      EloRating ratingHandler = new EloRating(summary.getRating(), summary.getTotal());
      String levelTitle = AppHolder.getInstance().getLevelTitle(this.requireContext(), MathKt.roundToInt(ratingHandler.getRating()));
      // E.g. 12 solved of 40 shows "12 / 40".
      String countText = summary.getSolved() + " / " + summary.getTotal();
      this.summaryView.setText(levelTitle);
      this.countView.setText(countText);
      // Every summary refresh also rebuilds the list from the saved selection, which drops
      // checkbox changes not yet saved by Start.
      this.rebuildList();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setHasOptionsMenu(true);
      // Both lists must exist before onViewCreated, which reaches rebuildList.
      this.packItems = new ArrayList<>();
      this.rowViews = new ArrayList<>();
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      super.onCreateOptionsMenu(menu, inflater);
      inflater.inflate(MenuIds.progressModeMenu, menu);
   }

   public static final void onStartClicked(StartProgressModeFragment fragment, View view) {
      fragment.startProgress();
   }

   /**
    * Unboxes the function's result to the int a comparator needs; any Number result is accepted.
    */
   public static final int invokeComparator(Function2 comparator, Object first, Object second) {
      return ((Number) comparator.invoke(first, second)).intValue();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(LayoutIds.fragmentStartProgressMode, container, false);
   }

   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final StartProgressModeFragment create() {
         return new StartProgressModeFragment();
      }
   }

   /**
    * Mutable check state for one pack, held in packItems and shared with the PackRow that shows
    * it.
    */
   public static final class SelectablePack {
      public final Product pack;
      public boolean selected;

      public SelectablePack(Product pack, boolean selected) {
         this.pack = pack;
         this.selected = selected;
      }

      public final boolean isSelected() {
         return this.selected;
      }

      public final Product getPack() {
         return this.pack;
      }

      public final void setSelected(boolean selected) {
         this.selected = selected;
      }
   }

   /**
    * Views of one reusable row; an inner class so its click handler can call togglePack on the
    * fragment.
    */
   public final class PackRow {
      public SelectablePack boundItem;
      public final View rowView;
      public final View clickTarget;
      public final CheckBox checkBox;
      public final TextView titleView;
      public final TextView statusView;
      public final TextView sizeView;
      public final View indicatorView;

      public PackRow(View rowView) {
         this.rowView = rowView;
         this.clickTarget = rowView.findViewById(ViewIds.rowClickArea);
         this.checkBox = (CheckBox) rowView.findViewById(ViewIds.checkbox);
         this.titleView = (TextView) rowView.findViewById(ViewIds.title);
         // statusView is the rank view and shows the formatted level.
         this.statusView = (TextView) rowView.findViewById(ViewIds.rank);
         this.sizeView = (TextView) rowView.findViewById(ViewIds.size);
         this.indicatorView = rowView.findViewById(ViewIds.divider);
      }

      public final void bind(SelectablePack item) {
         this.boundItem = item;
         // The listener is replaced on each bind, so after a rebuild a click toggles the newly
         // bound item.
         this.clickTarget.setOnClickListener(view -> togglePack(this));
         this.refresh(false);
      }

      public final void refresh(boolean animate) {
         this.checkBox.setChecked(this.boundItem.isSelected());
         // Without animation the checkbox skips its state transition, so rebinding rows does not
         // animate them.
         if (!animate) {
            this.checkBox.jumpDrawablesToCurrentState();
         }

         this.titleView.setText(this.boundItem.getPack().getTitle(StartProgressModeFragment.this.getContext()));
         this.statusView.setText(AppConfig.formatEloLevel$default(AppHolder.getInstance(), this.boundItem.getPack().getRank(), null, 2, null));
         this.sizeView.setText(this.rowView.getContext().getString(StringIds.problemCount,
               Integer.valueOf(AppHolder.getInstance().getProductCost(this.boundItem.getPack()))));
      }

      public final View getIndicatorView() {
         return this.indicatorView;
      }

      public final SelectablePack getBoundItem() {
         return this.boundItem;
      }

      public final View getRowView() {
         return this.rowView;
      }
   }
}
