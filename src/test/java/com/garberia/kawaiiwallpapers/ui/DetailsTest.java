/*
 * Tests WallPaperDetailsActivity, a ViewPager over a page of wallpapers, against the local
 * backend, reading view and download counts through the same APIInterface the app uses. open
 * either fetches a page of twelve from the all list at an offset or takes a prepared ImageModel,
 * and builds the bundle AllFragment would pass. Each test then taps a button and waits on the main
 * looper for the effect. The server's counts persist between tests in one JVM, so they are read
 * before and after and compared as deltas, not fixed values.
 */
package com.garberia.kawaiiwallpapers.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garberia.kawaiiwallpapers.APIs.APIClient;
import com.garberia.kawaiiwallpapers.APIs.APIInterface;
import com.garberia.kawaiiwallpapers.Host;
import com.garberia.kawaiiwallpapers.R;
import com.garberia.kawaiiwallpapers.adapters.DbHelper;
import com.garberia.kawaiiwallpapers.eventbus.EventAction;
import com.garberia.kawaiiwallpapers.eventbus.GlobalBus;
import com.garberia.kawaiiwallpapers.models.ImageDetailsModel;
import com.garberia.kawaiiwallpapers.models.ImageModel;
import com.garberia.kawaiiwallpapers.utils.Constants;
import com.garberia.kawaiiwallpapers.utils.Utility;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /**
     * Created after Host.backend(), which sets the server URL first.
     */
    private APIInterface api;
    /**
     * Kept so that a test can drive the activity's lifecycle, as the share-cancel test does.
     */
    private ActivityController<WallPaperDetailsActivity> controller;
    private WallPaperDetailsActivity details;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        Host.backend();
        api = APIClient.getClient().create(APIInterface.class);
    }

    /** Opens the details over a page of the All tab, as AllFragment does. */
    private void open(int offset, int position) throws Exception {
        // The offset counts wallpapers, not pages; execute() runs the request synchronously on the
        // test thread.
        open(api.doGetWallpapers(offset, "def").execute().body(), offset, position);
    }

    private void open(ImageModel page, int offset, int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(Constants.WALLS_LIST, page.getWallpapers());
        bundle.putInt(Constants.POSITION, position);
        // CURRENT_PAGE is the offset of the next page to load: 12 for offset 0, then 24 after one
        // more load.
        bundle.putInt(Constants.CURRENT_PAGE, offset + 12);
        bundle.putString(Constants.PARENT_URL, page.getParentUrl());
        controller = Robolectric.buildActivity(WallPaperDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WallPaperDetailsActivity.class).putExtra(Constants.BUNDLE, bundle)).setup();
        details = controller.get();
        pager = details.findViewById(R.id.vp_wall_details);
    }

    /**
     * Reads an image's current views and downloads from the server, turning an IOException into a
     * test failure so it can be called inside waitFor lambdas.
     */
    private ImageDetailsModel counts(String id) {
        try {
            return api.getImageDetails(id).execute().body();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void showsCountsRecordsViewsAndLoadsTheNextPageAtTheEnd() throws Exception {
        // In the page at offset 0, ids run one above positions, so position 10 is id 11.
        long views = Long.parseLong(counts("11").getViews());
        String downloads = counts("11").getDownloads();
        open(0, 10);
        TextView tvDownloads = details.findViewById(R.id.tvDownloads);
        // The downloads TextView shows the server count passed through coolNumberFormat, and
        // opening the item records one view for it on the server.
        Host.waitFor(() -> Utility.coolNumberFormat(Long.parseLong(downloads)).equals(tvDownloads.getText().toString()));
        Host.waitFor(() -> Long.parseLong(counts("11").getViews()) == views + 1);

        // Moving to the last of the 12 items loads the next page; the adapter grows to 24 and
        // currentPage advances by 12.
        pager.setCurrentItem(11);
        Host.waitFor(() -> pager.getAdapter().getCount() == 24);
        assertEquals(24, details.currentPage);
        long viewsOf13 = Long.parseLong(counts("13").getViews());
        // Position 12 is the first item of the new page, id 13, and showing it records a view too.
        pager.setCurrentItem(12);
        Host.waitFor(() -> Long.parseLong(counts("13").getViews()) == viewsOf13 + 1);
    }

    @Test
    public void pagingStopsAfterAShortPage() throws Exception {
        // Starting at offset 12, currentPage is 24; reaching position 11 loads the page at 24,
        // which holds only 6 items, so the adapter ends at 18 and currentPage moves to 36.
        open(12, 10);
        pager.setCurrentItem(11);
        Host.waitFor(() -> pager.getAdapter().getCount() == 18);
        // Reaching the end of the short page must not load again; the sleep and a single idle give
        // any request that was started time to come back before currentPage is checked.
        pager.setCurrentItem(17);
        Thread.sleep(300);
        Host.waitFor(() -> true);
        assertEquals(36, details.currentPage);
    }

    @Test
    public void heartStoresAndRemovesTheFavourite() throws Exception {
        // Position 3 is id 4; each tap on the heart toggles that row in the favourites table.
        open(0, 3);
        DbHelper db = new DbHelper(details);
        db.OpenDataBase();
        details.findViewById(R.id.btnFav).performClick();
        assertEquals(1, db.getFavourite("4").getCount());
        details.findViewById(R.id.btnFav).performClick();
        assertEquals(0, db.getFavourite("4").getCount());
    }

    @Test
    public void fullScreenShowsTheImageAndATapClosesIt() throws Exception {
        open(0, 2);
        // The full-screen button starts FullScreenActivity with the full image URL of position 2,
        // wall_03.png, in the walls_url extra; a tap on its root closes it.
        details.findViewById(R.id.ivFs).performClick();
        FullScreenActivity fullScreen = Host.next(details);
        assertTrue(fullScreen.getIntent().getStringExtra("walls_url").endsWith("images/wall_03.png"));
        Host.waitFor(() -> ((ImageView) fullScreen.findViewById(R.id.ivWall)).getDrawable() != null);
        fullScreen.findViewById(R.id.llFsParent).performClick();
        assertTrue(fullScreen.isFinishing());
    }

    @Test
    public void setFetchesTheImageAndSetsItAsWallpaper() throws Exception {
        long downloads = Long.parseLong(counts("6").getDownloads());
        open(0, 5);
        // The set button fetches the image, exposes it through the app's FileProvider, stores the
        // URI in Constants.uri_set and starts SetWallpaperActivity.
        details.findViewById(R.id.ivSet).performClick();
        // From Android Q on, set, share and download need no storage permission.
        assertNull(shadowOf(details).getLastRequestedPermission());
        SetWallpaperActivity set = Host.next(details);
        assertEquals("com.garberia.kawaiiwallpapers.fileprovider", Constants.uri_set.getAuthority());
        Host.waitFor(() -> ((ImageView) set.findViewById(R.id.iv_set_wallpaper)).getDrawable() != null);
        // Setting shows a toast, puts a bitmap into the system wallpaper slot, and counts one
        // download for id 6.
        set.findViewById(R.id.btn_set_wallpaper).performClick();
        assertEquals(set.getString(R.string.wallpaper_set), ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(WallpaperManager.getInstance(set)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        Host.waitFor(() -> Long.parseLong(counts("6").getDownloads()) == downloads + 1);
    }

    @Test
    public void shareOpensTheChooserWithTheImage() throws Exception {
        long downloads = Long.parseLong(counts("8").getDownloads());
        open(0, 7);
        // Share starts a chooser whose inner intent carries the image as a FileProvider URI in
        // EXTRA_STREAM and the app name in its text, and it counts one download.
        details.findViewById(R.id.ivShare).performClick();
        Host.waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.garberia.kawaiiwallpapers.fileprovider", image.getAuthority());
        assertTrue(image.getPath().endsWith("wall_08.png"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(details.getString(R.string.app_name)));
        Host.waitFor(() -> Long.parseLong(counts("8").getDownloads()) == downloads + 1);
    }

    /**
     * Collects the action of each EventAction posted on the global bus; as a sticky subscriber it
     * also receives the last sticky event posted before it registered.
     */
    public static class Downloads {
        final ArrayList<String> actions = new ArrayList<>();

        @Subscribe(sticky = true)
        public void onEvent(EventAction event) {
            actions.add(event.getAction());
        }
    }

    @Test
    public void downloadSavesOnceThenSaysAlreadySaved() throws Exception {
        long downloads = Long.parseLong(counts("2").getDownloads());
        // Registered before the screen opens, so the download event is caught.
        Downloads bus = new Downloads();
        GlobalBus.getBus().register(bus);
        open(0, 1);
        details.findViewById(R.id.ivDownload).performClick();
        Host.waitFor(() -> Host.shows(details.getWindow().getDecorView(), details.getString(R.string.wallpaper_saved)));
        Host.waitFor(() -> Long.parseLong(counts("2").getDownloads()) == downloads + 1);
        assertEquals("download", bus.actions.get(0));
        // The first MediaStore insert describes the saved file: its name comes from the wallpaper,
        // its type is JPEG, and its relative path is the app's Pictures folder.
        ContentValues jpeg = shadowOf(details.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("wall_02.png", jpeg.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("image/jpeg", jpeg.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("Pictures/Kawaii Wallpapers/Wallpapers", jpeg.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // Unregistered so that the subscriber does not outlive this test.
        GlobalBus.getBus().unregister(bus);

        // A file already at the expected path for wall_03.png makes the next download, at position
        // 2, report already saved instead of saving again.
        File saved = new File(Environment.getExternalStorageDirectory(), "Pictures/Kawaii Wallpapers/Wallpapers/wall_03.png");
        saved.getParentFile().mkdirs();
        assertTrue(saved.createNewFile());
        pager.setCurrentItem(2);
        details.findViewById(R.id.ivDownload).performClick();
        Host.waitFor(() -> Host.shows(details.getWindow().getDecorView(), details.getString(R.string.wallpaper_already_saved)));
    }

    @Test
    public void aFailedDownloadSaysSoAndCountsNothing() throws Exception {
        long downloads = Long.parseLong(counts("5").getDownloads());
        ImageModel page = api.doGetWallpapers(0, "def").execute().body();
        // Position 4 is replaced by a bean with the same id 5 but an image name the server does
        // not have, so the fetch fails.
        page.getWallpapers().set(4, new ImageModel.WallpapersBean("5", "missing.png", "thumbs/wall_05.png", "2024-01-05", "0", "0"));
        open(page, 0, 4);
        details.findViewById(R.id.ivDownload).performClick();
        Host.waitFor(() -> Host.shows(details.getWindow().getDecorView(), details.getString(R.string.wallpaper_not_fetched)));
        // The sleep and one idle give any late count request time to land before the test checks
        // that the count is unchanged.
        Thread.sleep(300);
        Host.waitFor(() -> true);
        assertEquals(downloads, Long.parseLong(counts("5").getDownloads()));
    }

    @Test
    public void closingDuringAShareDropsItsDialogAndStartsNothing() throws Exception {
        open(0, 6);
        // Share shows the progress dialog right away; destroying the activity must dismiss it, and
        // the share in flight must start no chooser afterwards.
        details.findViewById(R.id.ivShare).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        controller.pause().stop().destroy();
        assertFalse(progress.isShowing());
        Thread.sleep(300);
        Host.waitFor(() -> true);
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
