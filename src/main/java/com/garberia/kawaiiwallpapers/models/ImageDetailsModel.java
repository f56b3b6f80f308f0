package com.garberia.kawaiiwallpapers.models;

/**
 * Counters of one wallpaper. downloads and views are decimal strings.
 */
public class ImageDetailsModel {

    private boolean success = false;
    private String downloads;
    private String views;

    public boolean isSuccess() {
        return success;
    }

    public String getDownloads() {
        return downloads;
    }

    public String getViews() {
        return views;
    }
}
