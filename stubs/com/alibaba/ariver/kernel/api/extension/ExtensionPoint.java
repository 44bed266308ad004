// Stand-in for the mini app engine's extension point (com.alibaba.ariver.kernel.api.extension.ExtensionPoint): a call
// on an interface goes to every registered extension that implements it; the last answer that is not null is returned.
package com.alibaba.ariver.kernel.api.extension;

import com.alibaba.ariver.kernel.api.node.Node;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExtensionPoint<T> {
    private static final List<Object> EXTENSIONS = new CopyOnWriteArrayList<>();

    private final Class<T> type;
    private boolean nullable;

    private ExtensionPoint(Class<T> type) {
        this.type = type;
    }

    /** The host registers the extensions of its manifest here, one of each class for the process. */
    public static synchronized void register(Object extension) {
        for (Object registered : EXTENSIONS) {
            if (registered.getClass() == extension.getClass()) {
                return;
            }
        }
        EXTENSIONS.add(extension);
    }

    /** An engine's own extension (a bridge extension that implements a point too) leaves with its engine. */
    public static void unregister(Object extension) {
        EXTENSIONS.remove(extension);
    }

    public static <T> ExtensionPoint<T> as(Class<T> type) {
        return new ExtensionPoint<>(type);
    }

    /**
     * This stub ignores the node it is given and returns itself unchanged, so create() always
     * picks its targets from one process-wide list. The engine's ExtensionPoint instead uses the
     * node (an app or a page) to look up the extensions that apply to it.
     */
    public ExtensionPoint<T> node(Node node) {
        return this;
    }

    public ExtensionPoint<T> nullable() {
        nullable = true;
        return this;
    }

    @SuppressWarnings("unchecked")
    public T create() {
        final List<Object> targets = new ArrayList<>();
        for (Object extension : EXTENSIONS) {
            if (type.isInstance(extension)) {
                targets.add(extension);
            }
        }
        if (targets.isEmpty() && nullable) {
            return null;
        }
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                Object result = null;
                for (Object target : targets) {
                    try {
                        Object answer = method.invoke(target, args);
                        if (answer != null) {
                            result = answer;
                        }
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
                return result != null ? result : emptyValue(method.getReturnType());
            }
        });
    }

    private static Object emptyValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        } else if (type == void.class || !type.isPrimitive()) {
            return null;
        } else if (type == char.class) {
            return (char) 0;
        } else if (type == long.class) {
            return 0L;
        } else if (type == float.class) {
            return 0f;
        } else if (type == double.class) {
            return 0d;
        } else if (type == byte.class) {
            return (byte) 0;
        } else if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }
}
