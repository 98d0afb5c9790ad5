/*
 * Shows the repository's progress entries in a list sorted by puzzle value, reloading them on
 * every resume and on each RefreshEvent received on the main thread. onViewCreated must run first,
 * because refreshItems notifies the adapter that is created there. Rows read the shared items
 * field directly, so replacing and sorting that field is what changes the list. Tapping a row that
 * still has unsolved steps posts a PurchaseRequestEvent carrying that entry's title.
 */
package net.zalneza.problemappslib.ui;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.base.BusFragment;
import app.core2.BaseApplication;
import app.events.PurchaseRequestEvent;
import app.events.RefreshEvent;
import app.packs.AppConfig;
import app.packs.AppHolder;
import app.packs.ColorIds;
import app.packs.DrawableIds;
import app.packs.LayoutIds;
import app.packs.StringIds;
import app.packs.ViewIds;
import app.storage.ProgressTracker;
import app.util.ViewUtils;

import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ExtensionsFragment extends BusFragment implements AdapterView.OnItemClickListener {

  public static final Factory Companion = new Factory();
  
  public final boolean keepAlive = true;
  public ArrayList<ProgressTracker.ProblemProgress> items = new ArrayList<>();
  public ListView listView;
  public ItemAdapter adapter;

  /**
   * Answers true on every call through the constant keepAlive field.
   */
  @Override
  public boolean isRegistered() {
    return keepAlive;
  }

  @Override
  public void onResume() {
    super.onResume();
    refreshItems();
  }

  @Override
  public void onViewCreated(View view, Bundle bundle) {
    super.onViewCreated(view, bundle);
    listView = view.findViewById(android.R.id.list);
    listView.setEmptyView(view.findViewById(android.R.id.empty));
    adapter = new ItemAdapter();
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onMessage(RefreshEvent refreshEvent) {
    refreshItems();
  }

  /**
   * Swaps in the repository's current list, sorts it ascending by puzzle value, then tells the
   * adapter to redraw. The adapter field is null until onViewCreated, so this must not run before
   * the view exists.
   */
  public final void refreshItems() {
    items = AppHolder.getInstance().getRepository().getProgressList();
    CollectionsKt.sortWith(items, (first, second) -> ItemComparator.INSTANCE.invoke(first, second));
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long itemId) {
    // The clicked entry is read back through the AdapterView, so the posted title matches sorted
    // position i. ListView does not deliver clicks for rows the adapter reports as disabled, so
    // fully solved entries post nothing.
    BaseApplication.Companion.getEventBus().post(new PurchaseRequestEvent(((ProgressTracker.ProblemProgress) adapterView.getItemAtPosition(i)).getTitle()));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(LayoutIds.fragment_extensions, container, false);
  }

  // --- Nested classes ---
  public static final class Factory {
    public Factory() {
    }
    
    public final ExtensionsFragment create() {
      return new ExtensionsFragment();
    }
  }

  /**
   * Binds rows straight to the outer items list, so it shows whatever list refreshItems last
   * stored. Each row's colours, texts and separator depend on isEnabled.
   */
  public final class ItemAdapter extends BaseAdapter {
    public final LayoutInflater inflater = LayoutInflater.from(ExtensionsFragment.this.o());

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      return items.get(position);
    }

    @Override
    public long getItemId(int position) {
      // The position doubles as the id, so ids change whenever the list is re-sorted.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        // A recycled convertView keeps its old texts and colours, which is why every view below is
        // set again on each call.
        convertView = inflater.inflate(LayoutIds.item_extension, null);
      }
      ProgressTracker.ProblemProgress item = (ProgressTracker.ProblemProgress) getItem(position);
      boolean isEnabled = isEnabled(position);
      TextView titleView = convertView.findViewById(ViewIds.title);
      TextView statusView = convertView.findViewById(ViewIds.status);
      TextView difficultyView = convertView.findViewById(ViewIds.difficulty);
      TextView remainingView = convertView.findViewById(ViewIds.remaining);
      View separator = convertView.findViewById(ViewIds.separator);
      String levelStr = "+" + item.getLevel();
      String descApp = levelStr + " " + item.getPuzzle().getTitle(ExtensionsFragment.this.getContext());
      SpannableString descAppSpannable = new SpannableString(descApp);
      int colorId = isEnabled ? ColorIds.level_enabled : ColorIds.text_disabled;
      // For an enabled row only the "+level" prefix is coloured; for example, level 3 gives the
      // prefix "+3" and a span ending at 2. A finished row colours its whole text with the
      // disabled colour.
      int spanEnd = isEnabled ? levelStr.length() : descAppSpannable.length();
      descAppSpannable.setSpan(new ForegroundColorSpan(ViewUtils.getColorCompat(ExtensionsFragment.this.getResources(), colorId, null, 2, null)),
          0, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      titleView.setText(descAppSpannable);
      remainingView.setText(AppConfig.formatEloLevel$default(AppHolder.getInstance(), item.getPuzzle().getValue(), null, 2, null));
      statusView.setText(getString(StringIds.solved_count, item.getSolvedCount(), item.getStepCount()));
      // Unsolved entries show the level and puzzle title, while finished ones show the completed
      // text instead.
      difficultyView.setText(isEnabled ?
          getString(StringIds.extension_level_info, item.getLevel(), item.getPuzzle().getTitle(ExtensionsFragment.this.getContext()))
          : ExtensionsFragment.this.getString(StringIds.extension_completed));
      remainingView.setTextColor(ViewUtils.getColorCompat(ExtensionsFragment.this.getResources(),
          isEnabled ? ColorIds.text_enabled : ColorIds.text_disabled, null, 2, null));
      ViewUtils.setBackgroundCompat(separator, ResourcesCompat.getDrawable(ExtensionsFragment.this.getResources(),
          isEnabled ? DrawableIds.separator_enabled : DrawableIds.separator_disabled, null));
      return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
      return false;
    }

    // An entry stays selectable until all of its steps are solved.
    @Override
    public boolean isEnabled(int position) {
      // With 4 of 5 steps solved the row is enabled. At 5 of 5 it is disabled, which also greys it
      // out in getView.
      ProgressTracker.ProblemProgress item = (ProgressTracker.ProblemProgress) getItem(position);
      return item.getSolvedCount() < item.getStepCount();
    }
  }

  public static final class ItemComparator extends Lambda<Integer> implements Function2<ProgressTracker.ProblemProgress, ProgressTracker.ProblemProgress, Integer> {

    public static final ItemComparator INSTANCE = new ItemComparator();

    @Override
    public final Integer invoke(ProgressTracker.ProblemProgress a, ProgressTracker.ProblemProgress b) {
      // Orders entries ascending by puzzle value. Intrinsics.compare returns -1, 0 or 1; for
      // example, values 1200 and 1500 give -1, so the 1200 entry comes first.
      return Intrinsics.compare(a.getPuzzle().getValue(), b.getPuzzle().getValue());
    }

    public ItemComparator() {
      super(2);
    }
  }
}
