// Stand-in for the mini app engine's script engine and native bridge (com.alibaba.ariver.engine): it runs no mini app
// scripts; it takes each JS API call (a NativeCallContext) to the bridge extension whose @ActionFilter method has the
// action's name, binds the method's parameters from the call (@BindingParam, @BindingRequest, @BindingNode,
// @BindingApiContext, @BindingCallback), runs it on the executor its @ThreadType names, and sends the answer
// (the callback's, or the returned value of an @AutoCallback method) to the caller. Bridge extensions and extension
// point implementations are the classes that the host's manifest (assets "ariver/extensions.txt") names.
package com.alibaba.ariver.engine;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.NativeBridge;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MiniAppEngine implements RVEngine, NativeBridge {
    private static final String TAG = "MiniAppEngine";
    static final String MANIFEST = "ariver/extensions.txt";

    private static List<String> manifest;

    private final Map<String, Object> extensions = new ConcurrentHashMap<>();
    private final Map<String, Method> actions = new ConcurrentHashMap<>();
    private boolean destroyed;

    /** Loads the manifest's extensions: bridge extensions serve this engine's actions, the rest join the extension points. */
    public MiniAppEngine(Context context) {
        for (String className : manifest(context)) {
            Object extension;
            try {
                extension = Class.forName(className).newInstance();
            } catch (Throwable e) {
                Log.w(TAG, "extension not loaded: " + className, e);
                continue;
            }
            if (extension instanceof BridgeExtension) {
                for (Method method : extension.getClass().getMethods()) {
                    ActionFilter filter = method.getAnnotation(ActionFilter.class);
                    if (filter != null) {
                        // An empty @ActionFilter value names the action after the method. When two
                        // extensions declare the same action, the one loaded later replaces the
                        // earlier one in both maps.
                        String action = filter.value().length() > 0 ? filter.value() : method.getName();
                        actions.put(action, method);
                        extensions.put(action, extension);
                    }
                }
                ((BridgeExtension) extension).onInitialized();
                if (extension.getClass().getInterfaces().length > 1) {
                    // a bridge extension that also implements extension points is told of them too
                    ExtensionPoint.register(extension);
                }
            } else {
                ExtensionPoint.register(extension);
            }
        }
    }

    private static synchronized List<String> manifest(Context context) {
        if (manifest == null) {
            List<String> names = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(MANIFEST), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.length() > 0 && !line.startsWith("#")) {
                        names.add(line);
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "no extension manifest " + MANIFEST, e);
            }
            manifest = names;
        }
        return manifest;
    }

    public boolean hasAction(String action) {
        return actions.containsKey(action);
    }

    @Override
    public NativeBridge getBridge() {
        return this;
    }

    @Override
    public Object getEngineRouter() {
        return this;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        for (Object extension : new ArrayList<>(extensions.values())) {
            ((BridgeExtension) extension).onFinalized();
            ExtensionPoint.unregister(extension);
        }
    }

    @Override
    public void sendToNative(final NativeCallContext context, final SendToNativeCallback callback, boolean needPermission) {
        final BridgeCallback bridgeCallback = new BridgeCallback() {
            @Override
            public void sendJSONResponse(JSONObject data) {
                if (callback != null) {
                    callback.onCallback(data, false);
                }
            }

            @Override
            public void sendBridgeResponse(BridgeResponse response) {
                sendJSONResponse(response.get());
            }
        };
        final Method method = actions.get(context.getName());
        if (destroyed || method == null) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.NOT_FOUND);
            return;
        }
        final Object extension = extensions.get(context.getName());
        ThreadType threadType = method.getAnnotation(ThreadType.class);
        ExecutorType executorType = threadType != null ? threadType.value() : ExecutorType.SYNC;
        Runnable call = new Runnable() {
            @Override
            public void run() {
                invoke(extension, method, context, bridgeCallback);
            }
        };
        if (executorType == ExecutorType.SYNC) {
            call.run();
        } else {
            RVProxy.get(RVExecutorService.class).getExecutor(executorType).execute(call);
        }
    }

    private void invoke(Object extension, Method method, NativeCallContext context, BridgeCallback callback) {
        JSONObject params = context.getParams() != null ? context.getParams() : new JSONObject();
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        Object[] args = new Object[types.length];
        try {
            for (int i = 0; i < types.length; i++) {
                args[i] = bind(types[i], annotations[i], params, context, callback);
            }
        } catch (RuntimeException e) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        Object result;
        try {
            result = method.invoke(extension, args);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "action failed: " + context.getName(), e.getCause());
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            return;
        } catch (IllegalAccessException e) {
            callback.sendBridgeResponse(BridgeResponse.NOT_FOUND);
            return;
        }
        if (method.getAnnotation(AutoCallback.class) != null && result != null) {
            if (result instanceof BridgeResponse) {
                callback.sendBridgeResponse((BridgeResponse) result);
            } else if (result instanceof JSONObject) {
                callback.sendJSONResponse((JSONObject) result);
            }
        }
    }

    private Object bind(Class<?> type, Annotation[] annotations, JSONObject params, NativeCallContext context,
                        BridgeCallback callback) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof BindingParam) {
                BindingParam param = (BindingParam) annotation;
                String[] names = param.value().length > 0 ? param.value() : param.name();
                Object value = null;
                for (String name : names) {
                    if (params.containsKey(name)) {
                        value = params.get(name);
                        break;
                    }
                }
                if (value == null && type.isPrimitive()) {
                    return TypeUtils.castToJavaBean(type == boolean.class ? Boolean.FALSE : (Object) 0, type);
                }
                return value == null ? null : TypeUtils.castToJavaBean(value, type);
            } else if (annotation instanceof BindingRequest) {
                return params;
            } else if (annotation instanceof BindingCallback) {
                return callback;
            } else if (annotation instanceof BindingNode) {
                return findNode(context.getNode(), ((BindingNode) annotation).value());
            } else if (annotation instanceof BindingApiContext) {
                return apiContext(context);
            }
        }
        return null;
    }

    private static Object findNode(Node node, Class<?> type) {
        while (node != null && !type.isInstance(node)) {
            node = node.getParentNode();
        }
        return node;
    }

    private static ApiContext apiContext(final NativeCallContext context) {
        final Page page = (Page) findNode(context.getNode(), Page.class);
        final App app = (App) findNode(context.getNode(), App.class);
        return new ApiContext() {
            @Override
            public Activity getActivity() {
                if (page != null && page.getPageContext() != null) {
                    return page.getPageContext().getActivity();
                }
                Context appContext = app != null ? app.getAppContext().getContext() : null;
                return appContext instanceof Activity ? (Activity) appContext : null;
            }

            @Override
            public Context getAppContext() {
                Activity activity = getActivity();
                return activity != null ? activity : app != null ? app.getAppContext().getContext() : null;
            }

            @Override
            public String getAppId() {
                return app != null ? app.getAppId() : null;
            }

            @Override
            public int getPageId() {
                return page != null ? page.getPageId() : 0;
            }

            @Override
            public String getPluginId() {
                return null;
            }

            @Override
            public String getContextId() {
                return context.getId();
            }

            @Override
            public void sendEvent(String name, JSONObject data, SendToNativeCallback callback) {
                // Only logs here, so no page receives the event, unlike the mini app engine, which
                // delivers it to the page.
                Log.i(TAG, "event to page " + getPageId() + ": " + name + " " + data);
            }
        };
    }
}
