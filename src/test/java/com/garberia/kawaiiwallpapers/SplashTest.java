/*
 * Exercises SplashActivity against the local backend, whose settings each test changes and then
 * restores in a finally block, because one server is shared by every test in the JVM. The online
 * case checks which settings the splash stores in SharedPrefs and that it hands over to
 * HomeActivity. The new-app case checks the promotion dialog and its cancel button, and the
 * offline case checks the error dialog. Host.next and newAppDialog wait on the main looper because
 * the settings arrive asynchronously.
 */
package com.garberia.kawaiiwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.garberia.kawaiiwallpapers.ui.HomeActivity;
import com.garberia.kawaiiwallpapers.ui.SplashActivity;
import com.garberia.kawaiiwallpapers.utils.Constants;
import com.garberia.kawaiiwallpapers.utils.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Kept so that tests can edit backend.settings, the values the server answers with.
     */
    private BackendServer backend;
    private String base;

    @Before
    public void setUp() throws Exception {
        backend = Host.backend();
        base = System.getProperty("kawaii.api.url");
    }

    @Test
    public void onlineStoresTheSettingsAndOpensHome() throws Exception {
        // adShow is raised from 3 to 4 so the test can see the value copied into Constants.adShow.
        backend.settings.setProperty("adShow", "4");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            HomeActivity home = Host.next(splash);

            SharedPrefs prefs = new SharedPrefs(home);
            assertEquals(base + "demoapps/privacy_policy.html", prefs.getPrivacyPolicy());
            assertEquals(base + "demoapps/apps/kawaii.html", prefs.getAppShareLink());
            assertEquals(base + "demoapps/kawaii_walls/images/", prefs.getParentUrl());
            assertEquals(4, Constants.adShow);
            // Without Play services the id lookup fails, and no aid is stored.
            assertFalse(home.getSharedPreferences("KawaiiWallpapers", Context.MODE_PRIVATE).contains("aid"));
            assertTrue(splash.isFinishing());
        } finally {
            // Constants.adShow is static, so it is reset along with the server value; otherwise
            // later tests in the same JVM would see 4.
            backend.settings.setProperty("adShow", "3");
            Constants.adShow = 3;
        }
    }

    /**
     * Waits until the latest dialog is the new-app one; the check for btn_cancel tells it apart
     * from any other dialog that is latest at the time.
     */
    private Dialog newAppDialog(SplashActivity splash) {
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newAppDialogOffersTheAppAndCancelOpensHome() {
        // With isNew set, the splash shows the new-app dialog instead of going straight to home.
        backend.settings.setProperty("isNew", "true");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Dialog dialog = newAppDialog(splash);
            assertEquals("A new app from us", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
            // OK opens the promoted app's page but leaves the splash open, so the same dialog can
            // still be used below.
            dialog.findViewById(R.id.btn_ok).performClick();
            assertEquals(base + "demoapps/apps/stickers.html", shadowOf(splash).getNextStartedActivity().getDataString());
            assertFalse(splash.isFinishing());

            assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancel).getVisibility());
            // Cancel is visible while idDialogCancellable is true, and it moves on to
            // HomeActivity.
            dialog.findViewById(R.id.btn_cancel).performClick();
            assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

            // Once idDialogCancellable is removed from the settings, a second splash shows the
            // dialog with no cancel button.
            backend.settings.remove("idDialogCancellable");
            SplashActivity blocking = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Waits for a dialog other than the first one, so newAppDialog does not return the old
            // one.
            Host.waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
            assertEquals(View.GONE, newAppDialog(blocking).findViewById(R.id.btn_cancel).getVisibility());
        } finally {
            // Both settings go back to the values the other tests expect from the shared server.
            backend.settings.setProperty("isNew", "false");
            backend.settings.setProperty("idDialogCancellable", "true");
        }
    }

    @Test
    public void offlineShowsTheErrorDialogWhoseButtonCloses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cleared before the activity is built, so the splash shows the error
        // dialog at once, with no looper wait needed.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.error_internet), ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString());
        // The dialog's button finishes the splash and starts nothing, not even home.
        dialog.findViewById(R.id.btn_dialog).performClick();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNull(next);
    }
}
