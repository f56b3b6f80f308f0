/*
 * Drives the app in Robolectric from SplashActivity, moving to each next screen through Host.next
 * until a HomeActivity is current. It then prints the tab titles, the category titles, the size
 * and top-left colour of the first three thumbnails, and the row count of the All tab. It asserts
 * nothing, so only an exception ends it early.
 */
package com.garberia.kawaiiwallpapers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garberia.kawaiiwallpapers.ui.HomeActivity;
import com.garberia.kawaiiwallpapers.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app (see README): the backend stand-in, then SplashActivity, then each activity it
 * starts on, until Home shows; prints what Home shows. The test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // APIClient reads kawaii.api.url only when it first builds its Retrofit, so the backend
        // and that property must be set before SplashActivity makes any call.
        Host.backend();
        System.out.println("Backend: " + System.getProperty("kawaii.api.url"));
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (!(current instanceof HomeActivity)) {
            current = Host.next(current);
            System.out.println("Started " + current.getClass().getSimpleName());
        }
        ViewPager pager = current.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("Tab: " + pager.getAdapter().getPageTitle(i));
        }
        RecyclerView categories = current.findViewById(R.id.rv_home_cat);
        RecyclerView all = current.findViewById(R.id.rv_all);
        Host.waitFor(() -> categories.getAdapter() != null && all.getAdapter() != null);
        // Child views exist only for laid-out rows, so each list is laid out before its children
        // are read.
        Host.layout(categories);
        for (int i = 0; i < categories.getChildCount(); i++) {
            System.out.println("Category: " + ((TextView) categories.getChildAt(i).findViewById(R.id.tv_cat_title)).getText());
        }
        Host.layout(all);
        for (int i = 0; i < 3; i++) {
            ImageView thumb = all.getChildAt(i).findViewById(R.id.my_image_view);
            Host.waitFor(() -> thumb.getDrawable() != null);
            Bitmap bitmap = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
            // The mask drops the alpha byte, so a pixel of 0xFF112233 prints as #112233.
            System.out.printf("Wallpaper %d: %dx%d thumb of colour #%06X%n", i + 1, bitmap.getWidth(), bitmap.getHeight(), bitmap.getPixel(0, 0) & 0xFFFFFF);
        }
        // The count includes any ad slots and, until the list ends, the loading footer.
        System.out.println("All tab: " + all.getAdapter().getItemCount() + " rows loaded");
    }
}
