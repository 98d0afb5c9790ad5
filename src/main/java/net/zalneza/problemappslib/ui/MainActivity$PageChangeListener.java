package net.zalneza.problemappslib.ui;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

/**
 * Listener that synchronizes bottom navigation with ViewPager
 */
public final class MainActivity$PageChangeListener implements ViewPager.OnPageChangeListener {
    
    public final BottomNavigationView navigationView;
    public final List<Integer> itemIds;

    public MainActivity$PageChangeListener(BottomNavigationView navigationView, List<Integer> itemIds) {
      this.navigationView = navigationView;
      this.itemIds = itemIds;
    }

    /**
     * Only page selection matters here, so scroll events are ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
      // itemIds must hold at least one entry per page, otherwise get throws
      // IndexOutOfBoundsException.
      navigationView.setSelectedItemId(itemIds.get(position));
    }
}
