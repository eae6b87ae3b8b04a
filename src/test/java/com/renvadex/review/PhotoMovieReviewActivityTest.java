package com.renvadex.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.renvadex.deals.R;
import com.renvadex.review.photo.UploadCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.ShopServer;

/** Writes a product review on the review screen as the web page opens it, and uploads it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoMovieReviewActivityTest {

    private static final String H = "http://m.shop.example/MW/MyPage/";

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @After
    public void resetServer() {
        ShopServer.reset();
        PhotoMovieReviewActivity.reviewCallback = null;
    }

    @Test
    public void writesAReviewWithAnOptionalTextAndUploadsIt() throws Exception {
        // One question with two options (no radio row) and one optional number field.
        String form = "{\"saveReviewUrl\":\"" + H + "saveReviewInfo.tmall\",\"photoUploadUrl\":\"" + H + "addUploadFile.tmall\","
                + "\"satisfaction\":{\"label\":\"만족도\",\"selectedIndex\":-1,\"name\":\"satisfaction\",\"options\":["
                + "{\"text\":\"최고예요\",\"value\":5},{\"text\":\"좋아요\",\"value\":4},{\"text\":\"보통이에요\",\"value\":3}]},"
                + "\"title\":{\"name\":\"ratingLabel\",\"value\":\"\",\"min\":0,\"max\":50,\"satisfaction\":{}},"
                + "\"content\":{\"name\":\"content\",\"value\":\"\",\"hintTitle\":\"리뷰\",\"hint\":\"10자 이상\",\"highlightHintDesc\":[],\"min\":10,\"max\":1500,\"questions\":{}},"
                + "\"optionalText\":[{\"name\":\"height\",\"value\":\"\",\"hint\":\"키\",\"type\":\"number\",\"min\":100,\"max\":250,\"require\":\"Y\"}],"
                + "\"items\":[{\"label\":\"사이즈\",\"name\":\"size\",\"options\":[{\"text\":\"작아요\",\"value\":1},{\"text\":\"커요\",\"value\":2}],\"selectedIndex\":\"1\"}],"
                + "\"reviewContentList\":[],\"product\":{\"prdNm\":\"상품\",\"optNm\":\"\",\"imgUrl\":\"\"},"
                + "\"hiddenItems\":[{\"name\":\"prdNo\",\"type\":\"hidden\",\"value\":\"5000101\"},{\"name\":\"isFirstReviewSet\",\"type\":\"hidden\",\"value\":\"Y\"}]}";
        AtomicReference<JSONObject> result = new AtomicReference<>();
        PhotoMovieReviewActivity.reviewCallback = new UploadCallback() {
            @Override public void onSuccess(JSONObject json) { result.set(json); }
            @Override public void onFailure(JSONObject json) { }
            @Override public void onFinished() { }
            @Override public void onCanceled() { }
            @Override public void onViewAttached(View view) { }
        };
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoMovieReviewActivity.start2("deals", "SHARED_PREFERENCES_SHOCKING_DEAL", host, form, true);
        PhotoMovieReviewActivity activity = Robolectric.buildActivity(PhotoMovieReviewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        idle();

        activity.findViewById(R.id.ratingStar1).performClick();
        ((EditText) activity.findViewById(R.id.contentEdit)).setText("아주 좋은 상품이에요. 추천합니다.");
        activity.optionEditTexts.get(0).setText("172");
        idle();
        activity.findViewById(R.id.submitButton).performClick();

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.positiveButton).performClick();
        idle();
        assertEquals("200", result.get().getJSONObject("status").getString("code"));
        List<String> requests = ShopServer.requests();
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("POST m.shop.example/MW/MyPage/saveReviewInfo.tmall")));
        assertTrue(activity.isFinishing());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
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
