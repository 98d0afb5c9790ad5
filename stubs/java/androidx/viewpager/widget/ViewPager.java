/* Stand-in for androidx.viewpager.widget.ViewPager (viewpager AAR, not served): a plain ViewGroup that shows the current page of a FragmentPagerAdapter and follows horizontal swipes. */
package androidx.viewpager.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages sit side by side, one pager width plus the page margin apart; the pager scrolls to the
 * current one and clips the rest. The adapter keeps the pages within the offscreen limit of the
 * current one. A swipe of more than a third of the width moves one page; the listeners hear
 * onPageScrollStateChanged (1 dragging, 0 idle), onPageScrolled and, when the page changes,
 * onPageSelected. The first page after setAdapter is 0 and is not announced, as in the real pager.
 */
public class ViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /**
     * Only a FragmentPagerAdapter fits here, where the real pager takes any PagerAdapter and hears
     * its data-set changes.
     */
    private FragmentPagerAdapter adapter;
    private int curItem;
    private int offscreenPageLimit = 1;
    private int pageMargin;
    private Drawable marginDrawable;
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final SparseArray<Object> items = new SparseArray<>();
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setAdapter(FragmentPagerAdapter newAdapter) {
        if (adapter != null) {
            for (int i = 0; i < items.size(); i++) {
                adapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
            }
            adapter.finishUpdate(this);
            items.clear();
        }
        adapter = newAdapter;
        curItem = 0;
        scrollTo(0, 0);
        populate();
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return curItem;
    }

    public void setOffscreenPageLimit(int limit) {
        if (limit < 1) {
            limit = 1;
        }
        if (limit != offscreenPageLimit) {
            offscreenPageLimit = limit;
            populate();
        }
    }

    public void setPageMargin(int marginPixels) {
        pageMargin = marginPixels;
        requestLayout();
    }

    public void setPageMarginDrawable(int resId) {
        marginDrawable = getContext().getDrawable(resId);
        invalidate();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == curItem && items.size() != 0) {
            scrollToCurrent();
            return;
        }
        curItem = item;
        populate();
        // Jumps to the page at once, while the real setCurrentItem(int) animates there once laid
        // out and reports onPageScrolled along the way rather than this single call at offset 0.
        scrollToCurrent();
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(item);
        }
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageScrolled(item, 0f, 0);
        }
    }

    private void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        if (curItem >= count) {
            curItem = Math.max(0, count - 1);
        }
        int start = Math.max(0, curItem - offscreenPageLimit);
        int end = Math.min(count - 1, curItem + offscreenPageLimit);
        for (int i = items.size() - 1; i >= 0; i--) {
            int position = items.keyAt(i);
            if (position < start || position > end) {
                adapter.destroyItem(this, position, items.valueAt(i));
                items.removeAt(i);
            }
        }
        for (int position = start; position <= end; position++) {
            if (items.indexOfKey(position) < 0) {
                items.put(position, adapter.instantiateItem(this, position));
            }
        }
        if (count > 0) {
            adapter.setPrimaryItem(this, curItem, items.get(curItem));
        }
        adapter.finishUpdate(this);
        requestLayout();
        invalidate();
    }

    private int positionOf(View child) {
        for (int i = 0; i < items.size(); i++) {
            if (adapter.isViewFromObject(child, items.valueAt(i))) {
                return items.keyAt(i);
            }
        }
        return curItem;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void scrollToCurrent() {
        scrollTo(curItem * (pageWidth() + pageMargin), 0);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(widthSpec, heightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int height = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int left = getPaddingLeft() + positionOf(child) * (width + pageMargin);
            child.layout(left, getPaddingTop(), left + width, getPaddingTop() + height);
        }
        if (!dragging) {
            scrollToCurrent();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (marginDrawable == null || pageMargin <= 0 || adapter == null) {
            return;
        }
        int width = pageWidth();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        for (int position = 0; position < adapter.getCount() - 1; position++) {
            int left = getPaddingLeft() + position * (width + pageMargin) + width;
            marginDrawable.setBounds(left, top, left + pageMargin, bottom);
            marginDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Children that scroll sideways are not asked first, as the real pager does with
                // canScroll, and a move need only be wider than tall, not over twice as wide.
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    startDrag();
                }
                return dragging;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() <= 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) {
                    startDrag();
                }
                if (dragging) {
                    int step = pageWidth() + pageMargin;
                    // Clamped at the first and last page with no overscroll glow, unlike the real
                    // pager's edge effects.
                    int x = Math.max(0, Math.min(curItem * step - (int) dx, (adapter.getCount() - 1) * step));
                    scrollTo(x, 0);
                    if (step > 0) {
                        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                            listener.onPageScrolled(x / step, (x % step) / (float) step, x % step);
                        }
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (dragging) {
                    float dx = ev.getX() - downX;
                    int target = curItem;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        // Only a third of the width decides here; the real pager also turns the
                        // page on a fast fling, weighing velocity.
                        if (dx < -pageWidth() / 3f) {
                            target++;
                        } else if (dx > pageWidth() / 3f) {
                            target--;
                        }
                    }
                    dragging = false;
                    setCurrentItem(target);
                    scrollToCurrent();
                    // Goes from dragging (1) straight to idle (0), while the real pager reports
                    // settling (2) as it animates to the page.
                    for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                        listener.onPageScrollStateChanged(0);
                    }
                }
                return true;
            }
            // Second pointers are not tracked; the real pager follows the active pointer across
            // pointer down and up.
            default:
                return true;
        }
    }

    private void startDrag() {
        dragging = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageScrollStateChanged(1);
        }
    }
}
