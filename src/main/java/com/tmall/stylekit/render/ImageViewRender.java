/*
 * Applies themed attributes to an ImageView. render resolves the style key for customId (the theme
 * key map entry, or customId when unmapped), fetches its attribute map from the group's resources
 * and calls renderView. renderView maps each entry's key to a numeric attribute type and applies
 * the image-specific ones: bounds, maximum size, scale type, image, tint and content description.
 * It then passes the whole map to ViewRender for the general view attributes. setScaleType turns
 * an integer code into an ImageView.ScaleType.
 */
package com.tmall.stylekit.render;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tmall.stylekit.config.ViewAttributeType;
import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.manager.StyleManager;
import com.tmall.stylekit.util.HackResourceUtils;
import com.tmall.stylekit.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 这个类主要是控制ImageView视图等效属性。
 * 主要用ImageView视图作为属性载体，进行属性刷新。
 */
public class ImageViewRender extends ViewRender {

    @Override
    public void render(Object optView, String groupId, String customId, IRenderObjectListener iRenderObjectListener, String theme) {

        if (optView instanceof ImageView) {
            ImageView mImageView = (ImageView) optView;
            if (mImageView != null) {
                String mKeyTemp = StyleManager.getInstance().getKeyMap(theme).get(customId);
                String mKey = TextUtils.isEmpty(mKeyTemp) ? customId : mKeyTemp;
                HashMap<String, Object> mStyleMap = StyleManager.getInstance().getGroupResourceMap(groupId, theme).get(mKey);
                if (mStyleMap != null && mStyleMap.size() != 0) {
                    renderView(mImageView, mStyleMap, iRenderObjectListener);
                }
            }
        }
    }

    /**
     * 渲染ImageView控件
     * @param mImageView
     * @param mStyleMap
     * @param iRenderObjectListener
     */
    protected void renderView(ImageView mImageView, HashMap<String, Object> mStyleMap, IRenderObjectListener iRenderObjectListener) {

        // A null or empty map does nothing, not even the ViewRender attributes.
        if (mImageView != null && mStyleMap != null && mStyleMap.size() != 0) {
            Iterator iter = mStyleMap.entrySet().iterator();
            Map.Entry entry;
            while (iter.hasNext()) {
                entry = (Map.Entry) iter.next();
                String pKey = String.valueOf(entry.getKey());
                // Entries with an empty key are skipped; a null key becomes "null" through
                // String.valueOf and still goes to the lookup.
                if (TextUtils.isEmpty(pKey)) {
                    continue;
                }
                Object value = entry.getValue();
                // Each entry has its own try, so a bad value such as an unparseable number or a
                // missing resource is logged and only that attribute is skipped; the rest still
                // render.
                try {

                    int pType = ViewAttributeType.getViewTypeByKey(pKey);
                    switch (pType) {
                        case 10202:
                            mImageView.setAdjustViewBounds(Boolean.parseBoolean(value.toString()));
                            break;
                        case 10203:
                            mImageView.setMaxHeight(HackResourceUtils.getDimensionPixelSize(value.toString()));
                            break;
                        case 10204:
                            mImageView.setMaxWidth(HackResourceUtils.getDimensionPixelSize(value.toString()));
                            break;
                        case 10205:
                            // The value is an integer code; for example "3" gives FIT_CENTER (see
                            // setScaleType).
                            setScaleType(mImageView, Integer.parseInt(value.toString()));
                            break;
                        case 10206:
                        // Both attribute types share one branch. A value starting with "#" or
                        // "@color/" becomes a solid ColorDrawable, "@drawable/" loads that
                        // drawable, and any other prefix leaves the image as it is.
                        case 10207:
                            String colorValueStr = value.toString();
                            if (colorValueStr.startsWith("#") || colorValueStr.startsWith("@color/")) {
                                mImageView.setImageDrawable(new ColorDrawable(HackResourceUtils.getColor(colorValueStr)));
                            } else if(colorValueStr.startsWith("@drawable/")){
                                Drawable drawable = HackResourceUtils.getDrawable(colorValueStr);
                                mImageView.setImageDrawable(drawable);
                            } else {
                                if(StyleManager.getInstance().getListener() != null) {
                                    StyleManager.getInstance().getListener();
                                }
                            }
                            break;
                        case 10208:
                            // Tints the image with the resolved color through the single-argument
                            // setColorFilter, which uses SRC_ATOP mode.
                            mImageView.setColorFilter(HackResourceUtils.getColor(value.toString()));
                            break;
                        case 10209:
                            mImageView.setContentDescription(value.toString());
                            break;
                    }
                } catch (Throwable e) {
                    LogUtils.printStackTrace(e);
                }
            }

            // Called after the loop with the same map so the general view attributes are also
            // applied; the caller's listener is not forwarded.
            super.renderView(mImageView, mStyleMap, null);
        }
    }

    /**
     * 对ImageView控件中的scaleType属性赋值
     * @param mImageView
     * @param scale_type_value
     */
    private void setScaleType(ImageView mImageView, int scale_type_value) {
        // Negative codes leave the scale type unchanged. Codes 1 to 6 map to FIT_XY, FIT_START,
        // FIT_CENTER, FIT_END, CENTER and CENTER_CROP. Both 0 and anything above 6, for example 7,
        // fall to CENTER_INSIDE.
        if (scale_type_value >= 0) {
            switch (scale_type_value) {
                case 1:
                    mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    break;
                case 2:
                    mImageView.setScaleType(ImageView.ScaleType.FIT_START);
                    break;
                case 3:
                    mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    break;
                case 4:
                    mImageView.setScaleType(ImageView.ScaleType.FIT_END);
                    break;
                case 5:
                    mImageView.setScaleType(ImageView.ScaleType.CENTER);
                    break;
                case 6:
                    mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                default:
                    mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    break;
            }
        }
    }
}
