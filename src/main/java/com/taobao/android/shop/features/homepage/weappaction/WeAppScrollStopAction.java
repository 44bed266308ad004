/*
 * Runs when a WeApp scroll stops. It compares the component's current vertical offset with the one
 * kept from this instance's previous call. It may release an auto-playing video on the shop home
 * page, then stores the new offset. Finally it sends a local broadcast carrying the stop flag and
 * the offset.
 */
package com.taobao.android.shop.features.homepage.weappaction;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.android.shop.utils.ShopUtils;
import com.taobao.tao.Globals;
import com.taobao.weapp.action.WeAppActionExecutor;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppActionDO;
import com.taobao.weapp.nativecomponent.VideoInfo;

public class WeAppScrollStopAction extends WeAppActionExecutor {
    public static final int SCROLL_BY_GESTURE_UP = 1;
    public static final int SCROLL_BY_GESTURE_DOWN = -1;
    public static final int NO_CHANGE = 0;

    /**
     * Offset from the previous execute call on this instance; it starts at 0, so the first call
     * compares against 0.
     */
    private int preOffsetY = 0;

    public WeAppScrollStopAction() {
    }

    @Override
    public boolean execute(WeAppComponent weAppComponent, WeAppActionDO actionDO) {
        int curOffsetY = weAppComponent.offsetY;
        cleanVideoInfo(weAppComponent,curOffsetY);
        // Must come after cleanVideoInfo, which needs the old value; updating first would make
        // both offsets equal and give NO_CHANGE.
        preOffsetY = curOffsetY;

        Intent intent = new Intent("com.taobao.android.shop.broadcast.action");
        intent.putExtra("onStop",true);
        intent.putExtra("onScroll",curOffsetY);
        LocalBroadcastManager.getInstance(Globals.getApplication()).sendBroadcast(intent);
        return true;
    }

    /**
     * 当首页中有视频自动播放时, 视频播放部分的加载部件出现在界面之外时，释放资源
     * @param weAppComponent
     * @param curOffsetY
     */
    private void cleanVideoInfo(WeAppComponent weAppComponent, int curOffsetY) {
        Activity activity = weAppComponent.getContext();
        if(ShopUtils.getBooleanValueFromDataPool(weAppComponent, "needAutoPlayVideo")
                && activity != null
                && activity instanceof ShopHomePageActivity){
            // A smaller new offset counts as SCROLL_BY_GESTURE_DOWN, so previous 900 and current
            // 300 pass this check.
            if(judgeScrollOrientation(preOffsetY,curOffsetY)==SCROLL_BY_GESTURE_DOWN){
                //当在视频界面上手势向下滑, 释放视频
                ShopHomePageActivity homeactivity=(ShopHomePageActivity)activity;
                VideoInfo videoInfo=homeactivity.mPlayingWeAppComponentItem.get();
                // Releases only if the offset dropped by at least one item height. With a drop of
                // 600 and getItemHeight of 500, switchVideo(activity, 2) runs and the playing
                // reference is cleared, so later stops skip this video.
                if (videoInfo != null
                        && videoInfo.goodsView != null
                        && (preOffsetY - curOffsetY >= videoInfo.goodsView.getItemHeight())) {
                    ShopUtils.switchVideo(homeactivity,2);
                    ShopHomePageActivity shopHomePageActivity = (ShopHomePageActivity) activity;
                    shopHomePageActivity.mPlayingWeAppComponentItem.set(null);
                }
            }
        }
    }

    /**
     * 判断向上还是向下滑动
     *
     * 新偏移大于旧偏移: SCROLL_BY_GESTURE_UP
     * 新偏移小于旧偏移: SCROLL_BY_GESTURE_DOWN
     * 相等: NO_CHANGE
     * @param oldOffsetY
     * @param newOffsetY
     * @return
     */
    private int judgeScrollOrientation(int oldOffsetY, int newOffsetY) {
        return newOffsetY>oldOffsetY?SCROLL_BY_GESTURE_UP:newOffsetY<oldOffsetY ? SCROLL_BY_GESTURE_DOWN: NO_CHANGE;
    }
}
