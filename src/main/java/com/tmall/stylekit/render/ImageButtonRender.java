/*
 * Applies a themed style map to an ImageButton. It resolves the style key the same way as the
 * other renders: the key map entry for customId, or customId itself when unmapped. It then looks
 * up the key's attribute map in the group's resources and delegates everything to ImageViewRender,
 * because no ImageButton-specific attributes are handled here.
 */
package com.tmall.stylekit.render;

import android.text.TextUtils;
import android.widget.ImageButton;

import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.manager.StyleManager;

import java.util.HashMap;

/**
 * 这个类主要是控制ImageButton视图等效属性。
 * 主要用ImageButton视图作为属性载体，进行属性刷新。
 */
public class ImageButtonRender extends ImageViewRender {

    @Override
    public void render(Object optView, String groupId, String customId, IRenderObjectListener iRenderObjectListener, String theme) {

        // Other view types are ignored, so a mismatched render leaves the view untouched.
        if (optView instanceof ImageButton) {
            ImageButton mImageButton = (ImageButton) optView;
            if (mImageButton != null) {
                String mKeyTemp = StyleManager.getInstance().getKeyMap(theme).get(customId);
                String mKey = TextUtils.isEmpty(mKeyTemp) ? customId : mKeyTemp;
                HashMap<String, Object> mStyleMap = StyleManager.getInstance().getGroupResourceMap(groupId, theme).get(mKey);
                if (mStyleMap != null && mStyleMap.size() != 0) {
                    renderView(mImageButton, mStyleMap, iRenderObjectListener);
                }
            }
        }
    }

    /**
     * 渲染ImageButton控件
     * @param mImageButton
     * @param mStyleMap
     * @param iRenderObjectListener
     */
     protected void renderView(ImageButton mImageButton, HashMap<String, Object> mStyleMap, IRenderObjectListener iRenderObjectListener){
         if (mImageButton != null && mStyleMap != null && mStyleMap.size() != 0) {
             // Only reached with a non-empty map; the listener is replaced by null here.
             super.renderView(mImageButton, mStyleMap, null);
         }
     }
 }
