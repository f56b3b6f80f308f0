package com.garberia.kawaiiwallpapers.ui;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.garberia.kawaiiwallpapers.R;
import com.garberia.kawaiiwallpapers.utils.SharedPrefs;
import com.garberia.kawaiiwallpapers.utils.Utility;

/**
 * Shows the privacy policy page stored by the splash screen, or the bundled link when none is
 * stored.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        String link = new SharedPrefs(this).getPrivacyPolicy();
        if (Utility.isNull(link)) {
            link = getString(R.string.url_privacy_policy);
        }
        WebView webView = findViewById(R.id.wv_privacy_policy);
        webView.loadUrl(link);
    }
}
