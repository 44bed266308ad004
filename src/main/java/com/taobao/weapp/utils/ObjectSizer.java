/*
 * Debug-build instrumentation that estimates the memory used by objects and bitmap drawables and
 * logs the figures through WeAppLogUtils. sizeOf Java-serializes a Serializable object into a byte
 * array and takes the byte count. It runs only when WeAppConfig.objSizeCountingOpen is set and the
 * app is debuggable. sizeOfDrawable multiplies a bitmap's row bytes by its height. While
 * needCalcTotalSize is on, both methods add to a running totalSize held by the shared singleton.
 */
package com.taobao.weapp.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.taobao.weapp.WeAppConfig;
import com.taobao.weapp.component.WeAppComponent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectSizer {
    /**
     * Created eagerly. After destroy() nulls it, the next getInstance() builds a fresh instance,
     * with totalSize at zero and the flag off.
     */
    private static ObjectSizer instance = new ObjectSizer();
    private boolean needCalcTotalSize = false;
    private long totalSize = 0;

    public static ObjectSizer getInstance() {
        if (instance == null) {
            instance = new ObjectSizer();
        }
        return instance;
    }

    public void sizeOf(Object obj) {
        if ((obj instanceof Serializable) && WeAppConfig.objSizeCountingOpen) {
            if (ConfigUtils.isApkDebugable()) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = null;
                try {
                    oos = new ObjectOutputStream(baos);
                    // The length of the serialized form stands in for the object's size. If the
                    // write throws an IOException, baos keeps only the bytes written before the
                    // failure, and that count is still logged below. Any other Throwable closes
                    // the stream and is rethrown.
                    oos.writeObject(obj);
                    if (oos != null) {
                        try {
                            oos.close();
                        } catch (IOException e) {
                        }
                    }
                } catch (IOException e2) {
                    if (oos != null) {
                        try {
                            oos.close();
                        } catch (IOException e4) {
                        }
                    }
                } catch (Throwable th) {
                    if (oos != null) {
                        try {
                            oos.close();
                        } catch (IOException e5) {
                        }
                    }
                    throw th;
                }
                StringBuffer sb = new StringBuffer();
                if (obj instanceof WeAppComponent) {
                    sb.append("component id: " + ((WeAppComponent) obj).getConfigurableViewDO().getViewId() + ", component:" + obj.toString() + ", ");
                }
                WeAppLogUtils.debug("ObjectSizer", obj.getClass().getSimpleName().toString(), " obj size:", String.valueOf(baos.size()));
                // Adds to the total only while the flag set through setNeedCalcTotalSize is on.
                if (isNeedCalcTotalSize()) {
                    this.totalSize += (long) baos.size();
                    WeAppLogUtils.debug("ObjectSizer", "current page size :", String.valueOf(this.totalSize));
                }
            }
        }
    }

    public void sizeOfDrawable(Drawable drawable, View view) {
        if (ConfigUtils.isApkDebugable()) {
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null) {
                    // Example: a 100x50 ARGB_8888 bitmap has 400 row bytes, so its size is 400 *
                    // 50 = 20000 bytes. The product is computed as an int and then widened to
                    // long.
                    long drawableSize = (long) (bitmap.getRowBytes() * bitmap.getHeight());
                    WeAppLogUtils.debug("ObjectSizer", "view id: " + view.getId() + ", view:" + view.toString() + ", drawable size: " + drawableSize);
                    if (isNeedCalcTotalSize()) {
                        this.totalSize += drawableSize;
                        WeAppLogUtils.debug("ObjectSizer", "current page size :" + this.totalSize);
                    }
                }
            }
        }
    }

    public boolean isNeedCalcTotalSize() {
        return this.needCalcTotalSize;
    }

    public void setNeedCalcTotalSize(boolean needCalcTotalSize) {
        this.needCalcTotalSize = needCalcTotalSize;
    }

    public void destroy() {
        instance = null;
    }
}
