/*
 * Parcelable model for a wallpaper list response with the same scalar fields as ImageModel, but
 * here the list itself travels through the parcel. writeToParcel writes the list, totalNumber,
 * success, diff and parentUrl in that order, and the Parcel constructor reads them back in the
 * same order. setWallpapers is the only way to replace the list afterwards. The nested
 * WallpapersBean is a different class from ImageModel.WallpapersBean: it adds cat_id, lacks
 * downloads and views, and has a no-arg constructor with setters instead of an all-fields
 * constructor, so the two are not interchangeable.
 */
package com.garberia.kawaiiwallpapers.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WallpaperModel implements Parcelable {
    private ArrayList<WallpapersBean> wallpapers;
    private String totalNumber = "0";
    private boolean success = false;
    private long diff = 0L;
    /**
     * The only constructor reads every field from the parcel, so these initial values are always
     * overwritten; a null string written into the parcel reads back as null, not as the empty
     * default.
     */
    private String parentUrl = "";

    protected WallpaperModel(Parcel in) {
        // createTypedArrayList rebuilds each entry through WallpapersBean.CREATOR, and a list
        // written as null comes back null.
        wallpapers = in.createTypedArrayList(WallpapersBean.CREATOR);
        totalNumber = in.readString();
        success = in.readByte() != 0;
        diff = in.readLong();
        parentUrl = in.readString();
    }

    public String getParentUrl() {
        return parentUrl;
    }

    public long getDiff() {
        return diff;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getTotalNumber() {
        return totalNumber;
    }

    public ArrayList<WallpapersBean> getWallpapers() {
        return wallpapers;
    }


    public void setWallpapers(ArrayList<WallpapersBean> wallpapers) {
        this.wallpapers = wallpapers;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(wallpapers);
        dest.writeString(totalNumber);
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeLong(diff);
        dest.writeString(parentUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WallpaperModel> CREATOR = new Creator<WallpaperModel>() {
        @Override
        public WallpaperModel createFromParcel(Parcel in) {
            return new WallpaperModel(in);
        }

        @Override
        public WallpaperModel[] newArray(int size) {
            return new WallpaperModel[size];
        }
    };

    /**
     * Parcels five strings in the fixed order id, cat_id, image, thumb, date_created, so its
     * Parcel constructor and writeToParcel must stay in step.
     */
    public static class WallpapersBean implements Parcelable {
        private String id;
        private String cat_id;
        private String image;
        private String thumb;
        private String date_created;

        public WallpapersBean(Parcel in) {
            id = in.readString();
            cat_id = in.readString();
            image = in.readString();
            thumb = in.readString();
            date_created = in.readString();
        }

        public static final Creator<WallpapersBean> CREATOR = new Creator<WallpapersBean>() {
            @Override
            public WallpapersBean createFromParcel(Parcel in) {
                return new WallpapersBean(in);
            }

            @Override
            public WallpapersBean[] newArray(int size) {
                return new WallpapersBean[size];
            }
        };

        /**
         * Lets callers fill an entry field by field through the setters; any field left unset
         * stays null.
         */
        public WallpapersBean() {

        }

        public void setId(String id) {
            this.id = id;
        }

        public void setCat_id(String cat_id) {
            this.cat_id = cat_id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public void setDate_created(String date_created) {
            this.date_created = date_created;
        }

        public String getId() {
            return id;
        }

        public String getCat_id() {
            return cat_id;
        }

        public String getImage() {
            return image;
        }

        public String getThumb() {
            return thumb;
        }

        public String getDate_created() {
            return date_created;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(cat_id);
            dest.writeString(image);
            dest.writeString(thumb);
            dest.writeString(date_created);
        }
    }
}
