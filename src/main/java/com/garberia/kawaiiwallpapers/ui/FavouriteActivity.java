/*
 * Lists favourite wallpapers stored in a local database in a three-column grid and opens a tapped
 * one in WallPaperDetailsActivity, sometimes after an interstitial ad. initControls opens
 * DbHelper, builds the grid and reads parentUrl. Only when a connection exists does it create the
 * adapter, load rows into arrayList and load an interstitial; the banner is requested either way.
 * The adapter holds arrayList by reference, so getFavourites refills it in place and notifies the
 * grid. A tap records the position, showInterstitial decides whether an ad comes first, and
 * goNext, called directly or from the ad callbacks, starts the details screen.
 */
package com.garberia.kawaiiwallpapers.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garberia.kawaiiwallpapers.APIs.APIClient;
import com.garberia.kawaiiwallpapers.APIs.APIInterface;
import com.garberia.kawaiiwallpapers.R;
import com.garberia.kawaiiwallpapers.adapters.AdapterFavourites;
import com.garberia.kawaiiwallpapers.adapters.DbHelper;
import com.garberia.kawaiiwallpapers.interfaces.FavouriteRecyclerViewClickListener;
import com.garberia.kawaiiwallpapers.models.ImageModel;
import com.garberia.kawaiiwallpapers.utils.Constants;
import com.garberia.kawaiiwallpapers.utils.Methods;
import com.garberia.kawaiiwallpapers.utils.SharedPrefs;
import com.garberia.kawaiiwallpapers.utils.Utility;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class FavouriteActivity extends AppCompatActivity {
    Activity activity;
    APIInterface apiInterface;
    private AdView adView;
    TextView tvError;
    private RecyclerView rv_all;

    private Methods methods;
    private GridLayoutManager grid;
    DbHelper db;
    private ArrayList<ImageModel.WallpapersBean> arrayList;
    private AdapterFavourites adapterWallpaper;
    private String parentUrl;
    /**
     * Adapter position of the last tapped item. goNext reads it later, possibly only after an ad
     * has been dismissed.
     */
    int position = 0;
    /**
     * Null until an ad loads, and set back to null once it is shown or fails to show, so one
     * loaded ad is shown at most once.
     */
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);

        initControls();
    }

    private void initControls() {
        activity = FavouriteActivity.this;
        db = new DbHelper(activity);
        db.OpenDataBase();
        db.getReadableDatabase();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        grid = new GridLayoutManager(activity, 3);
        rv_all = findViewById(R.id.rv_favourite);
        arrayList = new ArrayList<>();
        apiInterface = APIClient.getClient().create(APIInterface.class);

        // Rows whose view type is 1000 or more, and header rows, take all 3 cells of the width,
        // while ordinary wallpapers take 1. The lookup uses adapterWallpaper, which setAdapter
        // assigns before it attaches any adapter to rv_all.
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (adapterWallpaper.getItemViewType(position) >= 1000 || adapterWallpaper.isHeader(position)) ? grid.getSpanCount() : 1;
            }
        });

        tvError = findViewById(R.id.tvError);
        rv_all.setLayoutManager(grid);
        parentUrl = new SharedPrefs(activity).getParentUrl();

        if (Utility.hasConnection(activity)) {
            setAdapter();
            getFavourites();
            loadInterstitial();
        }
        loadBanner();
    }

    /**
     * getRealPos converts the tapped adapter position into an index into arrayList. The two can
     * differ because the adapter also has header and full-width rows. The whole list is parceled
     * through ImageModel.WallpapersBean.
     */
    void goNext() {
        int realPos = adapterWallpaper.getRealPos(position, arrayList);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("walls_list", arrayList);
        bundle.putInt("position", realPos);
        bundle.putInt("current_page", Constants.invalidPage);
        bundle.putString("parentUrl", parentUrl);
        Intent intent = new Intent(activity, WallPaperDetailsActivity.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    /**
     * Constants.adCount is incremented on every tap, and an ad is due when the count divides
     * evenly by Constants.adShow, which must not be 0. With adShow 3, taps one and two go straight
     * to goNext and the third shows a loaded ad. If an ad is due but none is loaded, the tap
     * navigates without one.
     */
    void showInterstitial() {
        Constants.adCount++;
        if (Constants.adCount % Constants.adShow == 0) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(activity);
            } else {
                goNext();
            }
        } else {
            goNext();
        }
    }

    void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity,
                getString(R.string.ad_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        // Dismissal and show failure both clear the reference, start a new load
                        // and then navigate, so the tap that triggered the ad still opens the
                        // details screen.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                super.onAdDismissedFullScreenContent();
                                mInterstitialAd = null;
                                loadInterstitial();
                                goNext();

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                super.onAdFailedToShowFullScreenContent(adError);
                                mInterstitialAd = null;
                                loadInterstitial();
                                goNext();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                super.onAdShowedFullScreenContent();
                                mInterstitialAd = null;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Nothing in this class calls loadInterstitial again after a failed load,
                        // so for the rest of this screen's life showInterstitial navigates without
                        // an ad.
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Clears the list first, so repeated calls from onResume and favourite toggles never duplicate
     * rows. Columns are read by index: 0 is skipped, 1 to 5 give id, image, thumb, downloads and
     * views, and 6 fills the date_created slot. A null cursor leaves the list empty without
     * notifying the grid or changing tvError.
     */
    void getFavourites() {
        arrayList.clear();
        Cursor cursor = db.getAllFavourites();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    cursor.getString(0);
                    String w_id = cursor.getString(1);
                    String image = cursor.getString(2);
                    String thumb = cursor.getString(3);
                    String downloads = cursor.getString(4);
                    String views = cursor.getString(5);
                    String date_added = cursor.getString(6);
                    arrayList.add(new ImageModel.WallpapersBean(w_id, image, thumb, date_added, downloads, views));
                } while (cursor.moveToNext());
            }

            if (arrayList != null && arrayList.size() > 0) {
                tvError.setVisibility(View.GONE);
            } else {
                tvError.setVisibility(View.VISIBLE);
            }
            // Goes through rv_all's attached adapter, which is the animation wrapper, so
            // setAdapter must have run before this.
            rv_all.getAdapter().notifyDataSetChanged();
            cursor.close();
        }
    }

    /**
     * The adapter receives arrayList itself, not a copy, which is why getFavourites can refresh
     * the grid by mutating it. The ScaleIn wrapper animates each item only on its first
     * appearance, for 500 ms with a mild 0.5 overshoot.
     */
    public void setAdapter() {
        adapterWallpaper = new AdapterFavourites(activity, getString(R.string.portrait), arrayList, parentUrl, new FavouriteRecyclerViewClickListener() {
            @Override
            public void onClick(int pos) {
                position = pos;
                showInterstitial();
            }

            @Override
            public void onFavouriteClick(int pos) {
                getFavourites();
            }
        });
        AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapterWallpaper);
        animationAdapter.setFirstOnly(true);
        animationAdapter.setDuration(500);
        animationAdapter.setInterpolator(new OvershootInterpolator(.5f));
        rv_all.setAdapter(animationAdapter);
    }


    void loadBanner() {
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {

        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Runs after onCreate as well, so on first start the favourites are read twice. After that it
     * reloads them each time the screen returns, picking up favourites changed on other screens.
     */
    @Override
    protected void onResume() {

        if (Utility.hasConnection(activity)) {
            // A screen opened offline has no adapter yet; it gets one once the connection is back.
            if (adapterWallpaper == null) {
                setAdapter();
            }
            getFavourites();
        }

        super.onResume();
    }

}
