/*
 * Shows a single, unpaged three-column grid of wallpapers from the server's getLatest call, with a
 * banner ad and an occasional interstitial ad before the details screen. onCreateView runs init,
 * which sets up the grid and sends one request; a successful, non-empty response copies the
 * wallpapers into arrayList and arrayListTemp and attaches a new adapter. A tap stores the
 * position and goes through showInterstitial, which shares the static Constants.adCount tap
 * counter with AllFragment. goNext then opens the details screen with Constants.invalidPage in
 * place of a page offset.
 */
package com.garberia.kawaiiwallpapers.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class MostViewedFragment extends Fragment {
    //temp
    private String parentUrl;

    //variables
    private String aid = "";
    Activity context;
    private SharedPreferences sharedPreferences;
    APIInterface apiInterface;
    private RecyclerView rv_all;
    /**
     * arrayListWall is the response's list; arrayList and arrayListTemp get the same wallpapers,
     * since no ad markers are inserted here.
     */
    private ArrayList<ImageModel.WallpapersBean> arrayList, arrayListWall, arrayListTemp;
    private AdapterMostViewed adapterWallpaper;
    private GridLayoutManager grid;
    InterstitialAd mInterstitialAd;
    /**
     * Adapter position of the last tapped item; goNext maps it to an index into arrayListTemp.
     */
    int position = 0;


    private AdView adView;
    private String appUrl;

    public MostViewedFragment() {
    }

    public static MostViewedFragment newInstance(int position) {
        MostViewedFragment f = new MostViewedFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    void loadBanner(View v) {
        adView = v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This layout's grid has the id rv_latest, not rv_all.
        View view = inflater.inflate(R.layout.fragment_latest, container, false);

        // init must run first because it assigns context, which the connection check and
        // loadInterstitial use.
        init(view);
        loadBanner(view);
        if (Utility.hasConnection(context))
            loadInterstitial();
        return view;
    }

    /**
     * Builds the list state, API client and grid, then sends the only request.
     */
    void init(View v) {

        context = getActivity();
        grid = new GridLayoutManager(context, 3);

        rv_all = v.findViewById(R.id.rv_latest);
        arrayList = new ArrayList<>();
        arrayListTemp = new ArrayList<>();
        sharedPreferences = context.getSharedPreferences("KawaiiWallpapers", Context.MODE_PRIVATE);
        aid = sharedPreferences.getString("aid", "def");
        apiInterface = APIClient.getClient().create(APIInterface.class);

        // view types from 1000 up (ads) and the header take the full row
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads adapterWallpaper, which setAdapter assigns before any adapter is attached
                // to the grid. Types from 1000 up and the header take all 3 columns; other items
                // take 1.
                int type = adapterWallpaper.getItemViewType(position);
                return (type < 1000) && !adapterWallpaper.isHeader(position) ? 1 : grid.getSpanCount();
            }
        });
        rv_all.setLayoutManager(grid);
        // No scroll listener is added, so the grid never grows past this one response.
        getWallpapers();
    }

    void goNext() {
        int pos = adapterWallpaper.getRealPos(position, arrayListTemp);

        Bundle args = new Bundle();
        args.putParcelableArrayList("walls_list", arrayListTemp);
        args.putInt("position", pos);
        // A sentinel in place of a page offset, since this list is not paged.
        args.putInt("current_page", Constants.invalidPage);
        args.putString("parentUrl", parentUrl);


        Intent intent = new Intent(context, WallPaperDetailsActivity.class);
        intent.putExtra("bundle", args);
        startActivity(intent);
    }

    void showInterstitial() {
        // The same static counter as AllFragment, so taps on either list count toward the same ad
        // turn.
        Constants.adCount++;
        if (Constants.adCount % Constants.adShow == 0) {
            if (mInterstitialAd != null) {
                // The details screen opens later, from the ad's dismissed or failed-to-show
                // callback.
                mInterstitialAd.show(context);
            } else {
                goNext();
            }
        } else {
            goNext();
        }

    }


    /**
     * Each dismissal or show failure clears the used ad and loads a new one, keeping at most one
     * ready.
     */
    void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, context.getString(R.string.ad_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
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
                                // Clears the reference once the ad is showing, so a later tap
                                // cannot show it twice; goNext runs on dismissal.
                                mInterstitialAd = null;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // No reload is attempted here; taps then open details directly until an ad
                        // later loads.
                        mInterstitialAd = null;

                    }
                });
    }

    private void getWallpapers() {
        // Sends only the stored aid; no offset, so one call fetches the whole list.
        Call<ImageModel> call = apiInterface.getLatest(aid);
        call.enqueue(new Callback<ImageModel>() {
            @Override
            public void onResponse(Call<ImageModel> call, Response<ImageModel> response) {
                ImageModel resource = response.body();
                if (resource != null) {
                    if (resource.isSuccess()) {
                        //url
                        parentUrl = resource.getParentUrl();
                        if (resource.getWallpapers() != null) {
                            arrayListWall = resource.getWallpapers();
                            // An empty list leaves the grid without an adapter and shows no
                            // message.
                            if (arrayListWall.size() != 0) {
                                arrayListTemp.addAll(arrayListWall);
                                int i;
                                for (i = 0; i < arrayListWall.size(); i++) {
                                    arrayList.add(arrayListWall.get(i));
                                }
                                // Builds the adapter from the filled lists; with only one request,
                                // this happens at most once.
                                setAdapter();
                            }
                        }
                    }
                } else {
                    try {
                        // A null body, as Retrofit gives on an unsuccessful HTTP status, only
                        // shows a toast; the try guards getString when the fragment is no longer
                        // attached.
                        Utility.toast(context, getString(R.string.error_fail_loading));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onFailure(Call<ImageModel> call, Throwable t) {
                // No retry follows a failed request; the user is told it failed.
                call.cancel();
                Utility.toast(context, context.getString(R.string.error_fail_loading));
            }
        });
    }

    /**
     * Always builds a new adapter over arrayList and wraps it in a scale-in animation that runs
     * only the first time each item appears.
     */
    public void setAdapter() {
        adapterWallpaper = new AdapterMostViewed(context, context.getString(R.string.portrait), arrayList, parentUrl, new RecyclerViewClickListener() {
            @Override
            public void onClick(int pos) {
                position = pos;
                showInterstitial();
            }
        });
        AnimationAdapter animatedAdapter = new ScaleInAnimationAdapter(adapterWallpaper);
        animatedAdapter.setFirstOnly(true);
        animatedAdapter.setDuration(500);
        animatedAdapter.setInterpolator(new OvershootInterpolator(0.5F));
        rv_all.setAdapter(animatedAdapter);

    }

    @Override
    public void onResume() {
        // Redraws every item when the fragment returns to the foreground, if the adapter has been
        // created.
        if (adapterWallpaper != null) adapterWallpaper.notifyDataSetChanged();
        super.onResume();
    }
}
