/*
 * Shows a single wallpaper full screen. The URL comes from the "walls_url" intent extra, Picasso
 * loads it into ivWall, and a tap on ivFs or the surrounding layout closes the screen.
 */
package com.garberia.kawaiiwallpapers.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.garberia.kawaiiwallpapers.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class FullScreenActivity extends AppCompatActivity implements View.OnClickListener {

    Activity activity;
    Intent intent;
    String wallUrl;
    LinearLayout llFsParent;
    ImageView ivFs;
    ImageView ivWall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        init();
    }

    void init() {
        activity = this;
        intent = getIntent();
        wallUrl = intent.getStringExtra("walls_url");
        llFsParent = findViewById(R.id.llFsParent);
        ivFs = findViewById(R.id.ivFs);

        llFsParent.setOnClickListener(this);
        ivFs.setOnClickListener(this);

        ivWall = findViewById(R.id.ivWall);
        CircularProgressBar pbWallDetails = findViewById(R.id.pb_wall_details);
        // The progress bar is hidden on error as well as on success, so a failed download does not
        // leave the spinner running.
        Picasso.get().load(wallUrl).into(ivWall, new Callback() {
            @Override
            public void onSuccess() {
                pbWallDetails.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                pbWallDetails.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only clicks from ivFs and llFsParent are handled, and both end the activity through
     * onBackPressed and then finish.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivFs || id == R.id.llFsParent) {
            onBackPressed();
            finish();
        }
    }
}
