/*
 * Stand-in for the Ultron SDK's data model event (com.taobao.android.ultron.common.model.IDMEvent):
 * an event that a component's trigger names, with its type, fields and the page components that
 * it names (its "components": their keys in the page's data).
 */
package com.taobao.android.ultron.common.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public interface IDMEvent {

    String getType();

    JSONObject getFields();

    List<IDMComponent> getComponents();
}
