package com.renvadex.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvadex.deals.R;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.activity.GlobalWebViewActivityTest;
import com.renvadex.review.photo.PhotoReviewFileDownloadManager;
import com.renvadex.review.photo.PhotoReviewImageEffectManager;
import com.renvadex.review.photo.PhotoReviewJson;
import com.renvadex.review.photo.PhotoReviewMain;
import com.renvadex.review.photo.PhotoSelector;
import com.renvadex.review.photo.UploadCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.review.util.PhotoReviewUtils;
import model.MediaItem;
import stubserver.ShopServer;

/** Writes a product review on the review screen as the web page opens it, and uploads it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoMovieReviewActivityTest {

    /**
     * Prefix for the MyPage endpoints in the forms; the request log checked later lists entries as
     * method, host and path, without the scheme.
     */
    private static final String H = "http://m.shop.example/MW/MyPage/";
    private static final String GUIDE = "http://m.shop.example/MW/Review/guide.tmall";
    /**
     * Smallest form the screen opens with: a save URL, a single satisfaction option and an empty
     * content list. It is used by tests that never reach a successful upload.
     */
    private static final String REVIEW_FORM = "{\"saveReviewUrl\":\"" + H + "saveReviewInfo.tmall\",\"satisfaction\":{\"options\":[{\"text\":\"좋아요\",\"value\":5}]},\"reviewContentList\":[]}";

    @BeforeClass
    public static void startServer() {
        // Started once for the class; each test starts from the server state that resetServer
        // leaves, not from a new server.
        ShopServer.start();
    }

    @After
    public void resetServer() {
        // Clears faults and login changes set by a test, so the next test starts from the server's
        // defaults.
        ShopServer.reset();
        // Clears the static callback so one recorded in this test gets no calls from the next
        // test's screen.
        PhotoMovieReviewActivity.reviewCallback = null;
    }

    @Before
    public void clearPicks() {
        // The gallery returns picks through this singleton list, so leftovers would attach to the
        // next test's review and throw off counts such as photos.size() == 1.
        PhotoReviewImageEffectManager.getInstance().getPhotos().clear();
        // Each test's stickers are fetched anew.
        ReflectionHelpers.setStaticField(PhotoReviewFileDownloadManager.class, "instance", null);
    }

    /**
     * Covers the full product path: the guide hint, a range check on the optional field, a video
     * and a photo attached, then four uploads and the redirect.
     */
    @Test
    public void writesAReviewWithAnOptionalTextAndUploadsIt() throws Exception {
        // One question with two options (no radio row) and one optional number field.
        String form = "{\"saveReviewUrl\":\"" + H + "saveReviewInfo.tmall\",\"photoUploadUrl\":\"" + H + "addUploadFile.tmall\","
                + "\"satisfaction\":{\"label\":\"만족도\",\"selectedIndex\":-1,\"name\":\"satisfaction\",\"options\":["
                + "{\"text\":\"최고예요\",\"value\":5},{\"text\":\"좋아요\",\"value\":4},{\"text\":\"보통이에요\",\"value\":3}]},"
                + "\"title\":{\"name\":\"ratingLabel\",\"value\":\"\",\"min\":0,\"max\":50,\"satisfaction\":{}},"
                + "\"content\":{\"name\":\"content\",\"value\":\"\",\"hintTitle\":\"리뷰\",\"hint\":\"10자 이상\",\"highlightHintDesc\":[{\"text\":\"사진 리뷰 안내\",\"extraItem\":{\"popupTitle\":\"안내\",\"popupUrl\":\"" + GUIDE + "\"}}],\"min\":10,\"max\":1500,\"questions\":{}},"
                + "\"optionalText\":[{\"name\":\"height\",\"value\":\"\",\"hint\":\"키\",\"type\":\"number\",\"min\":100,\"max\":250,\"require\":\"Y\"}],"
                + "\"items\":[{\"label\":\"사이즈\",\"name\":\"size\",\"options\":[{\"text\":\"작아요\",\"value\":1},{\"text\":\"커요\",\"value\":2}],\"selectedIndex\":\"1\"}],"
                + "\"reviewContentList\":[],\"product\":{\"prdNm\":\"상품\",\"optNm\":\"\",\"imgUrl\":\"\"},"
                + "\"hiddenItems\":[{\"name\":\"prdNo\",\"type\":\"hidden\",\"value\":\"5000101\"},{\"name\":\"isFirstReviewSet\",\"type\":\"hidden\",\"value\":\"Y\"}]}";
        GlobalWebViewActivity page = GlobalWebViewActivityTest.open("http://m.shop.example/MW/Review/reviewWrite.tmall?prdNo=5000101");
        PhotoMovieReviewActivity activity = open(page, form, true);

        // The notice row's info icon shows the guide page in a hint dialog.
        ((ViewGroup) activity.findViewById(R.id.noticeList)).getChildAt(0).findViewById(R.id.noticeText).performClick();
        // Tapping the notice row's info text opens the hint, so the latest dialog is that hint.
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals(GUIDE, shadowOf((WebView) hint.findViewById(R.id.hintWebView)).getLastLoadedUrl());
        hint.findViewById(R.id.hintCloseButton).performClick();

        // Gives the rating a value, so the later checks reach the height field.
        activity.findViewById(R.id.ratingStar1).performClick();
        ((EditText) activity.findViewById(R.id.contentEdit)).setText("아주 좋은 상품이에요. 추천합니다.");
        // A height out of its range is refused before anything is sent.
        activity.optionEditTexts.get(0).setText("999");
        // Lets the looper run what the text changes posted, so submit sees the entered values.
        idle();
        // 999 is above the field's max of 250, so submit stops at the alert and sends nothing.
        activity.findViewById(R.id.submitButton).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        // The message combines the field's hint with its min and max from the form.
        assertEquals("키는 100부터 250 사이의 숫자를 입력해주세요.", ((TextView) alert.findViewById(R.id.messageText)).getText().toString());
        alert.findViewById(R.id.confirmButton).performClick();
        activity.optionEditTexts.get(0).setText("172");
        // The recorder hands back a merged clip and its thumbnail through the gallery screen.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "output_complete.mp4");
        File thumb = new File(RuntimeEnvironment.getApplication().getCacheDir(), "output_complete.png");
        // Writes 2048 bytes to the clip file and a 48x64 PNG to the thumbnail file, so both paths
        // in the result point at real files.
        try (FileOutputStream out = new FileOutputStream(clip)) { out.write(new byte[2048]); }
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, out);
        }
        // Hands back the recorder result with request code 38, carrying the TAKE_VIDEO type and
        // both file paths.
        activity.onActivityResult(38, Activity.RESULT_OK, new Intent().putExtra("SELECT_TYPE", PhotoSelector.ResultType.TAKE_VIDEO)
                .putExtra("RESULT_KEY_VIDEO_OUTPUT_PATH", clip.getPath()).putExtra("RESULT_KEY_VIDEO_THUMBNAIL_PATH", thumb.getPath()));
        // And a photo picked in the gallery.
        PhotoReviewImageEffectManager.getInstance().getPhotos().add(new MediaItem(1, MediaItem.MediaType.IMAGE, thumb.getPath()));
        // A canceled result with no intent still attaches the photo, because the screen reads the
        // pick from the shared list.
        activity.onActivityResult(38, Activity.RESULT_CANCELED, null);
        // Lets the attachment update finish before submitting again.
        idle();
        activity.findViewById(R.id.submitButton).performClick();

        // Polls because this dialog shows only after the server replies come in. It is told apart
        // from earlier dialogs by its positiveButton and by showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.positiveButton).performClick();
        idle();
        // The page goes on to where the server sends it.
        assertEquals("http://m.shop.example/MW/MyPage/dealMypageMain.tmall", GlobalWebViewActivityTest.lastScript(page));
        List<String> requests = ShopServer.requests();
        // Each of the four uploads is matched with anyMatch, so the order of requests is not
        // checked.
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("POST m.shop.example/MW/MyPage/addUploadFile.tmall")));
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("POST m.shop.example/MW/MyPage/getSeqDpContImg.tmall")));
        // The video goes to a separate host from the MyPage endpoints.
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("POST vod.shop.example/video/api/upload")));
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("POST m.shop.example/MW/MyPage/saveReviewInfo.tmall")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void writesASellerReviewAgainAfterTheServerRefusedIt() throws Exception {
        // Seller form: two satisfaction options and a content field with only a name and max.
        String form = "{\"saveReviewUrl\":\"" + H + "saveReviewInfo.tmall\",\"satisfaction\":{\"name\":\"satisfaction\",\"options\":["
                + "{\"text\":\"최고예요\",\"value\":5},{\"text\":\"좋아요\",\"value\":4}]},\"content\":{\"name\":\"content\",\"max\":1500},"
                + "\"reviewContentList\":[],\"hiddenItems\":[{\"name\":\"prdNo\",\"type\":\"hidden\",\"value\":\"5000101\"}]}";
        // While logged out, the server refuses the save, which is the first attempt's path.
        ShopServer.setLoggedIn(false);
        PhotoMovieReviewActivity activity = open(form, false);
        // Installed after open, on the static field the screen reports to.
        List<String> calls = recordCalls();
        activity.findViewById(R.id.ratingStar2).performClick();
        ((EditText) activity.findViewById(R.id.contentEdit)).setText("판매자가 친절해요.");
        idle();
        activity.findViewById(R.id.submitButton).performClick();
        // A refused save reports only "finished", and the screen stays open for another try.
        waitFor(() -> calls.contains("finished"));
        // Kept so the second wait can tell the success dialog from this one.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());

        ShopServer.setLoggedIn(true);
        // Same draft submitted again, now while logged in.
        activity.findViewById(R.id.submitButton).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != refused && ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // The refusal added no "failure", so the log is exactly finished then success, in that
        // order.
        assertEquals(List.of("finished", "success"), calls);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editsAnAttachedPhotoWithAStickerTheServerLists() throws Exception {
        // Uses the minimal form; this test never submits.
        PhotoMovieReviewActivity activity = open(REVIEW_FORM, true);
        ShadowActivity.IntentForResult edit = tapAnAttachedPhoto(activity);
        // Kept by reference so the check after editing shows the thumbnail was replaced, not
        // changed in place.
        Bitmap before = activity.reviewDraft.photos.get(0).thumbnail;
        // The sticker list file is on disk by the time the editor is started.
        assertTrue(new File(PhotoReviewUtils.getStickerDirPath() + "sticker_info.json").exists());

        PhotoReviewMain main = Robolectric.buildActivity(PhotoReviewMain.class, edit.intent).setup().get();
        main.findViewById(R.id.bottom_btn_sticker).performClick();
        RecyclerView stickers = main.findViewById(R.id.sticker_recycler_view);
        idle();
        // Both stickers from the server's list show in the picker.
        assertEquals(2, stickers.getAdapter().getItemCount());
        // Picks the second sticker in the picker.
        stickers.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.stickerImage).performClick();
        main.findViewById(R.id.btn_sticker_apply).performClick();
        main.findViewById(R.id.btn_save).performClick();
        // Delivers the editor's saved result back to the review screen.
        shadowOf(activity).receiveResult(edit.intent, shadowOf(main).getResultCode(), shadowOf(main).getResultIntent());
        idle();
        // Editing replaces the photo in place; the photo count stays at 1.
        assertEquals(1, activity.reviewDraft.photos.size());
        assertNotSame(before, activity.reviewDraft.photos.get(0).thumbnail);
    }

    @Test
    public void asksBeforeLeavingTheReview() throws Exception {
        PhotoMovieReviewActivity activity = open(REVIEW_FORM, true);
        List<String> calls = recordCalls();
        // Back shows a confirm dialog, and cancel keeps the screen open.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();
        assertFalse(activity.isFinishing());

        // Second back press; confirming it leaves the review.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        // Leaving reports only "canceled" to the page.
        assertEquals(List.of("canceled"), calls);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStickerThatFailsToComeLeavesTheOthersRecordedAndTheEditorOpens() throws Exception {
        // The first sticker's image download returns 500.
        ShopServer.setFault("/img/64x64/sticker01.png", 500);
        tapAnAttachedPhoto(open(REVIEW_FORM, true));
        // The file lists only the sticker that downloaded, and the editor still starts because
        // tapAnAttachedPhoto returned.
        String recorded = new String(Files.readAllBytes(new File(PhotoReviewUtils.getStickerDirPath() + "sticker_info.json").toPath()));
        assertTrue(recorded, recorded.contains("sticker02.png") && !recorded.contains("sticker01.png"));
    }

    /**
     * Attaches a photo as the gallery hands it back and taps it. Gives the editor's start, which
     * comes once the server's stickers are fetched.
     */
    private static ShadowActivity.IntentForResult tapAnAttachedPhoto(PhotoMovieReviewActivity activity) throws Exception {
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A 40x30 JPEG, so the attachment has a real image to decode.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Waits for the sticker list to hold both entries from the server before the photo is
        // attached.
        waitFor(() -> PhotoReviewJson.getInstance().getStickers().size() == 2);
        // The gallery hands its pick back through the shared list, with no result intent.
        PhotoReviewImageEffectManager.getInstance().getPhotos().add(new MediaItem(1, MediaItem.MediaType.IMAGE, shot.getPath()));
        // Same path as the gallery returning: a canceled result with no intent, and the pick read
        // from the shared list.
        activity.onActivityResult(38, Activity.RESULT_CANCELED, null);
        idle();

        RecyclerView attachments = activity.findViewById(R.id.photoList);
        // Taps the item at adapter position 1, where the attached photo shows.
        attachments.findViewHolderForAdapterPosition(1).itemView.performClick();
        AtomicReference<ShadowActivity.IntentForResult> edit = new AtomicReference<>();
        // Each call takes the next started activity off the queue. Anything without request code
        // 35 is dropped, and the loop stops once the editor's start is found.
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null && next.requestCode == 35) edit.set(next);
            return edit.get() != null;
        });
        return edit.get();
    }

    /** Opens the review screen from the review page's deal:// link. */
    private static PhotoMovieReviewActivity open(GlobalWebViewActivity page, String form, boolean product) throws Exception {
        // The form is URL-encoded as UTF-8, so its quotes, braces and Korean text pass through the
        // link. The product flag picks the path.
        GlobalWebViewActivityTest.send(page, (product ? "deal://photoReview/" : "deal://sellerReview/") + URLEncoder.encode(form, "utf-8"));
        // setup() takes the activity through create, start and resume, using the intent the page
        // started.
        PhotoMovieReviewActivity activity = Robolectric.buildActivity(PhotoMovieReviewActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }

    private static PhotoMovieReviewActivity open(String form, boolean product) throws Exception {
        // Opens a fresh page at the review-write URL first.
        return open(GlobalWebViewActivityTest.open("http://m.shop.example/MW/Review/reviewWrite.tmall?prdNo=5000101"), form, product);
    }

    /** The web page's callback, noting what it was told. */
    private static List<String> recordCalls() {
        // A concurrent list, since entries may be added from whichever thread delivers the
        // callback while waitFor reads it.
        List<String> calls = new CopyOnWriteArrayList<>();
        PhotoMovieReviewActivity.reviewCallback = new UploadCallback() {
            @Override public void onSuccess(JSONObject json) { calls.add("success"); }
            @Override public void onFailure(JSONObject json) { calls.add("failure"); }
            @Override public void onFinished() { calls.add("finished"); }
            @Override public void onCanceled() { calls.add("canceled"); }
            // Not recorded, so the logs hold only outcome events.
            @Override public void onViewAttached(View view) { }
        };
        return calls;
    }

    private static void idle() {
        // Moves the main looper clock 500 ms ahead and runs every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void waitFor(BooleanSupplier condition) {
        // The condition is checked before each round, and there are at most 200 rounds. Each round
        // advances the looper 50 ms and sleeps 20 ms of real time, so work on other threads can
        // finish.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails the test if the condition is still false after the last round.
        assertTrue(condition.getAsBoolean());
    }
}
