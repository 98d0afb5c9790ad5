/* Stand-in for androidx.fragment.app.FragmentPagerAdapter (fragment AAR, not served): the shrunk r_2 pager adapter with its real member names getCount, getItem and getPageTitle. */
package androidx.fragment.app;

public abstract class FragmentPagerAdapter extends r_2 {

    public FragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract int getCount();

    public abstract Fragment getItem(int position);

    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public final int c() {
        return getCount();
    }

    @Override
    public final Fragment p(int position) {
        return getItem(position);
    }

    @Override
    public final CharSequence e(int position) {
        return getPageTitle(position);
    }
}
