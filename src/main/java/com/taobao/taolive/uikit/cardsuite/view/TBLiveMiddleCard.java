/*
 * A middle-size live card whose card type is fixed at init and whose layout changes only for one
 * known subtype string.
 */
package com.taobao.taolive.uikit.cardsuite.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.taobao.htao.android.R;

public class TBLiveMiddleCard extends TBLiveBaseCard {
    public static String TBLIVE_MIDDLE_CARD_TYPE1 = "middlecard1";

    public TBLiveMiddleCard(Context context) {
        super(context);
    }

    public TBLiveMiddleCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TBLiveMiddleCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        mCardType = "middlecard";
        super.init(context);
    }

    @Override
    public void setSubType(String subType) {
        // Any subtype other than the one constant, including empty, leaves mLayoutResId unchanged,
        // yet init still runs again with the current layout.
        mSubType = subType;
        if (!TextUtils.isEmpty(subType)) {
            if (TBLIVE_MIDDLE_CARD_TYPE1.equals(subType)) {
                mLayoutResId = R.layout.tbliveuikit_middle_card_1;
            }
        }
        init(mContext);
    }

}
