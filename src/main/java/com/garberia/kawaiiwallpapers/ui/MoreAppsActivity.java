/*
 * Sets up a three-column grid, then asks the backend for the app list through doGetApps, passing
 * this app's store link. The callback runs on the main thread because APIClient posts callbacks
 * there, so it can set the adapter directly. An answer with a list gets an AdapterCategoriesHome
 * whose taps open the app's link; anything else shows the load-failure toast and leaves the grid
 * empty.
 */
package com.garberia.kawaiiwallpapers.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garberia.kawaiiwallpapers.APIs.APIClient;
import com.garberia.kawaiiwallpapers.APIs.APIInterface;
import com.garberia.kawaiiwallpapers.R;
import com.garberia.kawaiiwallpapers.adapters.AdapterCategoriesHome;
import com.garberia.kawaiiwallpapers.interfaces.RecyclerViewClickListener;
import com.garberia.kawaiiwallpapers.models.AppsModel;
import com.garberia.kawaiiwallpapers.utils.Utility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the maker's other apps; a tap opens the app's link.
 */
public class MoreAppsActivity extends AppCompatActivity {

    private RecyclerView rvMoreApps;
    /**
     * A field, so that the click listener, built inside the adapter's own constructor call, can
     * reach the adapter when a tap comes.
     */
    private AdapterCategoriesHome adapterApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        rvMoreApps = findViewById(R.id.rv_more_apps);
        rvMoreApps.setLayoutManager(new GridLayoutManager(this, 3));

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        apiInterface.doGetApps(Utility.getAppUrl(this)).enqueue(new Callback<AppsModel>() {
            @Override
            public void onResponse(Call<AppsModel> call, Response<AppsModel> response) {
                AppsModel appsModel = response.body();
                // Retrofit gives a null body for a non-2xx answer, so HTTP errors land here and
                // not in onFailure.
                if (appsModel == null || appsModel.getApps() == null) {
                    Utility.toast(MoreAppsActivity.this, getString(R.string.error_fail_loading));
                    return;
                }
                adapterApps = new AdapterCategoriesHome(MoreAppsActivity.this, appsModel.getApps(), new RecyclerViewClickListener() {
                    @Override
                    public void onClick(int position) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adapterApps.getAppUrl(position))));
                    }
                });
                rvMoreApps.setAdapter(adapterApps);
            }

            @Override
            public void onFailure(Call<AppsModel> call, Throwable t) {
                Utility.toast(MoreAppsActivity.this, getString(R.string.error_fail_loading));
            }
        });
    }
}
