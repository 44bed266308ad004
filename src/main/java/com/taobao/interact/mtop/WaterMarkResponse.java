/*
 * Mtop response that narrows getData to WaterMarkEntity and returns whatever setData last stored,
 * which is null until then.
 */
package com.taobao.interact.mtop;

import com.taobao.interact.entity.WaterMarkEntity;

import tb.ModuleInitializer;

public class WaterMarkResponse extends BaseResponse {

    private WaterMarkEntity data;

    static {
        ModuleInitializer.register(1990023076);
    }

    @Override
    public WaterMarkEntity getData() {
        return data;
    }

    public void setData(WaterMarkEntity data) {
        this.data = data;
    }
}
