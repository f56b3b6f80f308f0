/*
 * Shows a swipeable pager of wallpapers handed over in the launching intent's bundle, with a
 * favourite toggle, view and download counters from the API, and set, share, download and
 * full-screen actions. Selecting a page refreshes the favourite state and counters and, on the
 * last item with paging enabled, appends the next page to the list the adapter reads. Set, share
 * and download taps go through checkPer and showInterstitial, then goNext, which starts a
 * LoadShare task whose result saves the image, opens SetWallpaperActivity or opens a chooser. The
 * fields url, file, downloadFileName and downloadFileUri, and statics in Constants, carry state
 * between these steps.
 */
package com.garberia.kawaiiwallpapers.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garberia.kawaiiwallpapers.APIs.APIClient;
import com.garberia.kawaiiwallpapers.APIs.APIInterface;
import com.garberia.kawaiiwallpapers.R;
import com.garberia.kawaiiwallpapers.adapters.DbHelper;
import com.garberia.kawaiiwallpapers.eventbus.EventAction;
import com.garberia.kawaiiwallpapers.eventbus.GlobalBus;
import com.garberia.kawaiiwallpapers.models.ImageDetailsModel;
import com.garberia.kawaiiwallpapers.models.ImageModel;
import com.garberia.kawaiiwallpapers.utils.Constants;
import com.garberia.kawaiiwallpapers.utils.DialogAsync;
import com.garberia.kawaiiwallpapers.utils.Methods;
import com.garberia.kawaiiwallpapers.utils.NetworkLogUtility;
import com.garberia.kawaiiwallpapers.utils.NetworkUtility;
import com.garberia.kawaiiwallpapers.utils.ScanFile;
import com.garberia.kawaiiwallpapers.utils.SharedPrefs;
import com.garberia.kawaiiwallpapers.utils.Utility;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.squareup.picasso.Picasso;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.ResponseBody;

import org.apache.commons.io.FilenameUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WallPaperDetailsActivity extends AppCompatActivity implements View.OnClickListener, SparkEventListener {

    private static final String TAG = WallPaperDetailsActivity.class.getSimpleName();
    /**
     * Request code passed to requestPermissions in checkPer and matched again in
     * onRequestPermissionsResult.
     */
    final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 102;
    /**
     * Step added to currentPage after each fetched page, and the threshold for the last page:
     * asking at offset 12 and getting 7 items moves currentPage to 24 and sets isLastPage, since 7
     * is below 12.
     */
    public static final int PAGE_SIZE = 12;
    /**
     * File name guessed from the URL in download(URL, String); it becomes the DISPLAY_NAME of the
     * MediaStore row that saveFile inserts and the name getFileUri searches for.
     */
    private String downloadFileName;
    /**
     * MediaStore URI of the saved image, set either by saveFile's insert or by an existing match
     * found through getFileUri; postDownload and postAlreadyDownload put it in share intents and,
     * on Q and later, in Constants.uri_setwall.
     */
    private Uri downloadFileUri;
    int position;
    /**
     * Folder for the target file built in download(URL, String): the app-specific pictures folder
     * on Q and later, the shared pictures folder before that.
     */
    private File pictureDir;
    /**
     * Dialog shown by callApi(String); onBackPressed and onDestroy dismiss it if it is still
     * showing.
     */
    private ProgressDialog pDialog;
    ViewPager viewpager;
    /**
     * Page index the launching screen asked to open with; applied once through setCurrentItem.
     */
    int pos;
    ImagePagerAdapter pagerAdapter;
    /**
     * Full image URL of the current page, set by goNext; callApi, getFileUri and saveFile read it,
     * the latter two only for its file extension. It stays null until the first goNext.
     */
    private URL url;
    private SharedPreferences sharedPreferences;
    APIInterface apiInterface;
    Uri fileUri;
    String saveImage;
    RelativeLayout coordinatorLayout;
    Intent intent;
    /**
     * Paging offset sent to doGetWallpapers; when it is 0 or Constants.invalidPage, reaching the
     * last page loads nothing more.
     */
    int currentPage = 0;
    DbHelper db;
    Activity activity;
    /**
     * The list the pager adapter counts and draws from; loaded pages are appended to it, so the
     * indexes of pages already shown never shift.
     */
    private ArrayList<ImageModel.WallpapersBean> arrayListWall;
    ArrayList<ImageModel.WallpapersBean> statusBean;
    int AD_CODE_SET_WALLPAPER = 0;
    int AD_CODE_DOWNLOAD = 1;
    int AD_CODE_SHARE = 2;
    int AD_CODE = 0;
    /**
     * isLastPage stops further paging once a short page or a 400 response arrives; isLoading is
     * raised while a page request is out.
     */
    private boolean isLoading = false, isLastPage = false;
    /**
     * Action picked in onClick, one of "set", "share" or "download"; goNext passes it to LoadShare
     * as the option that LoadShare compares against string resources.
     */
    private String type;
    InterstitialAd mInterstitialAd;
    LinearLayout llActionBar, llFsParent;
    private LinearLayout llBottomButtons;
    LinearLayout llBackParent;
    ImageView ivActionBar, ivFs;
    ImageView ivShare, ivDownload, ivSet;
    private String parentUrl;
    SparkButton bFav;
    Methods methods;
    /**
     * Target file for the download(URL, String) path, kept in a field because getFileUri and
     * saveFile read its absolute path below Q and postDownload hands it to Constants.file;
     * LoadShare uses its own field of the same name.
     */
    private File file;
    private TextView tvDownloads, tvViews;
    /**
     * Value stored under "aid" in the app's preferences, or "def" when absent; sent with page,
     * view and download requests.
     */
    private String aid = "";
    /**
     * Link appended to the share text in postDownload; taken from SharedPrefs, or from
     * Utility.getAppUrl when Utility.isNull holds for the stored value.
     */
    private String statusShareUrl = "";
    private boolean isFullScreen = false;
    private AdView adView;
    /**
     * The most recently started LoadShare, recorded in its onPreExecute so onDestroy can cancel it
     * and close its dialog.
     */
    private LoadShare loadShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_paper_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // init looks up views, so it must follow setContentView; the toolbar's home button is
        // handled in onOptionsItemSelected by finishing.
        init();
    }

    /**
     * Wires views, storage and ads and reads the bundle. Order matters: the adapter and pager must
     * exist before setFavouriteState and getImageDetails, which both read the current pager item.
     */
    void init() {
        activity = this;
        // Favourites are kept in DbHelper, which setFavouriteState and onEvent query and change
        // for the visible wallpaper.
        db = new DbHelper(activity);
        db.OpenDataBase();
        db.getReadableDatabase();

        SharedPrefs sharedPrefs = new SharedPrefs(activity);
        statusShareUrl = sharedPrefs.getStatusShareLink();
        if (Utility.isNull(statusShareUrl))
            statusShareUrl = Utility.getAppUrl(activity);

        // On Q and later the app-specific folder needs no storage permission, which matches
        // checkPer skipping the request there; before Q the shared pictures folder is used and
        // created if missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pictureDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        } else {
            pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (pictureDir != null && !pictureDir.exists())
                if (pictureDir.mkdirs())
                    Log.d(TAG, "picture dir created");
                else
                    Log.e(TAG, "error in picture dir creation");
        }
        sharedPreferences = activity.getSharedPreferences("KawaiiWallpapers", MODE_PRIVATE);
        aid = sharedPreferences.getString("aid", "def");
        // One Retrofit service serves the paging, details, counter and download calls below.
        apiInterface = APIClient.getClient().create(APIInterface.class);

        coordinatorLayout = findViewById(R.id.rl);
        llBottomButtons = findViewById(R.id.llBottomButtons);
        methods = new Methods(this);

        llActionBar = findViewById(R.id.llActionBar);
        llBackParent = findViewById(R.id.llBackParent);
        ivActionBar = findViewById(R.id.ivActionBack);

        llFsParent = findViewById(R.id.llFsParent);
        ivFs = findViewById(R.id.ivFs);

        // Every back-area view and both full-screen views share onClick, which tells them apart by
        // id.
        llActionBar.setOnClickListener(this);
        llBackParent.setOnClickListener(this);
        ivActionBar.setOnClickListener(this);
        llFsParent.setOnClickListener(this);
        ivFs.setOnClickListener(this);

        ivShare = findViewById(R.id.ivShare);
        ivDownload = findViewById(R.id.ivDownload);
        ivSet = findViewById(R.id.ivSet);
        tvDownloads = findViewById(R.id.tvDownloads);
        tvViews = findViewById(R.id.tvViews);

        ivShare.setOnClickListener(this);
        ivDownload.setOnClickListener(this);
        ivSet.setOnClickListener(this);

        bFav = findViewById(R.id.btnFav);
        // Taps on the favourite button arrive in onEvent with the new checked state.
        bFav.setEventListener(this);

        intent = getIntent();
        // The launching screen must supply a "bundle" extra with position, current_page,
        // walls_list and parentUrl; without it getBundleExtra returns null and the next line
        // throws.
        Bundle bundle = intent.getBundleExtra("bundle");
        pos = bundle.getInt("position");
        currentPage = bundle.getInt("current_page");

        arrayListWall = bundle.getParcelableArrayList("walls_list");
        // Image paths in the list are relative: each page loads parentUrl plus the item's image
        // name.
        parentUrl = bundle.getString("parentUrl");

        pagerAdapter = new ImagePagerAdapter();
        viewpager = findViewById(R.id.vp_wall_details);
        viewpager.setAdapter(pagerAdapter);
        viewpager.setCurrentItem(pos);

        // The listener is attached only after setCurrentItem, so the opening page never gets
        // onPageSelected; its favourite state and details are loaded here directly instead.
        setFavouriteState();
        getImageDetails(arrayListWall.get(viewpager.getCurrentItem()).getId());

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int pos) {
                int po = viewpager.getCurrentItem();
                setFavouriteState();
                getImageDetails(arrayListWall.get(po).getId());

                // Paging needs a real offset and no known end. Example: 12 items with currentPage
                // 12; selecting index 11 calls loadMoreItems, which asks for offset 12.
                if (currentPage != Constants.invalidPage && currentPage != 0) {
                    if (!isLastPage) {
                        if (po == arrayListWall.size() - 1) {
                            loadMoreItems();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The banner always loads; the interstitial only when Utility.hasConnection reports a
        // connection, so without one mInterstitialAd stays null and actions go straight to goNext.
        loadBanner();

        if (Utility.hasConnection(activity))
            loadInterstitial();
    }

    /**
     * Builds the full URL of the visible wallpaper into the url field for the download helpers,
     * then starts LoadShare with the option held in type. A malformed URL leaves the field as it
     * was; LoadShare still receives the string.
     */
    void goNext() {
        try {
            url = new URL(parentUrl + arrayListWall.get(viewpager.getCurrentItem()).getImage());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        saveImage(parentUrl + arrayListWall.get(viewpager.getCurrentItem()).getImage(), type, coordinatorLayout);
    }

    /**
     * Counts each action that passed checkPer in the global Constants.adCount and shows the
     * interstitial on each adShow-th one; with adShow 3, the third and sixth actions get the ad.
     * When the ad shows, goNext is not called here but from the ad's dismiss or fail-to-show
     * callback, so the action runs after the ad closes. With no loaded ad the action runs at once.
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

    /**
     * Loads one interstitial into mInterstitialAd. Showing clears the field so the same ad is not
     * shown twice; dismissal or a failure to show loads a fresh one and then runs the pending
     * action through goNext. A load failure leaves the field null, so showInterstitial falls back
     * to goNext.
     */
    void loadInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, getString(R.string.ad_interstitial), adRequest,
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
                                // goNext reads the current page and type at this moment, so the
                                // action applies to whatever page is visible when the ad closes.
                                goNext();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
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
                        mInterstitialAd = null;
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks the favourite button when DbHelper has any row for the visible wallpaper's id; the
     * cursor is closed after its count is read.
     */
    void setFavouriteState() {
        String id = arrayListWall.get(viewpager.getCurrentItem()).getId();
        Cursor favourite = db.getFavourite(id);
        if (favourite.getCount() > 0) {
            bFav.setChecked(true);
        } else {
            bFav.setChecked(false);
        }
        favourite.close();
    }

    /**
     * Loads a banner into the layout's adView; called once from init.
     */
    void loadBanner() {
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Called by SparkButton with the state after the tap: true stores the visible wallpaper's bean
     * as a favourite, false deletes it by id. The visible page is read at call time, not when the
     * button was drawn.
     */
    @Override
    public void onEvent(ImageView button, boolean buttonState) {
        ImageModel.WallpapersBean wallpaper = arrayListWall.get(viewpager.getCurrentItem());
        String id = wallpaper.getId();
        if (buttonState) {
            db.insertIntoFavourite(wallpaper);
        } else {
            db.deleteFavourite(id);
        }
        Cursor all = db.getAllFavourites();
        int count = all.getCount();
        all.close();
    }

    @Override
    public void onEventAnimationEnd(ImageView button, boolean buttonState) {

    }

    @Override
    public void onEventAnimationStart(ImageView button, boolean buttonState) {

    }

    /**
     * Dismissing before leaving avoids a leaked-window error. Only the dialog from callApi is
     * covered here; a running LoadShare is cancelled and its dialog dismissed in onDestroy.
     */
    @Override
    public void onBackPressed() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        // A cancelled task skips onPostExecute, which would start screens on this dead activity.
        if (loadShare != null) {
            loadShare.cancel(false);
            // loadShare is only set inside onPreExecute, where its dialog is also created, so the
            // dialog exists whenever this branch runs.
            loadShare.pDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Set, share and download only proceed when checkPer returns true; when it has to ask for
        // permission, the tap ends there and the action runs on a later tap. Share and download
        // also record AD_CODE before the check; set leaves it as it was.
        switch (v.getId()) {

            case R.id.llActionBar:
            case R.id.llBackParent:
            case R.id.ivActionBack:
                onBackPressed();
                break;
            case R.id.ivSet:
                if (checkPer()) {
                    type = "set";
                    showInterstitial();
                }
                break;
            case R.id.ivShare:
                AD_CODE = AD_CODE_SHARE;
                if (checkPer()) {
                    type = "share";
                    showInterstitial();
                }
                break;
            case R.id.ivDownload:
                AD_CODE = AD_CODE_DOWNLOAD;
                if (checkPer()) {
                    type = "download";
                    showInterstitial();
                }
                break;
            case R.id.llFsParent:
            case R.id.ivFs:
                // Full screen skips the ad and permission steps and passes the complete image URL
                // to FullScreenActivity.
                String url = parentUrl + arrayListWall.get(viewpager.getCurrentItem()).getImage();
                Intent intent = new Intent(this, FullScreenActivity.class);
                intent.putExtra("walls_url", url);
                startActivity(intent);
                break;
        }
    }

    /**
     * Raises isLoading, shows the shared DialogAsync and requests the page at offset currentPage;
     * the answer arrives in findWallsNextFetchCallback.
     */
    private void loadMoreItems() {
        isLoading = true;
        DialogAsync.getInstance(activity).show();
        apiInterface.doGetWallpapers(currentPage, aid).enqueue(findWallsNextFetchCallback);
    }

    /**
     * Handles a page of results. On success the response's parentUrl replaces the old one, which
     * also becomes the base for pages later drawn from earlier items; new items are appended, the
     * adapter is told, and the offset moves on by PAGE_SIZE. A 400 marks the end; other error
     * codes leave isLastPage false, so reaching the last item again retries the same offset.
     */
    private Callback<ImageModel> findWallsNextFetchCallback = new Callback<ImageModel>() {
        @Override
        public void onResponse(Call<ImageModel> call, Response<ImageModel> response) {
            isLoading = false;
            DialogAsync.getInstance(activity).dismiss();
            if (response.isSuccessful()) {
                ImageModel imageModel = response.body();
                if (imageModel != null) {
                    parentUrl = imageModel.getParentUrl();
                    ArrayList<ImageModel.WallpapersBean> wallpapers = imageModel.getWallpapers();
                    // A null list changes nothing; an empty list still advances the offset and,
                    // being below PAGE_SIZE, marks the last page.
                    if (wallpapers != null) {
                        if (wallpapers.size() > 0) {
                            arrayListWall.addAll(wallpapers);
                        }
                        pagerAdapter.notifyDataSetChanged();
                        currentPage += PAGE_SIZE;
                        if (wallpapers.size() < PAGE_SIZE)
                            isLastPage = true;
                    }
                }
            } else if (response.code() == 400) {
                isLastPage = true;
            }
        }

        @Override
        public void onFailure(Call<ImageModel> call, Throwable t) {
            DialogAsync.getInstance(activity).dismiss();
            // Failures are logged with their call; the known-exception check runs only for calls
            // that were not cancelled.
            NetworkLogUtility.logFailure(call, t);
            if (!call.isCanceled()) {
                boolean b = NetworkUtility.isKnownException(t);
            }
        }
    };

    /**
     * Returns true when write permission is already held, or the device is below Android M, where
     * no runtime request exists, or at Android Q or later, where downloads go through MediaStore
     * and set and share use the app's own cache, so no permission is needed. Otherwise it starts
     * the request and returns false.
     */
    public Boolean checkPer() {
        boolean f = true;
        // Example: on API 28 without the permission, the request starts and false is returned; on
        // API 30 the condition fails on the version check and true is returned whatever the grant
        // state.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            f = false;
        }
        return f;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
            }
        }
    }

    /**
     * Pages come straight from arrayListWall, so getCount follows the list and
     * notifyDataSetChanged after an append makes the new pages reachable.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        ImagePagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return arrayListWall.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page's key object is its inflated root view, as returned by instantiateItem.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated without attaching so it can be added below at index 0 and returned as the
            // page key.
            View myImageLayout = inflater.inflate(R.layout.inf_wallpaper, view, false);
            final CircularProgressBar progressBar = myImageLayout.findViewById(R.id.pb_wall_details);
            final ImageView myImage = myImageLayout.findViewById(R.id.my_image_view);
            // An item with no image name, as judged by Utility.isNull, is never loaded, so its
            // progress bar stays visible.
            if (!Utility.isNull(arrayListWall.get(position).getImage())) {

                // The spinner is hidden whether Picasso succeeds or fails; the URL uses parentUrl
                // as it is when the page is built.
                Picasso.get().load(parentUrl + arrayListWall.get(position).getImage()).into(myImage, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }

            view.addView(myImageLayout, 0);
            return myImageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Fetches counters for one wallpaper. Any response, even one without a usable body, also
     * triggers updateViews, so each call that gets a response posts one view; a failed call posts
     * none. On success both counters are shown after parsing, for example "1500" becomes 1500
     * before Utility.coolNumberFormat formats it.
     */
    private void getImageDetails(String imageId) {
        apiInterface.getImageDetails(imageId).enqueue(new Callback<ImageDetailsModel>() {
            @Override
            public void onResponse(@NonNull Call<ImageDetailsModel> call, @NonNull Response<ImageDetailsModel> response) {
                ImageDetailsModel dataModel = response.body();
                updateViews(imageId);
                if (dataModel != null && dataModel.isSuccess()) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvDownloads.setText(Utility.coolNumberFormat(Long.parseLong(dataModel.getDownloads())));
                                tvViews.setText(Utility.coolNumberFormat(Long.parseLong(dataModel.getViews())));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ImageDetailsModel> call, Throwable t) {
                call.cancel();
            }
        });
    }

    /**
     * Reports a view of imageId together with aid and shows the views count the server returns.
     * This method and getImageDetails both write tvViews, so whichever response arrives last
     * decides the shown value.
     */
    private void updateViews(String imageId) {
        apiInterface.setViews(aid, imageId).enqueue(new Callback<ImageDetailsModel>() {
            @Override
            public void onResponse(@NonNull Call<ImageDetailsModel> call, @NonNull Response<ImageDetailsModel> response) {
                ImageDetailsModel dataModel = response.body();
                if (dataModel != null && dataModel.isSuccess()) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvViews.setText(Utility.coolNumberFormat(Long.parseLong(dataModel.getViews())));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ImageDetailsModel> call, Throwable t) {
                call.cancel();
            }
        });
    }

    /**
     * Reports a download of imageId with aid and shows the returned downloads count; called after
     * LoadShare finishes without error and after callApi(String) saves a file.
     */
    private void updateDownloads(String imageId) {
        apiInterface.setDownloads(aid, imageId).enqueue(new Callback<ImageDetailsModel>() {
            @Override
            public void onResponse(@NonNull Call<ImageDetailsModel> call, @NonNull Response<ImageDetailsModel> response) {
                ImageDetailsModel dataModel = response.body();
                if (dataModel != null && dataModel.isSuccess()) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvDownloads.setText(Utility.coolNumberFormat(Long.parseLong(dataModel.getDownloads())));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ImageDetailsModel> call, Throwable t) {
                call.cancel();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Background fetch for the set, share and download actions. execute takes the image URL and a
     * file name; doInBackground writes the file and returns a status string, and onPostExecute on
     * the main thread shows the outcome or opens the next screen.
     */
    public class LoadShare extends AsyncTask<String, String, String> {

        String option;
        File file;
        RelativeLayout coordinatorLayout;
        String filePath;
        String id;
        private ProgressDialog pDialog;

        LoadShare(String option, RelativeLayout coordinatorLayout) {
            this.option = option;
            this.coordinatorLayout = coordinatorLayout;
        }

        @Override
        protected void onPreExecute() {
            // Recording itself lets onDestroy cancel it; a newer task overwrites the reference, so
            // only the latest one is cancelled there.
            loadShare = this;
            id = arrayListWall.get(viewpager.getCurrentItem()).getId();
            pDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);
            // The message depends on whether option equals the download string resource; any other
            // option gets the generic wait text.
            if (option.equals(getString(R.string.download))) {
                pDialog.setMessage(getResources().getString(R.string.downloading_wallpaper));
            } else {
                pDialog.setMessage(getResources().getString(R.string.please_wait));
            }
            pDialog.setIndeterminate(false);
            pDialog.show();
            super.onPreExecute();
        }

        // Returns "1" when saved, "2" when already present, "0" on I/O error or when not saved
        @Override
        protected String doInBackground(String... args) {
            InputStream inputStream;
            // args[1] is the last path segment of the URL as computed by FilenameUtils.getName;
            // for a URL ending in /a.jpg it is a.jpg.
            String fileName = args[1];
            try {
                // Set and share write into the external cache, which needs no permission; download
                // targets Pictures, then the app_name and wallpapers folders from string
                // resources, under external storage. That path is built even when the image is
                // later saved through MediaStore, because it drives the existence check below.
                if (!option.equalsIgnoreCase(getString(R.string.download))) {
                    filePath = getExternalCacheDir().getAbsoluteFile().getAbsolutePath() + File.separator + fileName;
                } else {
                    filePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + getString(R.string.app_name) + File.separator + getString(R.string.wallpapers) + File.separator + fileName;
                }

                file = new File(filePath);
                // An existing file skips the network: download reports "2" as already saved, while
                // set and share reuse the cached copy, since onPostExecute treats "2" like success
                // for them.
                if (!file.exists()) {

                    URL url = new URL(args[0]);
                    if (args[0].contains("https://")) {
                        HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
                        con.setRequestProperty("Accept", "*/*");
                        con.setRequestMethod("GET");
                        con.connect();
                        inputStream = con.getInputStream();
                    } else {
                        HttpURLConnection con = (HttpURLConnection) url.openConnection();
                        con.setRequestProperty("Accept", "*/*");
                        con.setRequestMethod("GET");
                        con.connect();
                        inputStream = con.getInputStream();
                    }

                    // Downloads are decoded and re-encoded as JPEG through saveImage rather than
                    // copied. If decodeStream returns null for data it cannot decode, compress
                    // throws inside saveImage, which returns false, so the task reports "0".
                    if (option.equalsIgnoreCase(getString(R.string.download))) {

                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        if (saveImage(bitmap, fileName, option, null)) {
                            return "1";
                        } else {
                            return "0";
                        }
                    } else {
                        if (file.createNewFile())
                            file.createNewFile();
                        // Set and share copy the raw bytes 1 KB at a time into the cache file; the
                        // loop ends when read returns -1 or 0, and try-with-resources closes the
                        // output even on error.
                        try (FileOutputStream outputStream = new FileOutputStream(file)) {
                            byte[] buffer = new byte[1024];
                            int bufferLength;
                            while ((bufferLength = inputStream.read(buffer)) > 0) {
                                outputStream.write(buffer, 0, bufferLength);
                            }
                        }
                        inputStream.close();
                    }
                } else {
                    return "2";
                }

            } catch (IOException e) {
                // A copy cut off midway is dropped, or later runs would take it as fetched.
                file.delete();
                return "0";
            }
            // Reached only by set and share after a complete copy.
            return "1";
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            if (result.equals("0")) {
                // A failure shows a snackbar and returns before the download counter or any screen
                // is touched.
                methods.showSnackBar(coordinatorLayout, getResources().getString(R.string.wallpaper_not_fetched));
                return;
            }
            // The id comes from the page visible when the task started. The download counter is
            // bumped for every option that did not fail.
            updateDownloads(id);
            if (option.equals(getString(R.string.download))) {
                if (result.equals("2")) {
                    methods.showSnackBar(coordinatorLayout, getResources().getString(R.string.wallpaper_already_saved));
                } else {

                    // The sticky event is posted only while a network is available. Since this
                    // activity is registered and posts on the main thread, onDelete receives it at
                    // once and removes the sticky copy, so later registrations do not get it
                    // replayed.
                    if (methods.isNetworkAvailable())
                        GlobalBus.getBus().postSticky(new EventAction(getString(R.string.download)));

                    methods.showSnackBar(coordinatorLayout, getResources().getString(R.string.wallpaper_saved));
                }
            } else if (option.equals(getString(R.string.set_wallpaper))) {

                // A content URI from the FileProvider with authority packageName.fileprovider is
                // left in the static Constants.uri_set for SetWallpaperActivity; the provider must
                // cover the cache path or getUriForFile throws IllegalArgumentException.
                Constants.uri_set = FileProvider.getUriForFile(activity, getPackageName().concat(".fileprovider"), file);
                Intent intent = new Intent(activity, SetWallpaperActivity.class);
                startActivity(intent);

            } else if (option.equals(getString(R.string.share))) {

                // The share intent carries the FileProvider URI as both data and EXTRA_STREAM,
                // with its type from the content resolver, plus a text line with the app name and
                // a store link built from the package name.
                Uri uri = FileProvider.getUriForFile(activity, getPackageName().concat(".fileprovider"), file);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setDataAndType(uri, getContentResolver().getType(uri));

                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.get_more_wall) + "\n" + getString(R.string.app_name) + " - " + "https://play.google.com/store/apps/details?id=" + getPackageName());
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, getString(R.string.share)));
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Alternate download path through the API's download call and MediaStore. The name comes from
     * URLUtil.guessFileName, so a URL ending in /a.jpg gives a.jpg; file and downloadFileName are
     * set first because getFileUri and saveFile read them. An existing MediaStore row is reused:
     * "save" only reports it, other options go to postAlreadyDownload. An invalid URL does
     * nothing.
     */
    private void download(URL url, String option) {
        if (URLUtil.isValidUrl(url.toString())) {
            downloadFileName = URLUtil.guessFileName(String.valueOf(url), null, null);
            file = new File(pictureDir, downloadFileName);
            fileUri = getFileUri(downloadFileName);
            if (fileUri == null) {
                callApi(option);
            } else {
                downloadFileUri = fileUri;
                if (option.equalsIgnoreCase("save")) {
                    methods.showSnackBar(coordinatorLayout, getResources().getString(R.string.wallpaper_already_saved));
                } else {
                    postAlreadyDownload(option);
                }
            }
        }
    }

    /**
     * Shows a progress dialog unless the activity is finishing, then downloads the url field. When
     * the body is saved, the download counter is bumped for the page visible when the response
     * arrives and postDownload runs the option; a null body or failed save only logs.
     */
    private void callApi(String option) {
        pDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        if (option.equals("save")) {
            pDialog.setMessage(getResources().getString(R.string.downloading_wallpaper));
        } else {
            pDialog.setMessage(getResources().getString(R.string.please_wait));
        }
        pDialog.setIndeterminate(false);
        if (!activity.isFinishing()) {
            pDialog.show();
        }
        apiInterface.download(url.toString()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                pDialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body() != null && saveFile(response.body())) {
                        String id = arrayListWall.get(viewpager.getCurrentItem()).getId();
                        updateDownloads(id);
                        postDownload(option);
                    } else {
                        Log.e(TAG, "download download onResponse null ");
                    }
                } else {
                    Toast.makeText(WallPaperDetailsActivity.this, "There is an error downloading wallpaper..", Toast.LENGTH_SHORT).show();
                    try {
                        ResponseBody responseBody = response.errorBody();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "download download onResponse e1 " + e.getLocalizedMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pDialog.dismiss();
                Toast.makeText(WallPaperDetailsActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Finishes an option after a fresh save. "set" hands the file and a URI to
     * SetWallpaperActivity through Constants, using the MediaStore URI on Q and later and a file
     * URI before; "save" shows a snackbar; every other option shares downloadFileUri with read
     * permission granted, the share text and a MIME type from the URL's extension.
     */
    void postDownload(String option) {

        switch (option) {
            case "set": {
                Constants.file = file;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Constants.uri_setwall = downloadFileUri;
                } else {
                    Constants.uri_setwall = Uri.fromFile(file);
                }
                startActivity(new Intent(this, SetWallpaperActivity.class));
                break;
            }
            case "save": {
                methods.showSnackBar(coordinatorLayout, getResources().getString(R.string.wallpaper_saved));
                break;
            }
            default: {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM, downloadFileUri);
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message) + "\n" + getString(R.string.app_name) + " - " + statusShareUrl);
                share.setType(getFileMimeType(url));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, getResources().getString(R.string.share_wallpaper)));
                break;
            }
        }
    }

    /**
     * Same as postDownload for an image already in MediaStore, except that share sends no text and
     * options other than "set" and "share" do nothing.
     */
    void postAlreadyDownload(String option) {
        switch (option) {
            case "set": {
                Constants.file = file;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Constants.uri_setwall = downloadFileUri;
                } else {
                    Constants.uri_setwall = Uri.fromFile(file);
                }
                startActivity(new Intent(this, SetWallpaperActivity.class));
                break;
            }
            case "share": {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, downloadFileUri);
                shareIntent.setType(getFileMimeType(url));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_wallpaper)));
                break;
            }
        }
    }

    /**
     * Variant without an option: it looks up downloadFileName as left by an earlier call, then
     * either downloads through callApi() or shows a toast when the image already exists.
     */
    private void download(URL url) {
        if (URLUtil.isValidUrl(url.toString())) {
            fileUri = getFileUri(downloadFileName);
            if (fileUri == null) {
                callApi();
            } else {
                downloadFileUri = fileUri;
                Toast.makeText(this, "exist", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private Uri getFileUri(String fileName) {
        Uri uri = null;
        ContentResolver contentResolver = getContentResolver();
        String[] projection;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            projection = new String[]{MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.MIME_TYPE,
                    MediaStore.Images.ImageColumns.RELATIVE_PATH,
                    MediaStore.Images.ImageColumns.OWNER_PACKAGE_NAME};
        else
            projection = new String[]{MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.MIME_TYPE,
                    MediaStore.Images.ImageColumns.MIME_TYPE,
                    MediaStore.Images.ImageColumns.DATA};

        String selection;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            selection = MediaStore.Images.ImageColumns.DISPLAY_NAME + " = ? " +
                    "AND " + MediaStore.Images.ImageColumns.MIME_TYPE + " = ? " +
                    "AND " + MediaStore.Images.ImageColumns.RELATIVE_PATH + " = ? " +
                    "AND " + MediaStore.Images.ImageColumns.OWNER_PACKAGE_NAME + " = ?";
        else
            selection = MediaStore.Images.ImageColumns.DISPLAY_NAME + " = ? " +
                    "AND (" + MediaStore.Images.ImageColumns.MIME_TYPE + " = ? " +
                    "OR " + MediaStore.Images.ImageColumns.MIME_TYPE + " = ?) " +
                    "AND " + MediaStore.Images.ImageColumns.DATA + " = ?";

        String mimeType = getFileMimeType(url);
        String[] selectionArgs;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            selectionArgs = new String[]{fileName, mimeType, Environment.DIRECTORY_PICTURES + "/", getPackageName()};
        else
            selectionArgs = new String[]{fileName, mimeType, "image/*", file.getAbsolutePath()};

        Uri imageCollection;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            imageCollection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        else
            imageCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Newest rows come first, so the latest matching image wins.
        Cursor cursor = contentResolver.query(imageCollection, projection, selection, selectionArgs, "_id Desc");
        if (cursor != null && cursor.getCount() > 0) {

            String[] columnNames = cursor.getColumnNames();
            if (columnNames != null && columnNames.length > 0) {
                cursor.moveToFirst();
                // _ID is the first projected column in both variants, so the first row returns at
                // once with the collection URI plus "/" and the id; an id of 57 yields the
                // collection URI followed by /57. The other columns are only logged.
                for (int i = 0; i < cursor.getCount(); i++) {
                    for (String str : columnNames) {
                        try {
                            int index = cursor.getColumnIndex(str);
                            String st = cursor.getString(index);
                            if (MediaStore.Images.ImageColumns._ID.equals(str)) {
                                uri = Uri.parse(imageCollection.toString().concat("/").concat(st));
                                Log.d(TAG, str + " = " + st + " download uri " + uri.toString());
                                cursor.close();
                                return uri;
                            } else {
                                Log.d(TAG, str + " = " + st);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
        return uri;
    }

    /**
     * Derives the MIME type from the URL's extension: a URL ending in .png gives image/png, while
     * no extension or an unknown one gives null.
     */
    private String getFileMimeType(URL url) {
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(String.valueOf(url));
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
    }

    /**
     * Like callApi(String) without a dialog, counter or follow-up: it only toasts the outcome and
     * logs the error body on failure.
     */
    private void callApi() {
        apiInterface.download(url.toString()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && saveFile(response.body())) {
                        Log.d(TAG, "download download onResponse isSuccess " + response.isSuccessful());
                        Toast.makeText(WallPaperDetailsActivity.this, "Downloaded", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e(TAG, "download download onResponse null ");
                    }
                } else {
                    Toast.makeText(WallPaperDetailsActivity.this, "error in Download", Toast.LENGTH_SHORT).show();
                    try {
                        ResponseBody responseBody = response.errorBody();
                        if (responseBody != null)
                            Log.e(TAG, "download download onResponse e " + responseBody.string());
                        else
                            Log.e(TAG, "download download onResponse error null ");
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG, "download download onResponse e1 " + e.getLocalizedMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(WallPaperDetailsActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "download download onFailure e " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Streams a download body into a new MediaStore image row and returns true only after the full
     * copy, the flush and both closes succeed. On Q and later the row goes under Pictures; before
     * Q its DATA column is set to file's path. downloadFileUri is set from the insert, so
     * afterwards it names the new row.
     */
    private boolean saveFile(ResponseBody body) {
        InputStream in = null;
        OutputStream out = null;
        boolean saved = false;
        try {
            byte[] fileReader = new byte[4096];
            // OkHttp reports -1 when the length is unknown; the value is only logged.
            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;
            in = body.byteStream();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, downloadFileName);
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, getFileMimeType(url));
                values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                downloadFileUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // A null insert result makes requireNonNull throw NullPointerException, which the
                // IOException catch does not take; the finally block still closes the input.
                Objects.requireNonNull(downloadFileUri);
                out = resolver.openOutputStream(downloadFileUri);
            } else {
                ContentResolver resolver = getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, downloadFileName);
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, getFileMimeType(url));
                values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
                downloadFileUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Objects.requireNonNull(downloadFileUri);
                out = resolver.openOutputStream(downloadFileUri);
            }
            Log.d(TAG, "downloadFileUri " + downloadFileUri);

            while (true) {
                int read = in.read(fileReader);
                if (read == -1) {
                    // End of stream: the flush and the success flag follow the loop.
                    break;
                }
                out.write(fileReader, 0, read);
                fileSizeDownloaded += read;
                Log.d(TAG, "file saved: " + fileSizeDownloaded + " of " + fileSize);
            }
            out.flush();
            saved = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed close on either stream turns the result to false even after a
                    // complete copy.
                    saved = false;
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    saved = false;
                }
            }
        }
        return saved;
    }

    /**
     * Starts LoadShare for url with its last path segment as file name; option decides where
     * LoadShare writes and what it does afterwards.
     */
    public void saveImage(String url, String option, RelativeLayout coordinatorLayout) {
        new LoadShare(option, coordinatorLayout).execute(url, FilenameUtils.getName(url));
    }

    /**
     * On Q and later, downloads are written through MediaStore with IS_PENDING set, so other apps
     * do not see a half-written image. The flag is cleared by the update after the JPEG is closed.
     * Every other case writes a plain file and then hands it to ScanFile. Returns false when the
     * MediaStore insert returns null or writing throws; a failed write drops its row or file.
     */
    private boolean saveImage(Bitmap myBitmap, String imagename, String option, byte[] bytes) {
        OutputStream fos;
        boolean successful = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && option.equalsIgnoreCase(getString(R.string.download))) {
            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            // The row goes into the same Pictures/app_name/wallpapers relative folder that
            // LoadShare builds under external storage for its existence check.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + getString(R.string.app_name) + "/" + getString(R.string.wallpapers));
            // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, the units MediaStore
            // uses for those columns.
            contentValues.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            contentValues.put(MediaStore.MediaColumns.TITLE, imagename);
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, imagename);
            contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, true);
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (imageUri != null) {
                try {
                    fos = getContentResolver().openOutputStream(imageUri);
                    // JPEG at quality 100; the input's own format is not kept.
                    myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                    successful = true;
                    // The same values are written again with IS_PENDING false, which makes the
                    // finished image visible.
                    contentValues.put(MediaStore.Images.Media.IS_PENDING, false);
                    activity.getContentResolver().update(imageUri, contentValues, null, null);
                } catch (Exception e) {
                    successful = false;
                    resolver.delete(imageUri, null, null);
                }
            }
        } else {

            File dir;

            // Reached for every option below Q and for set and share on Q and later: non-download
            // options use the external cache, download uses the shared
            // Pictures/app_name/wallpapers folder.
            if (!option.equals(getString(R.string.download))) {
                dir = new File(getExternalCacheDir().getAbsoluteFile().getAbsolutePath() + "/");
            } else {
                dir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/" + getString(R.string.app_name) + "/" + getString(R.string.wallpapers) + "/");
            }

            if (!dir.exists()) {
                // If mkdirs fails, opening the file throws, and the catch removes any partial
                // file.
                dir.mkdirs();
            }
            File file2 = new File(dir, imagename);
            try {
                fos = new FileOutputStream(file2);
                myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                successful = true;

                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DATA, file2.getAbsolutePath());
                new ScanFile(activity, file2);
            } catch (Exception e) {
                successful = false;
                file2.delete();
            }
        }
        return successful;
    }

    /**
     * Receives EventAction, including a sticky one already posted when register runs in onStart,
     * and removes it from the sticky store so it is not delivered again to later registrations.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDelete(EventAction event) {
        try {
            GlobalBus.getBus().removeStickyEvent(event);
        } catch (Exception e) {
            GlobalBus.getBus().removeStickyEvent(event);
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so onDelete only runs while the activity is
        // started.
        GlobalBus.getBus().register(this);
    }

    @Override
    public void onStop() {
        GlobalBus.getBus().unregister(this);
        super.onStop();
    }
}
