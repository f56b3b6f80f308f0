/*
 * Declares the Retrofit endpoints for the wallpaper backend. They cover wallpaper lists (paged,
 * trending and high-view, filtered by category id), single image details, the view and download
 * counters, raw image download, and the data, category and app listings. Each method returns a
 * Call that the caller must enqueue or execute.
 */
package com.garberia.kawaiiwallpapers.APIs;

import com.garberia.kawaiiwallpapers.models.AppsModel;
import com.garberia.kawaiiwallpapers.models.DataModel;
import com.garberia.kawaiiwallpapers.models.ImageDetailsModel;
import com.garberia.kawaiiwallpapers.models.ImageModel;
import com.garberia.kawaiiwallpapers.models.WallpaperCategoriesModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface APIInterface {

    /**
     * This is a relative prefix joined to the base URL of the Retrofit instance; with no leading
     * slash, any path in that base URL is kept.
     */
    String url = "demoapps/kawaii_walls/apis/";

    @GET(url + "getWallpapers.php")
    Call<ImageModel> doGetWallpapers(@Query("page") int page, @Query("id") String cat_id);

    @GET(url + "getTrending.php")
    Call<ImageModel> getTrending(@Query("id") String cat_id);

    @GET(url + "getHiViews.php")
    Call<ImageModel> getLatest(@Query("id") String cat_id);

    @GET(url + "getImageDetails.php")
    Call<ImageDetailsModel> getImageDetails(@Query("imageId") String cat_id);

    @GET(url + "setViews.php")
    Call<ImageDetailsModel> setViews(@Query("id") String category_id, @Query("imageId") String imageId);

    @GET(url + "setDownloads.php")
    Call<ImageDetailsModel> setDownloads(@Query("id") String category_id, @Query("imageId") String imageId);

    @GET
    Call<ResponseBody> download(@Url String imageUrl);

    @GET("demoapps/getData.php")
    Call<DataModel> doGetData(@Query("id") String s);

    @GET("demoapps/getCategories.php")
    Call<WallpaperCategoriesModel> doGetCategories(@Query("url") String string);

    @GET("demoapps/moreapps/moreApps.php")
    Call<AppsModel> doGetApps(@Query("url") String string);

}
