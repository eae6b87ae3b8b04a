/*
 * Static helpers for the photo review screens: density and pixel conversion, screen width lookups,
 * the review page URL, image decoding with EXIF rotation, media scanning, file and sticker
 * directory paths, and status bar styling. The screen-width helpers share the sizes table.
 * nearestScreenWidth snaps a width to it, and buildPhotoReviewUrl and getScreenWidth fall back to
 * it. decodeSampledBitmap calls getExifRotation and rotateBitmap after decoding. Most methods
 * catch every exception, log it and return a default instead of throwing.
 */
package app.review.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.storage.path.StoragePaths;
import com.renvadex.review.AppLogger;

public class PhotoReviewUtils {

    private static final int[] sizes;
    static {
        // Widths in ascending order. nearestScreenWidth resolves ties toward the earlier entry and
        // uses the first entry as its fallback.
        sizes = new int[] { 480, 720, 1080, 1440 };
    }

    public static int dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the dp scale, e.g. 24 dp at 480 dpi gives 72 px. The result is
        // truncated.
        return (int) (dp * (metrics.densityDpi / 160f));
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int rotateValue) {
        try {
            Matrix matrix = new Matrix();
            // Returns a new rotated, filtered bitmap, or the input unchanged if creation fails.
            // The input is not recycled here.
            matrix.postRotate(rotateValue);

            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            AppLogger.logError("11st-PhotoReviewUtils", e);
        }

        return bitmap;
    }
    /**********************************************************************
     | method                _ name : scanMediaFile
     ***********************************************************************/
    public static void scanMediaFile(Context context, Uri uri) {
        try {
            // Asks the system media scanner to index the file at the uri.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(uri);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            AppLogger.logError("11st-PhotoReviewUtils", e);
        }
    }

    /**********************************************************************
     | method                _ name : densityBucket
     ***********************************************************************/
    public static int densityBucket(Context context) {

        int densityBucket = 1; // default is 1

        try {


            int deviceDpi = context.getResources().getDisplayMetrics().densityDpi;

            // Up to 240 dpi gives 0, up to 320 gives 1, up to 480 gives 2 and up to 640 gives 3.
            // Anything above 640 keeps the default 1, as does a failure.
            if (deviceDpi <= 240) {
                densityBucket = 0;
            } else if (deviceDpi <= 320) {
                densityBucket = 1;
            } else if (deviceDpi <= 480) {
                densityBucket = 2;
            } else if (deviceDpi <= 640) {
                densityBucket = 3;
            }

        } catch (Exception e) {
            AppLogger.logError("11st-PhotoReviewUtils", e);
        }

        return densityBucket;
    }
    /**********************************************************************
     | method                _ name : buildPhotoReviewUrl
     | description:             포토리뷰 url return
     ***********************************************************************/
    public static String buildPhotoReviewUrl(Context context) {

        String url = "";

        try {
            // "04" is sent for large-screen devices and "02" for all others.
            String deviceType = isLargeScreenDevice(context) ? "04" : "02";

            Display display = ((WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            int nWidth = display.getWidth();
            int nHeight = display.getHeight();

            // A width below the smallest table entry is replaced by the nearest table width, which
            // for any width under 480 is 480; e.g. 320 becomes 480. The height is sent as read.
            if (nWidth < sizes[0]) { // WVGA.
                nWidth = nearestScreenWidth(context);
            }

            // A fixed locale keeps the %d formatting independent of the device locale. On any
            // failure the empty string is returned.
            url = String.format(Locale.KOREAN,
                    "http://%s/MW/Hybrid/app_photoreview.jsp?deviceType=%s&screenWidth=%d&screenHeight=%d",
                    StoragePaths.getHostName(),
                    deviceType,
                    nWidth,
                    nHeight);
        } catch (Exception e) {
            AppLogger.logError("11st-PhotoReviewUtils", e);
        }

        return url;
    }

    /**********************************************************************
     | method                _ name : getExifRotation
     ***********************************************************************/
    public static int getExifRotation(String path) {

        int rotate = 0;

        try {
            ExifInterface exif = new ExifInterface(path);

            // -555 is the default when the tag is absent. Only the three pure rotation
            // orientations map to degrees; every other value, including mirrored ones, gives 0.
            int exifRotationDegrees = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, -555);

            if (exifRotationDegrees != -555) {
                switch (exifRotationDegrees) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            AppLogger.logError("11st-PhotoReviewUtils", e);
        }

        return rotate;
    }
    /**********************************************************************
     | method                _ name : decodeSampledBitmap
     ***********************************************************************/
    public static Bitmap decodeSampledBitmap(Activity activity,
                                             String imageFilePath) {

        Bitmap bitmap = null;

        try {
            Display display = activity.getWindowManager().getDefaultDisplay();

            int windowWidth = display.getWidth();

            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inJustDecodeBounds = true;
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            BitmapFactory.decodeFile(imageFilePath, op);

            // Raw height and width of image
            final int oWidth = op.outWidth;
            final int oHeight = op.outHeight;
            // Both ratios are taken against the window width, and the larger one wins. For
            // example, a 4000×3000 image on a 1080 px wide window gives max(3, 2) = 3. Images
            // smaller than the window give 0.
            final int inSampleSize = Math.max(oWidth / windowWidth,
                    oHeight / windowWidth);

            op.inJustDecodeBounds = false;
            op.inSampleSize = inSampleSize;
            op.inPurgeable = true;

            bitmap = BitmapFactory.decodeFile(imageFilePath, op);

            int isRotate = getExifRotation(imageFilePath);

            // Rotation is applied after decoding, so the returned bitmap matches its EXIF
            // orientation. Null is returned if decoding fails.
            bitmap = rotateBitmap(bitmap, isRotate);

        } catch (Exception e) {
            AppLogger.logError("11st-PhotoReviewUtils", e);
        }

        return bitmap;
    }
    /**********************************************************************
     | method                _ name : nearestScreenWidth
     | description:             스크린 규격 구하기
     ***********************************************************************/
    public static int nearestScreenWidth(Context context) {
        // Stays -1 when the display lookup throws before the loop.
        int nearestWidth = -1;

        try {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            int width = display.getWidth();

            /* 다음 가까운 사이즈 해상도 찾기 */
            int delta = Integer.MAX_VALUE, temp;
            for (int i = 0; i < sizes.length; i++) {
                temp = Math.abs(sizes[i] - width);
                if (delta > temp) {
                    delta = temp;
                    nearestWidth = sizes[i];
                }
            }

            /* 가까운 결과값이 없으면 기본해상도 설정 */
            if (nearestWidth == -1) {
                nearestWidth = sizes[0];
            }

        } catch (Exception e) {
            AppLogger.logError("11st-PhotoReviewUtils", e);
        }

        return nearestWidth;
    }
    /**********************************************************************
     | method                _ name : getScreenWidth
     | description:             스크린 폭 구하기
     ***********************************************************************/
    public static int getScreenWidth(Activity activity) {
        int screenWidth = 0;

        try {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        } catch (Exception e) {
            AppLogger.logError("11st-PhotoReviewUtils", e);
            // On failure the nearest table width is returned instead of 0.
            return nearestScreenWidth(activity.getApplicationContext());
        }

        return screenWidth;
    }
    /**********************************************************************
     | method                _ name : isLargeScreenDevice
     | description:             태블릿 확인
     ***********************************************************************/
    public static boolean isLargeScreenDevice(Context context) {
        boolean isLargeDevice = false;

        try {
            // True for the xlarge screen-size class. A device or model string containing one fixed
            // identifier also forces true.
            isLargeDevice = ((context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
            if (Build.DEVICE.contains("SHW-M180")) {
                isLargeDevice = true;
            }
            if (Build.MODEL.contains("SHW-M180")) {
                isLargeDevice = true;
            }
        } catch (Exception e) {
            AppLogger.logError("11st-PhotoReviewUtils", e);
        }

        return isLargeDevice;
    }
    /**********************************************************************
     | method                _ name : createImageFileName
     | description:             사진 filename format
     ***********************************************************************/
    public static String createImageFileName() {
        // Uses second resolution with the default locale, so two calls within the same second
        // produce the same path. The name is appended directly to the pictures path.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date());
        return StoragePaths.getPicturesPath() + timeStamp + ".jpg";
    }

    /**********************************************************************
     | method                _ name : createStickerDirs
     | description:             포토리뷰 스티커 FIle 저장 디렉터리 목록
     ***********************************************************************/
    public static void createStickerDirs() {

        try {
            File appRoot = new File(StoragePaths.getInternalCachePath() + "/.Hybrid11st");

            if (!appRoot.exists()) {
                // mkdir creates one level only, so the parent is made before the sticker
                // directory. mkdir's result is not checked.
                appRoot.mkdir();
            }

            File stickerDir = new File(StoragePaths.getInternalCachePath() + "/.Hybrid11st/pr_sticker");

            if (!stickerDir.exists()) {
                stickerDir.mkdir();
            }
        } catch (Exception e) {
            AppLogger.logError("11st-PhotoReviewUtils", e);
        }
    }

    /**********************************************************************
     | method                _ name : setStatusBarColor
     | description:             상단 상태바 색상 변경
     ***********************************************************************/
    public static void setStatusBarColor(Activity activity, int color) {
        try {
            //Android API Level 23 미만에서는 동작하지않는다.
            if (Build.VERSION.SDK_INT >= 23) {
                Window window = activity.getWindow();
                // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // finally change the color
                window.setStatusBarColor(color);
                // setSystemUiVisibility replaces the whole flag set, so other system UI flags are
                // cleared. The light flag makes the status bar icons dark.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Exception e) {
            AppLogger.logError("11st-PhotoReviewUtils", e);
        }
    }

    /**********************************************************************
     | method                _ name : getStickerDirPath
     | description:             스티커 저장 폴더경로 설정
     ***********************************************************************/
    public static String getStickerDirPath(){
        // The same path that createStickerDirs creates, with a trailing slash so file names can be
        // appended.
        return StoragePaths.getInternalCachePath() + "/.Hybrid11st/pr_sticker/";
    }
}
