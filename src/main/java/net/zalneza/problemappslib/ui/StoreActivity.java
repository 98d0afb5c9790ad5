/*
 * Shows the store in one of two layouts, chosen on each creation by whether the catalog holds any
 * products. With products, a ViewPager and TabLayout show two pages supplied by StorePagerAdapter;
 * with none, a single StoreFragment sits in a plain container. The options menu adds the store
 * actions and hides the mock-config item unless the application reports a mock remote config.
 * Choosing reset-consent reopens the privacy options.
 */
package net.zalneza.problemappslib.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.base.BaseActivity;
import app.base.BusFragment;
import app.core2.BaseApplication;
import app.packs.AppHolder;
import app.packs.DimenIds;
import app.packs.DrawableIds;
import app.packs.LayoutIds;
import app.packs.MenuIds;
import app.packs.StringIds;
import app.packs.ViewIds;

public final class StoreActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The check runs on every onCreate, so a recreated activity can switch layouts if the
        // catalog changed in between.
        if (!AppHolder.getInstance().getCatalog().getProducts().isEmpty()) {
            setContentView(LayoutIds.STORE_TABS);

            ViewPager viewPager = (ViewPager) findViewById(ViewIds.PAGER);
            if (viewPager != null) {
                StorePagerAdapter adapter = new StorePagerAdapter(getSupportFragmentManager());
                viewPager.setAdapter(adapter);
                // The margin drawable fills the gap between pages, and the pixel size read from
                // the dimension resource sets how wide that gap is.
                viewPager.setPageMarginDrawable(DrawableIds.PAGE_MARGIN);
                viewPager.setPageMargin(getResources().getDimensionPixelSize(DimenIds.PAGE_MARGIN));

                TabLayout tabLayout = (TabLayout) findViewById(ViewIds.TABS);
                tabLayout.setupWithViewPager(viewPager);
            }
        } else {
            setContentView(LayoutIds.STORE_ACTIVITY);

            // On recreation the fragment manager restores the StoreFragment it already holds, so
            // adding one again would put a second copy in the container.
            if (savedInstanceState == null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(ViewIds.FRAGMENT_CONTAINER, StoreFragment.Companion.newInstance())
                        .commit();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(MenuIds.STORE_MENU, menu);

        // The mock-config item is inflated with the rest of the menu and then removed, so it
        // appears only when mock remote config is on.
        if (!BaseApplication.Companion.isMockRemoteConfig()) {
            menu.removeItem(ViewIds.MENU_MOCK_CONFIG);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // Any other item goes to the base class, which decides whether it was handled.
        if (item.getItemId() == ViewIds.MENU_RESET_CONSENT) {
            BaseApplication.Companion.getCmpManager().showPrivacyOptions(this, true);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Both getPageTitle and getItem map position 0 to packs and position 1 to extensions, so they
     * must change together with getCount.
     */
    public final class StorePagerAdapter extends FragmentPagerAdapter {

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0: return getString(StringIds.TAB_PACKS);
                case 1: return getString(StringIds.TAB_EXTENSIONS);
                default: return null;
            }
        }

        @Override
        public Fragment getItem(int position) {
            BusFragment fragment;

            switch (position) {
                case 0: fragment = StoreFragment.Companion.newInstance(); break;
                case 1: fragment = ExtensionsFragment.Companion.create(); break;
                // Not reached while getCount returns 2, because the pager only asks for positions
                // below the count.
                default: throw new RuntimeException();
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        public StorePagerAdapter(FragmentManager fm) {
            super(fm);
        }

    }

}
