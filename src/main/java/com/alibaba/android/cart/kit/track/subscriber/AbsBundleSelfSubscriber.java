package com.alibaba.android.cart.kit.track.subscriber;

import com.alibaba.android.cart.kit.track.AbsTrackSubscriber;

/**
 * 如果业务中存在bundle内自定义事件，继承{@link AbsBundleSelfSubscriber}，并实现{@link AbsTrackSubscriber#onHandleEvent(UserTrackEvent)}和{@link AbsTrackSubscriber#getThreadMode()}方法
 * <p/>
 * <pre>
 * EventBus.getDefault().register(xxxEventSubscriber) // 事件订阅
 * EventBus.getDefault().unregister(xxxEventSubscriber) // 事件反订阅
 * </pre>
 */
public abstract class AbsBundleSelfSubscriber extends AbsTrackSubscriber {

}
