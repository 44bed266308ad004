/*
 * Stand-in for the Ultron SDK's data model event (com.taobao.android.ultron.common.model.IDMEvent):
 * an event that a component's trigger names, with its type and fields.
 */
package com.taobao.android.ultron.common.model;

import com.alibaba.fastjson.JSONObject;

public interface IDMEvent {

    String getType();

    JSONObject getFields();
}
