/*
 * Shows the image whose URI the caller left in Constants.uri_set and, when the button is tapped,
 * streams it to WallpaperManager. On success it shows a toast and closes the screen. Any exception
 * is logged and shown as a toast, and the screen stays open for another try.
 */
package com.garberia.kawaiiwallpapers.ui;

import android.app.WallpaperManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.garberia.kawaiiwallpapers.R;
import com.garberia.kawaiiwallpapers.utils.Constants;
import com.garberia.kawaiiwallpapers.utils.Utility;
import com.squareup.picasso.Picasso;

import java.io.InputStream;

/**
 * Shows the image at Constants.uri_set and sets it as the device wallpaper on request.
 */
public class SetWallpaperActivity extends AppCompatActivity implements View.OnClickListener {

    private Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallpaper);
        // Copied at create, so a later change to Constants.uri_set does not change which image
        // this screen sets.
        uri = Constants.uri_set;
        Picasso.get().load(uri).into((ImageView) findViewById(R.id.iv_set_wallpaper));
        findViewById(R.id.btn_set_wallpaper).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // try-with-resources closes the stream whether setStream succeeds or throws.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            WallpaperManager.getInstance(this).setStream(in);
            Utility.toast(this, getString(R.string.wallpaper_set));
            finish();
        } catch (Exception e) {
            Log.e(SetWallpaperActivity.class.getSimpleName(), "set wallpaper failed", e);
            Utility.toast(this, getString(R.string.error_set_wallpaper));
        }
    }
}
