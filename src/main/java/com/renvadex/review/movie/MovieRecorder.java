/*
 * Records camera video as a series of MP4 clips with MediaRecorder and keeps their paths and
 * durations. Callers set the surface, camera and folder with setBaseValues and the size with
 * setSize. Then prepare configures a recorder for a new file, start begins recording, and stop
 * ends it, appending a RecordedClip and adding its length to the running total. The prepared and
 * recording flags enforce this order: settings and setClips are refused once prepared, start needs
 * prepared, and stop clears both, so each clip needs its own prepare. Problems reach the listener
 * as codes: 1 for a prepare IOException, 2 for runtime or reconnect failures, 3 for failing to
 * create the file, and 101 when the maximum duration is reached.
 */
package com.renvadex.review.movie;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.view.Surface;

import com.renvadex.review.AppLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MovieRecorder {

    private static final String TAG = "g";

    private MediaRecorder recorder;
    private String baseDir;
    private Surface previewSurface;
    private Camera camera;
    private int width;
    private int height;
    private int orientation;
    private boolean frontFacing;
    private String outputPath;
    /**
     * Holds the wall-clock time of start, which stop uses when the file's duration cannot be read.
     */
    private long startTime;
    private boolean recording;
    private boolean prepared;
    private RecorderListener listener;
    /**
     * Holds the sum in milliseconds of all clip durations; stop adds to it and setClips recomputes
     * it.
     */
    private int totalRecordedTime;

    // List of RecordedClip
    private ArrayList<RecordedClip> clips;

    public interface RecorderListener {
        public void onRecorderEvent(MovieRecorder recorder, int code);
    }

    public MovieRecorder() {
        clips = new ArrayList<RecordedClip>();
    }

    /**
     * Reads a file's duration in milliseconds with MediaPlayer or MediaMetadataRetriever, chosen
     * by the reported API level. A result of 0 means unknown, and stop then falls back to
     * wall-clock time.
     */
    @TargetApi(10)
    private long readDuration(String uri)
    {
        long duration = 0;

        try {
            // ApiLevel can report 9, so the oldest branch may also run on newer devices.
            // A file the player cannot read throws; the exception is caught and 0 is returned.
            if (ApiLevel.getApiLevel() >= 14) {
                /*
                 * (ICS)
                 */

                MediaPlayer player = new MediaPlayer();
                player.setDataSource(uri);
                player.prepare();
                duration = player.getDuration();
                player.release();
            }
            else if (ApiLevel.getApiLevel() >= 10) {
                /*
                 * (Gingerbread)
                 */

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(uri);
                // A missing duration key makes extractMetadata return null, Long.valueOf then
                // throws, and the method returns 0.
                duration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                retriever.release();

            }
            else {
                MediaPlayer player = new MediaPlayer();
                player.setDataSource(uri);
                player.prepare();
                duration = player.getDuration();
                player.release();
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }

        return duration;
    }

    // 録画時のイベント
    private MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener()
    {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra)
        {
            AppLogger.logDebug(TAG, "onInfo : " + what);

            // Stopping first means the clip, if kept, is already in the list when the listener
            // receives 101.
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)
            {
                // 録画を停止する
                stop(true);
                notifyListener(101);
            }
        }
    };

    /**
     * Checks state and settings, creates the output file and configures a new MediaRecorder on the
     * unlocked camera. On success prepared is set and outputPath names the new file. On failure
     * the recorder is released, the camera reconnected and a code sent.
     */
    @TargetApi(10)
    public void prepare()
    {
        AppLogger.logDebug(TAG, "Recorder prepare");
        if (recording)
        {
            // 録画中のため終了する
            AppLogger.logDebug(TAG, "Can't prepare : already recording");
            return;
        }

        // プレビューと保存先が設定されていなければ終了する
        if ((this.previewSurface == null) || (this.baseDir == null))
        {
            AppLogger.logDebug(TAG, "Can't prepare : base value not set");
            return;
        }

        // サイズが設定されていなければ終了する
        if ((this.width == 0) || (this.height == 0))
        {
            AppLogger.logDebug(TAG,"Can't prepare : size value not set");
            return;
        }

        // SDCardへの読み込みを許可しているかどうか判定する
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            AppLogger.logDebug(TAG,"Can't prepare : access to SD Card is denied");
            return;
        }

        // 録画ファイルを生成する
        String outputPath = this.baseDir + "/" + "input" + System.currentTimeMillis() + ".mp4";
        AppLogger.logDebug(TAG,"Output file path : " + outputPath);

        // The name input plus milliseconds plus .mp4 differs per prepare. The local shadows the
        // field, which is updated only after recorder.prepare succeeds, so a failed prepare keeps
        // the previous path.
        try
        {
            File file = new File(outputPath);
            // An existing file with that name is reused rather than treated as an error.
            if (!file.exists())
            {
                file.createNewFile();
            }
        }
        catch (Exception e)
        {
            AppLogger.logError(TAG, e);
            notifyListener(3);
            return;
        }

        try
        {
            recorder = new MediaRecorder();

            AppLogger.logDebug(TAG,"Camera setting");
            // The camera must be unlocked before setCamera so MediaRecorder can use it; a null
            // camera throws here and is handled as code 2.
            this.camera.unlock();
            recorder.setCamera(this.camera);

            AppLogger.logDebug(TAG,"Recorder setting");
            // The hint is set only when DeviceQuirks.isFocusSupported() is true, and CameraCompat
            // derives it from the stored orientation and facing.
            if (DeviceQuirks.isFocusSupported()) {
                this.recorder.setOrientationHint(
                        CameraCompat.getDisplayOrientation(orientation, frontFacing, false));
            }
            // MediaRecorder needs its sources set before the output format, and the format before
            // size and encoders; calls made out of this order throw.
            recorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);

            /*
             * Audio設定
             */
            recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // The video size is fixed at 640x480, and width and height from setSize only gate
            // prepare.
            recorder.setVideoSize(640, 480);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            // Stereo is used when the reported level is 14 or higher and mono otherwise, both at
            // 44100 Hz.
            if (ApiLevel.getApiLevel() >= 14) {
                /*
                 * (ICS)
                 */
                recorder.setAudioChannels(2);
                recorder.setAudioSamplingRate(44100);
            } else {
                recorder.setAudioChannels(1);
                recorder.setAudioSamplingRate(44100);
            }

            /*
             * Video設定
             */
            recorder.setVideoEncodingBitRate(2000000);
            recorder.setAudioEncodingBitRate(128000);
            recorder.setVideoFrameRate(30);

            // The preview display and output file must both be set before recorder.prepare().
            recorder.setPreviewDisplay(previewSurface);
            recorder.setOutputFile(outputPath);
            recorder.setOnInfoListener(infoListener);

            // prepare
            AppLogger.logDebug(TAG,"Prepareing...");
            recorder.prepare();

            // prepared becomes true only after recorder.prepare returns, and outputPath is
            // published so that start and stop log and read this file.
            this.prepared = true;
            this.outputPath = outputPath;

            AppLogger.logDebug(TAG,"Success recorder prepare!");
        }
        catch (IOException e)
        {
            AppLogger.logError(TAG, e);
            // Releasing the recorder and reconnecting the camera hands the camera back to the app
            // before the code is sent.
            releaseAfterFailedPrepare();
            notifyListener(1);
        }
        catch (RuntimeException e)
        {
            AppLogger.logError(TAG, e);
            releaseAfterFailedPrepare();
            notifyListener(2);
        }
    }

    /**
     * Undoes a partial prepare, and prepared stays false. A failing reconnect is only logged, with
     * no listener code.
     */
    private void releaseAfterFailedPrepare()
    {
        if (this.recorder != null)
        {
            this.recorder.release();
            this.recorder = null;
        }
        if (this.camera != null)
        {
            try
            {
                this.camera.reconnect();
            }
            catch (Exception e)
            {
                AppLogger.logError(TAG, e);
            }
        }
    }

    /**
     * Abandons the current session without adding a clip. It stops an active recording, logging
     * any error, releases the recorder and reconnects the camera if it was prepared. It does
     * nothing when no recorder exists.
     */
    public void restore()
    {
        try
        {
            // 状態をもとに戻す
            AppLogger.logDebug(TAG,"Restore");
            if (this.recorder != null)
            {
                if (this.recording)
                {
                    try
                    {
                        this.recorder.stop();
                    }
                    catch (RuntimeException e)
                    {
                        AppLogger.logError(TAG, e);
                    }
                    this.recording = false;
                }
                recorder.release();
                this.recorder = null;

                // カメラをリコネクトする
                if (this.prepared)
                {
                    try
                    {
                        this.camera.reconnect();
                    }
                    catch (IOException e)
                    {
                        AppLogger.logError(TAG, e);
                        notifyListener(2);
                    }
                    this.prepared = false;
                }
            }
        }
        catch (Exception e)
        {
            AppLogger.logError(TAG, e);
        }
    }

    public void setBaseValues(
            Surface previewSurface,
            Camera camera,
            boolean frontFacing,
            String baseDir)
    {
        AppLogger.logDebug(TAG,"Set base : baseDir=" + baseDir);
        // Settings are frozen once prepared, because the recorder already uses this camera and
        // surface.
        if (this.prepared)
        {
            // すでに準備済みなので値を変更しない
            AppLogger.logDebug(TAG,"Can't change base value : already prepared");
            return;
        }
        this.previewSurface = previewSurface;
        this.camera = camera;
        this.frontFacing = frontFacing;
        this.baseDir = baseDir;
    }

    /**
     * Passes the raw value as the hint, whereas prepare converts it through CameraCompat. It acts
     * only between prepare and start, and any exception is logged.
     */
    public void setOrientation(int orientation)
    {
        try
        {
            if ((this.recorder != null) && (!this.recording))
            {
                recorder.setOrientationHint(orientation);
            }
        }
        catch (Exception e)
        {
            AppLogger.logError(TAG, e);
        }
    }

    public void setSize(int width, int height, int orientation)
    {
        AppLogger.logDebug(TAG,"Set size : width=" + width + ", height=" + height + ", orientation=" + orientation);
        if (this.prepared)
        {
            // すでに準備済みなので値を変更しない
            AppLogger.logDebug(TAG,"Can't change size value : already prepared");
            return;
        }
        this.width = width;
        this.height = height;
        this.orientation = orientation;
    }

    public void start()
    {
        AppLogger.logDebug(TAG,"Start recording : " + outputPath);
        if (!this.prepared)
        {
            // 準備ができていない
            AppLogger.logDebug(TAG,"Can't start : Recorder not prepared");
            return;
        }

        if (this.recording)
        {
            // すでに録画開始している
            AppLogger.logDebug(TAG,"Can't start : Already recording");
            return;
        }

        // A RuntimeException from recorder.start propagates to the caller and leaves recording
        // false.
        this.recorder.start();
        this.recording = true;
        this.startTime = System.currentTimeMillis();

        AppLogger.logDebug(TAG,"Success start recording");
    }


    public void stop(boolean saveFile)
    {
        AppLogger.logDebug(TAG,"Stop recording : " + outputPath);
        if (!this.prepared)
        {
            // 準備ができていない

            AppLogger.logDebug(TAG,"Can't stop : Recorder not prepared");
            return;
        }
        if (!this.recording)
        {
            // すでに停止している
            AppLogger.logDebug(TAG,"Can't stop : Already stopped");
            return;
        }

        // This flag decides, after cleanup, whether the duration bookkeeping below runs.
        boolean stopped = true;
        try
        {
            this.recorder.stop();
        }
        catch (RuntimeException e)
        {
            // No valid data was written; no clip is added for this recording.
            AppLogger.logError(TAG, e);
            stopped = false;
        }
        // Both flags clear and the recorder is released whether or not stop succeeded, so the next
        // clip needs a new prepare.
        this.recording = false;
        this.prepared = false;

        this.recorder.release();
        this.recorder = null;

        // カメラをリコネクトする
        try
        {
            // A failed reconnect sends code 2, but the clip bookkeeping below still runs.
            this.camera.reconnect();
        }
        catch (IOException e)
        {
            AppLogger.logError(TAG, e);
            notifyListener(2);
        }

        if (!stopped)
        {
            return;
        }

        // 録画秒数の取得
        int recordedTime = (int)readDuration(outputPath);

        // 録画時間の取得
        int time = (int)(System.currentTimeMillis() - startTime);

        // A file read as 4980 ms adds a 4980 clip. If the read gives 0, a wall time of 2500 ms
        // adds a 2500 clip, while 800 ms adds nothing and leaves the file unlisted.
        if (recordedTime != 0)
        {
            // 秒数が取得できた場合は秒数を追加
            AppLogger.logDebug(TAG,"Recorded time : " + recordedTime);
            this.clips.add(new RecordedClip(outputPath, recordedTime));
            this.totalRecordedTime += recordedTime;
            AppLogger.logDebug(TAG, "TotalRecorded time : " + this.totalRecordedTime);
        } else if (time > 1000) {
            // 秒数が取得できないが、1秒以上録画されていたら時間を追加
            this.clips.add(new RecordedClip(outputPath, time));
            this.totalRecordedTime += time;
        }

        AppLogger.logDebug(TAG, "Success stop recording");
    }

    /**
     * Refused while prepared or recording. A null list empties the current list in place, so a
     * list returned earlier by getRecordedClips is cleared too. Otherwise the given list is
     * adopted and its durations summed, so 3000 and 4500 give 7500, and later stops append to that
     * same list.
     */
    public void setClips(ArrayList<RecordedClip> clips)
    {
        AppLogger.logDebug(TAG,"Update RecordedData List");
        if (this.recording)
        {
            AppLogger.logDebug(TAG,"Can't update : already recording");
            return;
        }
        if (this.prepared)
        {
            AppLogger.logDebug(TAG,"Can't update : already prepared");
            return;
        }

        if (clips == null)
        {
            // 録画ファイル管理リストを初期化する
            this.clips.clear();
            this.totalRecordedTime = 0;
            return;
        }

        // clipsは内部変数にコピーせず、参照のみ保持する
        this.clips = clips;
        int total = 0;

        // 録画秒数の計算
        for (RecordedClip data :  this.clips)
        {
            total += data.duration;
        }
        this.totalRecordedTime = total;
    }

    public ArrayList<RecordedClip> getRecordedClips()
    {
        // Returns the live list rather than a copy, so changes made on either side are shared.
        return this.clips;
    }

    public int getTotalRecordedTime()
    {
        return this.totalRecordedTime;
    }

    public boolean isPrepared()
    {
        return prepared;
    }

    public boolean isRecording()
    {
        return recording;
    }


    // リスナーを設定する
    public void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    /**
     * Runs the callback synchronously on the calling thread and does nothing when no listener is
     * set.
     */
    private void notifyListener(int what)
    {
        if (this.listener != null) {
            this.listener.onRecorderEvent(this, what);
        }
    }

}
