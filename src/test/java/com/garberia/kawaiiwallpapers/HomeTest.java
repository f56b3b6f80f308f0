/*
 * Robolectric tests of the home screen against the local backend that Host.backend() starts. Each
 * test builds a fresh HomeActivity with home(), waits for a list's adapter and lays it out with
 * list(), clicks a row's child view with tap(), and reads the intents the screen starts with
 * started(). The backend's failures and cuts maps make chosen endpoints fail, which drives the
 * reload-button cases, and a second DbHelper checks the favourites table. Popular and Most viewed
 * are compared with the same answers fetched straight through APIInterface.
 */
package com.garberia.kawaiiwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garberia.kawaiiwallpapers.APIs.APIClient;
import com.garberia.kawaiiwallpapers.APIs.APIInterface;
import com.garberia.kawaiiwallpapers.adapters.AdapterWallpaper;
import com.garberia.kawaiiwallpapers.adapters.DbHelper;
import com.garberia.kawaiiwallpapers.models.ImageModel;
import com.garberia.kawaiiwallpapers.ui.DisclaimerActivity;
import com.garberia.kawaiiwallpapers.ui.FavouriteActivity;
import com.garberia.kawaiiwallpapers.ui.HomeActivity;
import com.garberia.kawaiiwallpapers.ui.MoreAppsActivity;
import com.garberia.kawaiiwallpapers.ui.PrivacyPolicyActivity;
import com.garberia.kawaiiwallpapers.ui.UploadYourPhotoActivity;
import com.garberia.kawaiiwallpapers.ui.WallPaperDetailsActivity;
import com.garberia.kawaiiwallpapers.utils.Constants;
import com.garberia.kawaiiwallpapers.utils.CustomTypefaceSpan;
import com.garberia.kawaiiwallpapers.utils.DialogAsync;
import com.garberia.kawaiiwallpapers.utils.SharedPrefs;
import com.garberia.kawaiiwallpapers.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendServer;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Gives access to the backend's failures and cuts maps, keyed by endpoint name with a count.
     */
    private BackendServer backend;
    private String base;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        backend = Host.backend();
        // The base URL ends in '/', so paths such as "demoapps/apps/sweets.html" are appended to
        // it as they stand.
        base = System.getProperty("kawaii.api.url");
    }

    private HomeActivity home() {
        // setup() runs create, start and resume; replacing the field makes list(), tap() and
        // started() read the newest screen.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        return home;
    }

    private RecyclerView list(int id) {
        RecyclerView list = home.findViewById(id);
        // The adapter is set only when the backend's answer arrives, so its presence marks a
        // loaded list.
        Host.waitFor(() -> list.getAdapter() != null);
        Host.layout(list);
        return list;
    }

    private void tap(RecyclerView list, int position, int view) {
        // findViewHolderForAdapterPosition finds only laid-out rows, so the list must come from
        // list() first.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(view).performClick();
    }

    private Intent started() {
        // Robolectric removes each intent as it returns it, so successive calls read the started
        // screens in order.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void showsTabsCategoriesLessItsOwnAndMenuInTheAppFont() {
        home();
        ViewPager pager = home.findViewById(R.id.view_pager);
        assertEquals("All", pager.getAdapter().getPageTitle(0));
        assertEquals("Popular", pager.getAdapter().getPageTitle(1));
        assertEquals("Most viewed", pager.getAdapter().getPageTitle(2));

        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        // Seven items: the five screens clicked in fabToastsAndMenuOpensWhatItNames, plus share
        // and rate.
        Host.waitFor(() -> menu.size() == 7);
        for (int i = 0; i < menu.size(); i++) {
            Spanned title = (Spanned) menu.getItem(i).getTitle();
            // Each title must carry exactly one CustomTypefaceSpan over its text.
            assertEquals(1, title.getSpans(0, title.length(), CustomTypefaceSpan.class).length);
        }
        assertEquals("Your photo", menu.findItem(R.id.menu_your_photo).getTitle().toString());

        RecyclerView categories = list(R.id.rv_home_cat);
        assertEquals(3, categories.getAdapter().getItemCount());
        assertEquals("Pastel Walls", ((TextView) categories.getChildAt(0).findViewById(R.id.tv_cat_title)).getText().toString());
        // Tapping the third category's image must start a view of its url under the backend's
        // base.
        tap(categories, 2, R.id.iv_cat);
        assertEquals(base + "demoapps/apps/sweets.html", started().getDataString());
    }

    @Test
    public void fabToastsAndMenuOpensWhatItNames() {
        home();
        home.findViewById(R.id.fab_menu).performClick();
        assertEquals("Fab", ShadowToast.getTextOfLatestToast());

        int[] items = {R.id.menu_more_apps, R.id.menu_favourite, R.id.menu_disclaimer, R.id.menu_privacy_policy, R.id.menu_your_photo};
        Class<?>[] screens = {MoreAppsActivity.class, FavouriteActivity.class, DisclaimerActivity.class, PrivacyPolicyActivity.class, UploadYourPhotoActivity.class};
        // items[i] and screens[i] pair up, and started() takes each click's intent before the next
        // click.
        for (int i = 0; i < items.length; i++) {
            shadowOf(home).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        // No link stored: share and rate fall back to the app's own store link.
        shadowOf(home).clickMenuItem(R.id.menu_share_app);
        // The started intent is the chooser, so the share intent is its EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(Utility.getAppUrl(home)));
        shadowOf(home).clickMenuItem(R.id.menu_rate_us);
        assertEquals(Utility.getAppUrl(home), started().getDataString());
        // Once a link is stored, share uses it instead of the store link.
        new SharedPrefs(home).setAppShareLink(base + "demoapps/apps/kawaii.html");
        shadowOf(home).clickMenuItem(R.id.menu_share_app);
        share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(base + "demoapps/apps/kawaii.html"));
    }

    @Test
    public void allTabPagesWithAdSlotsAndOpensTheTappedWallpaper() {
        home();
        RecyclerView all = list(R.id.rv_all);
        // The list's adapter is an AnimationAdapter wrapping AdapterWallpaper, and view types are
        // read from the wrapped one.
        AdapterWallpaper adapter = (AdapterWallpaper) ((AnimationAdapter) all.getAdapter()).getWrappedAdapter();
        // Each layout shows the end of the list and asks for the next page: 30 wallpapers and an ad
        // slot after each 12 (none after the last), then the footer goes.
        Host.waitFor(() -> {
            Host.layout(all);
            return adapter.getItemCount() == 32;
        });
        // Rows 0 to 11 are wallpapers, 12 is an ad, 13 to 24 are wallpapers, 25 is an ad and 26 to
        // 31 are the last six: 30 + 2 = 32 rows, with the footer gone.
        assertTrue(adapter.getItemViewType(12) >= 1000);
        assertTrue(adapter.getItemViewType(25) >= 1000);
        // Row 31 is the last wallpaper, so no ad follows it.
        assertTrue(adapter.getItemViewType(31) < 1000);

        // A second helper on the same database file sees what the adapter writes.
        DbHelper db = new DbHelper(home);
        db.OpenDataBase();
        // The heart on row 13 must insert a favourite row with id "13".
        tap(all, 13, R.id.btnFav);
        assertEquals(1, db.getFavourite("13").getCount());
        tap(all, 13, R.id.my_image_view);
        Intent details = started();
        assertEquals(WallPaperDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The list holds 30 beans, so the ad slots are left out, and the position must index the
        // tapped bean in that list rather than grid row 13.
        ArrayList<ImageModel.WallpapersBean> walls = details.getBundleExtra(Constants.BUNDLE).getParcelableArrayList(Constants.WALLS_LIST);
        int position = details.getBundleExtra(Constants.BUNDLE).getInt(Constants.POSITION);
        assertEquals(30, walls.size());
        assertEquals("13", walls.get(position).getId());
        // A second tap unchecks the heart and deletes the row.
        tap(all, 13, R.id.btnFav);
        assertEquals(0, db.getFavourite("13").getCount());
    }

    @Test
    public void failedFirstPageOffersLoadAgainThreeTimes() {
        // Only the first page request fails, so the reload below succeeds.
        backend.failures.put("getWallpapers.php", 1);
        home();
        View loadAgain = home.findViewById(R.id.btnLoadAgain);
        Host.waitFor(() -> loadAgain.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.error_fail_loading), ShadowToast.getTextOfLatestToast());
        loadAgain.performClick();
        RecyclerView all = list(R.id.rv_all);
        // After the reload the list pages on to its end.
        Host.waitFor(() -> {
            Host.layout(all);
            return all.getAdapter().getItemCount() == 32;
        });

        // Four failures: the first load and three reloads fail and the button comes back each
        // time; after a fourth click the button is disabled and the error text shows.
        backend.failures.put("getWallpapers.php", 4);
        home();
        View again = home.findViewById(R.id.btnLoadAgain);
        for (int i = 0; i < 3; i++) {
            Host.waitFor(() -> again.getVisibility() == View.VISIBLE);
            again.performClick();
        }
        Host.waitFor(() -> again.getVisibility() == View.VISIBLE);
        again.performClick();
        assertFalse(again.isEnabled());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvError).getVisibility());
        backend.failures.clear();

        // A lost connection: after the automatic retries the button comes back.
        backend.cuts.put("getWallpapers.php", 100);
        home();
        View dropped = home.findViewById(R.id.btnLoadAgain);
        Host.waitFor(() -> dropped.getVisibility() == View.VISIBLE);
        backend.cuts.clear();
    }

    @Test
    public void leavingBeforeAnAnswerArrivesIsSafe() throws Exception {
        // Home's categories call shows the shared progress dialog; the screen goes before the answer.
        Robolectric.buildActivity(HomeActivity.class).create().start().resume().pause().stop().destroy();
        // The test expects the shared dialog field to end up null after the screen is destroyed.
        Host.waitFor(() -> DialogAsync.dialogAsync == null);
        // A reload of the All tab is asked for, and the screen goes before the page arrives.
        backend.failures.put("getWallpapers.php", 1);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        View loadAgain = controller.get().findViewById(R.id.btnLoadAgain);
        Host.waitFor(() -> loadAgain.getVisibility() == View.VISIBLE);
        loadAgain.performClick();
        // The screen is destroyed after the reload request is sent; the half-second sleep gives
        // the late page time to arrive, and the test passes only if handling it throws nothing.
        controller.pause().stop().destroy();
        Thread.sleep(500);
        Host.waitFor(() -> true);
    }

    @Test
    public void popularAndMostViewedShowTheViewCounts() throws Exception {
        home();
        // Calls made straight through APIInterface with execute() return the same answers the tabs
        // load, which gives the expected texts.
        APIInterface api = APIClient.getClient().create(APIInterface.class);
        ImageModel trending = api.getTrending("def").execute().body();
        ImageModel mostViewed = api.getLatest("def").execute().body();
        RecyclerView popular = list(R.id.rv_popular);
        RecyclerView latest = list(R.id.rv_latest);
        assertEquals(30, popular.getAdapter().getItemCount());
        // The cell shows the first bean's views string through coolNumberFormat, so "1200" would
        // read "1.2K".
        assertEquals(Utility.coolNumberFormat(Long.parseLong(trending.getWallpapers().get(0).getViews())),
                ((TextView) popular.getChildAt(0).findViewById(R.id.tvViews)).getText().toString());
        assertEquals(Utility.coolNumberFormat(Long.parseLong(mostViewed.getWallpapers().get(0).getViews())),
                ((TextView) latest.getChildAt(0).findViewById(R.id.tvViews)).getText().toString());

        tap(popular, 2, R.id.my_image_view);
        Intent details = started();
        // The details intent must carry the list and position of the third trending bean, the one
        // that was tapped.
        assertEquals(trending.getWallpapers().get(2).getId(), ((ImageModel.WallpapersBean) details.getBundleExtra(Constants.BUNDLE)
                .getParcelableArrayList(Constants.WALLS_LIST).get(details.getBundleExtra(Constants.BUNDLE).getInt(Constants.POSITION))).getId());
    }
}
