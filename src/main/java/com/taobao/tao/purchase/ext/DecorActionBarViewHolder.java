/*
 * Builds the purchase page's action bar from its own layout and skins it with the festival
 * background. While the festival time range is active, it also recolors the back button text and
 * gives it a light back icon. Clicking back calls the hosting activity's back handler.
 */
package com.taobao.tao.purchase.ext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.taobao.TBActionBar;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.festival.FestivalMgr;
import com.taobao.htao.android.R;
import com.taobao.tao.purchase.ui.holder.ActionBarViewHolder;
import com.taobao.tao.purchase.utils.FestivalMgrUtils;

public class DecorActionBarViewHolder extends ActionBarViewHolder {

    public DecorActionBarViewHolder(Context context){
        super(context);
    }

    @Override
    protected View inflateContentView() {
        View view = View.inflate(context, R.layout.purchase_decor_action_bar, parent);
        TextView tvBack = (TextView) view.findViewById(R.id.btn_back);
        FestivalMgr.getInstance().setBgUI4CustomActionbar(context, view, TBActionBar.ActionBarStyle.NORMAL);
        if (FestivalMgrUtils.isInValidTimeRange()) {
            tvBack.setTextColor(FestivalMgrUtils.getActionBarTextColor(context));
            Drawable backImgDrawable = context.getResources().getDrawable(R.drawable.purchase_back_btn_bg_light);
            // Converts 24 dp to pixels, for example 48 px at density 2.0, and uses it for both the
            // icon's width and height.
            int sizeInPx = (int) (24 * context.getResources().getDisplayMetrics().density);
            if (backImgDrawable != null) {
                // setCompoundDrawables draws using bounds already set on the drawable, so without
                // this the icon would have no size.
                backImgDrawable.setBounds(0, 0, sizeInPx, sizeInPx);
                tvBack.setCompoundDrawables(backImgDrawable, null, null, null);
            }
        }
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackClicked(v);
            }
        });
        return view;
    }
}
