/*
 * Keeps a registry of provider classes grouped by key and hands out instances of them to fields
 * marked @ExternalInject. join stores a key's non-null classes and, for STATIC providers with
 * targets, writes one new instance into matching static fields of each target at once. inject
 * walks an object's class chain and fills each instance field with a provider looked up by the
 * field's type, or with a Lazy that defers that lookup to its first get(). Both lookups scan keys
 * from the most recently joined back to the oldest. newProvider keeps one instance per class when
 * @Implementation asks for a singleton, and the two static maps are guarded by the class lock of
 * the synchronized methods.
 */
package com.taobao.tao.purchase.inject;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Joins provider classes (annotated with @Implementation) under a key and fills the
 * @ExternalInject fields of the objects that ask for them. Providers joined later win.
 */
public class InjectEngine {

    private static final String TAG = "InjectEngine";

    /**
     * Key to its joined classes, in join order; the lookups walk it backwards so later joins win.
     */
    private static final Map<String, List<Class<?>>> providers = new LinkedHashMap<String, List<Class<?>>>();
    private static final Map<Class<?>, Object> singletons = new HashMap<Class<?>, Object>();

    public static synchronized void join(String key, Class<?>... classes) {
        // Null entries are dropped here, so the lookups never meet a null class.
        List<Class<?>> list = new ArrayList<Class<?>>();
        for (Class<?> clazz : classes) {
            if (clazz != null) {
                list.add(clazz);
            }
        }
        // A plain put would leave an existing key in its old place in the LinkedHashMap; removing
        // it first moves it to the end. Example: join("a"), join("b"), join("a") leaves the order
        // b, a, so a's classes now win.
        providers.remove(key);
        providers.put(key, list);
        for (Class<?> clazz : list) {
            Implementation impl = clazz.getAnnotation(Implementation.class);
            // Only STATIC providers with at least one target are pushed here; INSTANCE providers
            // wait for inject or a Lazy.
            if (impl != null && impl.injectType() == InjectType.STATIC && impl.target().length > 0) {
                // One instance serves every target of this class; if it can't be built,
                // newProvider logs and returns null and no static field is touched.
                Object provider = newProvider(clazz);
                if (provider != null) {
                    for (Class<?> target : impl.target()) {
                        injectStatic(target, provider);
                    }
                }
            }
        }
    }

    /** Fills the instance @ExternalInject fields of target, up its class chain. */
    public static void inject(Object target) {
        if (target == null) {
            return;
        }
        // Stops before Object, so fields declared by each superclass are filled too, subclass
        // first.
        for (Class<?> clazz = target.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                // Static fields are filled only by join, through injectStatic.
                if (field.getAnnotation(ExternalInject.class) == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value;
                    if (field.getType() == Lazy.class) {
                        // The Lazy is keyed by the field's type argument, so its lookup happens on
                        // get() and can see providers joined after this call.
                        value = new Lazy<Object>(lazyDefinition(field));
                    } else {
                        value = getProvider(field.getType());
                    }
                    // With no matching provider the field keeps its current value.
                    if (value != null) {
                        field.set(target, value);
                    }
                } catch (Throwable e) {
                    // A failing field is logged and skipped; the remaining fields are still
                    // injected.
                    Log.e(TAG, "inject " + field.getName() + " failed", e);
                }
            }
        }
    }

    /**
     * Lazy<Foo> gives Foo and Lazy<List<String>> gives List; a raw Lazy or a wildcard or
     * type-variable argument gives Object, which matches the first class of the newest key.
     */
    private static Class<?> lazyDefinition(Field field) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
            if (arg instanceof ParameterizedType) {
                return (Class<?>) ((ParameterizedType) arg).getRawType();
            }
        }
        return Object.class;
    }

    private static void injectStatic(Class<?> target, Object provider) {
        for (Field field : target.getDeclaredFields()) {
            // Looks only at fields target itself declares, and sets one only when its declared
            // type accepts the provider.
            if (field.getAnnotation(ExternalInject.class) != null && Modifier.isStatic(field.getModifiers())
                    && field.getType().isInstance(provider)) {
                try {
                    field.setAccessible(true);
                    field.set(null, provider);
                } catch (Throwable e) {
                    Log.e(TAG, "inject static " + field.getName() + " failed", e);
                }
            }
        }
    }

    /** The joined provider implementing definition, or null. */
    static synchronized Object getProvider(Class<?> definition) {
        // Copies the keys to index them backwards: newest key first, and within a key the classes
        // in the order given to join.
        List<String> keys = new ArrayList<String>(providers.keySet());
        for (int i = keys.size() - 1; i >= 0; i--) {
            for (Class<?> clazz : providers.get(keys.get(i))) {
                // Matches the definition itself or any subtype of it; a null definition matches
                // nothing, giving null.
                if (definition != null && definition.isAssignableFrom(clazz)) {
                    // If this class can't be built the result is null; older matches are not
                    // tried.
                    return newProvider(clazz);
                }
            }
        }
        return null;
    }

    /** The joined provider with this @Implementation name (or class name), or null. */
    static synchronized Object getProvider(String name) {
        List<String> keys = new ArrayList<String>(providers.keySet());
        for (int i = keys.size() - 1; i >= 0; i--) {
            for (Class<?> clazz : providers.get(keys.get(i))) {
                Implementation impl = clazz.getAnnotation(Implementation.class);
                // Matches the fully qualified class name or the @Implementation value; a class
                // without @Implementation matches by class name only.
                if (clazz.getName().equals(name) || (impl != null && impl.value().equals(name))) {
                    return newProvider(clazz);
                }
            }
        }
        return null;
    }

    /**
     * Shares the class lock with the lookups, so two callers can't both create the same singleton.
     */
    private static synchronized Object newProvider(Class<?> clazz) {
        Implementation impl = clazz.getAnnotation(Implementation.class);
        boolean singleton = impl != null && impl.singleton();
        if (singleton && singletons.containsKey(clazz)) {
            return singletons.get(clazz);
        }
        try {
            // Needs an accessible no-argument constructor; any throwable is logged and gives null,
            // and nothing is cached, so the next call tries again.
            Object provider = clazz.newInstance();
            if (singleton) {
                singletons.put(clazz, provider);
            }
            return provider;
        } catch (Throwable e) {
            Log.e(TAG, "new provider " + clazz.getName() + " failed", e);
            return null;
        }
    }
}
