/*
 * Runs on the thread started by openPhotoEditor: it starts the sticker download for the activity
 * with a PhotoPrepareCallback that keeps this runnable's activity and photo index.
 */
package com.renvadex.review;

import com.renvadex.review.photo.PhotoReviewFileDownloadManager;

class PhotoPrepareRunnable implements Runnable {
    final PhotoMovieReviewActivity activity;
    final int index;

    @Override
    public void run() {
        try {
            PhotoReviewFileDownloadManager.getInstance().startDownload(activity, new PhotoPrepareCallback(this));
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    PhotoPrepareRunnable(PhotoMovieReviewActivity inputActivity, int inputIndex) {
        activity = inputActivity;
        index = inputIndex;
    }
}
