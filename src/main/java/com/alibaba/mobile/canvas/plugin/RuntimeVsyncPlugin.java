package com.alibaba.mobile.canvas.plugin;

/**
 * The engine's frame clock: a handle asks for the next vsync (scheduleVsync) and is given it
 * through nativeOnVsync, the engine's own entry.
 */
public abstract class RuntimeVsyncPlugin implements BasePlugin {

    public abstract void startListenVsync(long handle);

    public abstract void stopListenVsync(long handle);

    public abstract void scheduleVsync(long handle);

    protected native void nativeOnVsync(long handle, long frameTimeNanos);
}
