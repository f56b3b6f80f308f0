/*
 * Shows one fetched list of wallpapers in a three-column grid, with a banner ad and a tap-gated
 * interstitial ad. onCreateView runs init, which sets up the grid and starts the asynchronous
 * getTrending request; the callback fills the lists and builds the adapter through setAdapter. A
 * tap stores the tapped index in the position field and goes through showInterstitial, which
 * either shows the preloaded interstitial or calls goNext at once. The ad's dismiss or
 * show-failure callback also ends in goNext, so the details screen opens only after the ad closes.
 * The tap counter is a static in Constants, so the ad cadence carries across fragment instances.
 */
package com.garberia.kawaiiwallpapers.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garberia.kawaiiwallpapers.APIs.APIClient;
import com.garberia.kawaiiwallpapers.APIs.APIInterface;
import com.garberia.kawaiiwallpapers.R;
import com.garberia.kawaiiwallpapers.adapters.AdapterMostViewed;
import com.garberia.kawaiiwallpapers.interfaces.RecyclerViewClickListener;
import com.garberia.kawaiiwallpapers.models.ImageModel;
import com.garberia.kawaiiwallpapers.ui.WallPaperDetailsActivity;
import com.garberia.kawaiiwallpapers.utils.Constants;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopularFragment extends Fragment {

    private GridLayoutManager grid;
    private RecyclerView rv_all, rv_cat;
    APIInterface apiInterface;
    private String aid = "";
    Activity context;
    private SharedPreferences sharedPreferences;
    /**
     * arrayList feeds the adapter and arrayListTemp is handed to the details screen; both receive
     * the same items from each response, while arrayListWall only holds the latest response's
     * list.
     */
    private ArrayList<ImageModel.WallpapersBean> arrayList, arrayListWall, arrayListTemp;
    private AdapterMostViewed adapterWallpaper;
    private AdView adView;
    private String parentUrl;
    private String appUrl;
    /**
     * Index of the last tapped adapter row; goNext reads it later, possibly after an interstitial
     * has been shown and dismissed.
     */
    int position = 0;
    /**
     * Null until a load succeeds, and reset to null once the ad is shown or fails to show, so
     * showInterstitial falls back to goNext whenever no ad is ready.
     */
    InterstitialAd mInterstitialAd;


    public static PopularFragment newInstance(int page) {

        Bundle args = new Bundle();

        PopularFragment fragment = new PopularFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    void loadBanner(View view) {
        adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popular, container, false);
        init(view);
        loadBanner(view);
        // The interstitial is only requested when a connection is present; without one,
        // mInterstitialAd stays null and every tap goes straight to the details screen.
        if (Utility.hasConnection(context))
            loadInterstitial();
        return view;
    }

    void init(View view) {
        // context is assigned here, so init must run before anything that uses it; onCreateView
        // calls loadBanner and hasConnection only after init.
        context = getActivity();
        grid = new GridLayoutManager(context, 3);
        rv_all = view.findViewById(R.id.rv_popular);
        arrayList = new ArrayList<>();
        arrayListTemp = new ArrayList<>();

        sharedPreferences = context.getSharedPreferences(Constants.FOLDER_NAME, Activity.MODE_PRIVATE);
        // The stored id, or "def" when none is saved, is sent with the trending request.
        aid = sharedPreferences.getString(Constants.AID, "def");
        apiInterface = APIClient.getClient().create(APIInterface.class);

        // Rows whose view type is 1000 or more, or that the adapter reports as headers, span all 3
        // columns; every other row takes one. The lookup reads adapterWallpaper, which setAdapter
        // assigns before the RecyclerView gets any adapter, so the lookup is not queried while the
        // field is null.
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (adapterWallpaper.getItemViewType(position) >= 1000 || adapterWallpaper.isHeader(position)) ? grid.getSpanCount() : 1;
            }
        });

        rv_all.setLayoutManager(grid);
        getWallpapers();
    }


    void goNext() {
        // The adapter translates the tapped adapter position against arrayListTemp, and the result
        // is the index the details screen opens at.
        int realPos = adapterWallpaper.getRealPos(position, arrayListTemp);

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(Constants.WALLS_LIST, arrayListTemp);
        bundle.putInt(Constants.POSITION, realPos);
        bundle.putInt(Constants.CURRENT_PAGE, Constants.invalidPage);
        bundle.putString(Constants.PARENT_URL, parentUrl);
        Intent intent = new Intent(context, WallPaperDetailsActivity.class);
        intent.putExtra(Constants.BUNDLE, bundle);
        startActivity(intent);
    }

    void showInterstitial() {
        // Example with adShow at 3 and adCount starting at 0: taps one and two make the count 1
        // and 2 and open details directly; tap three makes it 3, and 3 % 3 is 0, so the ad shows
        // if loaded. If it is not loaded, details open anyway and the next chance comes at tap
        // six.
        Constants.adCount++;
        if (Constants.adCount % Constants.adShow == 0) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(context);
            } else {
                goNext();
            }
        } else {
            goNext();
        }
    }

    void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, context.getString(R.string.ad_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        // Dismissal and show failure both clear the ad, start loading the next one
                        // and open the details screen. Successful display only clears the
                        // reference, so the same ad is never shown twice, and navigation waits for
                        // the dismissal.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                mInterstitialAd = null;
                                loadInterstitial();
                                goNext();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                mInterstitialAd = null;
                                loadInterstitial();
                                goNext();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                mInterstitialAd = null;
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Nothing retries here, so later gated taps pass straight through until
                        // the next load is triggered.
                        mInterstitialAd = null;
                    }
                });
    }

    private void getWallpapers() {
        Call<ImageModel> call = apiInterface.getTrending(aid);
        call.enqueue(new Callback<ImageModel>() {
            @Override
            public void onResponse(Call<ImageModel> call, Response<ImageModel> response) {
                // Retrofit gives a null body for unsuccessful HTTP responses, which leads to the
                // toast. A body with isSuccess false or an empty list shows nothing and gives no
                // toast. getString can throw if the fragment is no longer attached, hence the try.
                ImageModel imageModel = response.body();
                if (imageModel != null) {
                    if (imageModel.isSuccess()) {
                        parentUrl = imageModel.getParentUrl();
                        if (imageModel.getWallpapers() != null) {
                            arrayListWall = imageModel.getWallpapers();
                            if (arrayListWall.size() != 0) {
                                // The adapter is only built when at least one wallpaper came back,
                                // so an empty response leaves the grid without an adapter.
                                arrayListTemp.addAll(arrayListWall);
                                arrayList.addAll(arrayListWall);
                                setAdapter();
                            }
                        }
                    }
                } else {
                    try {
                        Utility.toast(context, getString(R.string.error_fail_loading));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ImageModel> call, Throwable t) {
                // On network failure the grid stays empty and the user is told it failed.
                call.cancel();
                Utility.toast(context, context.getString(R.string.error_fail_loading));
            }
        });

    }

    public void setAdapter() {
        adapterWallpaper = new AdapterMostViewed(context, context.getString(R.string.portrait), arrayList, parentUrl,
                new RecyclerViewClickListener() {
                    @Override
                    public void onClick(int position) {
                        PopularFragment.this.position = position;
                        showInterstitial();
                    }
                });

        AnimationAdapter animation = new ScaleInAnimationAdapter(adapterWallpaper);
        // Each row scales in only the first time it appears, over 500 ms, with a mild overshoot of
        // tension 0.5.
        animation.setFirstOnly(true);
        animation.setDuration(500);
        animation.setInterpolator(new OvershootInterpolator(.5f));
        rv_all.setAdapter(animation);
    }

    @Override
    public void onResume() {
        // Rebinding all rows on resume refreshes them after returning from another screen such as
        // the details activity.
        if (adapterWallpaper != null)
            adapterWallpaper.notifyDataSetChanged();
        super.onResume();
    }
}
