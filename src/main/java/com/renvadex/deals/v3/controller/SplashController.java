/*
 * Caches one splash image in a "splash" folder under the app's files directory and shows it on
 * later launches. initDirectory must run first to set the folder path. updateSplash compares the
 * cached file's name with the hash code of the current URL: a null or empty URL clears the folder,
 * and a different hash deletes the cached file and downloads the new image into a file named after
 * that hash. showCachedSplash decodes the cached file into an ImageView, and showDefaultSplash
 * shows a bundled drawable.
 */
package com.renvadex.deals.v3.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Display;
import android.widget.ImageView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.util.RequestUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SplashController {
    private static SplashController instance;

    /**
     * Static and empty until initDirectory sets it; every method builds its File objects from this
     * path.
     */
    private static String splashDirectory = "";

    public static SplashController getInstance(){
        if(instance== null){
            instance = new SplashController();
        }
        return instance;
    }

    private String getPrevSplashName(){
        String retval = "";

        try{
            File cacheFile = findCachedFile();

            if(cacheFile != null){
                String cacheFileName = cacheFile.getPath();
                // Stripping the directory prefix leaves only the file name, which is the
                // url.hashCode() text when downloadSplash wrote the file.
                cacheFileName = cacheFileName.replace(splashDirectory+"/", "");
                retval = cacheFileName;
            }else{
                retval = "";
            }

            LogUtil.logDebug("SplashController","getPrevSplashUrl "+retval);
        }catch(Exception ex){
            LogUtil.logException("SplashController", ex);
        }
        return retval;
    }

    private File findCachedFile(){
        File retval = null;

        try{
            File splashDir = new File(splashDirectory);


            if(!splashDir.exists()){
                return null;
            }
            // When the folder holds several files the last one listed wins, and listFiles does not
            // define an order.
            for(File outFile : splashDir.listFiles()){
                retval =outFile;
            }
        }catch(Exception ex){
            LogUtil.logException("SplashController", ex);
        }
        return retval;
    }

    private File createFile(File dir, final String fileName){
        File retval = null;
        try{
            dir.mkdirs();
            if(dir.isDirectory()){
                // The file is built from the full path passed in, not relative to dir; mkdirs runs
                // first so that the parent folder exists.
                retval = new File(fileName);
                try{
                    retval.createNewFile();
                }catch(IOException e1){
                    LogUtil.logException("SplashController", e1);
                }
            }
        }catch(Exception ex){
            LogUtil.logException("SplashController", ex);
        }
        return retval;
    }

    private void clearDirectory(){
        try{
            File dir = new File(splashDirectory);
            File[] ls = dir.listFiles();
            if(ls != null && ls.length > 0){
                for(File outFile : ls){
                    outFile.delete();
                }
            }
        }catch(Exception e1){
            LogUtil.logException("SplashController", e1);
        }
    }

    private void deleteCached(){
        File cacheFile = findCachedFile();

        if(cacheFile != null){
            cacheFile.delete();
        }
    }

    private boolean writeFile(File file, byte[] data){
        boolean retval = false;
        // Only an existing file is written, so createFile must have created it beforehand.
        if(file != null && file.exists() && data != null){
            FileOutputStream outputStream = null;
            try{
                try{
                    outputStream = new FileOutputStream(file);
                    outputStream.write(data);
                    outputStream.flush();

                }finally{
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            }catch(Exception e){
                LogUtil.logException("SplashController", e);
            }
            retval = true;
        }
        return retval;
    }

    public void downloadSplash(Activity activity, final String url){
        try{
            // A GET request without cookies; the bytes arrive later in onResponse, so the new
            // image can appear only on a later showCachedSplash.
            new RequestUtil().setCharset("euc-kr").setUsePost(false).setCookieEnabled(false).downloadBytes(url, new RequestUtil.BytesCallback()
                    {
                        @Override
                        public void onResponse(final byte[] data)
                        {
                            File dir;
                            try{
                                dir = new File(splashDirectory);
                                LogUtil.logDebug("SplashController", "SPLASH_DIRECTORY_PATH "+splashDirectory);
                                // Example: for a URL whose hashCode() is -12345 the file is
                                // "<splashDirectory>/-12345", the same text updateSplash compares
                                // against.
                                String cacheFileName = dir+"/"+url.hashCode();
                                File cacheFile  = createFile(dir, cacheFileName);
                                writeFile(cacheFile, data);
                            }catch(Exception ex){
                                LogUtil.logException("SplashController", ex);
                            }
                        }

                        // On a failed download no cached file remains, because updateSplash
                        // already deleted the old one, so showCachedSplash returns false.
                        @Override
                        public void onError(String s) {
                        }
                    });

        }catch(Exception ex){
            LogUtil.logException("SplashController", ex);
        }
    }

    public void initDirectory(Activity activity){

        if(activity != null){
            File internalDir = activity.getFilesDir();

            if(internalDir != null){
                splashDirectory = internalDir.getPath()+"/splash";
            }
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
        }else{
            LogUtil.logInfo("SplashController","Activity null");
        }
    }

    public void updateSplash(Activity activity,final String url){
        try{
            String splashName = "";
            splashName = getPrevSplashName();

            // A null or empty URL deletes every file in the folder, so no splash stays cached.
            if(url == null || "".equals(url)){
                clearDirectory();
                return;
            }


            // Both sides are the decimal text of the hash, so an unchanged URL skips the download.
            if(!splashName.equals(""+url.hashCode())){
                // The old file is removed before the download starts, so until onResponse writes
                // the new file no cached splash exists.
                deleteCached();
                downloadSplash(activity, url);
            }




        }catch(Exception ex){
            LogUtil.logException("SplashController", ex);
        }
    }

    public boolean showCachedSplash(ImageView imageView){
        boolean retval = false;
        try{
            File cacheFile = findCachedFile();

            if(cacheFile != null && cacheFile.exists()){
                // decodeFile returns null for an unreadable or non-image file; the method then
                // returns false so the caller can use showDefaultSplash.
                Bitmap bmp = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
                if(bmp != null){
                    imageView.setImageBitmap(bmp);
                    retval = true;
                }
            }
        }catch(Exception ex){
            LogUtil.logException("SplashController", ex);
        }

        return retval;
    }

    public void showDefaultSplash(ImageView imageView){
        if(imageView != null){
            imageView.setImageResource(R.drawable.default_splash);
        }
    }
}
