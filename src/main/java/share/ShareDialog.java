/*
 * Shows a dimmed, cancelable share sheet and turns a tap on one of its targets into a share of
 * either a product or the page in a WebView. Each share path first calls prepareData, which fills
 * the title, message and link fields according to shareType, so setShareType and, for product
 * types, setProduct must be called before a target is tapped. Four targets build a short-URL API
 * address from the link, fetch it through RequestUtil, strip a doctype line from the reply, read
 * its shortUrl field and hand the result to another app, a WebView screen or the SMS composer. The
 * other targets share plain text through the system chooser or copy a plain URL to the clipboard.
 * Exceptions are logged through LogUtil and not rethrown.
 */
package share;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.renvadex.deals.R;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.controller.WebLogController;
import com.renvadex.deals.v3.data.SharePrdData;
import com.renvadex.deals.v3.util.GaClickUtil;
import com.renvadex.deals.v3.util.RequestUtil;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Share kinds stored in shareType. As final ints with constant initializers they are constant
     * expressions, which lets them serve as switch case labels. TYPE_POINT_PLUS and
     * TYPE_SHOPPING_TALK have no case in prepareData, copyUrl or shareViaChooser.
     */
    private final int TYPE_DETAIL = 0;
    private final int TYPE_WEB = 1;
    private final int TYPE_POINT_PLUS = 2;
    private final int TYPE_SHOPPING_TALK = 3;
    private final int TYPE_MINIMALL = 4;

    /**
     * Set only through setShareType, and defaults to 0, which is TYPE_DETAIL, if that is never
     * called.
     */
    private int shareType;

    /**
     * Gate address that buildShortUrl puts in front of linkUrl before encoding the pair as the
     * full URL to be shortened.
     */
    private String appUrlPrefix = "http://m.shop.example/MW/Gate/executeApp.tmall?appType=DEAL&goUrl=";

    /**
     * Filled by prepareData and read by the share paths: title becomes the subject or clip label,
     * and message becomes the body text.
     */
    private String title;
    private String message;
    private String imageUrl;
    /**
     * Path fragment appended to appUrlPrefix. loadWebData only fills it when it is empty, so a web
     * link set once is reused on later shares from the same dialog.
     */
    private String linkUrl;
    private WebView webView = null;
    private SharePrdData product;

    /**
     * The window feature is requested before setContentView, which Android requires. The click
     * listeners are attached afterwards, because findViewById needs the inflated layout.
     */
    public ShareDialog(Context context) {
        super(context, R.style.SmallPopup);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        lp.dimAmount = 0.5f; //뒤에 보이는 화면 가리는 정도
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setContentView(R.layout.dialog_share_module);

        setCancelable(true);

        setClickListeners();
    }

    /**
     * Returns false only when an exception escapes a loader, for example TYPE_MINIMALL with no
     * product set. A loader that returns early, or a type with no case here, still counts as
     * success, and the fields keep whatever they held before.
     */
    private boolean prepareData(){
        boolean success = false;
        try {
            switch (shareType) {
                case TYPE_DETAIL :
                    loadProductData();
                    break;
                case TYPE_WEB :
                    loadWebData();
                    break;
                case TYPE_MINIMALL:
                    this.title = product.getTitle();
                    this.message= product.getMessage();
                    this.imageUrl= product.getImageUrl();
                    // Unlike the detail path, this link is not percent-encoded here; buildShortUrl
                    // encodes it once together with the prefix.
                    this.linkUrl = "://webview/" + product.getLinkUrl();
            }

            success = true;
        } catch (Exception e) {
            LogUtil.logException("ShareModule", e);
        }

        return success;
    }

    /**
     * Every share target, the close button, the root layout and the title all route to onClick.
     * The title has no case there, so its taps only reach the GaClickUtil call.
     */
    private void setClickListeners(){
        findViewById(R.id.fl_share_kakaotalk).setOnClickListener(this);
        findViewById(R.id.fl_share_kakaostory).setOnClickListener(this);
        findViewById(R.id.fl_share_band).setOnClickListener(this);
        findViewById(R.id.fl_share_facebook).setOnClickListener(this);
        findViewById(R.id.fl_share_sms).setOnClickListener(this);
        findViewById(R.id.fl_share_url_copy).setOnClickListener(this);
        findViewById(R.id.fl_share_etc).setOnClickListener(this);
        findViewById(R.id.fl_share_close).setOnClickListener(this);
        findViewById(R.id.rl_share_root).setOnClickListener(this);
        findViewById(R.id.tv_share_title).setOnClickListener(this);
    }

    /**
     * Builds, but does not send, the GET address of the short-URL API. The full link is
     * appUrlPrefix plus linkUrl, percent-encoded as EUC-KR. For example, a detail link already
     * encoded by loadProductData as %3A%2F%2Fitemdetail%2F123 is encoded again here, so each %
     * becomes %25, giving %253A%252F%252Fitemdetail%252F123.
     */
    private String buildShortUrl(String snsType) throws UnsupportedEncodingException {
        String shortUrlApiUrl = "http://m.shop.example/MW/jsp/api/product/version1/getShotUrl.jsp" +
                "?snsType={{snsType}}&snsFullURL={{snsFullUrl}}";

        shortUrlApiUrl = shortUrlApiUrl.replace("{{snsType}}", snsType);
        shortUrlApiUrl = shortUrlApiUrl.replace("{{snsFullUrl}}", URLEncoder.encode(appUrlPrefix + linkUrl, "EUC-KR"));
        return shortUrlApiUrl;
    }

    /**
     * Fills the fields for a product detail share. With no product it returns and leaves the
     * fields unchanged, and prepareData still reports success. If EUC-KR encoding fails, linkUrl
     * keeps its unencoded form.
     */
    private void loadProductData(){
        if(product == null){
            return;
        }
        this.title = "[예시쇼핑딜]";
        this.message = product.getPrdName();
        this.imageUrl = product.getImageUrl();
        this.linkUrl = "://itemdetail/"+product.getPrdNo();
        try {
            this.linkUrl = URLEncoder.encode(this.linkUrl, "EUC-KR");
        } catch (UnsupportedEncodingException e) {
            LogUtil.logException("ShareModule", e);
        }

    }

    /**
     * Takes the message from the page title. linkUrl is derived from the page URL only when it is
     * not already set. An empty page URL shows a toast and leaves linkUrl empty, yet prepareData
     * still returns true.
     */
    private void loadWebData(){
        try {
            if(webView == null){
                return;
            }

            this.title = "[예시쇼핑딜]";
            this.message = webView.getTitle();

            if(linkUrl == null || linkUrl.length() <= 0){
                String webViewUrl = webView.getUrl();
                if (webViewUrl == null || webViewUrl.length() <= 0) {
                    //공유 기능을 지원하지 않습니다.
                    Toast.makeText(getContext(), R.string.message_disable_share, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // The page URL goes through DeviceUtil.encodeUrl and is carried as the pageUrl
                // query value of the app link.
                this.linkUrl = "://webview?pageUrl="+ DeviceUtil.encodeUrl(getContext(),webViewUrl);
            }
        } catch (Exception e) {
            LogUtil.logException("ShareModule", e);
        }
    }

    /**
     * Checks that the target package is installed; if it is not, shows a toast, opens its store
     * listing and stops. Otherwise it fills the fields, fetches a short URL and passes an
     * app-scheme URL carrying the message and short link to openIntentUrl. The dialog is dismissed
     * only after a reply parses, and onError does nothing, so a failed request leaves the dialog
     * open.
     */
    private void shareToBand(){
        try{
            try{
                PackageManager pm = getContext().getPackageManager();
                pm.getPackageInfo("com.nhn.android.band", PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.logException("ShareModule", e);

                Toast.makeText(getContext(), "[밴드]가 설치되어 있지 않습니다", Toast.LENGTH_LONG).show();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.nhn.android.band"));
                getContext().startActivity(intent);
                return;
            }

            if(!prepareData()){
                return;
            }

            RequestUtil requestUtil = new RequestUtil()
                    .setUsePost(false)
                    .setCharset("euc-kr")
                    .setCookieEnabled(true);

            requestUtil.getString2(buildShortUrl("url"), new RequestUtil.StringCallback() {
                @Override
                public void onResponse(String response) {
                    try {

                        String jsonString = response.trim();
                        // The reply can begin with this HTML doctype line ahead of the JSON.
                        // Removing it lets JSONObject parse the rest.
                        jsonString = jsonString.replace("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">", "");
                        JSONObject rootObj = new JSONObject(jsonString);

                        // Only the message is UTF-8 encoded. A newline and the shortUrl value
                        // follow it, and the shortUrl value is empty when the key is missing. The
                        // boolean from openIntentUrl is not used.
                        String shortUrl = "bandapp://create/post?text=" + URLEncoder.encode(message, "utf-8") + "\n" + rootObj.optString("shortUrl") + "&route=m.shop.example";
                        openIntentUrl(shortUrl);

                        dismiss();
                    } catch (Exception e) {
                        LogUtil.logException("ShareModule", e);
                    }
                }

                @Override
                public void onError(String errorMessage) {
                }
            });
        } catch (Exception e) {
            LogUtil.logException("ShareModule", e);
        }
    }

    /**
     * Fetches a short URL and opens the share page for it in GlobalWebViewActivity. Unlike the
     * other short-URL paths, the dialog is dismissed right after the request is issued, without
     * waiting for the reply.
     */
    private void shareToFacebook(){
        try{

            if(!prepareData()){
                return;
            }

            RequestUtil requestUtil = new RequestUtil()
                    .setUsePost(false)
                    .setCharset("euc-kr")
                    .setCookieEnabled(true);

            requestUtil.getString2(buildShortUrl("url"), new RequestUtil.StringCallback() {
                @Override
                public void onResponse(String response) {
                    try {

                        String jsonString = response.trim();
                        jsonString = jsonString.replace("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">", "");

                        JSONObject rootObj = new JSONObject(jsonString);


                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, "Content to share");


                        // The short URL is appended as the u parameter without further encoding.
                        String url = "http://m.facebook.com/sharer.php?u="+rootObj.optString("shortUrl");


                        // The last argument is true only for the minimall type.
                        boolean bMnmall = false;
                        if(shareType == TYPE_MINIMALL)
                            bMnmall = true;
                        GlobalWebViewActivity.showWebViewActivity2( getContext(), url, 2, null, null, false, false, bMnmall);

                    } catch (Exception e) {
                        LogUtil.logException("ShareModule", e);
                    }
                }

                @Override
                public void onError(String errorMessage) {
                }
            });

            dismiss();
        } catch (Exception e) {
            LogUtil.logException("ShareModule", e);
        }
    }

    /**
     * Uses the same installed-package check and store fallback as shareToBand. On a reply it sends
     * the title as subject and the short URL as text through a chooser limited by setPackage to
     * that one package. This path never dismisses the dialog.
     */
    private void shareToKakaoStory(){
        try{
            try{
                PackageManager pm = getContext().getPackageManager();
                pm.getPackageInfo("com.kakao.story", PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.logException("ShareModule", e);

                Toast.makeText(getContext(), "[카카오스토리]가 설치되어 있지 않습니다", Toast.LENGTH_LONG).show();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.kakao.story"));
                getContext().startActivity(intent);
                return;
            }

            if(!prepareData()){
                return;
            }

            RequestUtil requestUtil = new RequestUtil()
                    .setUsePost(false)
                    .setCharset("euc-kr")
                    .setCookieEnabled(true);

            requestUtil.getString2(buildShortUrl("url"), new RequestUtil.StringCallback() {
                @Override
                public void onResponse(String response) {
                    try {
                        String jsonString = response.trim();
                        jsonString = jsonString.replace("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">", "");
                        JSONObject rootObj = new JSONObject(jsonString);

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, title);

                        intent.putExtra(Intent.EXTRA_TEXT, rootObj.optString("shortUrl"));

                        intent.setPackage("com.kakao.story");
                        getContext().startActivity(Intent.createChooser(intent, "페이지 공유"));
                    } catch (Exception e) {
                        LogUtil.logException("ShareModule", e);
                    }
                }

                @Override
                public void onError(String errorMessage) {
                }
            });

        } catch (Exception e) {
            LogUtil.logException("ShareModule", e);
        }
    }

    /**
     * Performs no installed-app check. ACTION_SENDTO with an empty smsto: address opens the SMS
     * composer with no recipient.
     */
    private void shareBySms() {
        try{
            if(!prepareData()){
                return;
            }
            RequestUtil requestUtil = new RequestUtil()
                    .setUsePost(false)
                    .setCharset("euc-kr")
                    .setCookieEnabled(true);

            requestUtil.getString2(buildShortUrl("url"), new RequestUtil.StringCallback() {
                @Override
                public void onResponse(String response) {
                    try {
                        String jsonString = response.trim();
                        jsonString = jsonString.replace("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">", "");
                        JSONObject rootObj = new JSONObject(jsonString);

                        Uri smsUri = Uri.parse("smsto:");
                        Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);

                        String shortUrl = rootObj.optString("shortUrl");
                        // optString yields an empty string, not null, for a missing key, so the
                        // length test is what selects the fallback to the current page URL.
                        if(shortUrl == null || shortUrl.length() < 1){
                            shortUrl = webView.getUrl();
                        }

                        // The body is three lines: title, message, then the short link or the page
                        // URL fallback.
                        intent.putExtra("sms_body", title + "\n" + message + "\n" + shortUrl);
                        getContext().startActivity(intent);

                        dismiss();

                        // Logged after dismiss, and only when the composer was started without an
                        // exception.
                        WebLogController.logDepthPath(getContext(), "NAIDPH08", "", "");
                    } catch (Exception e) {
                        LogUtil.logException("ShareModule", e);
                    }
                }

                @Override
                public void onError(String errorMessage) {
                }
            });
        } catch (Exception e) {
            LogUtil.logException("ShareModule", e);
        }
    }

    /**
     * Copies a plain URL rather than a short one: the page URL for web, the detail URL template
     * with {{prdNo}} filled in for detail, and the product link for minimall. Any other type
     * leaves url empty, so nothing is copied and the dialog stays open.
     */
    @SuppressLint("NewApi")
    private void copyUrl(){
        try {
            if(!prepareData()){
                return;
            }
            String url = "";
            switch (shareType) {
                case TYPE_WEB:
                    if(webView != null && webView.getUrl() != null){
                        url = webView.getUrl();
                    }
                    break;
                case TYPE_DETAIL:
                    // For a template ending in prdNo={{prdNo}} and a product number of 123, this
                    // yields a URL ending in prdNo=123.
                    url = product.getDetailUrl().replace("{{prdNo}}", product.getPrdNo());
                    break;
                case TYPE_MINIMALL:
                    url = product.getLinkUrl();
                    break;
            }

            if(!"".equals(url)){
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The title serves as the clip label and the URL as its text.
                ClipData clip = ClipData.newPlainText(title, url);
                clipboard.setPrimaryClip(clip);

                Toast.makeText(getContext(), "클립보드에 URL이 복사되었습니다. 공유하고 싶은 곳에 붙여넣기 하세요.", Toast.LENGTH_SHORT).show();

                dismiss();
            }

        } catch (Exception e) {
            LogUtil.logException("ShareModule", e);
        }
    }

    /**
     * Parses the URL into an Intent and starts it only if some activity resolves it with
     * MATCH_DEFAULT_ONLY. When none does and the URL uses the intent: scheme, a toast names one of
     * two known packages; other schemes are ignored without notice. Returns true whenever parsing
     * succeeds and no ActivityNotFoundException is thrown, whether or not anything started.
     */
    private boolean openIntentUrl(final String aUrl) {
        Intent intent = null;
        boolean bOverride = false;
        try {
            intent = Intent.parseUri(aUrl, 0);

            PackageManager packageManager = getContext().getPackageManager();
            List<ResolveInfo> info = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            if (info != null && !info.isEmpty()) {
                getContext().startActivity(intent);
            } else if (intent != null && aUrl.startsWith("intent:")) {
                String packageName = intent.getPackage();
                if("com.kakao.talk".equalsIgnoreCase(packageName)){
                    Toast.makeText(getContext(), "[카카오톡]이 설치되어 있지 않습니다", Toast.LENGTH_LONG).show();
                } else if("jp.naver.line.android".equalsIgnoreCase(packageName)){
                    Toast.makeText(getContext(), "[라인]이 설치되어 있지 않습니다", Toast.LENGTH_LONG).show();
                }
            }
            bOverride = true;

        } catch (URISyntaxException e) {
            LogUtil.logErrorWithException("ShareModule", "Fail to load uri: " + aUrl + " ", e);
        } catch (ActivityNotFoundException e2) {
            LogUtil.logErrorWithException("ShareModule", "Fail to load uri: " + aUrl + " ", e2);
            if (intent != null && aUrl.startsWith("intent://")) {
                String packageName = intent.getPackage();
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    LogUtil.logException("ShareModule", e);
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }

                if("com.kakao.talk".equalsIgnoreCase(packageName)){
                    Toast.makeText(getContext(), "[카카오톡]이 설치되어 있지 않습니다", Toast.LENGTH_LONG).show();
                } else if("jp.naver.line.android".equalsIgnoreCase(packageName)){
                    Toast.makeText(getContext(), "[라인]이 설치되어 있지 않습니다", Toast.LENGTH_LONG).show();
                }
            }
        }

        return bOverride;
    }

    /**
     * Maps a type name case-insensitively. Null or an unrecognized name falls back to TYPE_WEB,
     * since equalsIgnoreCase returns false for null.
     */
    public void setShareType(String shareType){
        if("detail".equalsIgnoreCase(shareType)){
            this.shareType = TYPE_DETAIL;
        } else if("web".equalsIgnoreCase(shareType)){
            this.shareType = TYPE_WEB;
        } else if("pointplus".equalsIgnoreCase(shareType)){
            this.shareType = TYPE_POINT_PLUS;
        } else if("shoppingtalk".equalsIgnoreCase(shareType)){
            this.shareType = TYPE_SHOPPING_TALK;
        } else if("minimall".equalsIgnoreCase(shareType)){
            this.shareType = TYPE_MINIMALL;
        } else{
            this.shareType = TYPE_WEB;
        }
    }

    /**
     * Shares plain text through the system chooser, with no short URL and without dismissing the
     * dialog. The subject is the title for all types. The text depends on shareType and is absent
     * for types with no case.
     */
    public void shareViaChooser(){
        try {
            if(!prepareData()){
                return;
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);

            switch (shareType) {
                case TYPE_WEB:
                    if(webView != null){
                        intent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
                    }
                    break;
                case TYPE_DETAIL:
                    if(product!=null) {
                        // Example: name Socks and number 123 give Socks, a space, the share URL
                        // constant, and ?prdNo=123.
                        intent.putExtra(Intent.EXTRA_TEXT, product.getPrdName() + " " + HURLManager.PROUDCT_DETAIL_SHARE_URL + "?prdNo=" + product.getPrdNo());
                    }
                    break;
                case TYPE_MINIMALL:
                    intent.putExtra(Intent.EXTRA_TEXT, product.getLinkUrl());
                    break;
            }
            getContext().startActivity(Intent.createChooser(intent, "페이지 공유"));
        } catch (Exception e) {
            LogUtil.logException("ShareModule", e);
        }
    }

    @Override
    public void onClick(View v) {
        // Runs first for every click, including close and background taps, before the switch picks
        // an action.
        GaClickUtil.onClick(v);
        switch (v.getId()) {
            case R.id.fl_share_kakaotalk:
                //카카오톡도 기본 공유 기능 사용
                shareViaChooser();
                break;
            case R.id.fl_share_kakaostory:
                shareToKakaoStory();
                break;
            case R.id.fl_share_band:
                shareToBand();
                break;
            case R.id.fl_share_facebook:
                shareToFacebook();
                break;
            case R.id.fl_share_sms:
                shareBySms();
                break;
            case R.id.fl_share_url_copy:
                copyUrl();
                break;
            case R.id.fl_share_etc:
                //기본 공유 기능 사용
                shareViaChooser();
                break;
            case R.id.fl_share_close:
                dismiss();
                break;
            // Tapping the root layout dismisses the dialog, as the close button does.
            case R.id.rl_share_root:
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Needed before a detail or minimall share. prepareData, copyUrl and shareViaChooser read the
     * product at tap time, so a later call changes what the next tap shares.
     */
    public void setProduct(SharePrdData product){
        this.product = product;
    }
}
