/*
 * Shows the license text bundled in the app's assets in a WebView with JavaScript off, under the
 * shared title bar with only the back button active; tapping it finishes the activity.
 */
package com.renvadex.deals.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renvadex.deals.R;

/**
 * License 정보 페이지
 */
public class SettingLicenseActivity extends BaseActivity implements View.OnClickListener{

    private WebView licenseWebView = null;

    @Override
    public void onClick(View view) {

        switch(view.getId()) {
            case R.id.btn_top_type_title_back :
                finish();
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_license);

        licenseWebView = (WebView) findViewById(R.id.wv_setting_license);
        licenseWebView.getSettings().setJavaScriptEnabled(false);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing
        // URLs to another app; the subclass only calls the default.
        licenseWebView.setWebViewClient(new LicenseWebViewClient());
        licenseWebView.loadUrl("file:///android_asset/shockingdeal_copyright.txt");

        TextView headerTitleText = (TextView) findViewById(R.id.tv_header_title);
        headerTitleText.setText(getString(R.string.setting_license));
        findViewById(R.id.btn_top_type_title_back).setOnClickListener(this);

        // Basket, search and basket count are hidden, as on the settings screen.
        findViewById(R.id.iv_btn_top_type_title_basket).setVisibility(View.GONE);
        findViewById(R.id.iv_btn_top_type_title_search).setVisibility(View.GONE);
        findViewById(R.id.tv_count_main_top_basket).setVisibility(View.GONE);
    }

    private class LicenseWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
