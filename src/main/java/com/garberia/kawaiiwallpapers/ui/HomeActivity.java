/*
 * Hosts the main screen: a tabbed ViewPager of wallpaper pages, a horizontal row of category links
 * loaded from the network, and an options menu for sharing, rating and opening other screens.
 * onCreate wires the views and calls getWallpaperCategories only when Utility.hasConnection
 * reports a connection. That method's Retrofit callback builds the category adapter later, on the
 * main thread. Menu titles get the bundled asset font through applyFontToMenu when the menu is
 * created. Share and rate prefer links cached in SharedPrefs and fall back to appUrl, which
 * onCreate reads once.
 */
package com.garberia.kawaiiwallpapers.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garberia.kawaiiwallpapers.APIs.APIClient;
import com.garberia.kawaiiwallpapers.APIs.APIInterface;
import com.garberia.kawaiiwallpapers.R;
import com.garberia.kawaiiwallpapers.adapters.AdapterCategoriesHome;
import com.garberia.kawaiiwallpapers.adapters.SectionsPagerAdapter;
import com.garberia.kawaiiwallpapers.interfaces.RecyclerViewClickListener;
import com.garberia.kawaiiwallpapers.models.WallpaperCategoriesModel;
import com.garberia.kawaiiwallpapers.utils.CustomTypefaceSpan;
import com.garberia.kawaiiwallpapers.utils.DialogAsync;
import com.garberia.kawaiiwallpapers.utils.SharedPrefs;
import com.garberia.kawaiiwallpapers.utils.Utility;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    Activity activity;
    ViewPager viewPager;
    APIInterface apiInterface;
    SectionsPagerAdapter sectionsPagerAdapter;
    private RecyclerView rv_cat;
    /**
     * Created only inside the successful category callback, so it stays null until a response with
     * a body arrives; the item click listener reads it to resolve the tapped URL.
     */
    private AdapterCategoriesHome adapterCategories;
    private ArrayList<WallpaperCategoriesModel.CategoryBean> arrayList_cat;
    /**
     * Fallback link for share and rate when SharedPrefs holds none; it is filled in onCreate,
     * before any menu item can be chosen.
     */
    private String appUrl = "";

    FloatingActionButton fabMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        activity = HomeActivity.this;

        viewPager = findViewById(R.id.view_pager);
        sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(sectionsPagerAdapter);
        // Keeps three pages on each side of the current one alive, so moving between nearby tabs
        // does not recreate their fragments.
        viewPager.setOffscreenPageLimit(3);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        apiInterface = APIClient.getClient().create(APIInterface.class);

        rv_cat = findViewById(R.id.rv_home_cat);
        rv_cat.setHasFixedSize(true);
        // A horizontal, non-reversed layout makes the category list a single row that scrolls
        // sideways.
        LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rv_cat.setLayoutManager(llm);
        arrayList_cat = new ArrayList<>();
        appUrl = Utility.getAppUrl(activity);

        fabMenu = findViewById(R.id.fab_menu);
        fabMenu.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Without a connection no request is made, the row stays empty and this screen does not
        // try again.
        if (Utility.hasConnection(activity)) {
            getWallpaperCategories();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab_menu) {
            Utility.toast(HomeActivity.this, "Fab");
        }
    }

    public static void applyFontToMenu(Menu menu, Context context) {
        for (int i = 0; i < menu.size(); i++) {
            applyFontToMenuItem(menu.getItem(i), context);
        }
    }

    /**
     * Submenu children are restyled first by recursion, then the item itself, so both a parent and
     * its children get the font. The typeface is loaded from assets anew on each call, and the
     * span covers the whole title from 0 to its length.
     */
    public static void applyFontToMenuItem(MenuItem menuItem, Context context) {
        // If a menu item has submenu we recursively process it
        if (menuItem.hasSubMenu()) {
            for (int i = 0; i < menuItem.getSubMenu().size(); i++) {
                applyFontToMenuItem(menuItem.getSubMenu().getItem(i), context);
            }
        }
        // Creating new font
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/appfont.ttf");
        // Creating new title
        SpannableString mNewTitle = new SpannableString(menuItem.getTitle());
        // Set new font to title
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Setting new title to menu item
        menuItem.setTitle(mNewTitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        // Applied after inflating because the titles to restyle exist only once the menu resource
        // is loaded.
        applyFontToMenu(menu, HomeActivity.this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_share_app:
                // The link cached in SharedPrefs is used when Utility.isNull does not flag it;
                // otherwise the appUrl read in onCreate is shared. Returning true marks the item
                // as handled.
                String appShareLink = new SharedPrefs(activity).getAppShareLink();
                if (!Utility.isNull(appShareLink)) {
                    Utility.shareApp(activity, appShareLink);
                } else {
                    Utility.shareApp(activity, appUrl);
                }
                return true;
            case R.id.menu_rate_us:
                // Same preference order as sharing: the cached rate link first, then appUrl.
                String appRateLink = new SharedPrefs(activity).getAppRateLink();
                if (!Utility.isNull(appRateLink)) {
                    rateApp(appRateLink);
                } else {
                    rateApp(appUrl);
                }
                return true;
            case R.id.menu_more_apps:
                startActivity(new Intent(HomeActivity.this, MoreAppsActivity.class));
                return true;
            case R.id.menu_favourite:
                startActivity(new Intent(HomeActivity.this, FavouriteActivity.class));
                return true;
            case R.id.menu_disclaimer:
                startActivity(new Intent(HomeActivity.this, DisclaimerActivity.class));
                return true;
            case R.id.menu_privacy_policy:
                startActivity(new Intent(HomeActivity.this, PrivacyPolicyActivity.class));
                return true;
            case R.id.menu_your_photo:
                startActivity(new Intent(HomeActivity.this, UploadYourPhotoActivity.class));
                return true;
            default:
                // Unknown ids go to the superclass so framework-provided items keep their default
                // handling.
                return super.onOptionsItemSelected(item);
        }
    }

    private void rateApp(String link) {
        Uri uri = Uri.parse(link);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the opened screen out of the back stack once the user leaves it, and
        // NEW_DOCUMENT with MULTIPLE_TASK opens it as its own task rather than on top of this one.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Reached when nothing can handle the given link; a store page address is built from
            // this package name instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    private void getWallpaperCategories() {
        // Emptied before the request so a repeated call starts from no categories.
        arrayList_cat.clear();
        // Both callbacks dismiss this progress dialog, so every way the request ends hides it.
        DialogAsync.getInstance(activity).show();
        String url = Utility.getAppUrl(activity);
        Call<WallpaperCategoriesModel> call;
        call = apiInterface.doGetCategories(url);
        call.enqueue(new Callback<WallpaperCategoriesModel>() {
            @Override
            public void onResponse(Call<WallpaperCategoriesModel> call, Response<WallpaperCategoriesModel> response) {
                DialogAsync.getInstance(activity).dismiss();
                WallpaperCategoriesModel list = response.body();
                // A null body, as Retrofit gives for an unsuccessful HTTP status, leaves the row
                // without an adapter.
                if (list != null) {
                    String app_url = Utility.getAppUrl(activity);
                    ArrayList<WallpaperCategoriesModel.CategoryBean> categoryBeans = list.getCategory();
                    // Drops entries whose URL equals Utility.getAppUrl, ignoring case.
                    // Decrementing i after a removal re-checks the shifted slot: for [A, match,
                    // B], index 1 is removed, i falls back to 0 and then steps to 1, where B now
                    // sits.
                    for (int i = 0; i < categoryBeans.size(); i++) {
                        if (app_url.equalsIgnoreCase(categoryBeans.get(i).getUrl())) {
                            categoryBeans.remove(i--);
                        }
                    }
                    arrayList_cat = list.getCategory();
                    adapterCategories = new AdapterCategoriesHome(activity, categoryBeans, new RecyclerViewClickListener() {
                        @Override
                        public void onClick(int position) {
                            OpenApp(adapterCategories.getAppUrl(position));
                        }
                    });
                    // Wraps the category adapter so items slide in from the right; setFirstOnly
                    // makes each item animate only on its first appearance, for 500 ms with a
                    // slight overshoot.
                    AnimationAdapter animationAdapter = new SlideInRightAnimationAdapter(adapterCategories);
                    animationAdapter.setFirstOnly(true);
                    animationAdapter.setDuration(500);
                    animationAdapter.setInterpolator(new OvershootInterpolator(.9f));
                    rv_cat.setAdapter(animationAdapter);
                }
            }

            @Override
            public void onFailure(Call<WallpaperCategoriesModel> call, Throwable t) {
                call.cancel();
                DialogAsync.getInstance(activity).dismiss();
            }
        });
    }

    /**
     * Any failure to start the view intent, such as no handler or an unusable URI, becomes a toast
     * instead of a crash.
     */
    public void OpenApp(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(activity, "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

}
