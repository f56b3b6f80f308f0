/*
 * Wraps the app's private preferences file named by Constants.PREFERENCE, with matching setters
 * and getters for several link strings and the parent URL. Every setter writes through the one
 * editor created in the constructor and commits at once. Every getter returns an empty string when
 * its key was never set.
 */
package com.garberia.kawaiiwallpapers.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;

    public SharedPrefs(Context context) {
        // This file is separate from the one PopularFragment reads the aid from, which is named by
        // Constants.FOLDER_NAME, so values stored here are not visible there.
        this.appSharedPrefs = context.getSharedPreferences(Constants.PREFERENCE,
                Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    public void setAppShareLink(String value) {
        prefsEditor.putString(Constants.APP_SHARE_URL, value);
        // commit writes to disk on the calling thread and blocks until done; its boolean result is
        // discarded.
        prefsEditor.commit();
    }

    public String getAppShareLink() {
        return appSharedPrefs.getString(Constants.APP_SHARE_URL, "");
    }

    public void setAppRateLink(String value) {
        prefsEditor.putString(Constants.APP_RATE_URL, value);
        prefsEditor.commit();
    }

    public String getAppRateLink() {
        return appSharedPrefs.getString(Constants.APP_RATE_URL, "");
    }

    public void setStatusShareLink(String value) {
        prefsEditor.putString(Constants.STATUS_SHARE_URL, value);
        prefsEditor.commit();
    }

    public String getStatusShareLink() {
        return appSharedPrefs.getString(Constants.STATUS_SHARE_URL, "");
    }

    public void setPrivacyPolicy(String value) {
        prefsEditor.putString(Constants.PRIVACY_POLICY_LINK, value);
        prefsEditor.commit();
    }

    public String getPrivacyPolicy() {
        return appSharedPrefs.getString(Constants.PRIVACY_POLICY_LINK, "");
    }

    public void setParentUrl(String value) {
        prefsEditor.putString(Constants.PARENT_URL, value);
        prefsEditor.commit();
    }

    public String getParentUrl() {
        return appSharedPrefs.getString(Constants.PARENT_URL, "");
    }

}
