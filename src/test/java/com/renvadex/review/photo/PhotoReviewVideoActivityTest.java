/*
 * Records with PhotoReviewVideoActivity under a shadowed camera preview, swaps the recorded
 * segment files for small hand-built MP4s, and checks the merged output the activity returns.
 * Preview gives every SurfaceView one holder whose surface is a real Surface. writeClip and track
 * build segments with one video and one sound track. The test drives record, stop, review and
 * confirm through button taps, then polls until the activity is finishing before it reads the
 * result intent.
 */
package com.renvadex.review.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.renvadex.deals.R;
import com.renvadex.review.movie.RecordedClip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.storage.path.StoragePaths;

/** Records two segments without sound, picks the thumbnail and merges the clips into one MP4. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoReviewVideoActivityTest.Preview.class)
public class PhotoReviewVideoActivityTest {

    /** The camera preview surface a device gives the recorder. */
    @Implements(SurfaceView.class)
    public static class Preview extends ShadowSurfaceView {
        /**
         * One holder per shadow, so getHolder() and the surface callbacks the test fires see the
         * same object; each getSurface() call hands out a new Surface.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override public Surface getSurface() { return new Surface(); }
        };

        @Implementation @Override protected SurfaceHolder getHolder() { return holder; }
    }

    /** What the device's encoder leaves in a segment file: a video and a sound track of raw samples. */
    private static void writeClip(String path, int frames) throws Exception {
        Movie movie = new Movie();
        // Handler types "vide" and "soun" mark video and sound tracks; the final asserts check
        // that only "vide" survives the merge.
        movie.addTrack(track("vide", new VisualSampleEntry("avc1"), frames));
        movie.addTrack(track("soun", new AudioSampleEntry("mp4a"), frames));
        try (FileOutputStream out = new FileOutputStream(path)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
    }

    private static Track track(String handler, com.coremedia.iso.boxes.Box entry, int frames) {
        SampleDescriptionBox stsd = new SampleDescriptionBox();
        stsd.addBox(entry);
        TrackMetaData meta = new TrackMetaData();
        // With a timescale of 30 and every sample lasting 1 unit, a 3-frame clip runs 3/30 of a
        // second.
        meta.setTimescale(30);
        List<Sample> samples = new ArrayList<>();
        // Each 4-byte sample starts with its own index, so no two samples in a track are the same.
        for (int i = 0; i < frames; i++) samples.add(new SampleImpl(ByteBuffer.wrap(new byte[]{(byte) i, 1, 2, 3})));
        return new AbstractTrack(handler) {
            @Override public SampleDescriptionBox getSampleDescriptionBox() { return stsd; }
            @Override public long[] getSampleDurations() { long[] d = new long[frames]; Arrays.fill(d, 1); return d; }
            @Override public TrackMetaData getTrackMetaData() { return meta; }
            @Override public String getHandler() { return handler; }
            @Override public List<Sample> getSamples() { return samples; }
            @Override public void close() { }
        };
    }

    @Test
    public void recordsTwoSegmentsAndMergesThemWithoutSound() throws Exception {
        // Set before the activity is built: storage reads as mounted, camera 0 exists, and every
        // media source reports 3000 ms with no preparation delay.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        StoragePaths.setContext(RuntimeEnvironment.getApplication());
        PhotoReviewVideoActivity activity = Robolectric.buildActivity(PhotoReviewVideoActivity.class).setup().get();
        SurfaceHolder holder = activity.recorderView.getHolder();
        // The test fires the surface callbacks itself, with a 480 by 640 size.
        activity.recorderView.surfaceCreated(holder);
        activity.recorderView.surfaceChanged(holder, 0, 480, 640);

        assertTrue(activity.findViewById(R.id.recordButton).isShown() && activity.findViewById(R.id.elapsedTime).isShown());
        // Sound is toggled once before recording; the merged file is later expected to hold no
        // sound track.
        activity.findViewById(R.id.soundButton).performClick();
        // Each record and stop round leaves one RecordedClip, hence the count of 2 below; the
        // sleep lets real time pass as well as looper time.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.recordButton).performClick();
            idle();
            Thread.sleep(5);
            activity.findViewById(R.id.stopButton).performClick();
        }
        List<RecordedClip> clips = activity.recorderView.getRecordedDataList();
        assertEquals(2, clips.size());
        // The paths the recorder chose are overwritten with fake segments of 3 and 2 frames, so a
        // full merge yields 3 + 2 = 5 video samples.
        writeClip(clips.get(0).path, 3);
        writeClip(clips.get(1).path, 2);
        Bitmap frame = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
        // The retriever will return this 48 by 64 frame for the first clip at time 0.
        ShadowMediaMetadataRetriever.addFrame(clips.get(0).path, 0, frame);

        activity.findViewById(R.id.reviewButton).performClick();
        assertTrue(activity.findViewById(R.id.confirmButton).isShown() && activity.findViewById(R.id.video_time_bar).isShown());
        activity.findViewById(R.id.confirmButton).performClick();
        // Up to 200 rounds of 100 ms looper time plus 20 ms real sleep, ending as soon as the
        // activity is finishing.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(302, shadowOf(activity).getResultCode());
        String merged = shadowOf(activity).getResultIntent().getStringExtra("RESULT_KEY_VIDEO_OUTPUT_PATH");
        // Parses the merged file back: the sound tracks of both segments are gone and the one
        // video track carries all 5 samples.
        List<Track> tracks = MovieCreator.build(merged).getTracks();
        assertEquals(1, tracks.size());
        assertEquals("vide", tracks.get(0).getHandler());
        assertEquals(5, tracks.get(0).getSamples().size());
        assertTrue(new File(shadowOf(activity).getResultIntent().getStringExtra("RESULT_KEY_VIDEO_THUMBNAIL_PATH")).length() > 0);
        // The segment files are cleaned up when the screen closes.
        assertTrue(!new File(clips.get(0).path).exists());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
