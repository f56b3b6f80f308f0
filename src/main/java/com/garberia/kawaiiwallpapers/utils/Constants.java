/*
 * Holds app-wide shared values: string keys for bundles, intents and preferences, plus mutable
 * static fields that act as process-wide state, such as ad ids, URIs, a file and the interstitial
 * counters. The non-final fields are plain statics, so a change made by any class is seen by every
 * other class until the process ends.
 */
package com.garberia.kawaiiwallpapers.utils;

import android.net.Uri;

import java.io.File;

public class Constants {

    public static String fb_ad_banner_id = "";
    public static String fb_ad_inter_id = "";
    public static String fb_ad_native_id = "";
    public static String ad_banner_id = "";
    public static String ad_inter_id = "";
    public static String ad_native_id = "";
    public static Uri uri_set;

    public static final String WALLS_URL = "walls_url";
    public static final String DATA = "data";
    public static final String C_TITLE = "c_title";
    public static final String POSITION = "position";
    public static final String PARENT_URL = "parentUrl";
    public static final String CURRENT_PAGE = "current_page";
    public static final String BUNDLE = "bundle";
    /**
     * Non-final; PopularFragment passes it as the current page when opening the details screen
     * from its list.
     */
    public static int invalidPage = 99999;

    public static final String AID = "aid";
    public static final String CID = "cid";
    public static final String PREFERENCE = "kawaii_wall_pref";
    public static final String APP_SHARE_URL = "app_share_url";
    public static final String STATUS_SHARE_URL = "status_share_url";
    public static final String APP_RATE_URL = "app_rate_url";
    public static final String PRIVACY_POLICY_LINK = "privacy_policy";

    public static final String APP_FONT = "fonts/appfont.ttf";
    public static final String FOLDER_NAME = "KawaiiWallpapers";
    public static Uri uri_setwall;
    public static File file;
    public static final String WALLS_LIST = "walls_list";

    /**
     * showInterstitial increments adCount and shows an ad only when the count divides evenly by
     * adShow, so 3 means every third tap. adShow must not be zero, or the modulo throws
     * ArithmeticException.
     */
    public static int adShow = 3;
    public static int adCount = 0;
    public static int adShowFB = 5;


}
