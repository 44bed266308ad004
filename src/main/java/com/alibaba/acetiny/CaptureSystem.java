/*
 * Turns a frame captured by native code into a PNG in the app's external "Pictures" folder and
 * reports the outcome through native onSaveStatus: 0 on success, -1 on failure. onFrameCaptured
 * builds an instance, whose constructor copies the pixels at ptr into a new ARGB_8888 bitmap via
 * fillBitmap. It then uses the static AppContext, set by AceTiny's constructor, to pick the
 * folder, write the file, and register it with the media store and scanner. The status is always
 * reported on the same instance that holds the bitmap.
 */
package com.alibaba.acetiny;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Keep;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@Keep
public class CaptureSystem {

    /**
     * While this is null, every capture is reported as -1 and nothing is written.
     */
    public static Context AppContext;
    private native void fillBitmap(Bitmap bitmap, long ptr, int width, int height, int bitdepth);

    /**
     * The bitmap is always ARGB_8888 at width by height; bitdepth is only passed on to fillBitmap.
     */
    public CaptureSystem(long ptr, int width, int height, int bitdepth) {
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        fillBitmap(mBitmap, ptr, width, height, bitdepth);
    }

    public Bitmap getBitMap(){
        return mBitmap;
    }

    private Bitmap mBitmap;

    public static void onFrameCaptured(long ptr, int width, int height, int bitdepth) {

        CaptureSystem imp = new CaptureSystem(ptr, width, height, bitdepth);

        if (AppContext == null) {
            imp.onSaveStatus(-1);
            return;
        }

        Bitmap bitmap = imp.getBitMap();
        File screenShootDir;
        try {
            // getExternalFilesDir returns null when external storage is unavailable. The
            // getAbsolutePath call below then throws, the outer catch handles it, and -1 is
            // reported.
            screenShootDir = AppContext.getExternalFilesDir("Pictures");
            String appName = "";
            PackageManager packageManager = AppContext.getPackageManager();
            PackageInfo packageInfo  = packageManager.getPackageInfo(AppContext.getPackageName(), 0);
            // labelRes is 0 when the label is not a resource. appName then stays empty, and files
            // go straight into "Pictures/".
            int labelRid = packageInfo.applicationInfo.labelRes;
            if (labelRid > 0) {
                appName = AppContext.getResources().getString(labelRid);
            }
            String strDir = screenShootDir.getAbsolutePath() + "/" + appName;
            File fileDir = new File(strDir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }


            // Names the file by current milliseconds, so two captures in the same millisecond
            // write to the same file.
            String fileName = System.currentTimeMillis() + ".png";

            File pic = new File(fileDir, fileName);
            try {
                FileOutputStream fos = new FileOutputStream(pic);
                // The quality value has no effect for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();

                try {

                    // Registers the saved image with the media store's images, and then separately
                    // asks for a media scan of the file.
                    MediaStore.Images.Media.insertImage(AppContext.getContentResolver(),pic.getAbsolutePath(), fileName, null);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        String[] paths = new String[]{pic.getAbsolutePath()};
                        MediaScannerConnection.scanFile(AppContext, paths, null, null);
                    } else {
                        Intent mediaScanIntent;
                        // pic was just written as a file, so the scan-file branch is the one
                        // normally taken on these older versions.
                        if (pic.isDirectory()) {
                            mediaScanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                            mediaScanIntent.setClassName("com.android.providers.media", "com.android.providers.media.MediaScannerReceiver");
                            mediaScanIntent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
                        } else {
                            mediaScanIntent = new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(Uri.fromFile(pic));
                        }
                        AppContext.sendBroadcast(mediaScanIntent);
                    }
                    // 0 is reported only after the file is written and the media registration
                    // calls return.
                    imp.onSaveStatus(0);
                } catch (FileNotFoundException e) {
                    imp.onSaveStatus(-1);
                    e.printStackTrace();
                }

            } catch (FileNotFoundException e) {
                imp.onSaveStatus(-1);
                e.printStackTrace();
            } catch (IOException e) {
                imp.onSaveStatus(-1);
                e.printStackTrace();
            }
        } catch (Exception e){
            imp.onSaveStatus(-1);
        }
    }

    private native void onSaveStatus(int compileStatus);

}
