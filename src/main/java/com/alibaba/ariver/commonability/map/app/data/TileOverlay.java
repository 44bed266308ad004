/*
 * Describes a custom tile layer and builds the URL for one tile from a base url, a type and x, y,
 * z values. Equality and hashing cover the five public fields.
 */
package com.alibaba.ariver.commonability.map.app.data;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Arrays;

import tb.ComponentRegistry;

/**
 * 自定义瓦片图层
 */
public class TileOverlay implements Serializable {
    /**
     * 瓦片图url
     */
    public String url;

    /**
     * 瓦片图宽度
     */
    public int tileWidth;

    /**
     * 瓦片图高度
     */
    public int tileHeight;

    /**
     * 层级编号
     */
    public int zIndex;

    /**
     * 类型 0: 按默认规则拼接 url 1: 直接使用 url
     */
    public int type;

    /**
     * Caches the URL template built by getMergeUrl; fastjson leaves it out of serialized output
     * and equals ignores it.
     */
    @JSONField(serialize = false)
    private String mMergeUrl;

    static {
        ComponentRegistry.register(1726572465);
        ComponentRegistry.register(1028243835);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (!(o instanceof TileOverlay)) { return false; }
        TileOverlay that = (TileOverlay)o;
        return TextUtils.equals(url, that.url) && type == that.type && tileWidth == that.tileWidth && tileHeight
                == that.tileHeight && zIndex == that.zIndex;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {url, type, tileWidth, tileHeight, zIndex});
    }

    /**
     * 获取完整的瓦片url
     */
    public String getMergeUrl() {
        // The template is built on the first call and reused while it is non-empty; any type other
        // than 0 or 1 yields an empty string.
        if (type == 0) {
            if (TextUtils.isEmpty(mMergeUrl)) {
                // Type 0 appends a fixed path, so url "tiles" becomes
                // "tiles/${z}/${x}-${y}-${z}.png".
                mMergeUrl = url + "/${z}/${x}-${y}-${z}.png";
            }
            return mMergeUrl;
        } else if (type == 1) {
            if (TextUtils.isEmpty(mMergeUrl)) {
                mMergeUrl = url;
            }
            return mMergeUrl;
        }
        return "";
    }

    /**
     * 获取特定 x,y,z坐标 的瓦片url
     */
    public String getTileUrl(int x, int y, int z) {
        String mergeUrl = getMergeUrl();
        if (!TextUtils.isEmpty(mergeUrl)) {
            String strX = String.valueOf(x);
            String strY = String.valueOf(y);
            String strZ = String.valueOf(z);
            // Each "${x}" form is replaced before the bare "{x}" form, so no stray "$" is left;
            // with x=3, y=5, z=10 the type 0 example gives "tiles/10/3-5-10.png".
            return mergeUrl.replace("${x}", strX).replace("{x}", strX).replace("${y}", strY).replace("{y}", strY)
                    .replace("${z}", strZ).replace("{z}", strZ);
        } else {
            return "";
        }
    }
}
