/*
 * Keeps a shared registry of step lists by type name; Builder.create picks the list for a type,
 * else the default type's, and copies it into a new Launcher whose start runs those steps on one
 * item. Because of the copy, steps added to a builder after create don't reach launchers made
 * earlier.
 */
package com.taobao.android.launcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs the steps of its builder on an item, in order, until one of them returns true. Builders are
 * registered by item type; an unknown type takes the default builder.
 */
public class Launcher<T> {

    private static final Map<String, Builder> sBuilders = new ConcurrentHashMap<>();
    /**
     * Holds a type name, not a builder, so the default may be set before its builder is added.
     */
    private static volatile String sDefaultType;

    private final List<IExecutable> executables;

    private Launcher(List<IExecutable> executables) {
        this.executables = executables;
    }

    public static void addBuilder(String type, Builder builder) {
        sBuilders.put(type, builder);
    }

    public static void defaultBuilder(String type) {
        sDefaultType = type;
    }

    @SuppressWarnings("unchecked")
    public void start(T item) {
        for (IExecutable executable : executables) {
            if (executable.execute(item)) {
                return;
            }
        }
    }

    public static class Builder {
        private final List<IExecutable> executables = new ArrayList<>();

        public Builder add(IExecutable executable) {
            executables.add(executable);
            return this;
        }

        public static <T> Launcher<T> create(String type) {
            // A null type skips the lookup, since ConcurrentHashMap rejects null keys, and goes
            // straight to the default.
            Builder builder = type == null ? null : sBuilders.get(type);
            if (builder == null && sDefaultType != null) {
                builder = sBuilders.get(sDefaultType);
            }
            // With no builder found at all, the launcher gets no steps and start does nothing.
            return new Launcher<T>(builder == null ? new ArrayList<IExecutable>() : new ArrayList<>(builder.executables));
        }
    }
}
