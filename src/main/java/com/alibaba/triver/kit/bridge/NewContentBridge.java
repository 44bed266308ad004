/*
 * Bridge API that reports feature switches to the mini-app. getSwitchValue always returns
 * newContentEnable from KitUtils. It adds addRelationshipEnable only for a non-null app whose
 * frame type, read through TriverAppHolder, supports relationships. The call is annotated to run
 * on the urgent executor.
 */
package com.alibaba.triver.kit.bridge;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.app.TriverAppHolder;
import com.alibaba.triver.kit.api.model.FrameType;
import com.alibaba.triver.kit.utils.KitUtils;

import tb.ComponentRegistry;

public class NewContentBridge implements BridgeExtension {

    static {
        ComponentRegistry.register(909753017);
        ComponentRegistry.register(1806634212);
    }

    @ActionFilter
    @AutoCallback
    @ThreadType (ExecutorType.URGENT)
    public BridgeResponse getSwitchValue(@BindingNode(App.class) App app, @BindingApiContext ApiContext apiContext) {
        boolean contentNewEnable = KitUtils.isNewContentEnabled();
        JSONObject ret = new JSONObject();
        ret.put("newContentEnable", contentNewEnable);
        // A null app or an unsupported frame type leaves addRelationshipEnable out of the response
        // entirely rather than setting it false, so callers must treat the key as optional.
        if (app != null && FrameType.supportsRelationship(new TriverAppHolder(app).getFrameType())) {
            boolean addRelationshipEnable = KitUtils.isAddRelationshipEnabled();
            ret.put("addRelationshipEnable", addRelationshipEnable);
        }
        return new BridgeResponse(ret);
    }

    @Override
    public Permission permit() {
        return null;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
