/*
 * Ships a prebuilt SQLite file in the app assets and opens it through SQLiteOpenHelper. The
 * constructor resolves the databases folder, copies the asset there when no file exists, and then
 * opens it for writing. getFavouriteList and updateLiked read and set the liked flag in the quotes
 * table. onUpgrade only raises a flag, and updateDataBase then replaces the file with a fresh
 * copy. DB_PATH is static and is rewritten by every constructor call.
 */
package com.garberia.kawaiiwallpapers.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.garberia.kawaiiwallpapers.models.WallpaperModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper {

    public static final String KEY_ID = "_id";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_THUMB = "thumb";
    public static final String KEY_DATE_CREATED = "date_created";
    public static final String KEY_CATEGORY = "name";
    public static final String KEY_LIKED = "liked";
    private static String TAG = "DataBaseHelper";

    private String TABLE_NAME_CATEGORY = "category";
    private String TABLE_NAME_QUOTES = "quotes";
    //The Android's default system path of your application database.
    private static String DB_PATH = "";

    /**
     * The same name is used for the asset to copy and for the file on disk.
     */
    private static String DB_NAME = "pog_multi";// Database name

    private static final int DB_VERSION = 1;

    private SQLiteDatabase mDataBase;
    private final Context mContext;
    private boolean mNeedUpdate = false;

    public DataBaseHelper(Context context) {
        // The literal 1 matches DB_VERSION, so the helper's stored version stays at 1.
        super(context, DB_NAME, null, 1);// 1? its Database Version
        // From JELLY_BEAN_MR1 on, the data directory comes from ApplicationInfo; older devices use
        // the fixed /data/data layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
            Log.d(TAG, "" + DB_PATH);
        } else {
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
            Log.d(TAG, "" + DB_PATH);
        }
        this.mContext = context;

        // The copy must happen before getWritableDatabase, or the helper would open an empty newly
        // created file instead of the shipped one.
        copyDataBase();

        this.getWritableDatabase();
    }


    private void copyDataBase() {
        if (!checkDataBase()) {
            // Opening and closing the helper creates the databases folder and an empty file, so
            // the FileOutputStream has a directory to write into; the asset copy then overwrites
            // that empty file.
            this.getWritableDatabase();
            this.close();
            try {
                //Copy the database from assets
                Log.d(TAG, "DATABASE does not EXISTS");
                copyDBFile();
            } catch (IOException mIOException) {
                // Error is unchecked and not an Exception, so callers catching Exception do not
                // stop it and the constructor fails.
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    private void copyDBFile() throws IOException {
        InputStream mInput = mContext.getAssets().open(DB_NAME);
        OutputStream mOutput = new FileOutputStream(DB_PATH + DB_NAME);
        byte[] mBuffer = new byte[1024];
        int mLength;
        // read returns -1 at the end of the stream, which ends the loop. A 2500-byte asset is
        // written in chunks of 1024, 1024 and 452 bytes.
        while ((mLength = mInput.read(mBuffer)) > 0)
            mOutput.write(mBuffer, 0, mLength);
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    private boolean checkDataBase() {
        File dbFile = new File(DB_PATH + DB_NAME);
        return dbFile.exists();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // No schema change happens here; the flag only takes effect when updateDataBase is called
        // afterwards.
        if (i1 > i) {//check if smth changed
            mNeedUpdate = true;
        }
    }

    @Override
    public synchronized void close() {
        // mDataBase comes from openDataBase and is a separate connection from the helper's own, so
        // both are closed here.
        if (mDataBase != null)
            mDataBase.close();
        super.close();
    }

    public boolean openDataBase() throws SQLException {
        String mPath = DB_PATH + DB_NAME;
        // CREATE_IF_NECESSARY opens a new empty database if the file is missing, rather than
        // failing.
        mDataBase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        return mDataBase != null;
    }

    public void updateDataBase() throws IOException {
        if (mNeedUpdate) {
            File dbFile = new File(DB_PATH + DB_NAME);//delete db
            // copyDataBase only copies when the file is absent, so deleting first is what makes
            // the fresh copy happen.
            if (dbFile.exists()) dbFile.delete();
            copyDataBase();//copy new one
            mNeedUpdate = false;
        }
    }


    public ArrayList<WallpaperModel.WallpapersBean> getFavouriteList() {
        SQLiteDatabase db = this.getReadableDatabase();

        // The liked value is bound as the string "1"; only rows matching it are returned.
        Cursor cursor = db.query(TABLE_NAME_QUOTES, null, KEY_LIKED + " = ?", new String[]{"1"}, null, null, null);
        ArrayList<WallpaperModel.WallpapersBean> arrayList = new ArrayList<WallpaperModel.WallpapersBean>();

        WallpaperModel.WallpapersBean wallpaperModel;
        // With no matching rows, the cursor is empty and an empty list is returned, not null.
        if (cursor.moveToFirst()) {
            do {
                wallpaperModel = new WallpaperModel.WallpapersBean();
                wallpaperModel.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                wallpaperModel.setImage(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
                wallpaperModel.setThumb(cursor.getString(cursor.getColumnIndex(KEY_THUMB)));
                wallpaperModel.setDate_created(cursor.getString(cursor.getColumnIndex(KEY_DATE_CREATED)));
                arrayList.add(wallpaperModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    public boolean updateLiked(String rowId, int liked) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean issuccess = false;
        try {
            ContentValues args = new ContentValues();
            args.put(KEY_LIKED, liked);
            // true only means no exception was thrown; the count of changed rows is not checked,
            // so an unknown id also gives true.
            db.update(TABLE_NAME_QUOTES, args, KEY_ID + " = ?", new String[]{String.valueOf(rowId)});
            issuccess = true;
        } catch (Exception e) {
            issuccess = false;
            e.printStackTrace();
        }
        return issuccess;
    }

}
