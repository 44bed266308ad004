/*
 * Supplies template bytes by id from three tiers: a 32-entry in-memory LRU, an on-disk FileCache
 * under the app's files directory, and an HTTP download. Loads run as AsyncTasks on the shared
 * thread pool. Each id is a topic in a NotificationCenter, and each waiting listener is wrapped in
 * a TaskObserver that receives the result once and then unregisters itself. Synchronous lookups
 * check memory only, so callers either repeat async lookups or register a listener through
 * loadTemplate.
 */
package com.taobao.android.magic.template;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.taobao.android.magic.file.FileCache;
import com.taobao.tao.purchase.tools.AppCacheCleaner;
import com.taobao.tao.purchase.tools.EnvironmentFetcher;
import com.taobao.tao.purchase.tools.GlobalContext;
import com.taobao.wireless.trade.mbuy.sdk.utils.NotificationCenter;
import com.taobao.wireless.trade.mbuy.sdk.utils.NotificationCenterImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

public class TemplateManager {

    private static final String TAG = TemplateManager.class.getName();

    private Context context;
    private File rootDir;
    /**
     * Values are byte arrays. The default LruCache sizeOf counts each entry as one, so the limit
     * of 32 means 32 templates.
     */
    private LruCache<String, Object> memCache;
    private FileCache fileCache;
    private NotificationCenter notificationCenter;

    public interface OnTemplateLoadFinishedListener {

        void onFinished(Object template);
    }

    private static class TemplateManagerHolder {

        public static final TemplateManager instance = new TemplateManager();
    }

    private TemplateManager() {
        this.context = GlobalContext.getApplication();
        this.rootDir = this.getRootDir();
        this.memCache = new LruCache<String, Object>(32);
        // 8388608 is 8 × 1024 × 1024. clearFileCache rebuilds the cache with the same directory,
        // name and limit.
        this.fileCache = new FileCache(context, rootDir, "magic_view_template_db", 8388608L);
        this.notificationCenter = new NotificationCenterImpl();
    }

    public static TemplateManager getInstance() {
        return TemplateManagerHolder.instance;
    }

    public static Object findTemplate(String id) {
        return getInstance().iFindTemplate(id, false);
    }

    public static Object findTemplate(String id, boolean async) {
        return getInstance().iFindTemplate(id, async);
    }

    public static void loadTemplate(String id, OnTemplateLoadFinishedListener listener) {
        getInstance().iLoadTemplate(id, listener);
    }

    public static void clearMemCache() {
        TemplateManager manager = getInstance();
        // Only memory entries are removed. Files on disk stay, so the next load reads them back
        // without downloading.
        manager.memCache.evictAll();
    }

    public static void clearFileCache() {
        TemplateManager manager = getInstance();
        Context context = manager.context;
        File rootDir = manager.rootDir;
        // Deletes the disk store and replaces fileCache with an empty one. memCache is left
        // untouched, so templates already in memory are still returned.
        FileCache.deleteFiles(context, rootDir, "magic_view_template_db");
        manager.fileCache = new FileCache(context, rootDir, "magic_view_template_db", 8388608L);
        AppCacheCleaner.deleteCache(context);
    }

    /**
     * With async false, a miss just returns null. With async true, a miss also starts or joins a
     * load that has no listener, so a later call can find the template in memory.
     */
    private Object iFindTemplate(String id, boolean async) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        Object template = memCache.get(id);

        // An async miss joins the shared per-id load, so a running load for the id is reused.
        if (async && template == null) {
            iLoadTemplate(id, null);
        }
        return template;
    }

    private void iLoadTemplate(String id, OnTemplateLoadFinishedListener listener) {
        TaskObserver taskObserver = new TaskObserver(id, listener);
        // Only the first request for an id starts a TemplateLoadTask. Requests that arrive while
        // the topic exists add their observer to it, so one download serves all of them.
        if (!notificationCenter.containsTopic(id)) {
            notificationCenter.addObserver(id, taskObserver);
            new TemplateLoadTask(id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // 增加OnTemplateLoadFinishedListener
            notificationCenter.addObserver(id, taskObserver);
        }
    }

    private class TemplateLoadTask extends AsyncTask<Void, Void, Object> {

        private String id;

        private TemplateLoadTask(String id) {
            this.id = id;
        }

        @Override
        protected Object doInBackground(Void... params) {

            // A disk hit skips the network. On a miss, the downloaded file is stored under the id
            // before it is read.
            FileCache.CacheEntry cacheEntry = fileCache.lookup(id);
            File file;
            if (cacheEntry != null) {
                file = cacheEntry.cacheFile;
            } else {
                // Any throwable during the download, or a null file, ends with a null result,
                // which is still posted to listeners.
                try {
                    String url = createDownloadUrl(id);
                    file = readTemplateFromUrl(url, rootDir);
                    if (file != null) {
                        fileCache.store(id, file);
                    } else {
                        return null;
                    }
                } catch (Throwable t) {
                    // ignore exception
                    return null;
                }
            }

            byte[] template = readTemplateFromFile(file);
            // Only a non-empty read is cached. A null result is posted but not cached, so a later
            // request tries the load again.
            if (template != null) {
                // null保护
                memCache.put(id, template);
            }

            return template;
        }

        @Override
        protected void onPostExecute(Object template) {
            // AsyncTask calls onPostExecute on the main thread, so listeners run there and receive
            // null when the load failed.
            TemplateManager.this.notificationCenter.postNotification(this.id, template);
        }
    }

    private class TaskObserver implements Observer {

        private String topic;

        /**
         * A weak reference, so a listener that was garbage-collected is skipped. The null listener
         * from an async find only leads to the observer removing itself.
         */
        private WeakReference<OnTemplateLoadFinishedListener> listenerRef;

        private TaskObserver(String topic, OnTemplateLoadFinishedListener listener) {
            this.topic = topic;
            this.listenerRef = new WeakReference<OnTemplateLoadFinishedListener>(listener);
        }

        @Override
        public void update(Observable observable, Object data) {
            OnTemplateLoadFinishedListener listener = listenerRef.get();
            if (listener != null) {
                try {
                    listener.onFinished(data);
                } catch (Throwable t) {
                    Log.e(TAG, "call listener on finish method exception: ", t);
                }
            }
            // Runs even when the listener threw, because that exception is caught and logged
            // above.
            notificationCenter.removeObserver(topic, this);
        }
    }

    /**
     * Reads the whole file in 4096-byte chunks. An empty file, or one that cannot be opened, gives
     * null.
     */
    protected byte[] readTemplateFromFile(File file) {

        FileInputStream fileInputStream = null;
        ByteArrayOutputStream stream = null;
        try {
            byte[] buffer = new byte[4096];
            fileInputStream = new FileInputStream(file);
            stream = new ByteArrayOutputStream(4096);
            int byteCount;
            while ((byteCount = fileInputStream.read(buffer)) != -1) {
                stream.write(buffer, 0, byteCount);
            }
        } catch (Throwable t) {
            // ignore exception, close later
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Throwable t) {
                // ignore exception
            }
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Throwable t) {
                // ignore exception
            }

        }
        return (stream != null && stream.size() > 0) ? stream.toByteArray() : null;
    }

    /**
     * Downloads with a 5-second connect timeout and a 3-second read timeout, and writes the body
     * into parentDir under the URL's last path segment, so id "abc" becomes the file "abc". A
     * status other than 200 returns null without creating a file.
     */
    protected File readTemplateFromUrl(String url, File parentDir) {
        File file = null;

        HttpURLConnection connection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            URL netUrl = new URL(url);
            connection = (HttpURLConnection) netUrl.openConnection();
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(3 * 1000);
            connection.connect();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                String name = Uri.parse(Uri.decode(url)).getLastPathSegment();
                file = new File(parentDir, name);

                outputStream = new FileOutputStream(file);

                byte[] buffer = new byte[4096];
                int byteCount;
                while ((byteCount = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, byteCount);
                }
            }

        } catch (Exception e) {
            // ignore exception, close later
            if (file != null) {
                // On an error the partly written file is deleted, so the caller gets null rather
                // than a truncated template.
                file.delete();
                file = null;
            }
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                // IOException ignored.
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return file;
    }

    /**
     * Uses the files directory, or the cache directory when that is null, and creates the
     * "magic_view_template" subdirectory under it. If both are null, the result is null.
     */
    private File getRootDir() {
        File rootDir = null;
        File parentDir = context.getFilesDir();
        if (parentDir == null) {
            parentDir = context.getCacheDir();
        }
        if (parentDir != null) {
            rootDir = new File(parentDir, "magic_view_template");
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
        }
        return rootDir;
    }

    private String createDownloadUrl(String id) {
        String downloandUrl = null;

        // The DAILY environment selects the test host and any other environment the production
        // host. The id is appended as it is, without encoding.
        EnvironmentFetcher.EnvironmentScene env = EnvironmentFetcher.fetch();
        if (env == EnvironmentFetcher.EnvironmentScene.DAILY) {
            downloandUrl = "https://test-cdn.example/L0/avengers/component/" + id;
        } else {
            downloandUrl = "https://cdn.example/L0/avengers/component/" + id;
        }

        return downloandUrl;
    }
}
