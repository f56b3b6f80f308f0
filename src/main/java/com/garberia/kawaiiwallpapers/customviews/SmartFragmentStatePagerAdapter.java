/*
 * Tracks which fragment a FragmentStatePagerAdapter currently holds at each page position, so
 * other code can reach a live page's fragment. instantiateItem stores whatever fragment the
 * superclass creates or restores, and destroyItem removes that entry before the superclass tears
 * the fragment down. getRegisteredFragment reads the registry, and subclasses still supply the
 * pages themselves.
 */
package com.garberia.kawaiiwallpapers.customviews;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class SmartFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public SmartFragmentStatePagerAdapter(FragmentManager manager) {
        super(manager);
    }

    // Register the fragment when the item is instantiated
    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    // Unregister when the item is inactive
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    // Returns the fragment for the position (if instantiated)
    public Fragment getRegisteredFragment(int position) {
        // Returns null for a position that was never instantiated or has since been destroyed.
        return registeredFragments.get(position);
    }
}
