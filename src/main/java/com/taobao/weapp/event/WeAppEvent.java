package com.taobao.weapp.event;

import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppEventDO;

/**
 * An event of a component: when triggered, it hooks the event's actions to the component.
 */
public interface WeAppEvent {

    void onTriger(WeAppComponent view, WeAppEventDO event);
}
