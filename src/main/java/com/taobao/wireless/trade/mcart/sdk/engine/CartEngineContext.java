/*
 * Read-only view onto one engine, created by that engine, exposing its controlParas, the feature
 * object inside them, and the body rows of its current structure.
 */
package com.taobao.wireless.trade.mcart.sdk.engine;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.Component;

import java.util.List;

/**
 * 引擎当前的数据：服务端的控制参数、其中的特性开关，以及解析出的列表行
 */
public class CartEngineContext {

    private final CartEngine engine;

    CartEngineContext(CartEngine engine) {
        this.engine = engine;
    }

    public JSONObject getControlParas() {
        return engine.getControlParas();
    }

    /** 控制参数中的特性（feature）部分，没有时为空对象 */
    public JSONObject getFeature() {
        JSONObject feature = engine.getControlParas().getJSONObject("feature");
        // A missing feature gives a new empty object on each call, so writes to it are not kept.
        return feature != null ? feature : new JSONObject();
    }

    /** 解析出的列表行，尚未解析时为空 */
    public List<Component> getOutput() {
        // Returns the live body list; null before the first parse and after free.
        return engine.getStructure() != null ? engine.getStructure().getBody() : null;
    }
}
