/*
 * Startup screen that gathers remote settings before handing off to HomeActivity. With a
 * connection it asks Utility.getId for an id, which reports back through onSuccess or onFailed;
 * both continue to getData. Without a connection a blocking dialog offers only to close. getData
 * fetches a DataModel, caches its links in SharedPrefs, sets Constants.adShow, then either shows
 * the new-app dialog or calls goToMain. The two dialog classes are inner, not static, so their
 * buttons can call OpenApp, goToMain and finish on this activity.
 */
package com.garberia.kawaiiwallpapers.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garberia.kawaiiwallpapers.APIs.APIClient;
import com.garberia.kawaiiwallpapers.APIs.APIInterface;
import com.garberia.kawaiiwallpapers.APIs.GetIdInterface;
import com.garberia.kawaiiwallpapers.R;
import com.garberia.kawaiiwallpapers.models.DataModel;
import com.garberia.kawaiiwallpapers.utils.Constants;
import com.garberia.kawaiiwallpapers.utils.DialogAsync;
import com.garberia.kawaiiwallpapers.utils.SharedPrefs;
import com.garberia.kawaiiwallpapers.utils.Utility;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity implements GetIdInterface {

    Activity activity;
    APIInterface apiInterface;
    private SharedPreferences sharedPreferences;
    /**
     * Empty until onSuccess supplies an id.
     */
    String aid = "";
    private String appUrl, privacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        activity = SplashActivity.this;

        // Private preferences file where onSuccess stores the id under the key "aid".
        sharedPreferences = getSharedPreferences("KawaiiWallpapers", MODE_PRIVATE);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        // appUrl and privacyPolicy are the values getData writes into SharedPrefs when the server
        // sends no body and nothing was cached before.
        appUrl = Utility.getAppUrl(activity);
        privacyPolicy = getString(R.string.url_privacy_policy);

        if (Utility.hasConnection(activity)) {
            // The result arrives through this activity's GetIdInterface methods, so getData starts
            // only after the id lookup ends.
            Utility.getId(SplashActivity.this);
        } else {
            new ViewDialog().showDialog(activity, getString(R.string.error_internet));
        }
    }

    @Override
    public void onSuccess(String aid) {
        this.aid = aid;
        // commit writes synchronously, so the id is saved before getData starts its request.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("aid", this.aid);
        //Finally commit changes
        editor.commit();
        getData();
    }

    @Override
    public void onFailed(String msg) {
        // A failed id lookup still proceeds, so startup never stops at this step.
        getData();
    }

    void goToMain() {
        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from HomeActivity does not
        // return here.
        finish();
    }

    private void getData() {
        DialogAsync.getInstance(activity).show();
        Call<DataModel> call;
        call = apiInterface.doGetData("KAWAIIWALLS");
        call.enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(Call<DataModel> call, Response<DataModel> response) {
                DialogAsync.getInstance(activity).dismiss();
                DataModel dataModel = response.body();
                if (dataModel != null) {
                    // An exception in any setter skips the remaining ones, but control still
                    // reaches the dialog-or-home decision below.
                    try {
                        new SharedPrefs(activity).setAppShareLink(dataModel.getAppShareLink());
                        new SharedPrefs(activity).setAppRateLink(dataModel.getAppRateLink());
                        new SharedPrefs(activity).setStatusShareLink(dataModel.getStatusShareLink());
                        new SharedPrefs(activity).setPrivacyPolicy(dataModel.getPrivacyPolicy());
                        new SharedPrefs(activity).setParentUrl(dataModel.getParentUrl());

                        // A zero leaves the current Constants.adShow unchanged.
                        if (dataModel.getAdShow() != 0) {
                            Constants.adShow = dataModel.getAdShow();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no body, adShow becomes 4. If no status share link was ever cached, as
                    // on a first run, each link is seeded with appUrl, the policy gets the string
                    // resource, and adShow drops to 3.
                    Constants.adShow = 4;
                    String statusShareLink = new SharedPrefs(activity).getStatusShareLink();
                    if (Utility.isNull(statusShareLink)) {
                        new SharedPrefs(activity).setAppShareLink(appUrl);
                        new SharedPrefs(activity).setAppRateLink(appUrl);
                        new SharedPrefs(activity).setStatusShareLink(appUrl);
                        new SharedPrefs(activity).setPrivacyPolicy(privacyPolicy);
                        Constants.adShow = 3;
                    }
                }
                // Only the exact lowercase string "true" shows the dialog; from then on, leaving
                // for HomeActivity depends on the dialog's cancel button.
                if (dataModel != null && !Utility.isNull(dataModel.getIsNew()) && dataModel.getIsNew().equals("true")) {
                    String appName = dataModel.getAppName();
                    String appUrl = dataModel.getAppUrl();
                    String appIcon = dataModel.getAppIcon();
                    String dialogTitle = dataModel.getDialogTitle();
                    String dialogDesc = dataModel.getDialogDesc();
                    String idDialogCancellable = dataModel.getIdDialogCancellable();
                    new DialogNewApp().showDialog(activity, appName, appUrl, appIcon, dialogTitle, dialogDesc, idDialogCancellable);
                } else {
                    goToMain();
                }
            }

            @Override
            public void onFailure(Call<DataModel> call, Throwable t) {
                call.cancel();
                DialogAsync.getInstance(activity).dismiss();
                // A network failure skips caching and goes straight home, keeping any earlier
                // SharedPrefs values.
                goToMain();
            }
        });
    }

    public class DialogNewApp {
        public void showDialog(Activity activity, String appName, final String appUrl, String imgUrl, String title, String desc, String idDialogCancellable) {
            final Dialog dialog = new Dialog(activity, R.style.MyDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back presses and outside touches do not close it, so its buttons are the only way
            // out.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_new_app);

            TextView tvTitle = dialog.findViewById(R.id.tv_title);
            TextView tvDesc = dialog.findViewById(R.id.tv_desc);
            TextView tvAdTitle = dialog.findViewById(R.id.tvAdTitle);
            ImageView ivAdIcon = dialog.findViewById(R.id.ivAdIcon);
            tvAdTitle.setText(appName);
            Picasso.get()
                    .load(imgUrl)
                    .into(ivAdIcon);
            tvTitle.setText(title);
            tvDesc.setText(desc);
            tvAdTitle.setText(appName);

            Button btnOk = dialog.findViewById(R.id.btn_ok);
            Button btnCancel = dialog.findViewById(R.id.btn_cancel);
            // The cancel button, the only control here that leads on to goToMain, is made visible
            // only when the flag is exactly "true".
            if ("true".equals(idDialogCancellable)) {
                btnCancel.setVisibility(View.VISIBLE);
            }
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the link without dismissing the dialog, so the dialog is still showing
                    // when the user returns.
                    OpenApp(appUrl);
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    goToMain();
                }
            });

            dialog.show();
        }
    }

    public class ViewDialog {
        public void showDialog(Activity activity, String msg) {
            final Dialog dialog = new Dialog(activity, R.style.MyDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the button is the only way out.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_internet_error);
            TextView text = dialog.findViewById(R.id.text_dialog);
            text.setText(msg);
            Button dialogButton = dialog.findViewById(R.id.btn_dialog);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Finishing closes the splash without ever reaching HomeActivity.
                    finish();
                }
            });

            dialog.show();
        }
    }

    /**
     * Works as in HomeActivity: any failure to start the view intent becomes a toast instead of a
     * crash.
     */
    public void OpenApp(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(activity, "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

}
