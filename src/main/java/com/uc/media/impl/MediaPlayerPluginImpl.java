/*
 * Adapts a plugin object that is not a MediaPlayer to the AbstractMediaPlayer base. It sends
 * string commands through the plugin's execute(String, int, int, Object) method, which the
 * constructor looks up once by reflection. Each player call maps to one command name, its
 * arguments are packed into the Object parameter, and results such as the position are converted
 * from the returned object. The constructor also passes a listener object to the plugin through
 * setListener.
 */
package com.uc.media.impl;

import android.content.Context;
import android.view.Surface;

import com.uc.media.MediaPlayer;
import com.uc.media.MediaSource2;
import com.uc.media.util.MediaLog;
import com.uc.media.util.ReflectUtil2;

import java.io.IOException;
import java.lang.reflect.Method;

class MediaPlayerPluginImpl extends AbstractMediaPlayer {


    private Object pluginObject;
    private Method executeMethod;
    private Object listener;

    /**
     * Throws RuntimeException if the plugin lacks execute. playerState is set from the plugin's
     * exact class name, 5 for the named class and 7 for any other.
     */
    MediaPlayerPluginImpl(int id, boolean looping, Object pluginObject) {
        super(id, looping, pluginObject.toString());
        this.listener = new MediaPlayerPluginImpl$1(this);
        assert !(pluginObject instanceof MediaPlayer);

        // init plugin object
        if (pluginObject.getClass().getName().equals("com.uc.media.plugins.apollo.MediaPlayerFactoryImpl")) {
            playerState = 5;
        } else {
            playerState = 7;
        }
        this.pluginObject = pluginObject;

        // find method "execute"
        executeMethod = ReflectUtil2.findMethod(this.pluginObject, "execute", String.class, int.class, int.class, Object.class);
        if (executeMethod == null) {
            throw new RuntimeException(pluginObject + " must implement Object execute(String cmdID, int arg1, int arg2, Object obj)");
        }

        ReflectUtil2.invoke(Void.class, this.pluginObject, "setListener", new Class<?>[] { Object.class }, new Object[] { listener });
    }

    @Override
    protected final int computePosition() {
        int position = 0;
        Object value = ReflectUtil2.invoke(Object.class, pluginObject, executeMethod,
                new Object[] { "getCurrentPosition", 0, 0, null });

        if (value instanceof Integer) {
            position = ((Integer) value).intValue();
        } else if (value instanceof Long) {
            position = ((Long) value).intValue();
        }

        return position;
    }

    @Override
    public final boolean canSeek() {
        Boolean canSeek = ReflectUtil2.invoke(boolean.class, pluginObject, executeMethod,
                new Object[] { "needSurface", 0, 0, null });
        // A null result counts as false.
        return canSeek != null && canSeek.booleanValue();
    }

    @Override
    public final void setSurface(Surface surface) {
        // Looping players ignore surface changes, and passing the current surface again does
        // nothing.
        if (looping) {
            return;
        } else if (isSameSurface(this.surface, surface)) {
            return;
        } else {
            super.setSurface(surface);
        }

        // With a surface present and lifecycleState at 5, the plugin is paused and a prepared
        // notice is sent before the setSurface command, then start is notified and the plugin
        // restarted after it.
        if (this.surface != null && lifecycleState == 5) {
            ReflectUtil2.invoke(Object.class, pluginObject, executeMethod, new Object[] { "pause", 0, 0, null });
            notifyPrepared((MediaPlayer) this);
        }
        ReflectUtil2.invoke(Object.class, pluginObject, executeMethod, new Object[] { "setSurface", 0, 0, surface });
        // Assigned here so the check below sees the new surface.
        this.surface = surface;
        if (this.surface != null && lifecycleState == 5) {
            notifyStart((MediaPlayer) this);
            ReflectUtil2.invoke(Object.class, pluginObject, executeMethod, new Object[] { "start", 0, 0, null });
        }
    }

    @Override
    public final void prepareAsync() {
        super.prepareAsync();
        ReflectUtil2.invoke(Object.class, pluginObject, executeMethod, new Object[] { "prepareAsync", 0, 0, null });
    }

    @Override
    public final void setVolume(float leftVolume, float rightVolume) {
        ReflectUtil2.invoke(Object.class, pluginObject, executeMethod,
                new Object[] { "setVolume", 0, 0, new Float[] {Float.valueOf(leftVolume), Float.valueOf(rightVolume)} });
    }

    @Override
    public final void start2() {
        // The plugin gets start only when the base start() returns true and the player is looping
        // or has a surface; otherwise only the base state changes.
        if (!start()) {
            // Do nothing
        } else if (pluginObject == null || !(looping || surface != null)) {
            // Do nothing
        } else {
            ReflectUtil2.invoke(Object.class, pluginObject, executeMethod, new Object[] { "start", 0, 0, null });
        }
    }

    @Override
    public final void pause() {
        // The plugin is paused before the base pause runs.
        ReflectUtil2.invoke(Object.class, pluginObject, executeMethod, new Object[] { "pause", 0, 0, null });
        super.pause();
    }

    @Override
    public final void setDataSource(Context context, MediaSource2 source) throws IOException {
        MediaLog.info(logTag, "setDataSource - " + source);
        if (source.uri != null) {

            if (source.headers != null) {
                ReflectUtil2.invoke(Object.class, pluginObject, executeMethod, new Object[] { "setDataSource", 0, 0,
                        new Object[] { context, source.uri, source.headers } });
            } else {
                ReflectUtil2.invoke(Object.class, pluginObject, executeMethod, new Object[] { "setDataSource", 0, 0,
                        new Object[] { context, source.uri, null } });
            }

        } else {

            ReflectUtil2.invoke(Object.class, pluginObject, executeMethod, new Object[] { "setDataSource", 0, 0,
                    new Object[] { source.fileDescriptor.getFileDescriptor(), Long.valueOf(source.offset), Long.valueOf(source.length) } });
        }

        super.setDataSource(context, source);
    }
}
