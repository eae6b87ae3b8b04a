/*
 * Joins several MP4 files on a worker thread. Each input path is parsed with mp4parser, and its
 * video tracks, plus sound tracks when audio is included, are collected in input order. Each kind
 * is joined with AppendTrack into one Movie, and the built container is written to the output
 * path. The outcome is posted to the activity's UI thread as a MergeSuccessRunnable or
 * MergeFailureRunnable, so listener callbacks run there. The MergeResult passed in is handed back
 * as it came; this code does not fill it.
 */
package com.renvadex.review.movie;

import android.app.Activity;

import com.renvadex.review.AppLogger;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;

import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.LinkedList;
import java.util.List;

class MergeTask implements Runnable {
    final List inputPaths;
    final boolean includeAudio;
    final String outputPath;
    final Activity activity;
    final MovieMerger.MergeListener listener;
    final MovieMerger.MergeResult result;

    MergeTask(List inputPaths,
    boolean isUseAudio,
    String outputPath,
    Activity activity,
    MovieMerger.MergeListener listener,
    MovieMerger.MergeResult result)
    {
        super();
        this.inputPaths = inputPaths;
        this.includeAudio = isUseAudio;
        this.outputPath = outputPath;
        this.activity = activity;
        this.listener = listener;
        this.result = result;
    }

    public void run()
    {
        try
        {
            com.googlecode.mp4parser.authoring.Movie[] videos;
            // This local Movie shadows the result field, and the listener later receives the
            // field, not this object.
            com.googlecode.mp4parser.authoring.Movie result;
            List videoTracks;
            List audioTracks;

            videos = new com.googlecode.mp4parser.authoring.Movie[inputPaths.size()];
            for (int i = 0; i < inputPaths.size(); i++) {
                // Input order sets the joining order, and any file that fails to parse aborts the
                // whole merge through the catch below.
                videos[i] = com.googlecode.mp4parser.authoring.container.mp4.MovieCreator.build((String) inputPaths.get(i));
            }

            videoTracks = new LinkedList();
            audioTracks = new LinkedList();

            for (com.googlecode.mp4parser.authoring.Movie v : videos)
            {
                //trackをaudioTracksもしくはvideoTracksのListに満たしていく.
                for (com.googlecode.mp4parser.authoring.Track t : v.getTracks())
                {
                    // Sound tracks are kept only when audio is included; otherwise they fail both
                    // tests and are dropped, as are tracks with any other handler.
                    if (t.getHandler().equals("soun")
                            && includeAudio)
                        audioTracks.add(t);

                    else if (t.getHandler().equals("vide"))
                    {
                        videoTracks.add(t);
                        AppLogger.logDebug("MovieMerger", t.getTrackMetaData().getMatrix().toString());
                    }
                }
            }
            result = new com.googlecode.mp4parser.authoring.Movie();

            // Empty lists are skipped, so AppendTrack is never built from zero tracks. For two
            // inputs each holding one video and one sound track, the output gets one joined audio
            // track added before one joined video track.
            if (audioTracks.size() > 0)
                result.addTrack(new com.googlecode.mp4parser.authoring.tracks.AppendTrack(
                        (com.googlecode.mp4parser.authoring.Track[])audioTracks.toArray(
                                        new com.googlecode.mp4parser.authoring.Track[audioTracks.size()])));

            if (videoTracks.size() > 0)
                result.addTrack(new com.googlecode.mp4parser.authoring.tracks.AppendTrack(
                        (com.googlecode.mp4parser.authoring.Track[])videoTracks.toArray(
                                        new com.googlecode.mp4parser.authoring.Track[videoTracks.size()])));

            com.coremedia.iso.boxes.Container outBox = new DefaultMp4Builder().build(result);
            FileChannel fc = new RandomAccessFile(this.outputPath, "rw").getChannel();
            outBox.writeContainer(fc);
            fc.close();

            // Success is posted only after the container has been written and the channel closed.
            activity.runOnUiThread(
                            new MergeSuccessRunnable(this));

        } catch (Exception exception) {
            // Any failure in parsing, joining or writing lands here and is passed on to the
            // listener.
            AppLogger.logDebug(
                    "MovieMerger",
                    exception.toString());

            activity
                    .runOnUiThread(
                            new MergeFailureRunnable(this, exception));
        }
    }
}
