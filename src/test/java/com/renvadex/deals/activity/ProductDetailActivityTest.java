package com.renvadex.deals.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braterex.video11st.lite.view.TextureMovieView;
import com.renvadex.deals.AppStart;
import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.detail.JProductDetailBasic;
import com.renvadex.deals.detail.PhotoReviewActivity;
import com.renvadex.deals.detail.adapter.JProductDetailOptionAdapter;
import com.renvadex.deals.detail.data.JProductDetailData;
import com.renvadex.deals.detail.data.JProductOption;
import com.renvadex.deals.detail.data.ProductJSONArray;

import app.coupon.CouponApplyFragment;
import app.movie.MoviePopupFragment;
import app.dialog.LikeDialog;
import app.dialog.MyPriceDialog;
import com.google.gson.Gson;
import com.renvadex.deals.v3.model.cell.product.CommonProduct;
import de.greenrobot.event.EventBus;
import movie.popup.MoviePopup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ShopServer;

/**
 * The product detail screen, started as the app starts it and answered by the server stand-in.
 * 5000402 has no options (69,000 won, at most 10 a buy); 5000202 has a "200ml" option at +9,000.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

    /**
     * Kept so that tearDown can run the remaining lifecycle; it stays null in tests that never
     * open the screen.
     */
    private ActivityController<ProductDetailActivity> controller;
    private ProductDetailActivity activity;

    @BeforeClass
    public static void startServer() {
        // Started once for the class. Per-test state is cleared by the reset before and after each
        // test.
        ShopServer.start();
    }

    @Before
    public void setUp() {
        ShopServer.reset(); // an earlier test class may have left an update offer that stops the start
        HURLManager.setDomain(HURLManager.GLOBAL_SERVER_PREFIX_DEFAULT);
        // The login flag is static and outlives a test, so each test starts logged in; the photo
        // review test sets it to false itself.
        ShockingDealsApplication.isLogin = true;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Pause, stop, destroy is the order Android leaves a resumed activity in.
            controller.pause().stop().destroy();
        }
        ShopServer.reset();
    }

    @Test
    public void opensTheProductWithItsNameAndPrice() {
        open("5000402");
        assertEquals("미니 공기청정기", text(R.id.txt_product_name));
        assertTrue(text(R.id.txt_final_price).contains("69,000"));
    }

    @Test
    public void addsToTheCartWithoutAQueueId() {
        open("5000402");
        openSheet().findViewById(R.id.btn_cart).performClick();
        // The cart request must carry prdNo=5000402, and a dialog must appear after it.
        waitFor(() -> requested("insertBasket.tmall?prdNo=5000402"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void buyOpensTheOrderPage() {
        open("5000402");
        openSheet().findViewById(R.id.btn_purchase).performClick();
        waitFor(() -> requested("checkBuyJSON.tmall?prdNo=5000402"));
        // nextWebPage waits for the next started activity, checks that it is the in-app browser
        // and returns its URL; the order form is on the buy host over https.
        assertTrue(nextWebPage().startsWith("https://buy.m.shop.example/MW/Order/orderForm.tmall?"));
    }

    @Test
    public void downloadProductIsCheckedThenOpensTheOrderPage() {
        // 5000303 is a download product: its purchase button reads btn_download and its cart
        // button is hidden.
        open("5000303");
        ViewGroup sheet = openSheet();
        TextView download = sheet.findViewById(R.id.btn_purchase);
        assertEquals(activity.getString(R.string.btn_download), download.getText().toString());
        assertEquals(View.GONE, sheet.findViewById(R.id.btn_cart).getVisibility());
        download.performClick();
        waitFor(() -> requested("checkBuyJSON.tmall?prdNo=5000303"));
        assertTrue(nextWebPage().startsWith("https://buy.m.shop.example/MW/Order/orderForm.tmall?"));
    }

    @Test
    public void giftButtonOpensTheGiftSheet() {
        open("5000402");
        activity.findViewById(R.id.btn_gift).performClick();
        View sheet = activity.findViewById(R.id.rl_purchase_option);
        waitFor(() -> sheet.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.btn_gift2), ((TextView) sheet.findViewById(R.id.btn_purchase)).getText().toString());
    }

    @Test
    public void couponButtonOpensTheCouponPageOnTheShopHost() {
        open("5000402");
        openSheet().findViewById(R.id.btn_apply_coupon).performClick();
        // The coupon page opens on the plain http shop host, unlike the https buy host of the
        // order form.
        assertTrue(nextWebPage().startsWith("http://m.shop.example/MW/Product/productDetailCupnPop.tmall?"));
    }

    @Test
    public void likeSendsTheLikeAndShowsTheDialog() {
        open("5000402");
        activity.findViewById(R.id.btn_wishlist).performClick();
        waitFor(() -> requested("addLike.tmall?prdNo=5000402"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LikeDialog);
    }

    @Test
    public void couponPageResultSetsTheSheetPrice() throws Exception {
        open("5000402");
        ViewGroup sheet = openSheet();
        // Opening the sheet requests a coupon price. The looper is idled so that the answer is
        // shown before the total is read; with no coupon the total is 69,000.
        waitFor(() -> requested("productOptCupnPrcAjax.tmall?"));
        shadowOf(Looper.getMainLooper()).idle();
        TextView total = sheet.findViewById(R.id.tv_purchase_price);
        assertEquals("69,000", total.getText().toString());
        // The coupon is taken after the sheet priced the product; the coupon page then applies it.
        new URL("http://m.shop.example/MW/api/app/shockingdeal/coupon/downloadCoupon.tmall?cupnNo=7001").openStream().close();
        sheet.findViewById(R.id.btn_apply_coupon).performClick();
        String url = nextWebPage();
        String html;
        try (InputStream in = new URL(url).openStream()) {
            // The server's pages are decoded as EUC-KR, the same way the page helper decodes them.
            html = new String(in.readAllBytes(), "EUC-KR");
        }
        String apply = html.replaceAll("(?s).*href=\"(deal://coupon_popup[^\"]+)\".*", "$1");
        // The link is handled by a separate browser screen, yet its effect reaches this sheet:
        // 69,000 − 3,000 = 66,000, and the coupon label shows the 3,000 discount.
        assertTrue(GlobalWebViewActivityTest.send(GlobalWebViewActivityTest.open(url), apply));
        assertEquals("3,000원 자동쿠폰적용", ((TextView) sheet.findViewById(R.id.tv_apply_coupon)).getText().toString());
        assertEquals("66,000", total.getText().toString());
    }

    @Test
    public void detailTabCouponRowDownloadsTheCoupon() {
        open("5000402");
        ListView list = activity.findViewById(R.id.list_img_detail);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Row 0 is the detail list's header. It is built by the adapter outside any layout, and
        // its coupon row may be filled in later, hence the wait.
        View header = list.getAdapter().getView(0, null, list);
        waitFor(() -> header.findViewById(R.id.fl_take) != null);
        View take = header.findViewById(R.id.fl_take);
        take.performClick();
        waitFor(() -> requested("downloadCoupon.tmall?cupnNo=7001"));
        TextView done = take.findViewById(R.id.ll_coupon_download_text);
        // After the download, the row's text turns to the done text, and an alert whose message
        // contains the issue word is shown.
        waitFor(() -> "완료".contentEquals(done.getText()));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("발급"));
    }

    @Test
    public void likingAgainAnswers904AndShowsAlreadyLiked() {
        open("5000402");
        activity.findViewById(R.id.btn_wishlist).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LikeDialog);
        LikeDialog dialog = (LikeDialog) ShadowDialog.getLatestDialog();
        // The first like shows the complete frame. After the dialog is closed, a second click
        // makes a getLikeInfo request and the same dialog shows the repeated frame.
        assertEquals(R.drawable.detail_like_frame_complete, likeFrame(dialog));
        dialog.findViewById(R.id.tv_close).performClick();
        activity.findViewById(R.id.btn_wishlist).performClick();
        waitFor(() -> requested("getLikeInfo.tmall?prdNo=5000402") && dialog.isShowing());
        assertEquals(R.drawable.detail_like_frame_repeated, likeFrame(dialog));
    }

    @Test
    public void lowEndDeviceOpensTheVideoInTheMoviePopup() {
        // The device model is saved so that it can be restored in finally.
        String model = Build.MODEL;
        ShadowBuild.setModel("IM-A850S");
        // The same static field is set to -1 before and after the test, so neither this test nor
        // later ones see a value left behind under another model.
        ReflectionHelpers.setStaticField(TextureMovieView.class, "statusIsHighPlatform", -1);
        try {
            AppStart.loadPreload();
            open("5000401");
            activity.findViewById(R.id.tmv).performClick();
            AlertDialog agree = ShadowAlertDialog.getLatestAlertDialog();
            // Whether the agreement dialog shows depends on the app's state, so it is accepted
            // only when present.
            if (agree != null && agree.isShowing()) {
                agree.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof MoviePopup);
            waitFor(() -> requested("updatePlayCount.tmall?movieNo=m5000401"));
            View popup = activity.getSupportFragmentManager().findFragmentByTag("dialog").getView();
            assertEquals("무선 이어폰", ((TextView) popup.findViewById(R.id.title)).getText().toString());
        } finally {
            ShadowBuild.setModel(model);
            ReflectionHelpers.setStaticField(TextureMovieView.class, "statusIsHighPlatform", -1);
        }
    }

    @Test
    public void listVideoPopupPlaysAndOpensTheProduct() {
        open("5000402");
        // A list cell built from JSON with a movie entry. clickVideo on it sends updatePlayCount
        // for the movie number and opens a MoviePopupFragment.
        CommonProduct cell = new Gson().fromJson("{\"prdNo\":\"5000401\",\"prdNm\":\"무선 이어폰\",\"finalDscPrc\":\"119000\","
                + "\"selPrc\":\"159000\",\"movie\":{\"movieNo\":\"m5000401\",\"movieRunningTime\":45}}", CommonProduct.class);
        cell.clickVideo(activity);
        waitFor(() -> requested("updatePlayCount.tmall?movieNo=m5000401"));
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MoviePopupFragment));
        // A rotation rebuilds the screen and the popup, which keeps its product.
        controller.recreate();
        activity = controller.get();
        View popup = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MoviePopupFragment).findFirst().get().getView();
        assertEquals("무선 이어폰", ((TextView) popup.findViewById(R.id.title)).getText().toString());
        popup.findViewById(R.id.clickArea).performClick();
        // The product screen is started through the application context, so the application's
        // queue is read rather than the activity's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5000401", next.getStringExtra("productNo"));
    }

    @Test
    public void theLoadedProductWithItsRecommendationsSurvivesSerialization() throws Exception {
        open("5000402");
        // The loaded product is read from a private field. Its recommendations arrive later than
        // the product, so the test waits until they are non-empty before writing it out.
        JProductDetailData product = ReflectionHelpers.getField(activity, "productDetailData");
        waitFor(() -> !product.getRecommendItemForReco().getListProduct().isEmpty());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(product);
            // A second object on the same stream: objects are read back in the order they were
            // written, and the array's toString returns its JSON text.
            out.writeObject(new ProductJSONArray("[{\"iconImg\":\"free.png\"}]"));
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            JProductDetailData copy = (JProductDetailData) in.readObject();
            assertEquals(product.getRecommendItemForReco().getListProduct().size(), copy.getRecommendItemForReco().getListProduct().size());
            assertEquals(product.getBenefitInfoJson().toString(), copy.getBenefitInfoJson().toString());
            assertEquals("[{\"iconImg\":\"free.png\"}]", in.readObject().toString());
        }
    }

    @Test
    public void anOptionWhosePriceRangesShowsItsAddPriceAtBothEnds() {
        JProductDetailData product = new JProductDetailData();
        // A hand-built product and option with no server involved. The adapter's first row must
        // show the option price as a range with both ends.
        product.setPrice("0", "10000", "10000", "", "", "");
        JProductOption option = new JProductOption();
        option.addDetOptItem("1", "블랙", "1000", "5", "N", "0", "3000");
        JProductDetailOptionAdapter adapter = new JProductDetailOptionAdapter(RuntimeEnvironment.getApplication());
        adapter.setListOption(option.getOptionList(), true, false, -1, product, 1);
        View row = adapter.getView(0, null, null);
        assertEquals("11,000원 ~ 14,000원", ((TextView) row.findViewById(R.id.txt_sub_option_price)).getText().toString());
    }

    @Test
    public void photoReviewLikeWhileLoggedOutOpensTheLogin() {
        AppStart.loadPreload();
        ShockingDealsApplication.isLogin = false;
        // A plain activity starts the photo review screen. The PhotoReviewActivity made with new
        // is used only for its launch method.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoReviewActivity().launch(from, "https://m.shop.example/MW/Review/photoReviewListJson.tmall?prdNo=5000101");
        PhotoReviewActivity photos = Robolectric.buildActivity(PhotoReviewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        TextView like = photos.findViewById(R.id.like);
        // The like view's tag is set once a review is bound; clicking before then would act on no
        // review.
        waitFor(() -> like.getTag() != null);
        like.performClick();
        // While logged out, the like click opens the in-app browser on the login page of the
        // application's prefix area.
        assertEquals(ShockingDealsApplication.getInstance().getPrefixArea().getLoginPrefix(), nextWebPage());
    }

    @Test
    public void shareSendsTheProductNameAndNumber() {
        open("5000402");
        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser. Its text starts with the product name and a
        // space, and ends with the prdNo query.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("미니 공기청정기 ") && text.endsWith("?prdNo=5000402"));
    }

    @Test
    public void recommendTabListsRelatedProductsAndItsSellerButtonTheSellersOthers() throws Exception {
        openFromTheStart("5000402");
        ((ViewGroup) activity.findViewById(R.id.ll_tab_product_detail)).getChildAt(2).performClick();
        waitFor(() -> shown().contains("가벼운 러닝 운동화"));
        ListView related = shownList(activity.getWindow().getDecorView());
        related.setSelection(0); // back up to the list's header, which holds the related/seller buttons
        // Laying out again after the selection moves attaches the header rows, so findViewById
        // below can reach btn_seller.
        shown();
        related.findViewById(R.id.btn_seller).performClick();
        // After the seller button, the list shows the seller's other product and no longer shows
        // the related one.
        waitFor(() -> shown().contains("무선 이어폰") && !shown().contains("가벼운 러닝 운동화"));
    }

    @Test
    public void benefitRowsShowTheLowestPriceAndOtherBenefitsAndOpenTheBenefitPanel() {
        open("5000402");
        assertEquals("최저 66,000원", text(R.id.label_benefit_name));
        assertEquals("적립, 무이자할부", text(R.id.label_benefit_name2));
        activity.findViewById(R.id.rl_benefit_box_row1).performClick();
        waitFor(() -> activity.findViewById(R.id.ll_benefit).getVisibility() == View.VISIBLE);
        java.util.List<String> rows = new java.util.ArrayList<>();
        // collect gathers the texts under the benefit panel; the panel must list the coupon name
        // and the 66,000 price.
        AppStart.collect(activity.findViewById(R.id.ll_benefit), rows);
        assertTrue(rows.toString(), rows.contains("첫 구매 할인 쿠폰") && rows.contains("66,000원"));
    }

    @Test
    public void reloadAfterTheTimeDealEndsKeepsTheCartWorking() {
        open("5000402");
        JProductDetailBasic basic = activity.findViewById(R.id.rl_product_detail_top);
        // An inner-class event made on the header view. Posting it with the product number reloads
        // the screen; the test waits until the name is filled in again and then checks that the
        // cart still sends insertBasket.
        JProductDetailBasic.JProductDetailBasicEventData end = basic.new JProductDetailBasicEventData();
        end.setPrdNo("5000402");
        EventBus.getDefault().post(end);
        waitFor(() -> text(R.id.txt_product_name).length() > 0);
        openSheet().findViewById(R.id.btn_cart).performClick();
        waitFor(() -> requested("insertBasket.tmall?prdNo=5000402"));
    }

    @Test
    public void totalIsQuantityTimesPrice() {
        open("5000402");
        View sheet = openSheet();
        ((EditText) sheet.findViewById(R.id.edit_buy_qty)).setText("3");
        // 3 × 69,000 = 207,000, recomputed as soon as the quantity text changes.
        assertEquals("207,000", ((TextView) sheet.findViewById(R.id.tv_purchase_price)).getText().toString());
    }

    @Test
    public void cartRefusesMoreThanTheLimit() {
        open("5000402");
        View sheet = openSheet();
        ((EditText) sheet.findViewById(R.id.edit_buy_qty)).setText("11");
        sheet.findViewById(R.id.btn_cart).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().contains("10"));
        assertFalse(requested("insertBasket.tmall"));
    }

    @Test
    public void optionPriceIsAddedAfterTheStockCheck() {
        open("5000202");
        ViewGroup sheet = openSheet();
        ((ViewGroup) sheet.findViewById(R.id.container_option)).getChildAt(0).performClick();
        ListView list = sheet.findViewById(R.id.list_option_select);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        waitFor(() -> ((ViewGroup) sheet.findViewById(R.id.container_option_qty)).getChildCount() == 1);
        waitFor(() -> requested("getStockInfoByOptNos.tmall?prdNo=5000202"));
        // After the stock check the total is 34,000, which includes the option's +9,000.
        assertEquals("34,000", ((TextView) sheet.findViewById(R.id.tv_purchase_price)).getText().toString());
        // Two of them: the coupon-price answer prices the option too.
        ((ViewGroup) sheet.findViewById(R.id.container_option_qty)).getChildAt(0).findViewById(R.id.btn_plus_option).performClick();
        // The plus button makes the coupon-price request carry optionStock=2 and optionPrc=9000,
        // and the total becomes 2 × 34,000 = 68,000.
        waitFor(() -> requested("optionStock=2&optionPrc=9000"));
        waitFor(() -> "68,000".contentEquals(((TextView) sheet.findViewById(R.id.tv_purchase_price)).getText()));
    }

    @Test
    public void myPriceShowsAndOpensItsDialog() {
        open("5000402");
        View myPrice = activity.findViewById(R.id.pricePart2);
        waitFor(() -> myPrice.getVisibility() == View.VISIBLE);
        // The my-price part shows only after its answer arrives, hence the wait for it to become
        // visible.
        assertEquals("66,000", text(R.id.myPrice));
        myPrice.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MyPriceDialog);
        // Its coupon line lists the coupons that make the price.
        MyPriceDialog dialog = (MyPriceDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> dialog.findViewById(R.id.tv_coupon) != null && dialog.findViewById(R.id.tv_coupon).isShown());
        dialog.findViewById(R.id.tv_coupon).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof app.dialog.MyPriceCouponDialog);
        androidx.recyclerview.widget.RecyclerView coupons = ShadowDialog.getLatestDialog().findViewById(R.id.rcv_coupon);
        // The coupon dialog's list must hold exactly one coupon.
        waitFor(() -> coupons.getAdapter().getItemCount() == 1);
    }

    @Test
    public void reportingAReviewSendsTheChosenReason() {
        View row = firstReview("5000101");
        row.findViewById(R.id.report).performClick();
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is the second reason, which is sent as rsnCd=02 together with a contNo.
        shadowOf(reasons).clickOnItem(1);
        waitFor(() -> requested("reportReview.tmall?contNo=") && requested("rsnCd=02"));
        // The wait is for a new alert that replaces the reasons dialog; its message is
        // review_report_end.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != reasons);
        assertEquals(activity.getString(R.string.review_report_end),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aReviewPhotoOpensThePhotoPager() {
        firstReview("5000101").findViewById(R.id.img1).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoReviewActivity.class.getName(), next.getComponent().getClassName());
        // The photo pager screen is built from the started intent and must fill its pager.
        PhotoReviewActivity photos = Robolectric.buildActivity(PhotoReviewActivity.class, next).setup().get();
        androidx.viewpager.widget.ViewPager pager = photos.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
    }

    @Test
    public void smartOptionRowOpensAnOptionsPanelAndChoosesTheOptionInTheSheet() throws Exception {
        open("5000301");
        WebView row = smartOptionRow();
        String html = page(shadowOf(row).getLastLoadedUrl());
        // The second value's panel, then its choice.
        WebView page = openOptionsPanel(row, html);
        // The panel opens on optNo=1, the second value.
        waitFor(() -> "http://m.shop.example/MW/Product/smartOption.tmall?prdNo=5000301&optNo=1".equals(shadowOf(page).getLastLoadedUrl()));
        // The greedy match takes the last insert link in the HTML, the second value's, which
        // prices the sheet at 29,900.
        String choose = html.replaceAll("(?s).*href=\"(deal://smart_option/insert[^\"]+)\".*", "$1");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, choose);
        waitFor(() -> "29,900".contentEquals(((TextView) chosenInSheet().findViewById(R.id.tv_purchase_price)).getText()));
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_smart_option_detail) == null); // the panel is off the sheet
    }

    @Test
    public void aPanelLinkThatClosesAndMovesOpensItsPageInTheWebView() throws Exception {
        open("5000301");
        WebView row = smartOptionRow();
        WebView page = openOptionsPanel(row, page(shadowOf(row).getLastLoadedUrl()));
        // The target URL is percent-encoded in the link and reaches the new browser decoded; the
        // looper is idled 1 s before the started intent is read.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "deal://webview/closeAndMove?url=http%3A%2F%2Fm.shop.example%2FMW%2FEvent%2Fcoupon.tmall");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GlobalWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://m.shop.example/MW/Event/coupon.tmall", next.getStringExtra("url_to_go"));
    }

    /** Follows the row's link to the second value's options panel and returns the panel's page. */
    private WebView openOptionsPanel(WebView row, String html) {
        // The greedy match takes the last detail_view link, which belongs to the second value.
        String panel = html.replaceAll("(?s).*href=\"(deal://smart_option/detail_view[^\"]+)\".*", "$1");
        assertTrue(shadowOf(row).getWebViewClient().shouldOverrideUrlLoading(row, panel));
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_smart_option_detail) instanceof CouponApplyFragment);
        return activity.findViewById(R.id.wv_apply_coupon);
    }

    @Test
    public void smartOptionRowInsertLinkSelectsTheTaggedOption() throws Exception {
        open("5000301");
        WebView row = smartOptionRow();
        // The first value's choice, from the row itself.
        String choose = page(shadowOf(row).getLastLoadedUrl()).replaceAll("(?s).*?href=\"(deal://smart_option/insert[^\"]+)\".*", "$1");
        assertTrue(shadowOf(row).getWebViewClient().shouldOverrideUrlLoading(row, choose));
        waitFor(() -> "24,900".contentEquals(((TextView) chosenInSheet().findViewById(R.id.tv_purchase_price)).getText()));
    }

    @Test
    public void deepLinkOpensTheProductAndItsVideoPlays() throws Exception {
        openFromTheStart("5000401");
        assertEquals("무선 이어폰", text(R.id.txt_product_name));
        TextureMovieView movie = activity.findViewById(R.id.tmv);
        assertEquals(View.VISIBLE, movie.getVisibility());
        assertEquals(TextureMovieView.STOPED, movie.getStatus());
        // The player reaches the video the stand-in names (45 s).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://vod.shop.example/movie/5000401.mp4"),
                new ShadowMediaPlayer.MediaInfo(45000, 0));
        movie.performClick();
        AlertDialog agree = ShadowAlertDialog.getLatestAlertDialog();
        if (agree != null && agree.isShowing()) {
            agree.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        waitFor(() -> movie.getStatus() != TextureMovieView.STOPED);
    }

    private void open(String prdNo) {
        // Every caller starts the screen from an activity.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ProductDetailActivity.startDetailSimple(from, prdNo);
        Intent intent = shadowOf(from).getNextStartedActivity();
        controller = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
        activity = controller.get();
        waitFor(() -> text(R.id.txt_product_name).length() > 0);
    }

    /** The first row of the product's review tab. */
    private View firstReview(String prdNo) {
        open(prdNo);
        ((ViewGroup) activity.findViewById(R.id.ll_tab_product_detail)).getChildAt(1).performClick();
        ListView reviews = activity.findViewById(R.id.list_review);
        // A count above headers plus footers means at least one review row; the first row sits at
        // the header count.
        waitFor(() -> requested("getReviewList.tmall?prdNo=" + prdNo) && reviews.getAdapter() != null
                && reviews.getAdapter().getCount() > reviews.getHeaderViewsCount() + reviews.getFooterViewsCount());
        return reviews.getAdapter().getView(reviews.getHeaderViewsCount(), null, reviews);
    }

    /** Starts the app, which gets the product's link (the splash measures the screen that the tab lists fill). */
    private void openFromTheStart(String prdNo) throws Exception {
        MainV3Activity main = AppStart.launch();
        AppStart.untilMainTabs(main);
        // Started intents are popped one by one until the product detail's intent turns up,
        // skipping any others main started first.
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("shopapp://itemdetail/" + prdNo)));
        Intent detail;
        do {
            detail = shadowOf(main).getNextStartedActivity();
        } while (!ProductDetailActivity.class.getName().equals(detail.getComponent().getClassName()));
        controller = Robolectric.buildActivity(ProductDetailActivity.class, detail).setup();
        activity = controller.get();
        waitFor(() -> text(R.id.txt_product_name).length() > 0);
    }

    /** The detail list's smart-option row, with the page it loaded. */
    private WebView smartOptionRow() {
        ListView list = activity.findViewById(R.id.list_img_detail);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        WebView[] row = new WebView[1];
        // Builds rows until one contains iv_option; the row's web view must have loaded the
        // smart-option page for 5000301.
        for (int i = 0; row[0] == null && i < list.getAdapter().getCount(); i++) row[0] = list.getAdapter().getView(i, null, list).findViewById(R.id.iv_option);
        assertEquals("http://m.shop.example/MW/Product/smartOption.tmall?prdNo=5000301", shadowOf(row[0]).getLastLoadedUrl());
        return row[0];
    }

    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "EUC-KR");
        }
    }

    /** The option sheet once it shows one chosen option. */
    private ViewGroup chosenInSheet() {
        ViewGroup sheet = activity.findViewById(R.id.rl_purchase_option);
        waitFor(() -> sheet.getVisibility() == View.VISIBLE && ((ViewGroup) sheet.findViewById(R.id.container_option_qty)).getChildCount() == 1);
        return sheet;
    }

    /** The bottom bar's buy button opens the option sheet once the options have arrived. */
    private ViewGroup openSheet() {
        ViewGroup sheet = activity.findViewById(R.id.rl_purchase_option);
        // While the sheet is hidden, the buy button is clicked again each round, because the
        // options may not have arrived yet. Once the sheet shows, the clicking stops.
        waitFor(() -> {
            if (sheet.getVisibility() != View.VISIBLE) {
                activity.findViewById(R.id.btn_purchase).performClick();
            }
            return sheet.getVisibility() == View.VISIBLE;
        });
        return sheet;
    }

    private String nextWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        // peek leaves the intent in the queue while waiting; get then removes it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GlobalWebViewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url_to_go");
    }


    private static int likeFrame(LikeDialog dialog) {
        ImageView frame = dialog.findViewById(R.id.tv_like_title);
        // The resource id the drawable was created from tells the like frames apart.
        return shadowOf(frame.getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts the laid-out screen shows. */
    private java.util.List<String> shown() {
        View root = activity.getWindow().getDecorView();
        // An exact 720×1280 measure and layout attaches and positions views, so isShown and the
        // collected texts match a screen of that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        java.util.List<String> texts = new java.util.ArrayList<>();
        AppStart.collect(root, texts);
        return texts;
    }

    private static ListView shownList(View v) {
        // Depth-first search that returns the first shown ListView with id list_seller_related, or
        // null.
        if (v instanceof ListView && v.getId() == R.id.list_seller_related && v.isShown()) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = shownList(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static boolean requested(String part) {
        return ShopServer.requests().stream().anyMatch(r -> r.contains(part));
    }

    private static void waitFor(BooleanSupplier condition) {
        // 500 rounds of 50 ms looper time plus 20 ms of sleep: 25 s on the looper clock and about
        // 10 s of real time. The condition is checked once more after the loop so that the failure
        // is reported.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) { // up to 10 s of real time: the server answers slower on a loaded machine
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
