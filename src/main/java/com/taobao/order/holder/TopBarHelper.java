/*
 * Provides the shared top-bar styling for the order pages. The constructor caches the bar and
 * more-actions views from the activity and registers the more view as the public menu's overflow
 * for the three known order activities. setExpandItem then switches both views between DARK and
 * NORMAL style. Subclasses call it first and then layer page-specific colors on top.
 */
package com.taobao.order.holder;

import android.support.v7.taobao.TBActionBar;
import android.view.View;

import com.taobao.android.festival.FestivalMgr;
import com.taobao.htao.android.R;
import com.taobao.order.common.AbsActivity;
import com.taobao.order.detail.ui.OrderDetailActivity;
import com.taobao.order.list.OrderListActivity;
import com.taobao.order.list.OrderSearchResultActivity;
import com.taobao.uikit.actionbar.TBActionView;

public class TopBarHelper {

    /**
     * Subclasses read these three fields; the two views are null when the activity's layout lacks
     * them.
     */
    protected AbsActivity mAct;
    protected  View mTopBarView;
    protected TBActionView mMoreView;



    public TopBarHelper(AbsActivity activity){
        mAct = activity;
        mTopBarView = mAct.findViewById(R.id.order_top_bar);
        mMoreView = (TBActionView) mAct.findViewById(R.id.expand_action_item);
        // The more view is registered as the custom overflow only for OrderListActivity,
        // OrderDetailActivity or OrderSearchResultActivity; any other activity gets no
        // registration.
        if(mMoreView != null ){
            if(mAct instanceof OrderListActivity){
                ((OrderListActivity) mAct).getPublicMenu().setCustomOverflow(mMoreView);
            }else if(mAct instanceof OrderDetailActivity){
                ((OrderDetailActivity) mAct).getPublicMenu().setCustomOverflow(mMoreView);
            }else if(mAct instanceof OrderSearchResultActivity){
                ((OrderSearchResultActivity) mAct).getPublicMenu().setCustomOverflow(mMoreView);
            }
        }
    }

    /**
     * Each view is styled only if it was found, so calling this on a page without a bar does
     * nothing.
     */
    public void setExpandItem(boolean isDarkMode){
        if(mTopBarView != null ){
            if(isDarkMode){
                FestivalMgr.getInstance().setBgUI4CustomActionbar(mAct, mTopBarView, TBActionBar.ActionBarStyle.DARK);
            }else{
                FestivalMgr.getInstance().setBgUI4CustomActionbar(mAct, mTopBarView, TBActionBar.ActionBarStyle.NORMAL);
            }
        }
        if(mMoreView != null ){
            if(isDarkMode){
                mMoreView.switchActionStyle(TBActionBar.ActionBarStyle.DARK);
            }else {
                mMoreView.switchActionStyle(TBActionBar.ActionBarStyle.NORMAL);
            }
        }
    }

    public void onDestroy(){
    }
}
