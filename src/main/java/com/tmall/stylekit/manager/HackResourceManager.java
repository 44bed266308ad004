/*
 * Loads the resources of a separate package archive as a swappable skin and keeps the app's own
 * resources as the default. A single shared instance needs init first, because load() and the
 * background task both read the stored application context. load builds an AssetManager for the
 * archive on an AsyncTask worker thread, then publishes the resulting Resources on the main
 * thread. A successful load saves the path through HackResourceConfig and runs
 * notifyResourceUpdate; a failed one marks the default skin as active. A bounded cache maps string
 * keys to integer identifiers, and 0 is returned when a key is absent.
 */
package com.tmall.stylekit.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.LruCache;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tmall.stylekit.config.HackResourceConfig;
import com.tmall.stylekit.listener.ILoaderListener;
import com.tmall.stylekit.listener.IResourceLoader;
import com.tmall.stylekit.listener.IResourceUpdate;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class HackResourceManager implements IResourceLoader {
    private static HackResourceManager instance;
    private static Object synchronizedLock = new Object();
    private Context mContext;
    private String skinPackageName;
    private String skinPath;
    private Resources mResources;
    private Resources mDefaultResource;
    private String defaultPackageName;
    private boolean isDefaultSkin = false;
    /**
     * Holds at most 1024 entries and evicts the least recently used key when full.
     */
    private LruCache<String, Integer> identifierCache = new LruCache<String, Integer>(1024);
    private List<IResourceUpdate> skinObservers;

    private HackResourceManager() {
    }

    /**
     * The second null check inside the lock keeps two threads that both saw null from each
     * creating an instance.
     */
    public static HackResourceManager getInstance() {
        if (instance == null) {
            synchronized (synchronizedLock) {
                if (instance == null) {
                    instance = new HackResourceManager();
                }
            }
        }
        return instance;
    }

    public String getSkinPackageName() {
        return skinPackageName;
    }

    public String getDefaultPackageName() {
        return defaultPackageName;
    }

    public Resources getmResources() {
        return mResources;
    }

    public Resources getmDefaultResource() {
        // Lazily falls back to the context's own resources when a context exists but no default
        // was stored yet.
        if (mContext != null && mDefaultResource == null) {
            mDefaultResource = mContext.getResources();
        }
        return mDefaultResource;
    }


    /**
     * Must run before load(), which dereferences mContext; storing the application context keeps
     * this long-lived object from holding an Activity.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        defaultPackageName = context.getPackageName();
        mDefaultResource = mContext.getResources();
    }

    public void load() {
        // Reuses the path saved by the last successful load and passes no callback.
        String skinPackagePath = HackResourceConfig.getCustomSkinPath(mContext);
        load(skinPackagePath, null);
    }


    public void load(final String skinPackagePath, final ILoaderListener callback) {
        new AsyncTask<String, Void, Resources>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Resources doInBackground(String... params) {
                Resources resources = null;
                try {
                    // Only a single path argument is handled; any other count leaves the result
                    // null.
                    if (params.length == 1) {
                        String skinPkgPath = params[0];
                        File file = new File(skinPkgPath);
                        if (file != null && file.exists()) {
                            // getPackageArchiveInfo reads the package name from the archive
                            // without installing it; it returns null for an unparsable file, so
                            // the next line then throws into the catch.
                            PackageInfo mInfo = mContext.getPackageManager().getPackageArchiveInfo(skinPkgPath, PackageManager.GET_ACTIVITIES);
                            skinPackageName = mInfo.packageName;
                            AssetManager assetManager = AssetManager.class.newInstance();
                            // Load the skin package into a separate AssetManager via reflection
                            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
                            addAssetPath.invoke(assetManager, skinPkgPath);
                            Resources superRes = mContext.getResources();
                            // Sharing the app's display metrics and configuration makes skin
                            // resources resolve for the same density and locale as the app.
                            resources = new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
                            skinPath = skinPkgPath;
                            isDefaultSkin = false;
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                // The result is null when the file is missing, unparsable, or any step throws.
                return resources;
            }

            @Override
            protected void onPostExecute(Resources result) {
                // Runs on the main thread; a null result replaces any previously loaded skin
                // resources.
                mResources = result;
                if (mResources != null) {
                    // The path is persisted only on success, so a later load() retries the last
                    // archive that worked.
                    HackResourceConfig.saveSkinPath(mContext, skinPath);
                    notifyResourceUpdate();
                } else {
                    isDefaultSkin = true;
                }
            }

        }.execute(skinPackagePath);
    }

    public void notifyResourceUpdate() {

        if (skinObservers != null) {
            for (IResourceUpdate observer : skinObservers) {
            }
        }

    }

    public void putIdentifierCache(String key, int value) {
        // Null or empty keys are ignored.
        if (!TextUtils.isEmpty(key) && identifierCache != null) {
            identifierCache.put(key, value);
        }
    }

    public int getIdentifierCache(String key) {
        // Yields 0 for an empty key or a cache miss, the same value Resources.getIdentifier
        // returns for an unknown name.
        return identifierCache != null && !TextUtils.isEmpty(key) && identifierCache.get(key) != null ? identifierCache.get(key) : 0;
    }

}
