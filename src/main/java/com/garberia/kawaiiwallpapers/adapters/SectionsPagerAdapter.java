/*
 * Supplies the pages and titles of a three-page pager: position 1 gives PopularFragment, 2 gives
 * MostViewedFragment and any other gives AllFragment, each told its own position. The page count
 * is the length of TAB_TITLES, and a title's index is its page's position.
 */
package com.garberia.kawaiiwallpapers.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garberia.kawaiiwallpapers.R;
import com.garberia.kawaiiwallpapers.customviews.SmartFragmentStatePagerAdapter;
import com.garberia.kawaiiwallpapers.ui.fragments.AllFragment;
import com.garberia.kawaiiwallpapers.ui.fragments.MostViewedFragment;
import com.garberia.kawaiiwallpapers.ui.fragments.PopularFragment;

/**
 * Home's three tabs: All, Popular and Most viewed.
 */
public class SectionsPagerAdapter extends SmartFragmentStatePagerAdapter {

    /**
     * Adding a tab here also needs a case in getItem, or the new page is an AllFragment.
     */
    private static final int[] TAB_TITLES = {R.string.tab_all, R.string.tab_popular, R.string.tab_most_viewed};
    private final Context context;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return PopularFragment.newInstance(position);
            case 2:
                return MostViewedFragment.newInstance(position);
            default:
                return AllFragment.newInstance(position);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        return context.getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }
}
