/*
 * Holds the process-wide log and trace plugins and falls back to built-in defaults while none is
 * registered; it also hands named plugin objects to native code. getInstance lazily creates one
 * shared instance under the class lock. The register and get methods synchronize on that instance,
 * so a getter always sees the latest registration. Nothing forces an order of calls, because each
 * getter returns a usable plugin even before registration.
 */
package com.alibaba.mobile.canvas.plugin;

import android.util.Log;

import java.util.Map;

public class CanvasPluginManager {
    private static CanvasPluginManager instance;
    private CanvasLogPlugin logPlugin;
    /**
     * Fallback log plugin: the v, d, i and w calls discard their input, and only the two e
     * overloads reach Android Log; String.valueOf turns a null exception message into the text
     * "null".
     */
    private CanvasLogPlugin defaultLogPlugin = new CanvasLogPlugin() {
        @Override
        public void v(String tag, String msg) {

        }

        @Override
        public void d(String tag, String msg) {
        }

        @Override
        public void i(String tag, String msg) {

        }

        @Override
        public void w(String tag, String msg) {

        }

        @Override
        public void w(String tag, Throwable e) {

        }

        @Override
        public void e(String tag, String msg) {
            Log.e(tag, msg);
        }

        @Override
        public void e(String tag, Throwable e) {
            Log.e(tag, String.valueOf(e.getMessage()));
        }
    };

    private CanvasTracePlugin tracePlugin;
    /**
     * Fallback returned by getTracePlugin while no trace plugin is registered; it emits nothing.
     */
    private CanvasTracePlugin defaultTracePlugin = new CanvasTracePlugin() {
        @Override
        public void trace(Map<String, Object> map) {
            String msg = "<<<<<< dump tracer, please register a TracePlugin >>>>>>\n" + map;
        }
    };

    public static synchronized CanvasPluginManager getInstance() {
        if (instance == null) instance = new CanvasPluginManager();
        return instance;
    }

    private CanvasPluginManager() {

    }

    /**
     * Passing null clears the registration, after which getLogPlugin returns the default again.
     */
    public synchronized void registerLogPlugin(CanvasLogPlugin logPlugin) {
        this.logPlugin = logPlugin;
    }

    public synchronized CanvasLogPlugin getLogPlugin() {
        if (this.logPlugin == null) return this.defaultLogPlugin;
        return this.logPlugin;
    }

    public synchronized void registerTracePlugin(CanvasTracePlugin tracePlugin) {
        this.tracePlugin = tracePlugin;
    }

    public synchronized CanvasTracePlugin getTracePlugin() {
        if (this.tracePlugin == null) return this.defaultTracePlugin;
        return this.tracePlugin;
    }

    /**
     * Not synchronized; the name and plugin go straight to the native registration.
     */
    public void registerNativePlugin(String name, BasePlugin plugin) {
        nRegisterPlugin(name, plugin);
    }

    private static native void nRegisterPlugin(String name, BasePlugin plugin);

    /**
     * Registers the four default bridges under the names "Log", "Trace", "RuntimeVsync" and
     * "Util".
     */
    public synchronized void registerDefaultNativePlugins() {
        registerNativePlugin("Log", new DefaultNativeLogPlugin());
        registerNativePlugin("Trace", new DefaultNativeTracePlugin());
        registerNativePlugin("RuntimeVsync", new DefaultRuntimeVsyncPlugin());
        registerNativePlugin("Util", new DefaultUtilPlugin());
    }
}
