/*
 * Wraps a media player factory object that is loaded by reflection, either from a dex or jar file
 * or from the current class path, and hands out MediaPlayer instances from it. load starts a
 * CreateFactoryTask thread while holding the class-wide lock, then waits on factoryInfo for up to
 * two seconds for that thread to set state and notify. Loading and the first createPlayer call
 * each hold a file lock in the app cache dir that is keyed by the factory name. Once createPlayer
 * has taken that lock, state becomes 2 and later players are made without it. The state field is
 * shared between callers and the loader thread, and factoryInfo serves as the monitor between
 * them.
 */
package com.uc.media.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.uc.media.MediaPlayer;
import com.uc.media.MediaPlayerFactory2;
import com.uc.media.Settings;
import com.uc.media.util.DexLoader;
import com.uc.media.util.ErrorCodes;
import com.uc.media.util.FactoryInfo;
import com.uc.media.util.FileLock;
import com.uc.media.util.MediaLog;
import com.uc.media.util.ReflectUtil2;

import java.io.File;

public class MediaPlayerFactoryPluginImpl implements MediaPlayerFactory2 {
    
    // factory load states; 2 marks a factory that is in use
    private static final int FACTORY_STATE_INVALID = -3;
    /**
     * Set only when the wait in load is interrupted; load and createPlayer both treat it as
     * retryable.
     */
    private static final int FACTORY_STATE_LOAD_FAILED = -2;
    private static final int FACTORY_STATE_NOT_LOADED = -1;
    /**
     * Set from the start of load until the loader thread finishes. If the two-second wait times
     * out, state stays here and createPlayer returns null, and load does not start another thread.
     */
    private static final int FACTORY_STATE_LOADING = 0;
    private static final int FACTORY_STATE_LOADED = 1;
    

    private static final String TAG = "ucmedia.MediaPlayerFactoryPluginImpl";

    /*
     * Loads the factory on a background thread and wakes the waiting loader.
     */
    static final class CreateFactoryTask implements Runnable {

        final MediaPlayerFactoryPluginImpl owner;
        final Context context;

        CreateFactoryTask(MediaPlayerFactoryPluginImpl owner, Context context) {
            this.owner = owner;
            this.context = context;
        }

        @Override
        public final void run() {
            try {
                // The factory is assigned only when the file lock is taken; otherwise it is left
                // untouched and, if still null, state becomes INVALID below.
                FileLock monitor = MediaPlayerFactoryPluginImpl.createMonitor(context, owner.factoryInfo.name);
                try { // lock and unlock
                    if (monitor.locked) {
                        owner.factory = loadFactory(context, owner.settings, owner.factoryInfo);
                    }
                } finally {
                    // Released in finally so the lock file is freed even if loadFactory throws.
                    monitor.release();
                }

                // assign state
                synchronized (owner.factoryInfo) {
                    if (owner.factory == null) {
                        owner.state = FACTORY_STATE_INVALID;
                    } else {
                        owner.state = FACTORY_STATE_LOADED;
                    }
                }

            } finally {
                // Notify runs in finally so the waiting load call wakes even when loading throws;
                // in that case state is left at LOADING.
                synchronized (owner.factoryInfo) {
                    owner.factoryInfo.notify();
                }
            }
        }
    }

    /**
     * Resolves the class, creates it with no-argument construction, then calls
     * init(applicationContext, settings, name) on it reflectively. Each failure is logged and
     * yields null rather than throwing.
     */
    private static Object loadFactory(Context context, Settings settings, FactoryInfo factoryInfo) {
        Object factory = null;
        Class<?> clazz = null;

        // With no dexPath, falls back to ucmedia_plugins_apollo.jar in dexDir if that file exists,
        // and stores the path back into factoryInfo. dexDir is joined without a separator, so it
        // must end with one.
        if (ErrorCodes.isEmpty(factoryInfo.dexPath) && !ErrorCodes.isEmpty(factoryInfo.dexDir)) {
            String path = factoryInfo.dexDir + "ucmedia_plugins_apollo.jar";
            if (new File(path).exists()) {
                factoryInfo.dexPath = path;
            }
        }

        if (!ErrorCodes.isEmpty(factoryInfo.dexPath)) {

            ApplicationInfo appInfo = context.getApplicationInfo();
            String cacheDir = appInfo.dataDir + "/cache";

            // Optimized dex output goes to the app's cache dir, the same dir that holds the
            // monitor lock file.
            ClassLoader loader = DexLoader.loadDex(factoryInfo.dexPath, cacheDir, factoryInfo.dexDir);
            if (loader != null) {

                try {
                    clazz = loader.loadClass(factoryInfo.className);
                } catch (Throwable e) {
                    MediaLog.error(TAG, "load MediaPlayFactory class from " + loader + "failed - " + factoryInfo.dexPath);
                }

            } else {
                MediaLog.error(TAG, "load dex failed - " + factoryInfo.dexPath);
            }

        } else {

            try {
                clazz = Class.forName(factoryInfo.className);
            } catch (Throwable e) {
                MediaLog.verbose(TAG, "load class " + factoryInfo.className + " failed: " + e);
            }
        }

        if (clazz != null) {
            factory = ReflectUtil2.newInstance(clazz);
            if (factory == null) {
                MediaLog.error(TAG, factoryInfo.className + " create failed - " + factoryInfo);
            } else {
                ReflectUtil2.invoke(
                        void.class,
                        factory,
                        "init",
                        new Class<?>[] { Context.class, Object.class, String.class },
                        new Object[] { context.getApplicationContext(), settings, factoryInfo.name });
            }
        }

        return factory;
    }

    /**
     * Creates the cache dir if it is absent and returns a FileLock on a file for this factory.
     * Callers must check monitor.locked and release the lock.
     */
    private static FileLock createMonitor(Context context, String name) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String cacheDir = appInfo.dataDir + "/cache";
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdir();
        }

        // one monitor file per factory name
        String lockPath = ErrorCodes.lockPath(
                cacheDir,
                ".ucmedia_media_player_factory_impl_monitor_" + name.hashCode());
        return new FileLock(lockPath);
    }

    public static MediaPlayerFactoryPluginImpl create(Settings settings, FactoryInfo factoryInfo) {
        return new MediaPlayerFactoryPluginImpl(settings, factoryInfo);
    }

    
    private final FactoryInfo factoryInfo;
    private final Settings settings;
    /**
     * Read without a lock in isValid, load and createPlayer; the loader thread writes it under the
     * factoryInfo monitor.
     */
    private int state = FACTORY_STATE_NOT_LOADED;
    /**
     * Set by the loader thread; it stays null until a load succeeds.
     */
    private Object factory;
    
    private MediaPlayerFactoryPluginImpl(Settings settings, FactoryInfo factoryInfo) {
        this.settings = settings;
        this.factoryInfo = factoryInfo;
    }
    
    @Override
    public String toString() {
        // Prints "null" before the factory is loaded.
        return "" + factory;
    }
    
    @Override
    public final boolean isValid() {
        // Asks the factory's valid() method only in LOADED state, so a factory in state 2 is not
        // rechecked. A false answer sets INVALID, after which load and createPlayer do nothing.
        if (state == FACTORY_STATE_LOADED
                && !ReflectUtil2.invoke(boolean.class, factory, "valid", new Object[0]).booleanValue()) {
            MediaLog.warn(TAG, "factory invalid - " + factory);
            state = FACTORY_STATE_INVALID;
        }
        
        return state != FACTORY_STATE_INVALID;
    }
    
    @Override
    public final void load(Context context, Settings settings, String url) {
        // Double-checked: this unlocked test skips the lock in the common case, and the test
        // inside repeats it under the lock.
        if (state == FACTORY_STATE_NOT_LOADED || state == FACTORY_STATE_LOAD_FAILED) {

            // The lock is on the class, so across all instances only one factory load or first
            // player creation runs at a time.
            synchronized (MediaPlayerFactoryPluginImpl.class) {

                if (state == FACTORY_STATE_NOT_LOADED || state == FACTORY_STATE_LOAD_FAILED) {
                    // Marked LOADING before the thread starts so concurrent callers skip loading.
                    state = FACTORY_STATE_LOADING;

                    MediaLog.info(TAG, "load factory - " + factoryInfo);

                    // The thread starts while this monitor is held, so its notify cannot run until
                    // wait releases the monitor, and the wake-up is not lost.
                    synchronized (factoryInfo) {
                        try {
                            CreateFactoryTask runnable = new CreateFactoryTask(this, context);
                            Thread thread = new Thread(runnable);
                            thread.start();

                            // wait up to two seconds for the loader thread
                            factoryInfo.wait(2000);

                            // On timeout the thread keeps running and sets state later; until then
                            // createPlayer returns null.
                            if (state == FACTORY_STATE_LOADING) {
                                MediaLog.warn(TAG, "load MediaPlayerFacory timeout - " + factoryInfo);
                            }

                        } catch (InterruptedException e) {
                            state = FACTORY_STATE_LOAD_FAILED;
                            MediaLog.warn(TAG, "start CreateFactoryAsyncTask interrupted: " + e + " - " + factoryInfo);
                        } catch (Throwable e) {
                            // Any other failure, such as the thread failing to start, marks the
                            // factory INVALID.
                            state = FACTORY_STATE_INVALID;
                            MediaLog.error(TAG, "start CreateFactoryAsyncTask failed: " + e + " - " + factoryInfo);
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public final MediaPlayer createPlayer(int id, Context context, String url, boolean looping, boolean asyncPrepare, String csd) {
        MediaPlayer player = null;
        
        if (isValid()) {
            // The retry path always returns null for this call, even if the reload succeeds within
            // the wait.
            if (state == FACTORY_STATE_LOAD_FAILED) {
                // retry loading
                load(context, null, null);
                
            } else {
                if (state == FACTORY_STATE_LOADED) {
                    synchronized (MediaPlayerFactoryPluginImpl.class) {
                        
                        // Rechecked under the class lock, because another caller may already have
                        // moved state to 2 or INVALID.
                        if (state == FACTORY_STATE_LOADED) {
                            
                            FileLock monitor = createMonitor(context, factoryInfo.name);

                            try {
                                if (monitor.locked) {
                                    // Set before creating the player so that later calls go
                                    // straight to the unlocked path at the end of this method.
                                    state = 2;
                                    player = createPlugin(id, context, url, looping, asyncPrepare, csd);
                                    // The finally block releases the file lock before this return
                                    // completes.
                                    return player;
                                }
                            } finally {
                                monitor.release();
                            }

                            // monitor not acquired: treat current factory as invalid
                            state = FACTORY_STATE_INVALID;
                        }
                    }
                }
                
                // Also reached by a caller that saw LOADED outside the lock but found state 2
                // inside it. That caller creates its player here without the file lock.
                if (state == 2) {
                    player = createPlugin(id, context, url, looping, asyncPrepare, csd);
                }
            }
        }
        
        return player;
    }
    
    /**
     * Calls the factory's create(int, Context, String, boolean, boolean, String) reflectively. A
     * MediaPlayer result is returned as is, any other non-null object is wrapped in
     * MediaPlayerPluginImpl, and a null factory or null result gives null.
     */
    private MediaPlayer createPlugin(int id, Context context, String url, boolean looping, boolean asyncPrepare, String csd) {
        MediaPlayer player = null;

        if (factory == null) {
        } else {
            Class<?>[] parameterTypes = new Class<?>[] {
                    int.class, // id
                    Context.class,  // context
                    String.class,   // url
                    boolean.class,  // loop
                    boolean.class,
                    String.class    // csd
            };
            Object[] parameters = new Object[] {
                    id,      // id
                    context, // context
                    url,     // url
                    looping, // loop
                    asyncPrepare,
                    csd    // csd
            };
            
            Object plugin = ReflectUtil2.invoke(
                    Object.class,
                    factory,
                    "create",
                    parameterTypes,
                    parameters);
            
            if (plugin instanceof MediaPlayer) {
                player = (MediaPlayer) plugin;
            } else {
                player = (plugin != null) ? new MediaPlayerPluginImpl(id, looping, plugin) : null;
            }
        }
        
        return player;
    }
}
