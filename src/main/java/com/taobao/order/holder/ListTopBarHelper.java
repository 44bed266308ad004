/*
 * Styles the order list page's top bar. After the base dark or normal styling it sets a plain
 * background color. Inside the "global" festival time range it then tints the back button, title
 * and search button with the festival text color, and picks the back icon and action style from
 * whether that color is dark.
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
 * 增加一个setExpandItem  状态设置专用;
 */
public class ListTopBarHelper extends TopBarHelper {


    public ListTopBarHelper(AbsActivity activity) {
        super(activity);
    }

    @Override
    public void setExpandItem(boolean isDarkMode) {
        // Base styling runs first, so the background color and festival styling below take effect
        // after it.
        super.setExpandItem(isDarkMode);

        // All three lookups go through the activity and may return null; each is checked before
        // use.
        TextView listBackTv = (TextView) mAct.findViewById(R.id.list_btn_back);
        TextView listTitleTv = (TextView) mAct.findViewById(R.id.order_list_title);
        TextView searchBtn = (TextView) mAct.findViewById(R.id.btn_search);
        mAct.findViewById(R.id.order_top_bar);
        if(mTopBarView != null){
            // Sets the plain order_b_g background after the base call; the festival branch may
            // restyle the bar again.
            mTopBarView.setBackgroundColor(mAct.getResources().getColor(R.color.order_b_g));
        }

        //设置前景色背景色;
        if(FestivalMgr.getInstance().isInValidTimeRange("global")){
            // Falls back to abc_title_color when no festival color is set, so the tint below still
            // has a value.
            int defaultGlobalColor = FestivalMgr.getInstance().getGlobalColor("actionbarTextColor", mAct.getResources().getColor(R.color.abc_title_color));
            boolean ifBlack = ColorUtils.isDarkColor(defaultGlobalColor);
            // A dark text color keeps the normal back icon and NORMAL style. A light one, such as
            // white, gets the light icon and DARK style on both the more view and the bar.
            if(ifBlack){
                Drawable orderBackDrawable = mAct.getResources().getDrawable(R.drawable.order_top_action_bar_back);
                if(listBackTv != null){
                    listBackTv.setTextColor(defaultGlobalColor);
                    listBackTv.setCompoundDrawablesWithIntrinsicBounds(orderBackDrawable,null,null,null);
                }

                if(mMoreView != null){
                    mMoreView.switchActionStyle(TBActionBar.ActionBarStyle.NORMAL);
                }
                if(mTopBarView != null){
                    FestivalMgr.getInstance().setBgUI4CustomActionbar(mAct, mTopBarView, TBActionBar.ActionBarStyle.NORMAL);
                }
            }else{
                Drawable orderBackDrawable = mAct.getResources().getDrawable(R.drawable.order_top_action_bar_back_light);
                if(listBackTv != null){
                    listBackTv.setTextColor(defaultGlobalColor);
                    listBackTv.setCompoundDrawablesWithIntrinsicBounds(orderBackDrawable,null,null,null);
                }

                if(mMoreView != null){
                    mMoreView.switchActionStyle(TBActionBar.ActionBarStyle.DARK);
                }
                if(mTopBarView!=null){
                    FestivalMgr.getInstance().setBgUI4CustomActionbar(mAct, mTopBarView, TBActionBar.ActionBarStyle.DARK);
                }
            }

            // The title and search button get the same color as the back button whichever branch
            // ran.
            if(listTitleTv != null){
                listTitleTv.setTextColor(defaultGlobalColor);
            }
            if(searchBtn != null){
                searchBtn.setTextColor(defaultGlobalColor);
            }

        }
    }
}
