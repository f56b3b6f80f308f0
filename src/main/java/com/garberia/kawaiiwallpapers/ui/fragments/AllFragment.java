/*
 * Shows a paged three-column grid of wallpapers from the server, with a banner ad and an
 * occasional interstitial ad before a tapped wallpaper opens in the details screen. onCreateView
 * runs init, which sets up the grid and the end-of-list scroll listener and sends the first
 * getWallpapers request. Each non-empty response appends the page to arrayList, with null ad
 * markers, and to arrayListTemp, without them, then advances page; setAdapter then builds the
 * adapter or refreshes it. Scrolling to the end requests the next offset until an empty page sets
 * isOver. A tap stores the position and goes through showInterstitial, which either shows the ad,
 * whose dismiss or failure callback then calls goNext, or calls goNext at once.
 */
package com.garberia.kawaiiwallpapers.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garberia.kawaiiwallpapers.APIs.APIClient;
import com.garberia.kawaiiwallpapers.APIs.APIInterface;
import com.garberia.kawaiiwallpapers.R;
import com.garberia.kawaiiwallpapers.adapters.AdapterWallpaper;
import com.garberia.kawaiiwallpapers.interfaces.RecyclerViewClickListener;
import com.garberia.kawaiiwallpapers.models.ImageModel;
import com.garberia.kawaiiwallpapers.ui.WallPaperDetailsActivity;
import com.garberia.kawaiiwallpapers.utils.Constants;
import com.garberia.kawaiiwallpapers.utils.EndlessRecyclerViewScrollListener;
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

public class AllFragment extends Fragment implements View.OnClickListener {
    //temp
    private String parentUrl;

    //flags
    private Boolean isScroll = false, isOver = false;

    //variables
    private int page = 0;
    /**
     * Read from shared preferences in init, falling back to "def", and sent with every page
     * request.
     */
    private String aid = "";
    Activity context;
    TextView tvError;
    private SharedPreferences sharedPreferences;
    /**
     * nativeAdPos is how many wallpapers sit between two ad markers in arrayList. PAGE_SIZE is
     * added to page after each non-empty response, so page runs 0, 12, 24 as an offset rather than
     * a page index.
     */
    private int nativeAdPos = 12, PAGE_SIZE = 12;
    private ProgressBar pLoadAgain;
    private Button bLoadAgain;
    /**
     * retry counts automatic retries after failed requests and is reset by any response; loadAgain
     * counts reload-button presses, which are capped at three.
     */
    int retry = 0, loadAgain = 0;
    APIInterface apiInterface;
    private RecyclerView rv_all;
    /**
     * arrayList is what the adapter shows: wallpapers with null ad markers between them.
     * arrayListTemp holds the same wallpapers without markers and goes to the details screen.
     * arrayListWall is only the latest page, and hideLoader checks its size.
     */
    private ArrayList<ImageModel.WallpapersBean> arrayList, arrayListWall, arrayListTemp;
    private AdapterWallpaper adapterWallpaper;
    private GridLayoutManager grid;
    /**
     * Holds a loaded interstitial until it is shown or fails to show; null means none is ready, so
     * a tap opens the details screen directly.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Adapter position of the last tapped item, counting ad slots and the header; goNext turns it
     * into an index into arrayListTemp.
     */
    int position = 0;


    private AdView adView;
    private String appUrl;

    public AllFragment() {
    }

    /**
     * Taken from the latest successful response and passed to the adapter when setAdapter creates
     * it.
     */
    long diff = 0;

    public static AllFragment newInstance(int position) {
        AllFragment f = new AllFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * The inflated layout must contain R.id.adView, or findViewById returns null and loadAd
     * throws.
     */
    void loadBanner(View v) {
        adView = v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_poses, container, false);

        // init must run first because it assigns context, which the connection check and
        // loadInterstitial below both use.
        init(view);
        loadBanner(view);
        // When offline no interstitial is requested, so mInterstitialAd stays null and every tap
        // goes straight to goNext.
        if (Utility.hasConnection(context))
            loadInterstitial();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Builds the list state, API client and grid, then starts the first request with page at 0.
     */
    void init(View v) {

        context = getActivity();

        pLoadAgain = v.findViewById(R.id.pbLoadAgain);
        bLoadAgain = v.findViewById(R.id.btnLoadAgain);
        tvError = v.findViewById(R.id.tvError);
        bLoadAgain.setOnClickListener(this);
        grid = new GridLayoutManager(context, 3);


        rv_all = v.findViewById(R.id.rv_all);
        arrayList = new ArrayList<>();
        arrayListTemp = new ArrayList<>();
        arrayListWall = new ArrayList<>();
        sharedPreferences = context.getSharedPreferences("KawaiiWallpapers", Context.MODE_PRIVATE);
        aid = sharedPreferences.getString("aid", "def");
        apiInterface = APIClient.getClient().create(APIInterface.class);

        // view types from 1000 up (ads) and the header take the full row
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // adapterWallpaper is assigned only in setAdapter, but the grid asks for span
                // sizes only once an adapter is attached. With 3 spans, a wallpaper takes 1
                // column, while an ad or the header takes all 3.
                int type = adapterWallpaper.getItemViewType(position);
                return (type < 1000) && !adapterWallpaper.isHeader(position) ? 1 : grid.getSpanCount();
            }
        });
        rv_all.setLayoutManager(grid);
        // The listener's page and totalItemsCount arguments go unused; getWallpapers reads the
        // fragment's own page offset.
        rv_all.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!isOver) {
                    // A zero-delay post makes the request run after the scroll callback returns,
                    // not inside it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // With isScroll set, setAdapter refreshes the attached adapter instead
                            // of replacing it, which would reset the scroll position.
                            isScroll = true;
                            getWallpapers();
                        }
                    }, 0L);
                } else
                    hideLoader();
            }
        });
        getWallpapers();
    }

    /**
     * By the time of a tap, page has already moved past every loaded page, so current_page is the
     * offset the next request would use.
     */
    void goNext() {
        int pos = adapterWallpaper.getRealPos(position, arrayListTemp);

        Bundle args = new Bundle();
        args.putParcelableArrayList("walls_list", arrayListTemp);
        args.putInt("position", pos);
        args.putInt("current_page", page);
        args.putString("parentUrl", parentUrl);


        Intent intent = new Intent(context, WallPaperDetailsActivity.class);
        intent.putExtra("bundle", args);
        startActivity(intent);
    }

    void showInterstitial() {

        // Constants.adCount is static, so taps here and in MostViewedFragment count toward the
        // same total. If adShow were 3, taps 3, 6 and 9 would try the ad.
        Constants.adCount++;
        if (Constants.adCount % Constants.adShow == 0) {
            if (mInterstitialAd != null) {
                // The details screen opens later, from the ad's dismissed or failed-to-show
                // callback, not here.
                mInterstitialAd.show(context);
            } else {
                goNext();
            }
        } else {
            goNext();
        }

    }


    /**
     * Each dismissal or show failure clears the used ad and starts a new load, so at most one ad
     * is kept ready.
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
                                // Clearing the reference once the ad is showing stops a later tap
                                // from showing the same ad again. goNext still runs on dismissal.
                                mInterstitialAd = null;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // No new load is started here; the next attempt comes only from
                        // onCreateView or after a shown ad ends.
                        mInterstitialAd = null;

                    }
                });
    }

    private void getWallpapers() {
        // Asks for the wallpapers at the current offset, for instance 12 after the first page,
        // along with the stored aid.
        Call<ImageModel> call = apiInterface.doGetWallpapers(page, aid);
        call.enqueue(new Callback<ImageModel>() {
            @Override
            public void onResponse(Call<ImageModel> call, Response<ImageModel> response) {
                pLoadAgain.setVisibility(View.GONE);
                // Any response, even an HTTP error with a null body, resets the automatic-retry
                // count.
                retry = 0;
                ImageModel resource = response.body();
                if (resource != null) {

                    if (resource.isSuccess()) {
                        if (resource.getWallpapers() != null) {
                            bLoadAgain.setVisibility(View.GONE);
                            // The server's total count of wallpapers, used below to tell whether
                            // this page ends the list.
                            int totalNumber = Integer.parseInt(resource.getTotalNumber());

                            //url
                            parentUrl = resource.getParentUrl();

                            arrayListWall = resource.getWallpapers();
                            diff = resource.getDiff();
                            // An empty page means the server has no more wallpapers, so no further
                            // page is requested.
                            if (arrayListWall.size() == 0) {
                                isOver = true;
                                try {
                                    hideLoader();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                arrayListTemp.addAll(arrayListWall);
                                int i;
                                for (i = 0; i < arrayListWall.size(); i++) {
                                    arrayList.add(arrayListWall.get(i));
                                    // a null entry marks an ad slot, inserted every nativeAdPos items
                                    int lastPos = arrayList.lastIndexOf(null);
                                    // lastPos is the index of the newest marker, or -1 if there is
                                    // none, so the left side counts the wallpapers added since it.
                                    // For example, the 12th wallpaper gives size 12 and lastPos
                                    // -1, and 12 % 12 is 0, so a marker goes in at index 12. The
                                    // 24th wallpaper gives size 25 and lastPos 12, and 25 - 13 =
                                    // 12, so another marker follows.
                                    if ((arrayList.size() - (lastPos + 1)) % nativeAdPos == 0) {
                                        // No marker follows the very last wallpaper, the final
                                        // item of a page when arrayListTemp reaches totalNumber.
                                        // With a total of 24, the 24th wallpaper gets no trailing
                                        // ad slot.
                                        if (!(((arrayListWall.size() - 1) == i) && (arrayListTemp.size() == totalNumber)))
                                            arrayList.add(null);
                                    }
                                }

                                page = page + PAGE_SIZE;
                                setAdapter();

                            }
                        } else {
                            hideLoader();
                        }

                    } else {
                        hideLoader();
                    }
                } else {
                    // For a null body, as Retrofit gives on an unsuccessful HTTP status: on a
                    // first-page failure arrayListWall is still the empty list from init, so
                    // hideLoader sets isOver, which a later reload clears.
                    hideLoader();
                    try {
                        if (page == 0) {
                            Utility.toast(context, getString(R.string.error_fail_loading));
                            pLoadAgain.setVisibility(View.GONE);
                            bLoadAgain.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onFailure(Call<ImageModel> call, Throwable t) {
                call.cancel();
                pLoadAgain.setVisibility(View.GONE);
                // After three failures in a row, no further automatic request is made, and a
                // failed first page offers the reload button again.
                if (retry < 3) {
                    retry++;
                    // Retries at once with the same offset, so one request can be sent up to four
                    // times in all.
                    getWallpapers();
                } else if (page == 0) {
                    bLoadAgain.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Acts only when the last page received was empty. It marks the list as ended and asks the
     * adapter to hide its header; before any adapter exists, only the flag is set.
     */
    public void hideLoader() {

        if (arrayListWall.size() == 0) {
            isOver = true;
            try {
                if (adapterWallpaper != null) {
                    adapterWallpaper.hideHeader();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setAdapter() {


        if (!isScroll) {
            // Created only while isScroll is false: on the first load, or on a reload before any
            // scroll. The listener gets the adapter position, which counts ad slots.
            adapterWallpaper = new AdapterWallpaper(context, context.getString(R.string.portrait), arrayList, diff, parentUrl, new RecyclerViewClickListener() {
                @Override
                public void onClick(int pos) {
                    position = pos;
                    showInterstitial();
                }
            });
            AnimationAdapter animatedAdapter = new ScaleInAnimationAdapter(adapterWallpaper);
            // Scale-in animation plays only the first time each item appears, not again when it
            // scrolls back into view.
            animatedAdapter.setFirstOnly(true);
            animatedAdapter.setDuration(500);
            animatedAdapter.setInterpolator(new OvershootInterpolator(0.5F));
            rv_all.setAdapter(animatedAdapter);
        } else {
            // getAdapter() returns the animation wrapper attached earlier; arrayList is the same
            // list object given to the adapter, so notifying redraws the grown list.
            rv_all.getAdapter().notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLoadAgain) {
            if (Utility.hasConnection(context)) {
                // Up to three manual reloads; after that the button is disabled and the error text
                // stays shown.
                if (loadAgain < 3) {
                    loadAgain++;
                    // A failed first page marked the list over; a reload starts it afresh.
                    isOver = false;
                    pLoadAgain.setVisibility(View.VISIBLE);
                    bLoadAgain.setVisibility(View.GONE);
                    getWallpapers();
                } else {
                    bLoadAgain.setEnabled(false);
                    tvError.setVisibility(View.VISIBLE);
                }
            } else
                Utility.toast(context, context.getString(R.string.error_internet));
        }
    }

    @Override
    public void onResume() {
        // Redraws every item when the fragment returns to the foreground, but only once the first
        // page has created an adapter.
        if (adapterWallpaper != null)
            adapterWallpaper.notifyDataSetChanged();
        super.onResume();
    }
}
