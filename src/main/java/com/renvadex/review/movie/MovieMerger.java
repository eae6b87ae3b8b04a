/*
 * Starts an MP4 merge in the background. startMerge, or merge, which only forwards to it, stores
 * the activity and listener, creates an empty MergeResult and runs a MergeTask on a new thread.
 * The listener is called back on the activity's UI thread when that task ends, and cancel
 * interrupts the most recent worker.
 */
package com.renvadex.review.movie;

import android.app.Activity;

import com.renvadex.review.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MovieMerger {

    /**
     * As an inner class, each instance holds a reference to its MovieMerger; startMerge creates a
     * fresh one per call.
     */
    public class MergeResult {
        public List<String> firstPaths = new ArrayList<String>();
        public List<String> secondPaths = new ArrayList<String>();
    }
    public interface MergeListener {
        public void onMergeSucceeded(MergeResult mr);
        public void onMergeFailed(MergeResult mr, Exception e);
    }

    MergeListener listener;
    Activity activity;
    Thread worker;
    File cacheDir = null;

    public void startMerge(
            Activity act,
            List<String> inputPaths,
            int videoWidth,
            int videoHeight,
            String outputPath,
            MergeListener l,
            boolean isUseAudio) throws Exception
    {
        activity = act;
        listener = l;

        MergeResult mr = new MergeResult();
        cacheDir = activity.getExternalCacheDir();

        // Each call starts a separate thread and overwrites worker, so cancel only reaches the
        // latest merge.
        worker = new Thread(new MergeTask(
            inputPaths, isUseAudio, outputPath, activity, listener, mr));
        worker.start();

    }

    public void cancel() {
        // If no merge was ever started, worker is null, and the resulting exception is caught and
        // logged.
        try {
            worker.interrupt();

        } catch (Exception e) {
            AppLogger.logError(
                    "MovieMerger",
                    e);
        }
    }


    public void merge(Activity act,
                      List<String> inputPaths,
                      int videoWidth,
                      int videoHeight,
                      String outputPath,
                      MergeListener l,
                      boolean isUseAudio
    ) throws Exception {
        startMerge(act, inputPaths, videoWidth, videoHeight, outputPath, l, isUseAudio);
    }

}
