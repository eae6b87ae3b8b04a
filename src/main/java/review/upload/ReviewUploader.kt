/*
 * Uploads a review draft in two phases: each photo or video that has no imageNo yet is sent to its
 * own endpoint, then the review text, rating and option values are posted together with the fileNo
 * values collected from those media responses. upload() runs this chain on the IO dispatcher while
 * a progress dialog, created on the main thread, is driven by the shared progressListener. The
 * uploader field always points at the current request so the dialog's cancel action can stop it
 * and set aborted, which decides between the failure and aborted callbacks. responses and
 * lastResponse are shared between the steps: media uploads append to responses, buildFileNoList
 * reads them, and after a successful run lastResponse is the save response.
 */
package review.upload

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import app.resources.StringIds
import app.storage.path.StoragePaths
import com.renvadex.review.AppLogger
import com.renvadex.review.photo.UploadCallback
import com.renvadex.review.photo.PhotoReviewJson
import com.renvadex.review.photo.PhotoReviewMultiPartUtil
import photoreview.ui.PhotoReviewLottieDialog
import photoreview.ui.PhotoReviewMessageDialog
import model.PhotoItem
import model.ReviewDraft
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream

/**
 * 리뷰/사진 업로드를 담당한다.
 */
class ReviewUploader(private val activity: Activity) {
    private val logTag = "ReviewUploader"
    /**
     * Request currently in flight; each step replaces it, and cancelUpload cancels and clears it.
     */
    private var uploader: PhotoReviewMultiPartUtil? = null
    private var dialog: PhotoReviewLottieDialog? = null
    /**
     * Set by the dialog's cancel action; upload() reads it after a false result to choose
     * onAborted over onFailure.
     */
    private var aborted: Boolean = false
    /**
     * Most recent stored response, handed to onSuccess and checked by the message dialog's
     * positive button.
     */
    private var lastResponse: JSONObject? = null
    /**
     * Media responses of the current run in photo order; their fileNo values become addFileNoList.
     */
    private val responses = ArrayList<JSONObject>()
    /**
     * Every uploader from createUploader shares this listener, so all requests report into the
     * same dialog.
     */
    private val progressListener = object : PhotoReviewMultiPartUtil.ProgressListener {
        override fun onStart() {
            val d = dialog
            if (d != null) {
                try {
                    // Only the first request shows and animates the dialog; later requests just
                    // reset the bar to 0, so progress restarts for each file.
                    if (!d.isShowing) {
                        d.show()
                        d.startAnimation()
                    }
                    d.setProgress2(0)
                } catch (e: Exception) {
                    AppLogger.logError(logTag, e)
                }
            }
        }
        override fun onProgress(progress: Int) {
            // Dialog errors are logged and swallowed so they do not propagate into the uploader's
            // call.
            try { dialog?.setProgress2(progress) }
            catch (e: Exception) { AppLogger.logError(logTag, e) }
        }
        override fun onRequestSent() {}
        override fun onComplete() {}
    }

    /**
     * 리뷰 업로드를 시작한다. canUpload가 false이면 안내 다이얼로그를 띄운다.
     */
    fun upload(
        reviewData: ReviewDraft,
        canUpload: Boolean,
        onUploadResultCallback: UploadResultCallback,
        photoMovieReviewActivityCallback: UploadCallback?,
        deleteContentList: ArrayList<String>
    ) {
        if (canUpload) {
            // 업로드는 IO 스레드에서 수행하고 결과 처리는 메인 스레드에서 한다.
            CoroutineScope(Dispatchers.Main).launch {
                var result = false
                // The dialog must exist before the IO work starts because the progress listener
                // and cancelUpload act on it.
                dialog = PhotoReviewLottieDialog(activity, false) { di -> cancelUpload(di) }
                // The coroutine suspends here on the main thread until uploadReview returns, so
                // result is read only after the whole chain finishes.
                withContext(Dispatchers.IO) {
                    result = uploadReview(reviewData, deleteContentList)
                }
                try {
                    // The dialog is dismissed first, yet the same instance is still passed to the
                    // callback.
                    dialog?.let { d ->
                        d.stopAnimation()
                        d.dismiss()
                    }
                    if (result) {
                        onUploadResultCallback.onSuccess(lastResponse, dialog)
                    } else {
                        // A false result after cancelUpload is reported as an abort rather than a
                        // failure.
                        if (aborted) {
                            onUploadResultCallback.onAborted(dialog)
                        } else {
                            onUploadResultCallback.onFailure(dialog)
                        }
                    }
                } catch (e: Exception) {
                    AppLogger.logError(logTag, e)
                }
            }
        } else {
            showCancelDialog(photoMovieReviewActivityCallback)
        }
    }

    /**
     * Returns true only if all pending media uploads and the final save succeed; an empty photo
     * list goes straight to saveReview with an empty addFileNoList, and any exception is logged
     * and yields false.
     */
    private fun uploadReview(reviewData: ReviewDraft, deleteContentList: ArrayList<String>): Boolean {
        responses.clear()
        try {
            if (reviewData.photos.size > 0) {
                val result = uploadAllImages(reviewData)
                if (!result) {
                    return false
                }
            }
            return saveReview(reviewData, deleteContentList)
        } catch (e: Exception) {
            AppLogger.logError(logTag, e)
        }
        return false
    }

    private fun uploadAllImages(reviewData: ReviewDraft): Boolean {
        var result = true
        // Works in photo order and stops at the first failure; items that already have an imageNo
        // are skipped. Example: [image with imageNo "12", new video, new image] skips the first,
        // uploads the video, and if that fails the last image is never sent. An unknown type fails
        // the whole upload.
        for ((i, item) in reviewData.photos.withIndex()) {
            if (TextUtils.isEmpty(item.imageNo)) {
                // 0: 사진, 1: 동영상
                when (item.type) {
                    0 -> {
                        result = uploadImage(item, i)
                    }
                    1 -> {
                        result = uploadVideo(item, i)
                    }
                    else -> {
                        result = false
                    }
                }
            }
            if (!result) {
                return false
            }
        }
        return result
    }

    private fun uploadImage(item: PhotoItem, index: Int): Boolean {
        try {
            val url = PhotoReviewJson.getInstance().photoUploadUrl
            val uploader = createUploader(url)
            this.uploader = uploader
            if (item.imageNo == null) {
                // The photo index keeps cache file names distinct per photo; the bitmap is written
                // at JPEG quality 100.
                val imageFile = StoragePaths.getExternalCachePath() + "/uploadImage${index}.jpg"
                val fos = FileOutputStream(imageFile)
                item.thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.close()
                AppLogger.logDebug(logTag, "imageFile $imageFile")
                uploader.addFile("imageFile", File(imageFile))
                uploader.addParam("appPhotoReview", "Y")
            }
            // A null response counts as failure; a parsed response is stored in responses even
            // when its resultCode is not "200".
            val response = uploader.upload()
            if (response != null) {
                AppLogger.logDebug(logTag, "response = $response")
                lastResponse = JSONObject(response)
                // responses is cleared at the start of each upload, so only fileNos from this call
                // are joined into addFileNoList.
                lastResponse?.let { responses.add(it) }
                if ("200" == lastResponse!!.optString("resultCode")) {
                    return true
                }
            }
        } catch (e: Exception) {
            AppLogger.logError(logTag, e)
        }
        return false
    }

    private fun saveReview(reviewData: ReviewDraft, deleteContentList: ArrayList<String>): Boolean {
        try {
            val url = PhotoReviewJson.getInstance().saveReviewUrl
            val uploader = createUploader(url)
            val satisfactionOptions = PhotoReviewJson.getInstance().satisfactionOptions
            // ratingIndex picks a configured satisfaction option, e.g. index 2 sends the third
            // option's value under the configured field name.
            uploader.addParam(PhotoReviewJson.getInstance().satisfactionName, satisfactionOptions[reviewData.ratingIndex].value.toString())
            uploader.addParam(PhotoReviewJson.getInstance().titleName, reviewData.ratingLabel)
            uploader.addParam(PhotoReviewJson.getInstance().contentName, reviewData.content)
            uploader.let { this.uploader = it }
            val optionalTexts = PhotoReviewJson.getInstance().optionalTexts
            if (optionalTexts != null) {
                // Config entries and optionValues are paired by position: entry i's "name" carries
                // optionValues[i].
                for (i in 0 until optionalTexts.length()) {
                    val optionalText = optionalTexts.optJSONObject(i)
                    uploader.addParam(optionalText.optString("name"), reviewData.optionValues[i])
                }
            }
            val choiceItems = PhotoReviewJson.getInstance().items
            if (choiceItems != null) {
                for (i in choiceItems.indices) {
                    val choiceItem = choiceItems[i]
                    // A null or -1 selection means nothing was chosen, so that field is left out;
                    // otherwise the index picks the option whose value is sent.
                    if (reviewData.selectedOptionIndices[i] != null && reviewData.selectedOptionIndices[i] != -1) {
                        uploader.addParam(choiceItem.name, choiceItem.options[reviewData.selectedOptionIndices[i]!!].value.toString())
                    }
                }
            }
            val hiddenItems = PhotoReviewJson.getInstance().hiddenItems
            if (hiddenItems != null) {
                for (i in hiddenItems.indices) {
                    val hiddenItem = hiddenItems[i]
                    uploader.addParam(hiddenItem.name, hiddenItem.value)
                }
            }
            // Only fileNo values from this run's media uploads are sent, alongside the caller's
            // list of files to remove.
            uploader.addParam("addFileNoList", buildFileNoList())
            uploader.addParam("deleteFileNoList", buildDeleteList(deleteContentList))
            val response = uploader.upload()
            AppLogger.logDebug(logTag, "response = $response")
            val jsonObject = JSONObject(response)
            val statusJson = jsonObject.optJSONObject("status")
            // Stored before the status check so the save response reaches onSuccess; success
            // requires status.code "200".
            lastResponse = jsonObject
            return if ("200" == statusJson.optString("code")) {
                true
            } else {
                false
            }
        } catch (e: Exception) {
            AppLogger.logError(logTag, e)
        }
        return false
    }

    /**
     * 동영상 썸네일을 업로드하고 응답(JSON)을 반환한다.
     */
    private fun uploadVideoThumbnail(item: PhotoItem, index: Int): JSONObject {
        // Exceptions are not caught here and surface in uploadVideo's catch; the returned JSON
        // supplies resultCode and contImgNo.
        val url = PhotoReviewJson.getInstance().videoFileNoUrl
        val uploader = createUploader(url)
        this.uploader = uploader
        val imageFile = StoragePaths.getExternalCachePath() + "/uploadImage$index.jpg"
        val fos = FileOutputStream(imageFile)
        item.thumbnail?.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        fos.close()
        AppLogger.logDebug(this.logTag, "imageFile $imageFile")
        uploader.addFile("imageFile", File(imageFile))
        val response = uploader.upload()
        return JSONObject(response)
    }

    private fun uploadVideo(item: PhotoItem, index: Int): Boolean {
        try {
            // The thumbnail request must come first because its contImgNo links the movie upload
            // that follows.
            val jsonObject = uploadVideoThumbnail(item, index)
            if ("200" != jsonObject.optString("resultCode")) return false
            val contImgNo = jsonObject.optString("contImgNo")
            if (uploadVideoFile(item, contImgNo, index)) {
                // The thumbnail response is added to responses only after the movie upload
                // succeeds, so a failed video contributes no fileNo.
                lastResponse = jsonObject
                lastResponse?.let { this.responses.add(it) }
                return true
            } else return false
        } catch (e: Exception) {
            AppLogger.logError(logTag, e)
            return false
        }
    }

    private fun uploadVideoFile(item: PhotoItem, contImgNo: String, index: Int): Boolean {
        try {
            val url = PhotoReviewJson.getInstance().videoUploadUrl
            var uploader = createUploader(url)
            this.uploader = uploader
            // JPEG 썸네일을 디바이스에 기록한다.
            val imageFile = StoragePaths.getExternalCachePath() + "/uploadImage$index.jpg"
            val fos = FileOutputStream(imageFile)
            item.thumbnail?.let {
                // Scales to exactly 640x480 without filtering regardless of the source aspect
                // ratio, then writes at JPEG quality 50.
                val target = Bitmap.createScaledBitmap(it,640,480,false)
                target.compress(Bitmap.CompressFormat.JPEG, 50, fos)
            }
            fos.close()

            with(uploader) {
                addParam("movieObjNo", contImgNo)
                addParam("movieObjClfCd", "06")
                addFile("movie_File",File(item.videoPath))
                addFile("image_File",File(imageFile))
            }
            val result = uploader.upload()

            // An empty body is failure; this endpoint signals success with resultCode "SUCCESS",
            // unlike the "200" of the others.
            if (result.isEmpty()) {
                return false
            } else {
                AppLogger.logDebug(logTag, "response = $result")
                val resultJson = JSONObject(result)
                if ("SUCCESS" == resultJson.optString("resultCode")) return true
                else return false
            }

        } catch (e: Exception) {
            AppLogger.logError(logTag, e)
        }
        return false
    }

    private fun cancelUpload(di: DialogInterface) {
        // Cancels only the request currently stored; clearing the field keeps a second cancel from
        // touching the same request.
        uploader?.cancel()
        uploader = null
        aborted = true
    }

    private fun showCancelDialog(callback: UploadCallback?) {
        // Shown when uploading is not allowed; it cannot be dismissed by back, and its button
        // reports onSuccess if an earlier run on this instance stored a response, otherwise
        // onCanceled, then finishes the activity.
        val dialog = PhotoReviewMessageDialog(activity).apply {
            setTitleText(activity.resources.getString(StringIds.upload_dialog_title))
            setMessageText(activity.resources.getString(StringIds.upload_dialog_message))
            this.setCancelable(false)
            this.setPositiveListener { dialog, _ ->
                try {
                    callback?.let {
                        if (lastResponse != null) it.onSuccess(lastResponse) else it.onCanceled()
                    }
                    dialog.dismiss()
                    activity.finish()
                } catch (e: Exception) {
                    AppLogger.logError(logTag, e)
                }
            }
        }
        dialog.show()
    }

    private fun buildDeleteList(deleteContentList: ArrayList<String>): String {
        val deleteNoList = StringBuffer()
        // Joins non-empty numbers with ';' and trims the trailing separator, e.g. ["a", "", "b"]
        // gives "a;b" and an empty list gives "".
        for (deleteFileNo in deleteContentList) {
            if (!TextUtils.isEmpty(deleteFileNo)) {
                deleteNoList.append(deleteFileNo)
                deleteNoList.append(';')
            }
        }
        if (deleteNoList.isEmpty().not() && deleteNoList[deleteNoList.length - 1] == ';') {
            deleteNoList.deleteCharAt(deleteNoList.length - 1)
        }
        return deleteNoList.toString()
    }

    private fun buildFileNoList(): String {
        val responseJoins = StringBuffer()
        // Responses without a fileNo give an empty string from optString and are skipped, e.g.
        // fileNo values "7" and "9" give "7;9".
        for (response in responses) {
            val fileNo = response.optString("fileNo")
            if (!TextUtils.isEmpty(fileNo)) {
                responseJoins.append(fileNo)
                responseJoins.append(';')
            }
        }
        if (responseJoins.isEmpty().not()
            && responseJoins[responseJoins.length - 1] == ';') {
            responseJoins.deleteCharAt(responseJoins.length - 1)
        }
        return responseJoins.toString()
    }

    /** PhotoReviewMultiPartUtil 생성 + 공통 파라미터(edtrType/model) 공통부. */
    private fun createUploader(url: String): PhotoReviewMultiPartUtil =
        PhotoReviewMultiPartUtil(activity, url, progressListener, "EUC-KR").apply {
            addParam("edtrType", "05")
            addParam("model", Build.MODEL)
        }

    /**
     * The dialog passed to each method has already been dismissed by upload().
     */
    interface UploadResultCallback {
        fun onSuccess(response: JSONObject?, dialog: PhotoReviewLottieDialog?)
        fun onFailure(dialog: PhotoReviewLottieDialog?)
        fun onAborted(dialog: PhotoReviewLottieDialog?)
    }
}
