package com.taobao.weapp.action.defaults;

import android.text.TextUtils;

import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.action.WeAppActionExecutor;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppActionDO;
import com.taobao.weapp.data.network.WeAppRequest;
import com.taobao.weapp.utils.StringUtils;

import java.util.List;

/**
 * 发送请求的action executor: sends the api that the action's params name ("apiName",
 * "apiVersion", "apiAlias", "needLogin", "param"); the component gets the answer, puts its data
 * into the data pool under the alias and runs the action's callback actions.
 */
public class SendRequestActionExecutor extends WeAppActionExecutor {

    /** What a request of this action carries back to the component that sent it. */
    public static class SendRequestActionContext {
        public String apiAlias;
        public List<WeAppActionDO> onSuccessActions;
    }

    @Override
    public boolean execute(WeAppComponent view, WeAppActionDO action) {
        WeAppRequest request = generateRequest(view, action);
        if (request == null) {
            return false;
        }
        WeAppEngine engine = view.getEngine();
        if (engine == null) {
            return false;
        }
        return engine.sendRequest(view, request) != -1;
    }

    /** The request that the action describes; null without a component, an action or an api name. */
    protected WeAppRequest generateRequest(WeAppComponent view, WeAppActionDO action) {
        if (view == null || action == null) {
            return null;
        }
        String apiName = action.getParamString("apiName", view);
        if (TextUtils.isEmpty(apiName)) {
            return null;
        }
        WeAppRequest request = new WeAppRequest();
        request.apiName = apiName;
        request.apiVersion = action.getParamString("apiVersion", view);
        request.apiAlias = action.getParamString("apiAlias", view);
        request.needLogin = "true".equals(action.getParamString("needLogin", view));
        request.paramMap = getParams(view, action);
        SendRequestActionContext context = new SendRequestActionContext();
        context.apiAlias = request.apiAlias;
        context.onSuccessActions = action.callback;
        request.requestContext = context;
        request.requestType = StringUtils.genRequestType(request);
        return request;
    }
}
