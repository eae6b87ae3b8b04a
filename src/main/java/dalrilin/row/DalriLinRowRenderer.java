package dalrilin.row;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvadex.deals.R;
import com.renvadex.deals.data.ProductDetailInfo;
import com.renvadex.deals.event.DalriLinDetailEventData;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.util.StringUtil;

import java.net.URLDecoder;

import de.greenrobot.event.EventBus;

public class DalriLinRowRenderer extends DalriLinRowBinder {

    private final String scheme = "deal://";

    private final String insertAction = "insert";
    private final String rentalInsertAction = "insertRentalPrd";
    private final String funcKey = "func";

    private final String detailViewAction = "detail_view";
    private final String optionStockNoKey = "optionStockNo";
    private final String optionNameKey = "optionNm";
    private final String detailUrlKey = "detailUrl";

    private EventBus eventBus = EventBus.getDefault();

    public Holder getHolder(View convertView, Context context, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_detail_smart_header_or_footer_row, parent, false);
            holder = bind(convertView);
            WebView webView = holder.getWebView();
            webView.requestFocus(View.FOCUS_DOWN);
            // Moves focus to the web view on touch down and up. Returning false leaves the event
            // to the web view itself, so its scrolling and taps still work.
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                            break;
                    }

                    return false;
                }
            });
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url != null && url.contains(scheme)) {
                        try {
                            Uri uri = Uri.parse(url);
                            String action = uri.getLastPathSegment();
                            // A detail link posts the decoded detailUrl only if it passes the
                            // validity check. An invalid one is still consumed, with nothing
                            // posted.
                            if (action.startsWith(detailViewAction)) {
                                String encodedUrl = uri.getQueryParameter(detailUrlKey);
                                String detailUrl = URLDecoder.decode(encodedUrl, "UTF-8");
                                if (DeviceUtil.isValidUrl(detailUrl)) {
                                    DalriLinDetailEventData eventData = new DalriLinDetailEventData();
                                    eventData.label = detailUrl;
                                    eventBus.post(eventData);
                                }
                            } else if (action.contains(rentalInsertAction)){
                                String func = uri.getQueryParameter(funcKey);
                                ProductDetailInfo.OptTaggingItem rentalItem = new ProductDetailInfo.OptTaggingItem();
                                rentalItem.isRental = true;
                                rentalItem.scriptStmt = StringUtil.trimOrEmpty(func);
                                eventBus.post(rentalItem);
                            } else if (action.contains(insertAction)) {
                                String optionName = uri.getQueryParameter(optionNameKey);
                                ProductDetailInfo.OptTaggingItem optionItem = new ProductDetailInfo.OptTaggingItem();
                                optionItem.setOptionNm(optionName);
                                eventBus.post(optionItem);
                            } else {
                                // Other deal actions fall through to the default handling, which
                                // lets the web view load the URL.
                                return super.shouldOverrideUrlLoading(view, url);
                            }

                            // Returning true keeps the web view on its current page after a
                            // handled action.
                            return true;
                        } catch (Exception e) {
                            LogUtil.logException("SmartHeaderOrFooterRow", e);
                        }
                    }

                    return super.shouldOverrideUrlLoading(view, url);
                }
            });

        } else {
            holder = (Holder) convertView.getTag();
        }
        return holder;
    }

    /**
     * Loads on every bind, so a recycled row drops its previous page and loads the new one.
     */
    public void bindUrl(Holder holder, String url, int position) {
        WebView webView = holder.getWebView();
        webView.loadUrl(url);
    }
}
