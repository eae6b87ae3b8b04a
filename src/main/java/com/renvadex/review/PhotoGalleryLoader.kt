/*
 * Loads photo media for a filter while a non-cancelable loading dialog with an animated image is
 * on screen, then reports the outcome through LoadCallback. load shows the dialog, runs
 * PhotoReviewDataManager.loadMedia on the IO dispatcher, and on success switches to Main to
 * dismiss the dialog and call onComplete. On failure it calls onCancel and dismisses the dialog,
 * and errors are logged rather than rethrown.
 */
package com.renvadex.review

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ImageView
import app.resources.LayoutIds
import app.resources.ResourceIds
import com.renvadex.review.photo.PhotoReviewDataManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoGalleryLoader(private val activity: Activity) {
    private val logTag = "PhotoGalleryLoader"
    /**
     * One dialog is built per loader and reused by every load call; setCancelable(false) keeps
     * back presses from closing it mid-load.
     */
    private val dialog = LoadingDialog(activity).apply { setCancelable(false) }


    private fun dismissDialog() {
        try {
            // Dismissing only while shown and while the activity is not finishing avoids window
            // errors; anything still thrown is logged.
            if (dialog.isShowing && !activity.isFinishing) dialog.dismiss()
        } catch (e: Exception) {
            AppLogger.logError(logTag, e)
        }
    }

    /**
     * 사진 로드하기
     */
    fun load(filter: String, callback: LoadCallback) {
        try {
            dialog.show()

            // Each call creates a fresh scope that nothing in this class ever cancels.
            val scope = CoroutineScope(Dispatchers.IO)
            scope.launch {
                try {
                    PhotoReviewDataManager.getInstance().loadMedia(activity, filter)
                    // The dialog is dismissed and the callback runs on Main, so callers may touch
                    // views and start activities.
                    withContext(Dispatchers.Main) {
                        dismissDialog()
                        callback.onComplete()
                    }
                } catch (e: Exception) {
                    callback.onCancel()
                    withContext(Dispatchers.Main) { dismissDialog() }
                    AppLogger.logError(logTag, e)
                }
            }
        } catch (e: Exception) {
            // Reached only if show() or launch itself throws, so onCancel then runs on the
            // caller's thread.
            callback.onCancel()
            dismissDialog()
            AppLogger.logError(logTag, e)
        }
    }

    interface LoadCallback {
        fun onCancel()
        fun onComplete()
    }

    /**
     * 로딩 다이얼로그
     */
    private class LoadingDialog(context: Context) : Dialog(context) {
        init {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE) // 다이얼로그에서 타이틀 바를 제거
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) // 다이얼로그에서 배경 전체를 투명하게 수정
            setContentView(LayoutIds.loadingLayout)
            val ivLoading: ImageView? = this.findViewById(ResourceIds.loadingImage)
            // The layout's image must hold an AnimationDrawable, otherwise this cast throws during
            // construction.
            ivLoading?.let {  (it.drawable as AnimationDrawable).start()
            }
        }
    }

}
