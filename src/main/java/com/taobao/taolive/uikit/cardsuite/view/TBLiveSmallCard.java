/*
 * A small live card whose card type is fixed at init and whose layout changes only for one known
 * subtype string.
 */
package com.taobao.taolive.uikit.cardsuite.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.taobao.htao.android.R;

public class TBLiveSmallCard extends TBLiveBaseCard {
    public static String TBLIVE_SMALL_CARD_TYPE1 = "smallcard1";

    public TBLiveSmallCard(Context context) {
        super(context);
    }

    public TBLiveSmallCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TBLiveSmallCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        mCardType = "smallcard";
        super.init(context);
    }

    @Override
    public void setSubType(String subType) {
        // Only the one constant selects a layout; other or empty subtypes keep the current
        // resource while init still runs again.
        mSubType = subType;
        if (!TextUtils.isEmpty(subType)) {
            if (TBLIVE_SMALL_CARD_TYPE1.equals(subType)) {
                mLayoutResId = R.layout.tbliveuikit_small_card_1;
            }
        }
        init(mContext);
    }

}
