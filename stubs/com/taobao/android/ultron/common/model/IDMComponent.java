/*
 * Stand-in for the Ultron SDK's data model component (com.taobao.android.ultron.common.model.IDMComponent):
 * one component of an Ultron page (type, tag, status, its data and the events that its triggers
 * name), which the view framework shows by its type.
 */
package com.taobao.android.ultron.common.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

public interface IDMComponent {

    String getType();

    String getTag();

    /** 1: the component is not handled (its events are not sent) */
    int getStatus();

    JSONObject getData();

    /** trigger name → the events configured for it */
    Map<String, List<IDMEvent>> getEventMap();
}
