/*
 * Settings screen with an on/off toggle for the optimum price option and a WebView showing the
 * notice page at HURLManager.OPTIMUM_PRICE_INFO_PAGE_URL. The toggle state lives in
 * ShockingDealsApplication. onCreate reads it, each tap flips it, and refreshToggle both updates
 * the toggle's selected state and writes the value back. The shared top bar is reused, with the
 * basket, basket count and search icons hidden.
 */
package com.renvadex.deals.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.BaseActivity;
import com.renvadex.deals.activity.SearchV3Activity;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.v3.controller.FragmentController;

public class OptimumPriceSettingActivity extends BaseActivity implements View.OnClickListener {

    private String pageUrl = HURLManager.OPTIMUM_PRICE_INFO_PAGE_URL;
    private WebView webView;
    private ImageView toggleButton;
    private boolean optimumPriceOn = false;

    /**
     * Defers to the default handling; installing a WebViewClient keeps link navigation inside this
     * WebView instead of handing it to another app.
     */
    private class OptimumPriceWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top_type_title_back:
                finish();
                break;
            case R.id.iv_btn_top_type_title_basket:
                FragmentController.getInstance().updateCategory("webview", true);
                break;
            case R.id.iv_btn_top_type_title_search:
                Intent intent = new Intent(this, SearchV3Activity.class);
                startActivity(intent);
                break;
            case R.id.iv_setting_optimum_price_on_off:
                // Flips the value first; refreshToggle then both redraws and persists it, so the
                // stored value matches the drawn state.
                optimumPriceOn = !optimumPriceOn;
                refreshToggle();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimum_price_set);
        toggleButton = (ImageView) findViewById(R.id.iv_setting_optimum_price_on_off);
        toggleButton.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.wv_setting_optimum_price_notice);
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new OptimumPriceWebViewClient());
        webView.loadUrl(pageUrl);

        ((TextView) findViewById(R.id.tv_header_title)).setText(getString(R.string.setting_optimum_price_set_title));
        findViewById(R.id.btn_top_type_title_back).setOnClickListener(this);
        findViewById(R.id.iv_btn_top_type_title_basket).setVisibility(View.GONE);
        findViewById(R.id.tv_count_main_top_basket).setVisibility(View.GONE);
        findViewById(R.id.iv_btn_top_type_title_search).setVisibility(View.GONE);

        // Runs after toggleButton is assigned, because refreshToggle dereferences it.
        initOptimumPriceState();
    }

    private void initOptimumPriceState() {
        optimumPriceOn = ShockingDealsApplication.getInstance().isOptimumPriceOn();
        refreshToggle();
    }

    private void refreshToggle() {
        if(optimumPriceOn) {
            toggleButton.setSelected(true);
        } else {
            toggleButton.setSelected(false);
        }
        // Also reached from initOptimumPriceState, where it writes back the value just read and so
        // leaves the stored setting unchanged.
        saveOptimumPriceOn(optimumPriceOn);
    }

    private void saveOptimumPriceOn(boolean optimumPriceOn) {
        ShockingDealsApplication.getInstance().setOptimumPriceOn(optimumPriceOn);
    }
}
