/*
 * Builds the header view of a panel and fills in the inherited title and back view fields. It
 * skins the header with the festival background, colors the arrow and title with the festival
 * action-bar text color, and makes back dismiss the panel.
 */
package com.taobao.tao.purchase.ext;

import android.content.Context;
import android.support.v7.taobao.TBActionBar;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.festival.FestivalMgr;
import com.taobao.android.purchase.kit.view.holder.PanelActionBarViewHolder;
import com.taobao.android.purchase.kit.view.widget.IconFontView;
import com.taobao.htao.android.R;
import com.taobao.tao.purchase.utils.FestivalMgrUtils;

public class DecorPanelActionBarViewHolder extends PanelActionBarViewHolder {

    public DecorPanelActionBarViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        // With a null parent the inflated header is not attached to anything, so whoever calls
        // makeView must add it.
        View view = View.inflate(context, R.layout.purchase_panel_header, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        vBack = view.findViewById(R.id.v_back);
        IconFontView ivArrow = (IconFontView) view.findViewById(R.id.v_arrow);

        //皮肤相关
        FestivalMgr.getInstance().setBgUI4CustomActionbar(context, view, TBActionBar.ActionBarStyle.NORMAL);
        // Unlike the full action bar, no time-range check guards this color, so it is applied
        // whatever the festival state.
        int textColor = com.taobao.tao.purchase.utils.FestivalMgrUtils.getActionBarTextColor(context);
        ivArrow.setTextColor(textColor);
        tvTitle.setTextColor(textColor);

        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panel.dismiss();
            }
        });
        return view;
    }
}
