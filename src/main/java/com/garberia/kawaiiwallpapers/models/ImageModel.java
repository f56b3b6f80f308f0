/*
 * Parcelable model for a wallpaper list response: a success flag, a total count kept as text, a
 * long diff, a parent URL and a list of WallpapersBean entries. The only constructor reads the
 * four scalar fields back from a Parcel in the exact order writeToParcel writes them, and CREATOR
 * is how Android rebuilds single instances or arrays. The wallpapers list is not written to the
 * parcel, so an instance rebuilt from one has a null list. The nested WallpapersBean is parcelable
 * on its own, and FavouriteActivity builds these from database rows and passes them between
 * screens.
 */
package com.garberia.kawaiiwallpapers.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ImageModel implements Parcelable {
    private String totalNumber = "0";
    private ArrayList<WallpapersBean> wallpapers;
    private boolean success = false;
    private long diff = 0L;
    private String parentUrl;

    /**
     * Reads must follow writeToParcel's order exactly (success, totalNumber, diff, parentUrl);
     * swapping two reads would assign wrong values or misread the stream.
     */
    protected ImageModel(Parcel in) {

        // The flag travels as one byte, and any nonzero byte reads back as true.
        success = in.readByte() != 0;
        totalNumber = in.readString();
        diff = in.readLong();
        parentUrl = in.readString();
    }

    public boolean isSuccess() {
        return success;
    }

    public long getDiff() {
        return diff;
    }

    public String getParentUrl() {
        return parentUrl;
    }

    public String getTotalNumber() {
        return totalNumber;
    }

    public ArrayList<WallpapersBean> getWallpapers() {
        return wallpapers;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(totalNumber);
        dest.writeLong(diff);
        dest.writeString(parentUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel in) {
            return new ImageModel(in);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };

    /**
     * One wallpaper entry of six strings. The public constructor lets callers build it directly,
     * as FavouriteActivity does from a database cursor.
     */
    public static class WallpapersBean implements Parcelable {
        private String id;
        private String image;
        private String thumb;
        private String date_created;
        private String downloads;
        private String views;

        public WallpapersBean(String id, String image, String thumb, String date_created,
                              String downloads, String views) {
            this.id = id;
            this.image = image;
            this.thumb = thumb;
            this.date_created = date_created;
            this.downloads = downloads;
            this.views = views;
        }

        /**
         * Reads the six strings in the order writeToParcel writes them: id, image, thumb,
         * date_created, downloads, views.
         */
        protected WallpapersBean(Parcel in) {
            id = in.readString();
            image = in.readString();
            thumb = in.readString();
            date_created = in.readString();
            downloads = in.readString();
            views = in.readString();
        }

        public String getId() {
            return id;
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

        public String getDownloads() {
            return downloads;
        }

        public String getViews() {
            return views;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(image);
            dest.writeString(thumb);
            dest.writeString(date_created);
            dest.writeString(downloads);
            dest.writeString(views);
        }

        @Override
        public int describeContents() {
            return 0;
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

    }
}
