/*
 * Reports each ended procedure as one JSON text, sent with the procedure's name as the topic;
 * beginning sends nothing.
 */
package com.taobao.monitor.network;

import com.alibaba.fastjson.JSONObject;
import com.taobao.monitor.procedure.ProcedureImpl;

/**
 * 要上报的过程：结束时把它的阶段、事件和属性交给网络发送
 */
public class ProcedureLifecycleImpl implements ProcedureImpl.IProcedureLifeCycle {

    @Override
    public void begin(ProcedureImpl procedure) {
    }

    @Override
    public void end(ProcedureImpl procedure) {
        JSONObject page = new JSONObject();
        // The getters return copies, so the sent JSON shares no map with the procedure.
        page.put("stages", procedure.getStages());
        page.put("events", procedure.getEvents());
        page.put("properties", procedure.getProperties());
        NetworkSenderProxy.instance().send(procedure.getName(), page.toJSONString());
    }
}
