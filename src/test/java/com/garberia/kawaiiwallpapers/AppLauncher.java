package com.garberia.kawaiiwallpapers;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garberia.kawaiiwallpapers.adapters.AdapterCategoriesHome;
import com.garberia.kawaiiwallpapers.models.ImageModel;
import com.garberia.kawaiiwallpapers.ui.HomeActivity;
import com.garberia.kawaiiwallpapers.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app (see README): the backend stand-in, then SplashActivity, then each activity it
 * starts on, until Home shows; prints what Home shows. Not run by the test command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        System.out.println("Backend: " + System.getProperty("kawaii.api.url", Host.backend().port() + ""));
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (!(current instanceof HomeActivity)) {
            current = Host.next(current);
            System.out.println("Started " + current.getClass().getSimpleName());
        }
        ViewPager pager = current.findViewById(R.id.view_pager);
        RecyclerView categories = current.findViewById(R.id.rv_home_cat);
        RecyclerView all = current.findViewById(R.id.rv_all);
        Host.waitFor(() -> categories.getAdapter() != null && all.getAdapter() != null);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("Tab: " + pager.getAdapter().getPageTitle(i));
        }
        // The strip's adapter is wrapped in an animation adapter; its rows bind the names.
        categories.measure(0, 0);
        categories.layout(0, 0, 2000, 400);
        for (int i = 0; i < categories.getChildCount(); i++) {
            System.out.println("Category: " + ((TextView) categories.getChildAt(i).findViewById(R.id.tv_cat_title)).getText());
        }
        System.out.println("All tab rows: " + all.getAdapter().getItemCount());
    }
}
