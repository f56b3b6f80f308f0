package com.garberia.kawaiiwallpapers.models;

import java.util.ArrayList;

/**
 * The more-apps list; each app has the same fields as a category entry.
 */
public class AppsModel {

    private ArrayList<WallpaperCategoriesModel.CategoryBean> apps;

    public ArrayList<WallpaperCategoriesModel.CategoryBean> getApps() {
        return apps;
    }
}
