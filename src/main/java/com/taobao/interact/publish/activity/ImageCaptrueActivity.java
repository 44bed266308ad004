/*
 * Camera source for the image channel flow. When the parent asks for an image, this class launches
 * the system camera with an output Uri that points at a fixed file in the cache directory. It
 * returns that file's Uri, which the parent keeps as its image Uri for later steps. On creation it
 * also records a page event that carries the configured biz code.
 */
package com.taobao.interact.publish.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import android.support.v4.content.FileProvider;

import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.statistic.TBS;

import java.io.File;
import java.util.Properties;

import tb.CacheFileHelper;
import tb.ModuleInitializer;
import tb.PublishEnvironment;

public class ImageCaptrueActivity extends ImageChannelActivity {

    static {
        ModuleInitializer.register(-1114460498);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PublishConfig config = PublishEnvironment.getInstance().getConfig();
        String bizCode = config.getBizCode();
        Properties properties = new Properties();
        // A single space stands in for a null biz code because Properties is a Hashtable, and
        // putting a null value there throws NullPointerException.
        properties.put("bizCode", bizCode == null ? " " : bizCode);
        TBS.Ext.commitEvent("Page_ISDK_Publish_Img-SingleImg", properties);
    }

    @Override
    protected Uri captureImage() {
        // Without mounted external storage, no camera is started and null is returned; the parent
        // then finishes through returnImageSnapshot.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return null;
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = CacheFileHelper.getCacheDir(this);
            // The same file name is used on every capture, so each new photo overwrites the
            // previous one.
            File imageFile = new File(file, "cache-photo.jpg");

            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    buildCaptureUri(this, imageFile));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // request code 2: camera capture
            startActivityForResult(intent, 2);

            // A plain file Uri is returned even when the camera got a content Uri, since the
            // parent later resolves this Uri to a path for loading.
            return Uri.fromFile(imageFile);
        }
    }

    private static Uri buildCaptureUri(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        // On Android N and later, with a target SDK of N or above, a file Uri passed to another
        // app throws FileUriExposedException. The camera therefore gets a FileProvider content Uri
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context.getApplicationContext(), "com.taobao.taobao.interactProvider", file);
        } else {
            return Uri.fromFile(file);
        }
    }
}
