/*
 * Restyles the order detail page's top bar for an active "global" festival period, on top of the
 * base dark or normal styling that TopBarHelper applies. A festival text color is checked for
 * darkness, and that result picks the back-arrow icon and the action style used for both the
 * more-actions view and the bar background.
 */
package com.taobao.order.holder;

import android.graphics.drawable.Drawable;
import android.support.v7.taobao.TBActionBar;
import android.widget.TextView;

import com.taobao.android.festival.FestivalMgr;
import com.taobao.htao.android.R;
import com.taobao.order.common.AbsActivity;
import com.taobao.tao.purchase.utils.ColorUtils;

/***
 * setExpandItem  状态设置专用;
 */
public class DetailTopBarHelper extends TopBarHelper {


    public DetailTopBarHelper(AbsActivity activity) {
        super(activity);
    }

    @Override
    public void setExpandItem(boolean isDarkMode) {
        // The base call applies the style chosen by isDarkMode first; the festival branch below
        // only runs inside the festival time range, and there it replaces that style.
        super.setExpandItem(isDarkMode);

        // Looked up through the whole activity, so it is null when the current layout has no such
        // back button, and each use below checks for that.
        TextView detailTitleTv = (TextView) mAct.findViewById(R.id.detail_btn_back);
        mAct.findViewById(R.id.order_top_bar);
        //设置前景色背景色;
        if(FestivalMgr.getInstance().isInValidTimeRange("global")){
            // Falls back to abc_title_dark when the festival sets no actionbarTextColor.
            int globalColor = FestivalMgr.getInstance().getGlobalColor("actionbarTextColor", mAct.getResources().getColor(R.color.abc_title_dark));
            boolean ifBlack = ColorUtils.isDarkColor(globalColor);
            // A light text color gets the light back icon plus DARK style for the more view and
            // the bar. For example, a white title color turns both to DARK. A dark text color gets
            // the normal icon and NORMAL style.
            if(!ifBlack){
                Drawable orderBackDrawable = mAct.getResources().getDrawable(R.drawable.order_top_action_bar_back_light);
                if(detailTitleTv != null){
                    detailTitleTv.setTextColor(globalColor);
                    detailTitleTv.setCompoundDrawablesWithIntrinsicBounds(orderBackDrawable, null, null, null);
                }
                if(mMoreView != null){
                    mMoreView.switchActionStyle(TBActionBar.ActionBarStyle.DARK);
                }
                if(mTopBarView!=null){
                    FestivalMgr.getInstance().setBgUI4CustomActionbar(mAct, mTopBarView, TBActionBar.ActionBarStyle.DARK);
                }
            }else{
                Drawable orderBackDrawable = mAct.getResources().getDrawable(R.drawable.order_top_action_bar_back);
                if(detailTitleTv != null){
                    detailTitleTv.setTextColor(globalColor);
                    detailTitleTv.setCompoundDrawablesWithIntrinsicBounds(orderBackDrawable,null,null,null);
                }
                if(mMoreView != null){
                    mMoreView.switchActionStyle(TBActionBar.ActionBarStyle.NORMAL);
                }
                if(mTopBarView != null){
                    FestivalMgr.getInstance().setBgUI4CustomActionbar(mAct, mTopBarView, TBActionBar.ActionBarStyle.NORMAL);
                }
            }
        }
    }
}
