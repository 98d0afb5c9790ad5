/* Stand-in for androidx.fragment.app.FragmentPagerAdapter (fragment AAR, not served): adds, attaches and detaches the page fragments in the pager through the framework FragmentManager. */
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

/**
 * The public methods below getCount, getItem and getPageTitle are the pager-adapter protocol that
 * the ViewPager stand-in drives (instantiate, destroy, primary item, finish update, view of a
 * page), as in the real FragmentPagerAdapter: one fragment per position, tagged
 * "android:switcher:[pager id]:[position]", detached rather than removed when it leaves the
 * offscreen window, and only the primary page's options menu visible.
 */
public abstract class FragmentPagerAdapter {
    private final FragmentManager fragmentManager;
    private android.app.FragmentTransaction curTransaction;
    private android.app.Fragment currentPrimaryItem;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract int getCount();

    public abstract Fragment getItem(int position);

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
        if (curTransaction == null) {
            curTransaction = fragmentManager.manager.beginTransaction();
        }
        String name = "android:switcher:" + container.getId() + ":" + position;
        android.app.Fragment fragment = fragmentManager.manager.findFragmentByTag(name);
        if (fragment != null) {
            curTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            curTransaction.add(container.getId(), fragment, name);
        }
        if (fragment != currentPrimaryItem) {
            // Only menu visibility is switched, while the real adapter built with this
            // one-argument constructor also sets the user-visible hint: false here and true for
            // the primary page.
            fragment.setMenuVisibility(false);
        }
        return fragment;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.manager.beginTransaction();
        }
        android.app.Fragment fragment = (android.app.Fragment) object;
        curTransaction.detach(fragment);
        if (fragment == currentPrimaryItem) {
            currentPrimaryItem = null;
        }
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        android.app.Fragment fragment = (android.app.Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            android.app.FragmentTransaction transaction = curTransaction;
            curTransaction = null;
            transaction.commitNowAllowingStateLoss();
        }
    }

    public boolean isViewFromObject(View view, Object object) {
        return ((android.app.Fragment) object).getView() == view;
    }
}
