package com.taobao.qui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Avatar image view. The head type gives the avatar size and corner radius; image loaders read
 * them to crop the picture.
 */
public class CeHeadImageView extends ImageView {

    public enum HeadType {
        /** 40 dp, 4 dp corners */
        HEAD_TYPE_1(40, 4);

        final int sizeDp;
        final int radiusDp;

        HeadType(int sizeDp, int radiusDp) {
            this.sizeDp = sizeDp;
            this.radiusDp = radiusDp;
        }
    }

    private HeadType mHeadType = HeadType.HEAD_TYPE_1;

    public CeHeadImageView(Context context) {
        super(context);
    }

    public CeHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CeHeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeadType(HeadType headType) {
        if (headType != null && headType != mHeadType) {
            mHeadType = headType;
            requestLayout();
        }
    }

    /** Avatar side in pixels. */
    public int getHeadSize() {
        return Math.round(mHeadType.sizeDp * getResources().getDisplayMetrics().density);
    }

    /** Corner radius in pixels. */
    public int getHeadRadius() {
        return Math.round(mHeadType.radiusDp * getResources().getDisplayMetrics().density);
    }
}
