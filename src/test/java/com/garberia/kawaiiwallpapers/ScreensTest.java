/*
 * Drives the favourites, more apps, disclaimer, privacy policy and upload-your-photo screens under
 * Robolectric against the local backend that Host starts. Each test builds its activity through
 * start. For lists, the list helper waits on the main looper until the RecyclerView has an
 * adapter, then lays it out tall enough that every row is bound, so
 * findViewHolderForAdapterPosition returns real holders. Favourites are seeded straight into the
 * app database through DbHelper. Expected URLs are built from the kawaii.api.url property that
 * Host.backend sets, so assertions follow whatever port the server took.
 */
package com.garberia.kawaiiwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.garberia.kawaiiwallpapers.adapters.DbHelper;
import com.garberia.kawaiiwallpapers.models.ImageModel;
import com.garberia.kawaiiwallpapers.ui.DisclaimerActivity;
import com.garberia.kawaiiwallpapers.ui.FavouriteActivity;
import com.garberia.kawaiiwallpapers.ui.MoreAppsActivity;
import com.garberia.kawaiiwallpapers.ui.PrivacyPolicyActivity;
import com.garberia.kawaiiwallpapers.ui.SetWallpaperActivity;
import com.garberia.kawaiiwallpapers.ui.UploadYourPhotoActivity;
import com.garberia.kawaiiwallpapers.utils.Constants;
import com.garberia.kawaiiwallpapers.utils.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Root URL of the backend, read only after Host.backend() has set the property; it ends with a
     * slash, so paths are appended directly.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        // Must run before each test: besides starting the server once, it resets Picasso, the
        // shared progress dialog and the FileProvider roots, and registers both providers for the
        // new Robolectric application.
        Host.backend();
        base = System.getProperty("kawaii.api.url");
    }

    /**
     * Creates, starts, resumes and shows the activity in one call, with no intent extras.
     */
    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Waiting covers screens that attach their adapter only after an asynchronous load; without
     * the layout step no view holders are bound and lookups by position return null.
     */
    private static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        Host.waitFor(() -> list.getAdapter() != null);
        Host.layout(list);
        return list;
    }

    @Test
    public void favouritesListTheStoredOnesAndTheHeartRemovesOne() {
        // With an empty favourites table, the error text is visible.
        FavouriteActivity empty = start(FavouriteActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tvError).getVisibility());

        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        db.OpenDataBase();
        // Two rows are inserted directly; the one with id 9 is the row expected to remain after
        // the first is removed.
        db.insertIntoFavourite(new ImageModel.WallpapersBean("4", "wall_04.png", "thumbs/wall_04.png", "2024-05-05", "10", "20"));
        db.insertIntoFavourite(new ImageModel.WallpapersBean("9", "wall_09.png", "thumbs/wall_09.png", "2024-10-10", "30", "40"));
        // A new activity is started so that it reads the two stored rows.
        FavouriteActivity favourites = start(FavouriteActivity.class);
        RecyclerView grid = list(favourites, R.id.rv_favourite);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, favourites.findViewById(R.id.tvError).getVisibility());

        // Tapping the heart on row 0 removes that favourite from both the adapter and the
        // database, leaving one entry in each.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnFav).performClick();
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(1, db.getAllFavourites().getCount());

        // Laid out again because removing a row changes which holders are bound; position 0 now
        // holds id 9.
        Host.layout(grid);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.my_image_view).performClick();
        // The image tap starts the details screen with a bundle carrying the whole list, the
        // tapped position, and Constants.invalidPage as the current page.
        Bundle details = shadowOf(favourites).getNextStartedActivity().getBundleExtra(Constants.BUNDLE);
        ArrayList<ImageModel.WallpapersBean> walls = details.getParcelableArrayList(Constants.WALLS_LIST);
        assertEquals("9", walls.get(details.getInt(Constants.POSITION)).getId());
        // Checking the date shows that the bean's fields survive parcelling.
        assertEquals("2024-10-10", walls.get(0).getDate_created());
        assertEquals(Constants.invalidPage, details.getInt(Constants.CURRENT_PAGE));

        // Opened offline, the screen lists them once the connection is back.
        ConnectivityManager cm = (ConnectivityManager) favourites.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so the same value can be restored afterwards.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the activity built next is created offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<FavouriteActivity> offline = Robolectric.buildActivity(FavouriteActivity.class).setup();
        shadowOf(cm).setActiveNetworkInfo(online);
        // Pausing and resuming after connectivity returns makes the screen load, and it then lists
        // the single remaining favourite.
        offline.pause().resume();
        assertEquals(1, list(offline.get(), R.id.rv_favourite).getAdapter().getItemCount());
    }

    @Test
    public void moreAppsListsTheOtherAppsAndATapOpensOne() {
        MoreAppsActivity moreApps = start(MoreAppsActivity.class);
        RecyclerView apps = list(moreApps, R.id.rv_more_apps);
        // The backend's more apps list has three entries; tapping the icon of the second opens its
        // page, a URL under the backend root.
        assertEquals(3, apps.getAdapter().getItemCount());
        apps.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_cat).performClick();
        assertEquals(base + "demoapps/apps/emoji.html", shadowOf(moreApps).getNextStartedActivity().getDataString());
    }

    @Test
    public void disclaimerAndPrivacyPolicyShowTheirText() {
        DisclaimerActivity disclaimer = start(DisclaimerActivity.class);
        // Host.shows searches the whole decor view tree for a TextView holding exactly the
        // disclaimer string.
        assertTrue(Host.shows(disclaimer.getWindow().getDecorView(), disclaimer.getString(R.string.disclaimer_text)));

        // With no link stored yet, the WebView loads the URL bundled as a string resource.
        PrivacyPolicyActivity bundled = start(PrivacyPolicyActivity.class);
        assertEquals(bundled.getString(R.string.url_privacy_policy),
                shadowOf((WebView) bundled.findViewById(R.id.wv_privacy_policy)).getLastLoadedUrl());
        // Once SharedPrefs holds a privacy policy link, a newly started screen loads that link
        // instead.
        new SharedPrefs(bundled).setPrivacyPolicy(base + "demoapps/privacy_policy.html");
        PrivacyPolicyActivity stored = start(PrivacyPolicyActivity.class);
        assertEquals(base + "demoapps/privacy_policy.html",
                shadowOf((WebView) stored.findViewById(R.id.wv_privacy_policy)).getLastLoadedUrl());
    }

    @Test
    public void yourPhotoGoesOnToSetWallpaper() {
        UploadYourPhotoActivity yourPhoto = start(UploadYourPhotoActivity.class);
        // The pick button starts a GET_CONTENT request; receiveResult then feeds back a content
        // URI as the chosen photo.
        yourPhoto.findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = shadowOf(yourPhoto).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(yourPhoto).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // The chosen URI is kept in the static Constants.uri_set, and SetWallpaperActivity is
        // started next.
        assertEquals(photo, Constants.uri_set);
        assertEquals(SetWallpaperActivity.class.getName(), shadowOf(yourPhoto).getNextStartedActivity().getComponent().getClassName());
    }
}
