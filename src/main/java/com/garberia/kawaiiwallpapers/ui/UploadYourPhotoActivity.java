/*
 * The button opens the system picker for any image type, and onActivityResult accepts only this
 * request's code with RESULT_OK and a data URI. It stores that URI in Constants.uri_set, which
 * SetWallpaperActivity reads in its onCreate, before starting that screen, then finishes so that
 * Back skips this one. A cancelled pick leaves the screen as it was.
 */
package com.garberia.kawaiiwallpapers.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.garberia.kawaiiwallpapers.R;
import com.garberia.kawaiiwallpapers.utils.Constants;

/**
 * Lets the user pick a photo of their own and hands it to SetWallpaperActivity.
 */
public class UploadYourPhotoActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int PICK_PHOTO = 201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_your_photo);
        findViewById(R.id.btn_pick_photo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Constants.uri_set = data.getData();
            startActivity(new Intent(this, SetWallpaperActivity.class));
            finish();
        }
    }
}
