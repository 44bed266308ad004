/*
 * Wraps the root RawModel of a hierarchy response and exposes its control parameters. They are
 * parsed with fastjson from the model's fields on first request and then cached. In compact mode
 * RecommendResult instead passes a null model and presets the parameters through the
 * package-private setter.
 */
package com.taobao.tao.recommend2.model.remote;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.recommend2.util.RLog;

/**
 * RootModel是分层数据的父层，它由所有子Item共享，记录和维护所以子Item的相关控制参数，
 * 这些参数是自包含的，RootModel负责封装参数解析。
 */
public class RootModelAdapter {

    @Nullable
    private RawModel rawModel;

    @Nullable
    private ControlParams controlParams;

    public RootModelAdapter(@Nullable RawModel rawModel) {
        this.rawModel = rawModel;
    }

    @Nullable
    public ControlParams getControlParams() {
        // Preset or cached params win; otherwise a parse is tried. A failed parse is logged and
        // returns null, leaving the cache empty so the next call parses again. With no raw model
        // and no preset params, the result is null.
        if (controlParams != null) {
            return controlParams;
        } else if (rawModel != null) {
            controlParams = null;
            try {
                controlParams = JSON.toJavaObject(rawModel.getFields(), ControlParams.class);
            } catch (Exception e) {
                RLog.e("Json parse error: ", e);
            }
            return controlParams;
        }
        return null;
    }

    void setControlParams(@Nullable ControlParams controlParams) {
        this.controlParams = controlParams;
    }

    public RawModel getRawModel() {
        return rawModel;
    }
}
