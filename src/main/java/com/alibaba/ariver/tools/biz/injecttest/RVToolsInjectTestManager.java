/*
 * Runs HTTP error injection tests driven by the server. In NETWORK start mode, init registers two
 * WebSocket handlers: one stores the server's test config and the other restarts the app. For each
 * httpRequest or request call, the interceptor asks needDoHttpInjectTest, fetches a canned error
 * for the configured case through injectHttpError, and reports it with
 * notifyServerInjectTestFinished. The config object is shared between the socket handler and JSAPI
 * callers, and it is replaced or reset under the instance lock.
 */
package com.alibaba.ariver.tools.biz.injecttest;

import androidx.annotation.Keep;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.connect.WebSocketWrapper;
import com.alibaba.ariver.tools.connect.ResponseHandler;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.ariver.tools.core.RVToolsStartMode;
import com.alibaba.ariver.tools.message.MessageParser;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.OperationMessage;
import com.alibaba.fastjson.JSONObject;

import tb.ComponentRegistry;

@Keep
public class RVToolsInjectTestManager {

    /**
     * Holds the test settings as sent by the server. Fields are read straight from the payload,
     * and missing int keys become 0.
     */
    private static class HttpInjectTestConfig {
        boolean enabled;
        /**
         * 需要执行的用例条数
         */
        int caseCount;
        /**
         * 当前执行的用例
         */
        int currentCase;

        static {
            ComponentRegistry.register(1889525893);
        }

        HttpInjectTestConfig(JSONObject payload) {
            this.enabled = payload.getBoolean("enableHttpInjectTest");
            this.caseCount = payload.getIntValue("injectCaseCount");
            this.currentCase = payload.getIntValue("currentExecuteCaseNumber");
        }

        /**
         * Clears the settings in place, so needDoHttpInjectTest returns false until a new config
         * arrives.
         */
        void reset() {
            this.enabled = false;
            this.caseCount = 0;
            this.currentCase = 0;
        }
    }

    private static final String LOG_TAG = "RVTools_InjectTestManager";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile RVToolsInjectTestManager sInstance;
    private HttpInjectTestConfig httpInjectTestConfig;

    static {
        ComponentRegistry.register(1225511116);
    }

    private RVToolsInjectTestManager() {

    }

    public static RVToolsInjectTestManager getInstance() {
        if (null == sInstance) {
            synchronized (RVToolsInjectTestManager.class) {
                if (null == sInstance) {
                    sInstance = new RVToolsInjectTestManager();
                }
            }
        }
        return sInstance;
    }

    public void init() {
        final RVToolsManager manager = RVProxy.get(RVToolsManager.class);
        // In any other start mode nothing is registered, so no config ever arrives and no test
        // runs.
        if (manager.getStartMode() == RVToolsStartMode.NETWORK) {
            WebSocketWrapper socketWrapper = manager.getWebSocketWrapper();
            socketWrapper.registerResponseHandler(MessageType.HTTP_INJECT_TEST_CONFIG, new ResponseHandler() {
                @Override
                public void handleMessage(WebSocketWrapper socketWrapper, String msg) {
                    JSONObject jsonObject = MessageParser.parse(msg).getJsonObject();
                    RVLogger.d(LOG_TAG,"receive server inject test config: " + jsonObject.toJSONString());
                    // The replacement happens under the same lock that needDoHttpInjectTest takes.
                    synchronized (RVToolsInjectTestManager.this) {
                        httpInjectTestConfig = new HttpInjectTestConfig(jsonObject);
                    }
                }

                @Override
                public boolean isSticky() {
                    return true;
                }

                @Override
                public void onUnregister() {

                }
            });

            socketWrapper.registerResponseHandler(MessageType.RESTART_APP, new ResponseHandler() {
                @Override
                public void handleMessage(WebSocketWrapper socketWrapper, String msg) {
                    // A RESTART_APP message restarts the app through the tools manager, and the
                    // message body is ignored.
                    manager.restartApp();
                }

                @Override
                public boolean isSticky() {
                    return true;
                }

                @Override
                public void onUnregister() {

                }
            });
        }
    }


    public void unInit() {
        // Resets the existing config instead of dropping it. A null config, meaning none was ever
        // received, is left alone.
        if (httpInjectTestConfig != null) {
            synchronized (RVToolsInjectTestManager.this) {
                httpInjectTestConfig.reset();
            }
        }
    }


    public boolean needDoHttpInjectTest(NativeCallContext context) {
        String name = context.getName();
        // Only httpRequest and request calls, matched case-insensitively, are candidates.
        boolean checkHttp = "httpRequest".equalsIgnoreCase(name) || "request".equalsIgnoreCase(name);
        if (!checkHttp) {
            return false;
        }
        synchronized (RVToolsInjectTestManager.this) {
            // For example, caseCount 7 with currentCase 3 gives 7 - 3 = 4, which is at least 0, so
            // the result is true. currentCase 8 gives -1, so the result is false. A caseCount of 0
            // always fails.
            return httpInjectTestConfig != null &&
                    httpInjectTestConfig.enabled &&
                    httpInjectTestConfig.caseCount > 0 &&
                    httpInjectTestConfig.caseCount - httpInjectTestConfig.currentCase >= 0;
        }
    }





    /**
     * Expects a config to exist, as it does after needDoHttpInjectTest returns true. The case
     * number comes straight from that config and is not advanced here.
     */
    public InjectTestResult injectHttpError(NativeCallContext context) {
        JSONObject json = context.getParams();
        String url = json.getString("url");
        int currentCase = httpInjectTestConfig.currentCase;
        JSONObject temp = null;
        // Cases 1 to 7 each map to one canned error built for the request URL. Any other number,
        // such as 0 or 8, yields null.
        switch (currentCase) {
            case 1:
                temp = HttpErrorInjector.http502Error(url);
                break;
            case 2:
                temp = HttpErrorInjector.http403Error(url);
                break;
            case 3:
                temp = HttpErrorInjector.http404Error(url);
                break;
            case 4:
                temp = HttpErrorInjector.http500Error(url);
                break;
            case 5:
                temp = HttpErrorInjector.serverError(url);
                break;
            case 6:
                temp = HttpErrorInjector.noPermissionError(url);
                break;
            case 7:
                temp = HttpErrorInjector.notAuthorizedError(url);
                break;
            default:
                break;
        }

        if (temp != null) {
            RVLogger.d(LOG_TAG,"case number: " +
                    currentCase + ", with inject result: " +
                    temp.toJSONString());

            return new InjectTestResult(url,currentCase,temp);
        } else {
            RVLogger.d(LOG_TAG,"case number: " +
                    currentCase + ", with inject result=null");
        }


        return null;
    }



    /**
     * Builds the HTTP_INJECT_TEST_FINISH report from a case name and scene text chosen by case
     * number, the manager's current page URL, the URL that got the fake error, and the case
     * number. The report goes out through the manager's dispatch.
     */
    public void notifyServerInjectTestFinished(InjectTestResult injectTestResult) {
        RVToolsManager manager = RVProxy.get(RVToolsManager.class);
        JSONObject jsonObject = new JSONObject();
        String caseName;
        String sceneDescription;
        switch (injectTestResult.getCaseNumber()) {
            case 1:
                caseName = "http 502注入";
                sceneDescription = "模拟所有http接口返回502";
                break;
            case 2:
                caseName = "http 403注入";
                sceneDescription = "模拟所有http接口返回403";
                break;
            case 3:
                caseName = "http 404注入";
                sceneDescription = "模拟所有http接口返回404";
                break;
            case 4:
                caseName = "http 500注入";
                sceneDescription = "模拟所有http接口返回500";
                break;
            case 5:
                caseName = "服务器错误";
                sceneDescription = "模拟所有http接口返回服务器错误";
                break;
            case 6:
                caseName = "接口未配置权限";
                sceneDescription = "模拟所有http接口返回无权限调用";
                break;
            case 7:
                caseName = "接口未经过用户授权";
                sceneDescription = "模拟所有http接口未经用户授权";
                break;
            // Numbers outside 1 to 7 still send a report, labeled as an unknown case and scene.
            default:
                caseName = "未知case";
                sceneDescription = "未知场景";
                break;
        }
        jsonObject.put("caseName",caseName);
        jsonObject.put("sceneDescription",sceneDescription);
        jsonObject.put("pageUrl",manager.getCurrentPageUrl());
        jsonObject.put("injectedUrl",injectTestResult.getInjectedUrl());
        jsonObject.put("currentExecuteCase",injectTestResult.getCaseNumber());
        OperationMessage operationMessage = OperationMessage.create(MessageType.HTTP_INJECT_TEST_FINISH, jsonObject);
        manager.dispatchOperationMessage(operationMessage);
    }


}
