/*
 * Stand-in for the head image cell of the maker's QUI widget library (com.taobao.qui.cell),
 * which the build does not have. A plain ImageView that knows its head type, size and corner
 * radius; only the members the app calls.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CeHeadImageView extends ImageView {

    /** Head sizes in dp: type 1 is the list-item head. */
    public enum HeadType {
        HEAD_TYPE_1(40), HEAD_TYPE_2(48), HEAD_TYPE_3(60);

        final int sizeDp;

        HeadType(int sizeDp) {
            this.sizeDp = sizeDp;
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
        mHeadType = headType;
        requestLayout();
    }

    /** Head edge length in pixels. */
    public int getHeadSize() {
        return Math.round(mHeadType.sizeDp * getResources().getDisplayMetrics().density);
    }

    /** Heads are round: the radius is half the edge. */
    public int getHeadRadius() {
        return getHeadSize() / 2;
    }
}
