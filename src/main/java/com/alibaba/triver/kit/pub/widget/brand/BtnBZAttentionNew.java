/*
 * Image button for the newer follow design that picks one of four drawables from the current style
 * and the followed flag. BrandZoneTitleView adds it through getView and then drives it with
 * setStyle and setAttention.
 */
package com.alibaba.triver.kit.pub.widget.brand;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.taobao.htao.android.R;

import tb.ComponentRegistry;

/**
 * 品牌号收藏状态
 */

@SuppressLint("AppCompatCustomView")
public class BtnBZAttentionNew extends ImageView implements IBtnAttention {

    /**
     * Last value given to setStyle; only "white" selects the dark drawables, and anything else,
     * including null before setStyle runs, selects the light ones.
     */
    private String mStyle;

    static {
        ComponentRegistry.register(-4771452);
        ComponentRegistry.register(330020921);
    }

    public BtnBZAttentionNew(Context context) {
        super(context);
    }

    public BtnBZAttentionNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BtnBZAttentionNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAttention(boolean attention) {
        // Chooses the dark or light pair by style, then the done or plain image by the flag, e.g.
        // style "black" with attention true shows the light done drawable.
        setImageResource("white".equals(mStyle) ?
                         (attention ? R.drawable.triver_brand_zone_attention_new_done_dark : R.drawable.triver_brand_zone_attention_new_dark) :
                         (attention ? R.drawable.triver_brand_zone_attention_new_light_done : R.drawable.triver_brand_zone_attention_new_light)
        );
    }

    @Override
    public void setStyle(String style) {
        mStyle = style;
        if ("white".equals(style)) {
            setImageResource(R.drawable.triver_brand_zone_attention_new_dark);
        } else {
            setImageResource(R.drawable.triver_brand_zone_attention_new_light);
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
