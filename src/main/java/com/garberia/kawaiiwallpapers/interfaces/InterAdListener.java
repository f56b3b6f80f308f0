/*
 * One callback taking an item position and a type string.
 */
package com.garberia.kawaiiwallpapers.interfaces;

public interface InterAdListener {
    void onClick(int pos, String type);
}
