package app.coupon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import com.renvadex.deals.R;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.data.ProductDetailInfo;
import com.renvadex.deals.detail.data.CouponOptApplyData;
import com.renvadex.deals.event.DalriLinDetailEventData;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.fragment.BaseFragment;
import com.renvadex.deals.v3.util.StringUtil;

import app.settings.SettingFlag;

import java.lang.reflect.Field;
import java.net.URLDecoder;

import de.greenrobot.event.EventBus;

public class CouponApplyFragment extends BaseFragment {

    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    /**
     * Matched with contains, so the scheme can appear anywhere in a link, not only at its start.
     */
    private final String dealScheme = "deal://";

    private final String applyJsonKey = "applyJson";
    private final String closeAction = "close";
    private final String closeAndMoveAction = "closeAndMove";
    private final String closeAction2 = "close";
    private final String insertRentalPrdAction = "insertRentalPrd";
    private final String insertAction = "insert";
    private final String optionStockNoKey = "optionStockNo";
    private final String optionNmKey = "optionNm";
    private final String funcKey = "func";
    private final String couponPopupCloseHost = "coupon_popup_close";
    private final String couponPopupHost = "coupon_popup";
    private final String dalriLinType = "smart_option";
    private final String webviewHost = "webview";
    private final String urlKey = "url";
    /**
     * Set in onCreate so the animation listener in hideWithAnimation can remove this fragment from
     * inside an anonymous class.
     */
    private CouponApplyFragment self;
    private EventBus bus = EventBus.getDefault();
    private boolean loaded;
    /**
     * Set by showOptionDrawer and used by the next "insert" link, which then clears it. It is also
     * cleared when a view is created and when coupon JSON is applied.
     */
    private boolean giftMode = false;
    /**
     * Made visible again after hideWithAnimation finishes, so the drawer view comes back once this
     * panel has slid away.
     */
    private View optionDrawerView;
    /**
     * Read from the "isDalriLin" argument in onCreate. It decides which event dismiss posts and
     * whether showOptionDrawer runs at all.
     */
    private boolean dalriLin = false;

    public class CouponWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap icon) {
            super.onPageStarted(view, url, icon);
            LogUtil.logDebug("CouponApplyFragment", "onPageStarted " + url);
            // Shown at the start of each page load. The chrome client's progress callback hides it
            // once progress reaches 100.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.logInfo("CouponApplyFragment", "shouldOverrideUrlLoading " + url);
            // Returning true stops the WebView from loading a link that handleUrl has turned into
            // an app action.
            if (handleUrl(url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

        }
    }

    /**
     * The applyJson query value is decoded a second time, on top of the decoding getQueryParameter
     * already does, and then parsed into CouponOptApplyData. Returns true only when Gson produces
     * a non-null object. If the parameter is missing, it returns false and does not dismiss.
     */
    private boolean applyCouponJson(Uri uri) {
        boolean handled = false;
        giftMode = false;

        String jsonString = uri.getQueryParameter(applyJsonKey);
        if (jsonString != null) {
            try {
                // A malformed escape or bad JSON throws here and lands in the catch. The panel is
                // still dismissed, but the method returns false, so the WebView handles the link
                // itself.
                jsonString = URLDecoder.decode(jsonString, "UTF-8");
                Gson mapper = new Gson();
                CouponOptApplyData data = mapper.fromJson(jsonString,
                        CouponOptApplyData.class);
                if (data != null) {
                    // Listeners on the default bus receive the parsed coupon data before the
                    // dismiss event is posted.
                    bus.post(data);
                    handled = true;
                    dismiss();
                }
            } catch (Exception e) {
                LogUtil.logException("CouponApplyFragment", e);
                dismiss();
            }
        }
        return handled;
    }

    private void configureWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Setting text zoom to 100 keeps the page's text at its own size, whatever font scale the
        // system uses.
        webView.getSettings().setTextZoom(100);
        // Scale 1, together with overview mode and wide viewport, makes the page start zoomed out
        // to fit the screen width.
        webView.setInitialScale(1);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress < 100) {
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new CouponWebViewClient());
    }

    private boolean handleUrl(String url) {
        boolean handled = false;

        try {
            if (url != null) {
                if (url.contains(dealScheme)) {
                    Uri uri = Uri.parse(url);
                    String host = uri.getHost();
                    String path = uri.getLastPathSegment();
                    if (host.equals(couponPopupCloseHost)) {
                        dismiss();
                    } else if (host.equals(couponPopupHost)) {
                        return applyCouponJson(uri);
                    } else if (host.equals(dalriLinType)) {
                        // This test must stay before the "insert" test. "insertRentalPrd" contains
                        // "insert", so the order is what separates rental items from plain option
                        // items.
                        if (path.contains(insertRentalPrdAction)) {
                            // The func parameter is trimmed (or empty) and stored as the item's
                            // script statement for whoever receives the rental item on the bus.
                            String funcStatement = uri.getQueryParameter(funcKey);
                            ProductDetailInfo.OptTaggingItem item = new ProductDetailInfo.OptTaggingItem();
                            item.isRental = true;
                            item.scriptStmt = StringUtil.trimOrEmpty(funcStatement);
                            bus.post(item);
                            return true;
                        } else if (path.contains(insertAction)) {
                            String optionNm = uri.getQueryParameter(optionNmKey);
                            optionNm = URLDecoder.decode(optionNm, "UTF-8");
                            ProductDetailInfo.OptTaggingItem item = new ProductDetailInfo.OptTaggingItem();
                            item.setOptionNm(optionNm);
                            // The gift flag applies to this one insert only and is reset at once.
                            // A later insert counts as a gift only if showOptionDrawer(true) runs
                            // again first.
                            item.setIsGiftMode(giftMode);
                            giftMode = false;
                            bus.post(item);
                        } else if (path.contains(closeAction)) {
                            dismiss();
                        } else {
                            return handled;
                        }
                    } else if (host.equals(webviewHost)) {
                        // "closeAndMove" contains "close", so it is excluded here to reach the
                        // next branch. A path of "closeAndMove" opens the page given by the url
                        // parameter and then dismisses.
                        if (path.contains(closeAction2) && !path.contains(closeAndMoveAction)) {
                            dismiss();
                        } else if (path.contains(closeAndMoveAction)) {
                            String url2 = uri.getQueryParameter(urlKey);
                            GlobalWebViewActivity.openWebView(getContext(), url2, 2, "", getString(R.string.product_detail));
                            dismiss();
                        } else {
                            return handled;
                        }
                    } else {
                        return handled;
                    }
                    // Reached by the close, insert and closeAndMove branches, which all report the
                    // link as handled.
                    handled = true;
                }
            }
        } catch (Exception e) {
            LogUtil.logException("CouponApplyFragment", e);
        }
        return handled;
    }

    /**
     * Animates only when url is set and the root view is not already visible, so a visible panel
     * is not slid in again.
     */
    private void showRootView()
    {
        if(this.url != null && this.mRootView != null) {
            if(this.mRootView.getVisibility() != View.VISIBLE) {
                this.mRootView.setVisibility(View.VISIBLE);

                Animation animation = AnimationUtils.loadAnimation(this.mRootView.getContext(), R.anim.slide_in_from_bottom);
                animation.setDuration(200);
                this.mRootView.setAnimation(animation);
            }
        }
    }

    /**
     * The fragment is removed in onAnimationEnd, after the 200 ms slide-out has played. If the
     * fragment is already detached and getActivity fails, the error is logged and the drawer view
     * is still restored.
     */
    public void hideWithAnimation() {
        if(this.mRootView != null) {
            Animation animation = AnimationUtils.loadAnimation(this.mRootView.getContext(), R.anim.slide_out_to_bottom);
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        mRootView.setVisibility(View.GONE);

                        FragmentTransaction tx = getActivity().getSupportFragmentManager().beginTransaction();
                        tx.remove(self);
                        tx.commit();

                    } catch(Exception e) {
                        LogUtil.logException("CouponApplyFragment", e);
                    }

                    try {
                        if(optionDrawerView != null) {
                            optionDrawerView.setVisibility(View.VISIBLE);
                        }
                    } catch(Exception e) {
                        LogUtil.logException("CouponApplyFragment", e);
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            this.mRootView.startAnimation(animation);
        }
    }

    /**
     * Posts an event and nothing else. In DalriLin mode it posts a DalriLinDetailEventData with
     * visible false; otherwise it posts a SettingFlag with enabled false. Hiding the panel is left
     * to the receiver.
     */
    public void dismiss() {
        if (dalriLin) {
            DalriLinDetailEventData event = new DalriLinDetailEventData();
            event.visible = false;
            bus.post(event);
        } else {
            SettingFlag flag = new SettingFlag();
            flag.enabled = false;
            bus.post(flag);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Runs in onCreate, before onCreateView creates the WebView, so the window manager is set
        // before any page loads.
        patchWebViewWindowManager(wm);

        try {
            Bundle b = getArguments();
            if (b != null) {
                dalriLin = b.getBoolean("isDalriLin", false);
            }
        } catch (Exception e) {
            LogUtil.logException("CouponApplyFragment", e);
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears web storage for every origin each time the view is built, so a page never reads
        // data left by an earlier opening. If an earlier WebView exists, it is destroyed before a
        // new one is inflated.
        WebStorage.getInstance().deleteAllData();
        if(webView != null) {
            webView.destroy();
        }
        giftMode = false;
        mRootView = inflater.inflate(R.layout.layout_apply_coupon_fragment, container, false);
        webView = (WebView) mRootView.findViewById(R.id.wv_apply_coupon);
        webView.clearHistory();

        progressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);

        showRootView();

        configureWebView(webView);

        return mRootView;
    }

    @Override
    public void onDestroyView() {
		loaded = false;
		super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(webView != null) {
            // Under memory pressure, network images stop loading. Nothing shown here turns them
            // back on.
            webView.getSettings().setBlockNetworkImage(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused after the fragment and resumed before it, bracketing its timers
        // inside the fragment's active state.
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(url != null) {
            LogUtil.logDebug("CouponApplyFragment", "loadUrl " + url);
            // Posted to the view's message queue, so loadUrl runs on a later main-thread pass,
            // after the view has been attached.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            });
		}
    }

    /**
     * Calls the page's setOptionDrawer script only in DalriLin mode, with a WebView present and a
     * non-empty url. It stores isGiftMode for the next "insert" link and returns whether the call
     * was made.
     */
    public boolean showOptionDrawer(boolean isGiftMode) {
        try {
            if (webView != null && url != null && url.length() > 0 && dalriLin) {
                webView.loadUrl("javascript:setOptionDrawer()");
                giftMode = isGiftMode;
                return true;
            }
        } catch (Exception e) {
            LogUtil.logException("CouponApplyFragment", e);
        }
        return false;
    }

    // Points the legacy WebView's static config callback at the given window manager
    public void patchWebViewWindowManager(WindowManager wm) {
        // Follows the field chain mWebViewCore, then mBrowserFrame, then the static
        // sConfigCallback, then mWindowManager. If any field is missing, the exception is logged
        // and nothing is changed.
        try {
            // patch BrowserFrame
            final Field mWebViewCoreField = WebView.class.getDeclaredField("mWebViewCore");
            final Class WebViewCoreClass = mWebViewCoreField.getType();
            final Field mBrowserFrameField = WebViewCoreClass.getDeclaredField("mBrowserFrame");
            final Class BrowserFrameClass = mBrowserFrameField.getType();
            final Field sConfigCallbackField = BrowserFrameClass.getDeclaredField("sConfigCallback");
            sConfigCallbackField.setAccessible(true);
            Object sConfigCallback = sConfigCallbackField.get(null);

            // A null static callback means no instance exists to set the window manager on, so the
            // method returns without changing anything.
            if (sConfigCallback == null) return;

            final Class ConfigCallbackClass = sConfigCallbackField.getType();
            final Field mWindowManagerField = ConfigCallbackClass.getDeclaredField("mWindowManager");
            mWindowManagerField.setAccessible(true);
            mWindowManagerField.set(sConfigCallback, wm);

        } catch (Exception e) {
            LogUtil.logException("CouponApplyFragment", e);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setOptionDrawerView(View view) {
        this.optionDrawerView = view;
    }
}
