/*
 * Chooses how to create a media player. Some capture modes map straight to system or emulator
 * players. Otherwise up to three factory plugins are tried in a mode-dependent order: a
 * third-party one, an apollo one built from config, and an embedded apollo one found on the
 * classpath. Each plugin is loaded once, and any plugin found invalid is discarded after creation.
 * A system player is the fallback, so createPlayer never returns null.
 */
package com.uc.media;

import android.content.Context;

import com.uc.media.impl.EmulatorPlayer;
import com.uc.media.impl.MediaPlayerFactoryPluginImpl;
import com.uc.media.impl.SystemMediaPlayer;
import com.uc.media.util.ErrorCodes;
import com.uc.media.util.FactoryInfo;
import com.uc.media.util.MediaLog;

public class MediaPlayerManager {
    private static String TAG = "ucmedia.MediaPlayerFactoryManager";

    static final class FactoryPlugin {
        MediaPlayerFactory2 factory;
        FactoryInfo info;
        boolean initialized;

        FactoryPlugin(MediaPlayerFactory2 factory, FactoryInfo info) {
            this.info = info;
            this.factory = factory;
        }

        /**
         * Once a factory reports invalid it is dropped, so later checks return false without
         * asking it again.
         */
        final boolean isValid() {
            if (factory != null) {
                if (factory.isValid()) {
                    return true;
                }
                MediaLog.warn(TAG, "MediaPlayerFactory invalid - " + factory);
                factory = null;
            }
            return false;
        }

        final void initialize(Context ctx, Settings config) {
            // Loading happens at most once per plugin; without info the hint is an empty string.
            if (!initialized && factory != null) {
                factory.load(ctx, config, info == null ? "" : info.hint);
                initialized = true;
            }
        }
    }

    private static FactoryPlugin apolloPlugin;
    private static FactoryPlugin thirdPlugin;

    public static void setFactory(MediaPlayerFactory2 factory) {
        synchronized (MediaPlayerManager.class) {
            if (thirdPlugin != null) {
                MediaLog.info(TAG, "change MediaPlayerFactory: new/old - " + thirdPlugin.factory + "/" + factory);
            } else {
                MediaLog.info(TAG, "set MediaPlayerFactory: " + factory);
            }
            // A null factory clears the third-party slot instead of storing an empty plugin.
            if (factory != null) {
                thirdPlugin = new FactoryPlugin(factory, null);
            } else {
                thirdPlugin = null;
            }
        }
    }

    private static String lastPluginConfig;
    private static void loadPlugins(Context ctx, Settings config) {
        String configString = config.get("crsp_mpplgs", "").trim();
        // Parsing is skipped when the config is empty or unchanged since the last call.
        if (ErrorCodes.isEmpty(configString) || ErrorCodes.isEqual(configString, lastPluginConfig)) {
            return;
        }

        lastPluginConfig = configString;

        FactoryInfo info = FactoryInfo.parse(ctx, configString);
        if (ErrorCodes.isEmpty(info.className)) {
            info.className = "com.uc.media.plugins.apollo.MediaPlayerFactoryImpl";
        }
        boolean isApollo = ErrorCodes.isEqual(info.className, "com.uc.media.plugins.apollo.MediaPlayerFactoryImpl");
        // A slot is filled only while it is empty, so a changed config never replaces a plugin
        // that is already present.
        if (isApollo ? apolloPlugin == null : thirdPlugin == null) {
            FactoryPlugin plugin = new FactoryPlugin(
                    MediaPlayerFactoryPluginImpl.create(config, info), info);
            if (isApollo) {
                MediaLog.info(TAG, "create apollo plugin: " + plugin.info);
                apolloPlugin = plugin;
            } else {
                MediaLog.info(TAG, "create third plugin: " + plugin.info);
                thirdPlugin = plugin;
            }
        }
    }

    public static MediaPlayer createPlayer(Context ctx, CaptureConfig cc, Settings config) {
        // prepare resources
        MediaAppContext.setContext(ctx);
        MediaAppContext.loadDebugLevel();
        // A null capture config is replaced with defaults before its mode is read.
        if (cc == null) {
            cc = new CaptureConfig();
        }
        MediaPlayer mp;
        if (cc.mode == 1 && cc.muted) {
            return new SystemMediaPlayer(cc);
        }
        if (cc.mode == 2) {
            return new SystemMediaPlayer(cc);
        }
        if (cc.mode == 3) {
            return new EmulatorPlayer(cc);
        }
        // The embedded factory lookup runs once per process, even when it fails and leaves the
        // plugin null.
        if (!EmbedFactoryLoader.loaded) {
            EmbedFactoryLoader.loaded = true;
            EmbedFactoryLoader.plugin = EmbedFactoryLoader.load(ctx, config, "com.uc.media.plugins.apollo.MediaPlayerFactoryImpl");
            if (EmbedFactoryLoader.plugin != null) {
                MediaLog.info(TAG, "create embed apollo MediaPlayerFactory: " + EmbedFactoryLoader.plugin.info);
            }
        }

        loadPlugins(ctx, config);

        // Mode 5 tries apollo first, then the embedded plugin, then the third-party plugin; every
        // other mode tries the third-party plugin first. The first non-null player wins.
        final FactoryPlugin[] plugins = cc.mode == 5
                ? new FactoryPlugin[]{apolloPlugin, EmbedFactoryLoader.plugin, thirdPlugin}
                : new FactoryPlugin[]{thirdPlugin, apolloPlugin, EmbedFactoryLoader.plugin};
        mp = null;
        for (FactoryPlugin plugin : plugins) {
            if (plugin != null) {
                plugin.initialize(ctx, config);
                if (plugin.isValid()) {
                    mp = plugin.factory.createPlayer(
                            cc.serial, ctx, cc.label, cc.muted, cc.hidden, cc.path);
                    if (mp != null) break;
                }
            }
        }
        // Invalid plugins are cleared under the class lock, the same lock setFactory uses for the
        // third-party slot.
        synchronized (MediaPlayerManager.class) {
            if (apolloPlugin != null && !apolloPlugin.isValid()) {
                apolloPlugin = null;
            }
            if (thirdPlugin != null && !thirdPlugin.isValid()) {
                thirdPlugin = null;
            }
        }
        if (EmbedFactoryLoader.plugin != null && !EmbedFactoryLoader.plugin.isValid()) {
            EmbedFactoryLoader.plugin = null;
        }
        if (mp == null) {
            mp = new SystemMediaPlayer(cc);
        }
        return mp;
    }

    public static EventDispatcher prepareFactory(Context context, Settings config) {
        // prepare factory
        if (thirdPlugin != null) {
            thirdPlugin.initialize(context, config);
            if (thirdPlugin.isValid()) {
            }
        }
        return null;
    }

    static final class EmbedFactoryLoader {
        static boolean loaded;
        static FactoryPlugin plugin;

        /**
         * Returns null if the class cannot be loaded or if creating the plugin throws.
         */
        static FactoryPlugin load(Context ctx, Settings config, String className) {
            FactoryPlugin plugin = null;
            try {
                Class.forName(className);
                FactoryInfo info = FactoryInfo.parse(ctx, "factory_class: " + className);
                plugin = new FactoryPlugin(
                        MediaPlayerFactoryPluginImpl.create(config, info), info);
            } catch (Throwable e) {
                // ignore
            }
            return plugin;
        }
    }
}
