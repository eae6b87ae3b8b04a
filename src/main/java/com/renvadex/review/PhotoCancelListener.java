/*
 * Handles cancelling the sticker download progress dialog by telling the shared download manager
 * to stop; PhotoPrepareCallback builds it and passes itself in.
 */
package com.renvadex.review;

import android.content.DialogInterface;

import com.renvadex.review.photo.PhotoReviewFileDownloadManager;

class PhotoCancelListener implements DialogInterface.OnCancelListener {
    final PhotoPrepareCallback callback;

    @Override
    public void onCancel(DialogInterface dialog) {
        PhotoReviewFileDownloadManager.getInstance().cancelDownload();
    }

    PhotoCancelListener(PhotoPrepareCallback inputCallback) {
        callback = inputCallback;
    }
}
