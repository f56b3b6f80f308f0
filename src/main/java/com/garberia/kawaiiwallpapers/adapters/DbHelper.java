/*
 * Stores favourite wallpapers in one SQLite table, with one row per wallpaper id and the bean's
 * fields kept as text. OpenDataBase sets the db field that every query, insert and delete uses, so
 * it has to run first. The grid adapter inserts and deletes rows as the heart is toggled, and asks
 * getFavourite whether a row exists.
 */
package com.garberia.kawaiiwallpapers.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garberia.kawaiiwallpapers.models.ImageModel;

/**
 * The favourites store. getAllFavourites returns the columns in this order: row id, id, image,
 * thumb, downloads, views, date.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "kawaii_favourites.db";
    private static final String TABLE_FAVOURITE = "favourite";
    /**
     * _id is the table's own autoincrement key; id is the wallpaper's id from the bean.
     */
    private static final String[] COLUMNS = {"_id", "id", "image", "thumb", "downloads", "views", "date_created"};

    private SQLiteDatabase db;

    public DbHelper(Context context) {
        // Raising this version runs onUpgrade, which drops the table and with it every saved
        // favourite.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The UNIQUE id is what lets CONFLICT_REPLACE in insertIntoFavourite keep one row per
        // wallpaper.
        sqLiteDatabase.execSQL("CREATE TABLE " + TABLE_FAVOURITE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "id TEXT UNIQUE, image TEXT, thumb TEXT, downloads TEXT, views TEXT, date_created TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE);
        onCreate(sqLiteDatabase);
    }

    public void OpenDataBase() {
        db = getWritableDatabase();
    }

    public Cursor getFavourite(String id) {
        return db.query(TABLE_FAVOURITE, COLUMNS, "id = ?", new String[]{id}, null, null, null);
    }

    public void insertIntoFavourite(ImageModel.WallpapersBean bean) {
        ContentValues values = new ContentValues();
        values.put("id", bean.getId());
        values.put("image", bean.getImage());
        values.put("thumb", bean.getThumb());
        values.put("downloads", bean.getDownloads());
        values.put("views", bean.getViews());
        values.put("date_created", bean.getDate_created());
        // Inserting id "13" twice leaves one row; SQLite deletes the old row and inserts a new
        // one, so it gets a new, larger _id and moves to the end of getAllFavourites.
        db.insertWithOnConflict(TABLE_FAVOURITE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteFavourite(String id) {
        db.delete(TABLE_FAVOURITE, "id = ?", new String[]{id});
    }

    public Cursor getAllFavourites() {
        return db.query(TABLE_FAVOURITE, COLUMNS, null, null, null, null, "_id");
    }
}
