/*
 * Receives sticker download events for one editor request and drives the activity's progress
 * dialog. onDownloadComplete builds and shows the dialog with three messages and a cancel handler,
 * and each onDownloadProgress updates it. When the count reaches the sticker total, the dialog is
 * dismissed, the download marked finished and the editor opened at the stored index.
 */
package com.renvadex.review;

import com.renvadex.review.photo.PhotoReviewFileDownloadManager;
import com.renvadex.review.photo.PhotoReviewJson;

import photoreview.ui.PhotoReviewProgressData;
import photoreview.ui.PhotoReviewProgressDialog;

import app.resources.StringIds;

class PhotoPrepareCallback implements PhotoReviewFileDownloadManager.StickerDownloadListener {
    final com.renvadex.review.PhotoPrepareRunnable runnable;

    @Override
    public void onDownloadProgress(int progress) {
        try {
            int total = PhotoReviewJson.getInstance().getStickers().size();
            // Percent is progress over the sticker total times 100, truncated to int: 3 of 12
            // gives 25 with the label "3/12".
            runnable.activity.progressDialog.updateProgress((int) ((((float) progress) / ((float) total)) * 100.0f), progress + "/" + total);
            if (progress == total) {
                runnable.activity.progressDialog.dismiss();
                PhotoReviewFileDownloadManager.getInstance().markFinished();
                runnable.activity.startPhotoReview(runnable.index);
            }
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    @Override
    public void onDownloadComplete() {
        try {
            // Replaces the activity's progressDialog, which onDownloadProgress then updates and
            // dismisses.
            runnable.activity.progressDialog = new PhotoReviewProgressDialog(runnable.activity, true, new PhotoCancelListener(this));
            String[] messages = new String[] {runnable.activity.getResources().getString(StringIds.progressTextFirst), runnable.activity.getResources().getString(StringIds.progressTextSecond), runnable.activity.getResources().getString(StringIds.progressTextThird)};
            PhotoReviewProgressData progressData = new PhotoReviewProgressData(messages);
            runnable.activity.progressDialog.setProgressData(progressData);
            runnable.activity.progressDialog.show();
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    PhotoPrepareCallback(com.renvadex.review.PhotoPrepareRunnable inputRunnable) {
        runnable = inputRunnable;
    }
}
