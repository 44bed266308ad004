/*
 * Static entry point for reporting user-track events. postEvent first logs the key's trackName
 * unless it is an exposure key, then, while isUseEvent is true, posts the event to the engine's
 * EventCenter, where regist installs a NetSubscriber and a PageSubscriber; otherwise it hands page
 * events straight to PageSubscriber.doHandleEvent. regist must run on an engine before its events
 * can reach those subscribers. The listener getters return the engine's track listeners, or null.
 */
package com.alibaba.android.cart.kit.track;

import android.text.TextUtils;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.alibaba.android.cart.kit.track.listener.AbsNetTrackListener;
import com.alibaba.android.cart.kit.track.listener.AbsPageTrackListener;
import com.alibaba.android.cart.kit.track.listener.AbsPerformanceTrackListener;
import com.alibaba.android.cart.kit.track.subscriber.NetSubscriber;
import com.alibaba.android.cart.kit.track.subscriber.PageSubscriber;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.wireless.trade.mcart.sdk.utils.CartLogProfiler;

/**
 * 用户埋点管理器
 */
public class UserTrackManager {

    public static final String TAG = "UserTrackManager";
    /**
     * Shared by every engine; regist and unRegist act only while it is true, so set it before
     * regist and keep it unchanged until unRegist.
     */
    public static boolean isUseEvent = true;

    public static void postEvent(UserTrackEvent event) {
        // Logging runs before the null checks, so an event without an engine is still logged but
        // not delivered.
        addTlog(event);
        if (event == null || event.getEngine() == null) {
            return;
        }

        if (isUseEvent) {
            EventCenter eventCenter = event.getEngine().getEventCenter();
            if (eventCenter != null) {
                eventCenter.postEvent(event);
            }
        } else {
            // 不使用Event机制时，直接交由subscriber处理
            int eventId = event.getEventId();
            // In this direct mode only page events are handled; any other id is dropped silently.
            if (eventId == EventDefs.EVENT_USER_TRACK_PAGE) {
                PageSubscriber.doHandleEvent(event);
            }
        }
    }

    public static void regist(AbsCartEngine<?, ? extends ICartAdapterView<?>> cartEngine) {
        if (isUseEvent && cartEngine != null) {
            EventCenter eventCenter = cartEngine.getEventCenter();
            if (eventCenter!=null) {
                // 清理旧的订阅者
                eventCenter.unregister(EventDefs.EVENT_USER_TRACK_NET);
                eventCenter.unregister(EventDefs.EVENT_USER_TRACK_PAGE);
                // 注册新的订阅者
                eventCenter.register(EventDefs.EVENT_USER_TRACK_NET, new NetSubscriber());
                eventCenter.register(EventDefs.EVENT_USER_TRACK_PAGE, new PageSubscriber());
            }
        }
    }

    public static void unRegist(AbsCartEngine<?, ? extends ICartAdapterView<?>> cartEngine) {
        if (isUseEvent && cartEngine != null) {
            EventCenter eventCenter = cartEngine.getEventCenter();
            if (eventCenter!=null) {
                eventCenter.unregister(EventDefs.EVENT_USER_TRACK_NET);
                eventCenter.unregister(EventDefs.EVENT_USER_TRACK_PAGE);
                // The bundle-self id is unregistered too, although regist never registers it.
                eventCenter.unregister(EventDefs.EVENT_USER_TRACK_BUNDLE_SELF);
            }
        }
    }

    /**
     * Returns null when the engine or its listener holder is missing; the two getters below follow
     * the same rule.
     */
    public static AbsNetTrackListener getNetTrackListener(AbsCartEngine<?, ? extends ICartAdapterView<?>> cartEngine) {
        if (cartEngine != null && cartEngine.getUserTrackListener() != null) {
            return cartEngine.getUserTrackListener().getNetTrackListener();
        }
        return null;
    }

    public static AbsPageTrackListener getPageTrackListener(AbsCartEngine<?, ? extends ICartAdapterView<?>> cartEngine) {
        if (cartEngine != null && cartEngine.getUserTrackListener() != null) {
            return cartEngine.getUserTrackListener().getPageTrackListener();
        }
        return null;
    }

    public static AbsPerformanceTrackListener getPerformTrackListener(AbsCartEngine<?, ? extends ICartAdapterView<?>> cartEngine) {
        if (cartEngine != null && cartEngine.getUserTrackListener() != null) {
            return cartEngine.getUserTrackListener().getPerformanceTrackListener();
        }
        return null;
    }

    private static void addTlog(UserTrackEvent event) {
        if (event != null) { // 打印tlog，曝光类埋点除外
            UserTrackKey key = event.getUserTrackKey();
            // The filter is a case-insensitive substring test, so names such as "CalExposure" or
            // "guess_like_toast_expose" are skipped, and empty names are never logged.
            if (key != null && !TextUtils.isEmpty(key.trackName) && !key.trackName.toLowerCase().contains("expo")) {
                CartLogProfiler.e(TAG, key.trackName);
            }
        }
    }
}
