/*
 * Holds what an H5 page asks to show as a navigation bar button: a title, a drawable or iconfont
 * string resource found by name, or a bitmap decoded from base64. Each setter records only its own
 * field, so several may be set at once and the choice of what to show is left to the caller.
 */
package com.taobao.htao.android.common.webview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.alibaba.taffy.mvc.TAF;

/**
 * H5 页面设置的导航栏右侧按钮：文字、本地图片、iconfont 或 base64 图片
 */
public class ActionBarMenuItem {
    public String title;
    public int iconResId;
    public int iconFontId;
    public Bitmap iconBitmap;

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param name iconfont 字符串资源名
     * @return 资源 id，找不到时为 -1
     */
    public int setIconFontId(String name) {
        int id = findResource(name, "string");
        // getIdentifier yields 0 for an unknown name, so a miss stores 0 in the field but reports
        // -1 to the caller.
        iconFontId = id > 0 ? id : 0;
        return id > 0 ? id : -1;
    }

    /**
     * @param name drawable 资源名
     * @return 资源 id，找不到时为 -1
     */
    public int setIconResId(String name) {
        int id = findResource(name, "drawable");
        iconResId = id > 0 ? id : 0;
        return id > 0 ? id : -1;
    }

    /**
     * @param data   base64 图片数据（可带 data:image/...;base64, 前缀）
     * @param height 目标高度，按比例缩放
     */
    public boolean setIconBitmap(String data, int height) {
        if (data == null) {
            return false;
        }
        // Everything up to and including "base64," is dropped, so both a data URL and bare base64
        // are accepted.
        int comma = data.indexOf("base64,");
        if (comma >= 0) {
            data = data.substring(comma + "base64,".length());
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                return false;
            }
            if (height > 0 && bitmap.getHeight() > height) {
                // Width scales by the same ratio in integer math: a 200x100 image with height 50
                // becomes 100x50; Math.max keeps a very thin image at least 1 pixel wide.
                int width = bitmap.getWidth() * height / bitmap.getHeight();
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), height, true);
            }
            iconBitmap = bitmap;
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static int findResource(String name, String type) {
        if (name == null || TAF.application() == null) {
            return 0;
        }
        return TAF.application().getResources().getIdentifier(name, type, TAF.application().getPackageName());
    }
}
