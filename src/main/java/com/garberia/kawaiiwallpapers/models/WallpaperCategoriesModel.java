/*
 * Holds the category list as Gson parses it from the backend: private fields named after the JSON
 * keys, filled by reflection, with getters only. A key missing from the answer leaves its field
 * null.
 */
package com.garberia.kawaiiwallpapers.models;

import java.util.ArrayList;

/**
 * The category strip: each entry links to its url.
 */
public class WallpaperCategoriesModel {

    private ArrayList<CategoryBean> category;

    public ArrayList<CategoryBean> getCategory() {
        return category;
    }

    public static class CategoryBean {
        private String cid;
        private String category_name;
        private String category_image;
        private String url;

        public String getCid() {
            return cid;
        }

        public String getCategory_name() {
            return category_name;
        }

        public String getCategory_image() {
            return category_image;
        }

        public String getUrl() {
            return url;
        }
    }
}
