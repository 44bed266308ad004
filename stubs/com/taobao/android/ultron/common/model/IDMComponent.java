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

    /** the component's key in the page's "data" */
    String getKey();

    String getType();

    String getTag();

    /** 1: the component is not handled (its events are not sent) */
    int getStatus();

    JSONObject getData();

    /** trigger name → the events configured for it */
    Map<String, List<IDMEvent>> getEventMap();

    /** the component's "fields" (what it shows and what the user changes) */
    JSONObject getFields();

    /** the component's "hidden" part (data the page keeps but does not show) */
    JSONObject getHidden();

    /** how a change of this component is answered: REQUEST asks the server again, REFRESH redraws */
    LinkageType getLinkageType();

    /** counts one more use of the component by the user */
    void updateModifiedCount();

    /** keeps a copy of the fields, for rollBack */
    void record();

    /** the copy of the whole component that record kept (null before a record) */
    JSONObject getStashData();

    /** puts back the fields that record kept */
    void rollBack();

    /** sets one field */
    void writeFields(String key, Object value);

    /** the container (template) that shows the component: its "name" */
    JSONObject getContainerInfo();
}
