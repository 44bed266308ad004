/*
 * Track subscriber whose handler returns SUCCESS when the event carries a non-null Context and
 * FAILURE otherwise. It reads nothing else from the event, and it requests
 * ThreadMode.CurrentThread for delivery.
 */
package com.alibaba.android.cart.kit.track.subscriber;

import com.alibaba.android.cart.kit.track.AbsTrackSubscriber;
import com.alibaba.android.cart.kit.track.UserTrackEvent;
import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.ThreadMode;

public class NetSubscriber extends AbsTrackSubscriber {


  @Override
  protected EventResult onHandleEvent(UserTrackEvent userTrackEvent) {
    if (userTrackEvent.getContext() != null) {
      return (EventResult.SUCCESS);
    } else {
      return (EventResult.FAILURE);
    }
  }

  @Override
  public ThreadMode getThreadMode() {
    return (ThreadMode.CurrentThread);
  }

}
