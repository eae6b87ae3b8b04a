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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braterex.video11st.lite.view.TextureMovieView;
import com.renvadex.deals.AppStart;
import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.detail.JProductDetailBasic;
import com.renvadex.deals.event.DalriLinDetailEventData;

import app.coupon.CouponApplyFragment;
import app.dialog.LikeDialog;
import app.dialog.MyPriceDialog;
import eventbus.EventBus;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.ShopServer;

/**
 * The product detail screen, started as the app starts it and answered by the server stand-in.
 * 5000402 has no options (69,000 won, at most 10 a buy); 5000202 has a "200ml" option at +9,000.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

    private ActivityController<ProductDetailActivity> controller;
    private ProductDetailActivity activity;

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @Before
    public void setUp() {
        HURLManager.setDomain(HURLManager.GLOBAL_SERVER_PREFIX_DEFAULT);
        ShockingDealsApplication.isLogin = true;
    }

    @After
    public void tearDown() {
        if (controller != null) {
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
        waitFor(() -> requested("insertBasket.tmall?prdNo=5000402"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void buyOpensTheOrderPage() {
        open("5000402");
        openSheet().findViewById(R.id.btn_purchase).performClick();
        waitFor(() -> requested("checkBuyJSON.tmall?prdNo=5000402"));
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
    public void shareSendsTheProductNameAndNumber() {
        open("5000402");
        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("미니 공기청정기 ") && text.endsWith("?prdNo=5000402"));
    }

    @Test
    public void benefitRowOpensTheBenefitPanel() {
        open("5000402");
        activity.findViewById(R.id.rl_benefit_box_row1).performClick();
        waitFor(() -> activity.findViewById(R.id.ll_benefit).getVisibility() == View.VISIBLE);
    }

    @Test
    public void reloadAfterTheTimeDealEndsKeepsTheCartWorking() {
        open("5000402");
        JProductDetailBasic basic = activity.findViewById(R.id.rl_product_detail_top);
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
        assertEquals("34,000", ((TextView) sheet.findViewById(R.id.tv_purchase_price)).getText().toString());
    }

    @Test
    public void myPriceShowsAndOpensItsDialog() {
        open("5000402");
        View myPrice = activity.findViewById(R.id.pricePart2);
        waitFor(() -> myPrice.getVisibility() == View.VISIBLE);
        assertEquals("66,000", text(R.id.myPrice));
        myPrice.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MyPriceDialog);
    }

    @Test
    public void reportingAReviewSendsTheChosenReason() {
        open("5000101");
        ((ViewGroup) activity.findViewById(R.id.ll_tab_product_detail)).getChildAt(1).performClick();
        ListView reviews = activity.findViewById(R.id.list_review);
        waitFor(() -> requested("getReviewList.tmall?prdNo=5000101") && reviews.getAdapter() != null
                && reviews.getAdapter().getCount() > reviews.getHeaderViewsCount() + reviews.getFooterViewsCount());
        View row = reviews.getAdapter().getView(reviews.getHeaderViewsCount(), null, reviews);
        row.findViewById(R.id.report).performClick();
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(reasons).clickOnItem(1);
        waitFor(() -> requested("reportReview.tmall?contNo=") && requested("rsnCd=02"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != reasons);
        assertEquals(activity.getString(R.string.review_report_end),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void smartOptionLinkOpensItsPanel() {
        open("5000402");
        DalriLinDetailEventData link = new DalriLinDetailEventData();
        link.label = "http://m.shop.example/MW/Product/productBasicInfo.tmall?prdNo=5000402";
        EventBus.getDefault().post(link);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_smart_option_detail) instanceof CouponApplyFragment);
        WebView page = activity.findViewById(R.id.wv_apply_coupon);
        waitFor(() -> link.label.equals(shadowOf(page).getLastLoadedUrl()));
    }

    @Test
    public void deepLinkOpensTheProductAndItsVideoPlays() throws Exception {
        MainV3Activity main = AppStart.launch();
        AppStart.untilMainTabs(main);
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("shopapp://itemdetail/5000401")));
        Intent detail;
        do {
            detail = shadowOf(main).getNextStartedActivity();
        } while (!ProductDetailActivity.class.getName().equals(detail.getComponent().getClassName()));
        controller = Robolectric.buildActivity(ProductDetailActivity.class, detail).setup();
        activity = controller.get();
        waitFor(() -> "무선 이어폰".equals(text(R.id.txt_product_name)));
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

    /** The bottom bar's buy button opens the option sheet once the options have arrived. */
    private ViewGroup openSheet() {
        ViewGroup sheet = activity.findViewById(R.id.rl_purchase_option);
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
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GlobalWebViewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url_to_go");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean requested(String part) {
        return ShopServer.requests().stream().anyMatch(r -> r.contains(part));
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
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
