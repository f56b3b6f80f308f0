/*
 * Static helpers the screens share: a blank-string test, a short count format, a connectivity
 * check, a toast, this app's store link, a share chooser and an advertising-id lookup. getId does
 * its blocking work on a new thread and hands the outcome back to the activity on its main thread
 * through GetIdInterface.
 */
package com.garberia.kawaiiwallpapers.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.garberia.kawaiiwallpapers.APIs.GetIdInterface;
import com.garberia.kawaiiwallpapers.R;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;

public class Utility {

    public static boolean isNull(String value) {
        // Whitespace counts as empty, so "  " is null here too.
        return value == null || value.trim().isEmpty();
    }

    /**
     * Below 1000 the plain number; above, one decimal and a suffix: 1200 gives "1.2K", 3400000
     * gives "3.4M".
     */
    public static String coolNumberFormat(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        // 1000 gives exp 1 and "1.0K"; 3400000 gives a log ratio of 2.18, so exp is 2, 3400000 /
        // 1000² = 3.4 and charAt(1) is 'M'. Negative counts take the plain branch above.
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format(Locale.US, "%.1f%c", count / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));
    }

    public static boolean hasConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * This app's store link, built from its package name.
     */
    public static String getAppUrl(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public static void shareApp(Activity activity, String link) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The link comes last, after "<app name> - ", so the shared text ends with it.
        share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " - " + link);
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_app)));
    }

    /**
     * Fetches this install's advertising id off the main thread and reports it, or the failure, on
     * the main thread.
     */
    public static <T extends Activity & GetIdInterface> void getId(final T activity) {
        // getAdvertisingIdInfo blocks and must not run on the main thread, hence the new thread;
        // the result comes back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = null;
                String error = null;
                try {
                    id = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext()).getId();
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                final String aid = id;
                // With no id and no exception the message is "no advertising id"; after an
                // exception it is that exception's text.
                final String msg = isNull(id) && error == null ? "no advertising id" : error;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A blank id counts as a failure, just like null.
                        if (!isNull(aid)) {
                            activity.onSuccess(aid);
                        } else {
                            activity.onFailed(msg);
                        }
                    }
                });
            }
        }).start();
    }
}
