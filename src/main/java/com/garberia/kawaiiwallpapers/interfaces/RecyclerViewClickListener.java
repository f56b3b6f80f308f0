/*
 * One callback reporting the position of a clicked list item.
 */
package com.garberia.kawaiiwallpapers.interfaces;

public interface RecyclerViewClickListener {
    void onClick(int position);
}
