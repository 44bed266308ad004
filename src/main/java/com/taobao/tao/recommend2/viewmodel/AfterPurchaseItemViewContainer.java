/*
 * Item card variant for after-purchase recommendations: it inflates its own layout, rescales the
 * first child from a 375dp design width to the device width, and adds label and find-similar units
 * to the item units from ItemViewContainer. Its binder is the one registered under key 0.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.htao.android.R;
import com.taobao.tao.recommend2.view.widget.ViewProcessType;

import java.util.List;

public class AfterPurchaseItemViewContainer extends ItemViewContainer{

    public AfterPurchaseItemViewContainer(Context context) {
        super(context);
    }

    @Override
    protected void onCreateView() {
        View normalItem = LayoutInflater.from(getContext()).inflate(R.layout.recommend2_card_after_purchase_item, this, true);
        // scale the layout sizes, designed for a 375dp wide screen, to the device width
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int deviceWidth = dm.widthPixels;
        float density = dm.density;
        View linearLayout = ((ViewGroup) normalItem).getChildAt(0);
        ViewGroup.LayoutParams linearLayoutParams = ((ViewGroup) normalItem).getChildAt(0).getLayoutParams();
        // For example, on a 1080px-wide screen at density 3, a 330px width becomes round(330 *
        // 1080 / 1125) = 317; the height is scaled by the same factor.
        linearLayoutParams.width = Math.round((linearLayoutParams.width * deviceWidth) / (375 * density));
        linearLayoutParams.height = Math.round((linearLayoutParams.height * deviceWidth) / (375 * density));
        ViewGroup.LayoutParams imgLayoutParams = ((ViewGroup) linearLayout).getChildAt(0).getLayoutParams();
        // The image is made square at the scaled width, and the second child takes the height left
        // below it; for example, a scaled 317x500 block gives a 317x317 image and a 317x183 area.
        imgLayoutParams.width = linearLayoutParams.width;
        imgLayoutParams.height = linearLayoutParams.width;
        ViewGroup.LayoutParams linearLayout2Params = ((ViewGroup) linearLayout).getChildAt(1).getLayoutParams();
        linearLayout2Params.width = linearLayoutParams.width;
        linearLayout2Params.height = linearLayoutParams.height - linearLayoutParams.width;
    }

    @Nullable
    @Override
    protected ItemViewBinder createBinder() {
        return (ItemViewBinder) ViewBinderManager.INSTANCE.getBinderInstance(0);
    }

    @Override
    protected void buildViewBindList(List<ViewProcessUnit> viewBindList) {
        // The parent's units are kept, and types 9 and 10 are added for the label container and
        // the find-similar button.
        super.buildViewBindList(viewBindList);
        viewBindList.add(new ViewProcessUnit(ViewProcessType.GENERAL,
                this.findViewById(R.id.ll_label_container), 9));
        viewBindList.add(new ViewProcessUnit(ViewProcessType.BUTTON,
                this.findViewById(R.id.tv_find_similar), 10));
    }
}
