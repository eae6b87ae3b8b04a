/*
 * Drives PhotoSelector against Gallery, a content provider under the media authority that answers
 * MediaStore queries from static arrays set by fillGallery. Each test fills the gallery and loads
 * media into the shared PhotoReviewDataManager. It then builds every activity it needs by hand and
 * passes results between them with receiveResult, since a built activity's result is not delivered
 * back on its own. waitForItems mixes looper time with real sleeps until the list shows the
 * expected tiles. Every list starts with two tiles: position 0 opens the camera, and files start
 * at position 2.
 */
package com.renvadex.review.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvadex.deals.R;
import com.renvadex.review.PhotoMovieReviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Picks two photos from the gallery for a review, then unpicks one after the gallery reloads. Pictures are decoded as on the host's start (native graphics). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class PhotoSelectorTest {

    /** The device gallery: two JPEG files, newest first. */
    public static class Gallery extends ContentProvider {
        /**
         * Parallel arrays: index i of files, buckets and bucketNames describes one gallery entry.
         */
        static File[] files;
        static long[] buckets;
        static String[] bucketNames;
        /**
         * The path returned for row 99, the row insert() creates for a capture.
         */
        static File shot;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A null projection means all columns, so it is replaced by the six columns the switch
            // below can fill.
            if (projection == null) {
                projection = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MIME_TYPE,
                        MediaStore.Files.FileColumns.BUCKET_ID, MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME};
            }
            // A URI ending in 99, the id insert() hands out, gets a one-column row with the
            // capture path, whatever projection was asked for.
            if ("99".equals(uri.getLastPathSegment())) {
                MatrixCursor row = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                row.addRow(new Object[]{shot.getPath()});
                return row;
            }
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < files.length; i++) {
                // Only args[0] filters, matched against the bucket id as text; the selection
                // string is ignored. For example args {"88"} keeps only b.jpg, and null args keep
                // every file.
                if (args != null && !args[0].equals(String.valueOf(buckets[i]))) continue;
                Object[] row = new Object[projection.length];
                for (int k = 0; k < projection.length; k++) {
                    switch (projection[k]) {
                        // Ids count down from 10, so earlier files get larger ids: a.jpg is 10 and
                        // b.jpg is 9.
                        case MediaStore.Files.FileColumns._ID: row[k] = 10 - i; break;
                        case MediaStore.Files.FileColumns.DATA: row[k] = files[i].getAbsolutePath(); break;
                        // Type and MIME both follow the file extension through video(i).
                        case MediaStore.Files.FileColumns.MEDIA_TYPE: row[k] = video(i) ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                                : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE; break;
                        case MediaStore.Files.FileColumns.MIME_TYPE: row[k] = video(i) ? "video/mp4" : "image/jpeg"; break;
                        case MediaStore.Files.FileColumns.BUCKET_ID: row[k] = buckets[i]; break;
                        case MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME: row[k] = bucketNames[i]; break;
                        // Any other requested column reads as null.
                        default: row[k] = null;
                    }
                }
                c.addRow(row);
            }
            return c;
        }

        private static boolean video(int i) { return files[i].getName().endsWith(".mp4"); }

        @Override public String getType(Uri uri) { return null; }
        /** The row the camera app fills. */
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 99); }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Writes two 40 by 30 JPEGs at quality 90 into the cache directory, a.jpg in bucket 77 Camera
     * and b.jpg in bucket 88 Shots. It then registers the provider and grants permissions.
     */
    private static void fillGallery() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        Gallery.files = new File[]{new File(dir, "a.jpg"), new File(dir, "b.jpg")};
        Gallery.buckets = new long[]{77L, 88L};
        Gallery.bucketNames = new String[]{"Camera", "Shots"};
        Gallery.shot = new File(dir, "camera.jpg");
        for (File f : Gallery.files) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // Registering under the media authority makes the MediaStore URIs that the code under test
        // resolves reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Grants the media, camera and microphone permissions so permission checks pass without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void switchesToAnAlbumAndBackToAllPhotos() throws Exception {
        fillGallery();
        // Media is loaded into the shared manager before PhotoSelector is built.
        PhotoReviewDataManager.getInstance().loadMedia(RuntimeEnvironment.getApplication(), "");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PhotoSelector.class).putExtra("PICK_NUM", 10);
        PhotoSelector selector = Robolectric.buildActivity(PhotoSelector.class, start).setup().get();
        RecyclerView list = selector.findViewById(R.id.photoList);
        // Two files plus the two leading tiles make 4 items.
        waitForItems(list, 4);

        selector.findViewById(R.id.albumButton).performClick();
        // The album screen is built from the captured intent, and its result is handed back to the
        // selector by hand.
        ShadowActivity.IntentForResult albumPick = shadowOf(selector).getNextStartedActivityForResult();
        PhotoAlbumSelector albums = Robolectric.buildActivity(PhotoAlbumSelector.class, albumPick.intent).setup().get();
        ListView rows = albums.findViewById(R.id.album_list);
        // All photos, Camera, Screenshots.
        assertEquals(3, rows.getAdapter().getCount());
        // Row 2 is the third row, which the title check below shows to be bucket 88, Shots.
        rows.performItemClick(null, 2, 2);
        shadowOf(selector).receiveResult(albumPick.intent, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        // Only b.jpg is in that bucket, so 3 items: two tiles and one photo.
        waitForItems(list, 3);
        assertEquals("Shots", ((TextView) selector.findViewById(R.id.albumTitle)).getText().toString());

        selector.findViewById(R.id.albumButton).performClick();
        albumPick = shadowOf(selector).getNextStartedActivityForResult();
        albums = Robolectric.buildActivity(PhotoAlbumSelector.class, albumPick.intent).setup().get();
        ((ListView) albums.findViewById(R.id.album_list)).performItemClick(null, 0, 0);
        shadowOf(selector).receiveResult(albumPick.intent, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        // Row 0 returns to the unfiltered list, so both files show again.
        waitForItems(list, 4);
    }

    @Test
    public void takesAPhotoWithTheCameraApp() throws Exception {
        fillGallery();
        PhotoReviewDataManager.getInstance().loadMedia(RuntimeEnvironment.getApplication(), "");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PhotoSelector.class).putExtra("PICK_NUM", 10);
        PhotoSelector selector = Robolectric.buildActivity(PhotoSelector.class, start).setup().get();
        RecyclerView list = selector.findViewById(R.id.photoList);
        waitForItems(list, 4);

        // Position 0 is the camera tile.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        ShadowActivity.IntentForResult camera = shadowOf(selector).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The output URI comes from Gallery.insert, hence the id 99.
        Uri row = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("99", row.getLastPathSegment());
        // The result carries no data, so the selector has to get the capture's path by querying
        // the row URI, which Gallery answers with shot's path.
        shadowOf(selector).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        Intent result = shadowOf(selector).getResultIntent();
        assertEquals(PhotoSelector.ResultType.TAKE_PICTURE, result.getSerializableExtra("SELECT_TYPE"));
        assertEquals(Gallery.shot.getPath(), ((Uri) result.getParcelableExtra("FILE_URI")).getPath());
    }

    @Test
    public void refusesAVideoShorterThanFiveSeconds() throws Exception {
        fillGallery();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Swaps the files for two mp4 files of 1024 zero bytes; the buckets and names from
        // fillGallery still apply by index.
        Gallery.files = new File[]{new File(dir, "short.mp4"), new File(dir, "long.mp4")};
        for (File f : Gallery.files) {
            try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[1024]); }
        }
        // Durations of 3000 and 6000 ms fall on either side of the five-second minimum the test is
        // named for.
        ShadowMediaMetadataRetriever.addMetadata(Gallery.files[0].getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(Gallery.files[1].getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        // What the review screen leaves before it opens the gallery.
        PhotoReviewJson.getInstance().parseJsonData(RuntimeEnvironment.getApplication(),
                "{\"movieUploadLimitInfo\":{\"fileSizeMB\":100,\"supportedExtension\":\"mp4\",\"maxAttachCount\":1}}");
        // Clearing the shared photo list is needed for the size of 1 asserted at the end.
        PhotoReviewImageEffectManager.getInstance().getPhotos().clear();
        PhotoReviewDataManager.getInstance().loadMedia(RuntimeEnvironment.getApplication(), "");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PhotoSelector.class).putExtra("PICK_NUM", 10);
        PhotoSelector selector = Robolectric.buildActivity(PhotoSelector.class, start).setup().get();
        RecyclerView list = selector.findViewById(R.id.photoList);
        waitForItems(list, 4);

        // Position 2 is short.mp4 and position 3 long.mp4; only the first tap is expected to be
        // refused.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle();
        assertEquals("5초 이상의 동영상만 첨부할 수 있어요.", ((TextView) selector.findViewById(R.id.toastMessage)).getText().toString());
        selector.findViewById(R.id.confirmButton).performClick();
        // Only long.mp4 reaches the shared list after confirm.
        assertEquals(1, PhotoReviewImageEffectManager.getInstance().getPhotos().size());
        assertEquals(Gallery.files[1].getPath(), PhotoReviewImageEffectManager.getInstance().getPhotos().get(0).getPath());
    }

    @Test
    public void picksPhotosAndAttachesThemToTheReview() throws Exception {
        fillGallery();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the review from a plain host activity; the started intent is taken from the
        // host's shadow and built into the review screen.
        PhotoMovieReviewActivity.start("deals", "SHARED_PREFERENCES_SHOCKING_DEAL", host,
                "{\"saveReviewUrl\":\"http://m.shop.example/MW/MyPage/saveReviewInfo.tmall\",\"satisfaction\":{\"options\":[{\"text\":\"좋아요\",\"value\":5}]},\"reviewContentList\":[]}", true);
        PhotoMovieReviewActivity review = Robolectric.buildActivity(PhotoMovieReviewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        idle();

        review.findViewById(R.id.addPhotoButton).performClick();
        ShadowActivity.IntentForResult pick = null;
        for (int i = 0; i < 100 && pick == null; i++) {
            Thread.sleep(20);
            idle();
            // The queue also holds the start of the review screen itself (request code -1).
            ShadowActivity.IntentForResult next = shadowOf(review).getNextStartedActivityForResult();
            // Polls up to 100 times for the start with request code 38, dropping every other start
            // it finds.
            if (next != null && next.requestCode == 38) pick = next;
        }
        assertEquals(38, pick.requestCode);

        // The controller is kept so the selector can be paused and resumed later.
        ActivityController<PhotoSelector> controller = Robolectric.buildActivity(PhotoSelector.class, pick.intent).setup();
        PhotoSelector selector = controller.get();
        RecyclerView list = selector.findViewById(R.id.photoList);
        waitForItems(list, 4);
        // Positions 2 and 3 are a.jpg and b.jpg; both are picked.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle();
        // The gallery reloads on resume; unpicking the reloaded first photo must drop it.
        controller.pause().resume();
        waitForItems(list, 4);
        // Tapping position 2 again unpicks a.jpg, leaving only b.jpg.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        selector.findViewById(R.id.confirmButton).performClick();
        idle();
        assertTrue(selector.isFinishing());

        // The cancel result carries no data, so the one picked photo reaches the review screen by
        // some other way than this result.
        shadowOf(review).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        idle();
        RecyclerView attachments = review.findViewById(R.id.photoList);
        // The add tile plus one photo.
        assertEquals(2, attachments.getAdapter().getItemCount());
    }

    /**
     * Tries up to 100 times: advance the looper 300 ms, then return once the adapter exists, has
     * count items and has laid out the last position; otherwise sleep 20 ms of real time. After
     * about 2 s of real sleep it fails.
     */
    private static void waitForItems(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            if (list.getAdapter() != null && list.getAdapter().getItemCount() == count
                    && list.findViewHolderForAdapterPosition(count - 1) != null) return;
            Thread.sleep(20);
        }
        throw new AssertionError("gallery not shown");
    }

    /**
     * Runs main-looper tasks due within the next 300 ms.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
