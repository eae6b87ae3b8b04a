/*
 * Downloads the image whose address is in a JSON object's "url" field with Glide, saves it to a
 * shockingdeal folder under the public Pictures directory, and reports the result in a dialog. The
 * public saveImage ignores calls that come within a second of the previous one, then asks for
 * storage or media permission through the activity. Once permission is granted, the URL's
 * extension picks either a GIF target or a bitmap target. On Android 10 and later the file is
 * written through MediaStore; on older versions it is written directly. Each path ends in a media
 * scan, whose callback checks that the file exists and shows a success or failure alert.
 */
package com.renvadex.deals.v3.util

import android.app.Activity
import android.content.ContentResolver
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renvadex.deals.R
import com.renvadex.deals.activity.GlobalWebViewActivity
import com.renvadex.deals.util.LogUtil

import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

object ImageStoreManager {
    /**
     * Time in milliseconds of the last saveImage call, read and overwritten only by isRapidCall.
     * It starts at 0, so the first call is never treated as rapid.
     */
    private var lastClickTime: Long = 0

    /**
     * Shared by every load; caching is disabled on disk and in memory, so each save fetches the
     * image again instead of reusing a cached copy.
     */
    private val requestOptions = RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .skipMemoryCache(true)

    private fun requestStorageWritePermission(activity: GlobalWebViewActivity,
                                              imageData: JSONObject) {
        // API 33 and later asks for READ_MEDIA_IMAGES, API 29 to 32 for READ_EXTERNAL_STORAGE, and
        // older versions also for WRITE_EXTERNAL_STORAGE, because there the file is written
        // straight into the public directory.
        val permissions = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> arrayOf(
                android.Manifest.permission.READ_MEDIA_IMAGES
            )
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> arrayOf(
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            )
            else -> arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        // Passes the permissions, a title and description string, and a key array; the lambda
        // receives whether access was granted.
        activity.requestPermissionsWithDialog(permissions,
            activity.resources.getString(R.string.permission_storage),
            activity.resources.getString(R.string.setting_permission_storage_description),
            arrayOf("SPF_BLOW_M_PERMISSION_WRITE_EXTERNAL_STORAGE")) { isGranted: Boolean ->
            try {
                if (isGranted) {
                    val imageUrl = imageData.optString("url")
                    // Lowercased only to match extensions; the original imageUrl is still the one
                    // loaded.
                    val lowerCaseUrl = imageUrl.lowercase(Locale.getDefault())
                    val localImageExtension = getImageExtension(lowerCaseUrl)

                    // Checked after the extension is derived; a blank URL yields "jpg" harmlessly
                    // and then ends here with a failure alert.
                    if (imageUrl.isBlank()) {
                        showAlert(activity, "이미지 저장에 실패하였습니다.", onDismiss = DialogInterface.OnClickListener { dialogInterface: DialogInterface, _: Int ->
                            dialogInterface.dismiss()
                        })
                        return@requestPermissionsWithDialog
                    }

                    // Only a "gif" match loads as GifDrawable so its encoded bytes can be written
                    // unchanged; every other extension is decoded to a Bitmap and re-encoded.
                    if (localImageExtension == "gif") {
                        Glide.with(activity)
                            .asGif()
                            .load(imageUrl)
                            .apply(requestOptions)
                            .into(GifSaveTarget(activity, imageData))
                    } else {
                        Glide.with(activity)
                            .asBitmap()
                            .load(imageUrl)
                            .apply(requestOptions)
                            .into(BitmapSaveTarget(activity, imageData, localImageExtension))
                    }
                } else {
                    // When permission is refused, tapping the alert's button opens this app's
                    // system settings page so the user can grant access there.
                    showAlert(activity, "이미지를 저장하시려면\n저장 공간 접근 권한이 필요합니다.", onDismiss = DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                        try {
                            val intent = Intent()
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            intent.addCategory(Intent.CATEGORY_DEFAULT)
                            intent.data = Uri.parse("package:" + activity.packageName)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            activity.startActivity(intent)
                        } catch (e: Exception) {
                            LogUtil.logException(ImageStoreManager::class.java.simpleName, e)
                        }
                    })
                }
            } catch (e: Exception) {
                // Failures inside the permission callback are only logged; the user sees no alert
                // for them.
                LogUtil.logException(ImageStoreManager::class.java.simpleName, e)
            }
        }
    }

    /**
     * Glide target that writes the downloaded GIF's raw bytes to storage and then starts the media
     * scan.
     */
    class GifSaveTarget(
        private val activity: GlobalWebViewActivity,
        private val imageData: JSONObject) : CustomTarget<GifDrawable>() {

        override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable>?) {
            try {
                val file =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Twelve-digit timestamp to the second; two saves within the same second
                        // get the same display name.
                        val fileName = SimpleDateFormat("yyMMddHHmmss").format(Date())
                        // If the insert returns null, the elvis return below leaves
                        // onResourceReady silently, with no alert.
                        val uri = insertMediaStoreImage(activity.contentResolver, fileName, "image/gif")
                        writeGifToStream(activity.contentResolver, uri ?: return, resource)
                        // A File is needed for the scan, so the MediaStore row's DATA path is
                        // resolved back to a file.
                        getFileFromUri(activity.contentResolver, uri) ?: return
                    } else {
                        saveGifToFile(resource)
                    }
                scanImageFile(activity, file, imageData)
            } catch (e: Exception) {
                LogUtil.logException(ImageStoreManager::class.java.simpleName, e)
            }
        }

        /**
         * Nothing is kept from the resource after onResourceReady returns, so there is nothing to
         * release.
         */
        override fun onLoadCleared(placeholder: Drawable?) { }

        /**
         * Covers network or decode failure; the user gets the generic failure alert.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            showAlert(activity, "이미지 저장에 실패하였습니다.", onDismiss = DialogInterface.OnClickListener { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.dismiss()
            })
        }
    }

    /**
     * Glide target for non-GIF images; imageExtension selects the compression format through
     * getCompressFormat.
     */
    class BitmapSaveTarget(
        private val activity: GlobalWebViewActivity,
        private val imageData: JSONObject,
        private val imageExtension: String?) : CustomTarget<Bitmap>() {

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            try {
                val file =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val fileName = SimpleDateFormat("yyMMddHHmmss").format(Date())
                        val uri = insertMediaStoreImage(activity.contentResolver, fileName, "image/jpeg")
                        writeBitmapToStream(activity.contentResolver, imageData, uri ?: return, imageExtension, resource)
                        getFileFromUri(activity.contentResolver, uri) ?: return
                    } else {
                        saveBitmapToFile(imageData, imageExtension, resource)
                    }
                scanImageFile(activity, file, imageData)
            } catch (e: Exception) {
                LogUtil.logException(ImageStoreManager::class.java.simpleName, e)
            }
        }

        override fun onLoadCleared(placeholder: Drawable?) { }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            showAlert(activity, "이미지 저장에 실패하였습니다.", onDismiss = DialogInterface.OnClickListener { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.dismiss()
            })
        }
    }

    /**
     * Results can arrive off the main thread, for example from the scan callback, so the dialog is
     * posted to the UI thread.
     */
    private fun showAlert(activity: Activity, alertMessage: String, onDismiss: DialogInterface.OnClickListener) {
        activity.runOnUiThread {
            showAlertDialog(activity, alertMessage, onDismiss)
        }
    }

    /**
     * Exposed as a static method so Java callers can reach it without going through the object
     * instance.
     */
    @JvmStatic
    fun saveImage(activity: GlobalWebViewActivity, imageData: JSONObject) {
        // isRapidCall also records this call's time, so a rejected tap still resets the one-second
        // window.
        if (isRapidCall()) return
        requestStorageWritePermission(activity, imageData)
    }

    private fun scanImageFile(activity: Activity, file: File, imageData: JSONObject) {
        // The callback forwards the scanned path to onScanCompleted, which decides which message
        // to show.
        MediaScannerConnection.scanFile(activity, arrayOf(file.path), arrayOf(file.name), (
        fun(path: String?, uri: Uri?) {
            onScanCompleted(imageData, activity, path, uri)
        }))
    }

    /**
     * If path is null, File(path) throws; the catch logs it and no alert is shown.
     */
    private fun onScanCompleted(imageData: JSONObject, activity: Activity, path: String?, uri: Uri?) {
        try {
            val file = File(path)
            val successAlert: String
            successAlert = if (file.exists()) {
                // A "successMessage" in imageData replaces the default success text.
                imageData.optString("successMessage", "이미지가 저장되었습니다.")
            } else {
                "이미지 저장에 실패했습니다."
            }
            showAlert(activity, successAlert, onDismiss = DialogInterface.OnClickListener { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.dismiss()
            })
        } catch (e: Exception) {
            LogUtil.logException(ImageStoreManager::class.java.simpleName, e)
        }
    }

    private fun showAlertDialog(activity: Activity, alertMessage: String, onDismiss: DialogInterface.OnClickListener) {
        try {
            // Built with a fixed title and a single positive button; cancelable, so back or an
            // outside tap also closes it.
            val alertBuilder = AlertBuilder(activity, "알림", alertMessage)
            alertBuilder.setPositiveButtonRes(R.string.yes, onDismiss)
            alertBuilder.setCancelable(true)
            alertBuilder.show()
        } catch (e: Exception) {
            LogUtil.logException(ImageStoreManager::class.java.simpleName, e)
        }
    }

    /**
     * Maps "jpg" to JPEG and "png" to PNG; null, "gif" or anything else falls back to JPEG.
     */
    private fun getCompressFormat(imageExtension: String?): Bitmap.CompressFormat {
        return when (imageExtension) {
            "jpg" -> Bitmap.CompressFormat.JPEG
            "png" -> Bitmap.CompressFormat.PNG
            else -> Bitmap.CompressFormat.JPEG
        }
    }



    private fun isRapidCall() : Boolean {
        val nowTime = Date().time
        // Example: a call at 5000 ms passes, one at 5600 is rejected (600 < 1000), and one at 6400
        // is also rejected (800 < 1000, measured from 5600).
        val isRapidCall = nowTime - lastClickTime < 1000
        lastClickTime = nowTime
        return isRapidCall
    }

    private fun createImageFilePath(imageExtension: String?): String {
        // Legacy path for versions before Q: the public Pictures directory plus "/shockingdeal/".
        val saveDirectoryPath =
                (if (Environment.DIRECTORY_PICTURES != null) {
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path
                } else {
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path
                }) + "/shockingdeal/"
        val folder = File(saveDirectoryPath)
        // Creates the folder if it is missing, so FileOutputStream in the callers can open a file
        // inside it.
        if (!folder.exists()) {
            folder.mkdirs()
        }
        val fileName = SimpleDateFormat("yyMMddHHmmss").format(Date())
        // For example, "png" gives the folder path, then a twelve-digit timestamp, then ".png".
        return saveDirectoryPath + fileName + "." + imageExtension
    }

    private fun insertMediaStoreImage(contentResolver: ContentResolver, fileName: String, mimeType: String): Uri? {
        val values = ContentValues().apply {
            // Same Pictures/shockingdeal location as the legacy path, so both versions save to one
            // folder.
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/shockingdeal")
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        }
        return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }

    /**
     * Plain substring tests over the whole URL in a fixed order: jpg or jpeg first, then png, then
     * gif. For example, ".../a.gif?fmt=png" yields "png", and a URL matching none of them yields
     * "jpg".
     */
    private fun getImageExtension(lowerCaseUrl: String): String {
        val jpeg = "jpg"
        return when {
            lowerCaseUrl.contains(jpeg) || lowerCaseUrl.contains("jpeg") -> jpeg
            lowerCaseUrl.contains("png") -> "png"
            lowerCaseUrl.contains("gif") -> "gif"
            else -> jpeg
        }
    }

    private fun getFileFromUri(contentResolver: ContentResolver, imageUri: Uri): File? {
        // A null cursor makes the whole result null, which the callers treat as a reason to stop
        // without an alert.
        return contentResolver.query(imageUri, null, null, null, null)?.use { cursor ->
            cursor.moveToNext()
            val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
            val path = cursor.getString(index)
            File(path)
        }
    }

    /**
     * Writes synchronously on the caller's thread and returns the file for scanning.
     */
    private fun saveBitmapToFile(imageData: JSONObject, imageExtension: String?, resource: Bitmap): File {
        val file = File(createImageFilePath(imageExtension))
        val fileOutputStream = FileOutputStream(file)
        val compressFormat = getCompressFormat(imageExtension)
        // Scaling happens only when both values are present; width 300 with no height keeps the
        // original size.
        val width = imageData.optInt("width", -1)
        val height = imageData.optInt("height", -1)
        if (width != -1 && height != -1) {
            val scaledBitmap = Bitmap.createScaledBitmap(resource, width, height, true)
            // Quality 100 is passed, and PNG output ignores the quality value.
            scaledBitmap.compress(compressFormat, 100, fileOutputStream)
        } else {
            resource.compress(compressFormat, 100, fileOutputStream)
        }
        fileOutputStream.close()
        return file
    }

    private fun writeBitmapToStream(
        contentResolver: ContentResolver,
        imageData: JSONObject,
        uri: Uri,
        imageExtension: String?,
        resource: Bitmap) {
        // If openOutputStream returns null, nothing is written, but the caller still goes on to
        // resolve and scan the file.
        contentResolver.openOutputStream(uri)?.use { outputStream ->
            val width = imageData.optInt("width", -1)
            val height = imageData.optInt("height", -1)
            val compressFormat = getCompressFormat(imageExtension)
            if (width != -1 && height != -1) {
                val scaledBitmap = Bitmap.createScaledBitmap(resource, width, height, true)
                scaledBitmap.compress(compressFormat, 100, outputStream)
            } else {
                resource.compress(compressFormat, 100, outputStream)
            }
        }
    }

    private fun saveGifToFile(resource: GifDrawable): File {
        val file = File(createImageFilePath("gif"))
        val fileOutputStream = FileOutputStream(file)
        // The GifDrawable's buffer holds the encoded GIF data, so its bytes can be written out
        // without re-encoding.
        val byteBuffer: ByteBuffer = resource.buffer
        val bytes = ByteArray(byteBuffer.capacity())
        // A duplicate shares the content but has its own position and limit; clear() resets these
        // to 0 and capacity, so the entire buffer is copied without moving the drawable's own
        // buffer state.
        val duplicatedBuffer: ByteBuffer = byteBuffer.duplicate()
        duplicatedBuffer.clear()
        // Bulk get into the array, copying capacity bytes starting at index 0.
        duplicatedBuffer[bytes, 0, bytes.size]
        fileOutputStream.write(bytes, 0, bytes.size)
        fileOutputStream.close()
        return file
    }

    private fun writeGifToStream(contentResolver: ContentResolver, uri: Uri, resource: GifDrawable) {
        // Here the stream stays nullable; with null, use runs and the write is skipped, so an
        // empty entry can remain.
        contentResolver.openOutputStream(uri).use { outputStream ->
            val byteBuffer: ByteBuffer = resource.buffer
            val bytes = ByteArray(byteBuffer.capacity())
            val duplicatedBuffer: ByteBuffer = byteBuffer.duplicate()
            duplicatedBuffer.clear()
            duplicatedBuffer[bytes, 0, bytes.size]
            outputStream?.write(bytes, 0, bytes.size)
        }
    }
}
