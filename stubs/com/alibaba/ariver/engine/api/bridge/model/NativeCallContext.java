// Stand-in for the mini app engine's native call (com.alibaba.ariver.engine.api.bridge.model.NativeCallContext): one JS
// API call, its action name, parameters, calling node and render; called members only.
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.fastjson.JSONObject;

public class NativeCallContext {
    private String name;
    private JSONObject params;
    private Node node;
    private String id;
    private Render render;
    private String source;
    private Object originalData;
    private String callMode;

    public String getName() {
        return name;
    }

    public JSONObject getParams() {
        return params;
    }

    public Node getNode() {
        return node;
    }

    public String getId() {
        return id;
    }

    public Render getRender() {
        return render;
    }

    public String getSource() {
        return source;
    }

    public Object getOriginalData() {
        return originalData;
    }

    public String getCallMode() {
        return callMode;
    }

    public static class Builder {
        private final NativeCallContext context = new NativeCallContext();

        public Builder name(String name) {
            context.name = name;
            return this;
        }

        public Builder params(JSONObject params) {
            context.params = params;
            return this;
        }

        public Builder node(Node node) {
            context.node = node;
            return this;
        }

        public Builder id(String id) {
            context.id = id;
            return this;
        }

        public Builder render(Render render) {
            context.render = render;
            return this;
        }

        public Builder source(String source) {
            context.source = source;
            return this;
        }

        public Builder originalData(Object originalData) {
            context.originalData = originalData;
            return this;
        }

        public Builder callMode(String callMode) {
            context.callMode = callMode;
            return this;
        }

        public NativeCallContext build() {
            return context;
        }
    }
}
