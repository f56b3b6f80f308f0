/*
 * Two position callbacks: FavouriteActivity opens the item on onClick and reloads its list on
 * onFavouriteClick.
 */
package com.garberia.kawaiiwallpapers.interfaces;

public interface FavouriteRecyclerViewClickListener {
    void onClick(int position);

    void onFavouriteClick(int position);
}
