/*
 * Binds an order page to the EventCenter of its namespace and registers one subscriber per event
 * type, all sharing one HandlerParam that holds the activity and its helper. init must run first:
 * before it, or after onDestroy, the register methods find no EventCenter and do nothing.
 * registerNormalEvent installs the fixed set of eight handlers. registerSpecialEvent adds handlers
 * that need a Handler, for types 12 and 15 only. onDestroy tears down the namespace's EventCenter
 * through EventCenterCluster.
 */
package com.taobao.order.event;

import android.app.Activity;
import android.os.Handler;

import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventCenterCluster;
import com.taobao.order.common.IActivityHelper;
import com.taobao.order.common.IEventRegister;

public class EventRegister implements IEventRegister {

    private EventCenter mEventCenter;

    private HandlerParam mParam;

    private String mNameSpace;

    @Override
    public void init(String nameSpace, Activity activity, IActivityHelper actHelper) {
        mEventCenter = EventCenterCluster.getInstance(nameSpace);
        mParam = new HandlerParam(activity, actHelper);
        mNameSpace = nameSpace;
    }

    @Override
    public void registerNormalEvent() {
        if (mEventCenter != null) {
            mEventCenter.register(0, new EventPageBack(mParam)); // 页面返回事件
            mEventCenter.register(8, new EventOperate(mParam)); // 按钮类型事件的处理
            mEventCenter.register(16, new EventCopy(mParam)); // 复制
            mEventCenter.register(10, new EventH5(mParam)); // H5事件的处理
            mEventCenter.register(9, new EventShop(mParam)); // 进店
            mEventCenter.register(6, new EventItem(mParam)); // 商品详情跳转
            mEventCenter.register(11, new EventLogistic(mParam)); // 物流详情跳转
            mEventCenter.register(7, new EventItemService(mParam)); // 商品标题区域点击
        }
    }

    @Override
    public void registerSpecialEvent(Handler handler, int eventType) {
        if (mEventCenter != null) {
            AbsOrderSubscriber subscriber = null;
            // Any other event type leaves subscriber null, so nothing is registered.
            switch (eventType) {
                case 12:
                    subscriber = new EventCheckBox(mParam, handler);
                    break;
                case 15:
                    subscriber = new EventGalleryCloseBtn(mParam, handler);
                    break;
                default:
                    break;
            }

            if (subscriber != null) {
                mEventCenter.register(eventType, subscriber);
            }
        }
    }


    @Override
    public void onDestroy() {
        // The null check means repeated onDestroy calls destroy the namespace only once.
        if (mEventCenter != null) {
            EventCenterCluster.destroy(mNameSpace);
            mEventCenter = null;
        }
    }
}
