/*
 * Logs a failed Retrofit call at error level as the request URL followed by the throwable's text.
 */
package com.garberia.kawaiiwallpapers.utils;

import android.util.Log;

import retrofit2.Call;

public class NetworkLogUtility {

    private static final String TAG = NetworkLogUtility.class.getSimpleName();

    public static void logFailure(Call<?> call, Throwable t) {
        Log.e(TAG, call.request().url() + " failed: " + t);
    }
}
