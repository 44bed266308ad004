/*
 * Fetches, verifies and loads two native libraries for WaterMarkManager. prepare() marks a load as
 * running and calls doSOLoad, which reads the zip URL and two MD5 values from remote config. If a
 * cached zip or both cached .so files exist, it starts an UnZipTask; otherwise prepare downloads
 * the zip, and the download listener starts the same task. The task checks the .so files against
 * the MD5 values, extracting the zip first when they fail, and reports through dispatchResult.
 * That step either initializes WaterMarkManager with both paths or deletes every cached file, and
 * then clears LOAD_RUNNING.
 */
package com.taobao.android.shake.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.kantarmedia.syncnow.WaterMarkManager;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.Globals;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ShakeSoManager {

    private static ShakeSoManager sInstance;

    /**
     * doSOLoad replaces these three defaults with the remote config values when all three are
     * non-empty, so the later download and MD5 checks use them.
     */
    private static String DEFAULT_URL = "https://files.example/shake/so.zip";
    private static String DEFAULT_SECURE_SHA1_SOXR_SO = "cf1fa617e2977555f98e426710d8c873";
    private static String DEFAULT_SECURE_SHA1_SYNC_SO = "48eee2fda4982af27b4f914f2fe74cb3";

    /**
     * This is built when the class loads, so Globals.getApplication() must already return the
     * application by then.
     */
    private static String FACE_CACHE_DIR = Globals.getApplication().getFilesDir().getAbsolutePath() + File.separator + "TBShake";

    private static String FACE_CACHE_SO_ZIP_FILE_NAME = "TBShake.zip";
    private static String FACE_CACHE_SO_ZIP_FILE = FACE_CACHE_DIR + File.separator + FACE_CACHE_SO_ZIP_FILE_NAME;
    private static String FACE_CACHE_SOXR_FILE = FACE_CACHE_DIR + File.separator + "libsoxr.so";
    private static String FACE_CACHE_SYNC_FILE = FACE_CACHE_DIR + File.separator + "libSyncNowJNI.so";

    /**
     * This flag is shared by prepare and doDispatchResult. It is set before a load starts and
     * cleared only when a result is dispatched, so later prepare calls are no-ops until then.
     */
    private static AtomicBoolean LOAD_RUNNING = new AtomicBoolean(false);

    private Handler handler = new Handler(Looper.getMainLooper());

    private ShakeSoManager() {
    }

    /**
     * The instance is created lazily under the class lock, so concurrent first calls get the same
     * object.
     */
    public synchronized static ShakeSoManager getInstance() {
        if (sInstance == null) {
            sInstance = new ShakeSoManager();
        }
        return sInstance;
    }

    /**
     * The method is synchronized, so checking LOAD_RUNNING and setting it happen as one step for
     * all callers of prepare.
     */
    public synchronized void prepare() {
        if ((!WaterMarkManager.SO_INITED ||
                TextUtils.isEmpty(FACE_CACHE_SOXR_FILE) ||
                TextUtils.isEmpty(FACE_CACHE_SYNC_FILE))
                && !LOAD_RUNNING.get()) {
            LOAD_RUNNING.set(true);
            // -1 means that either a config value was null or no usable cached file exists, so the
            // zip is downloaded. 0 means an UnZipTask has already been queued.
            int ret = doSOLoad();
            switch (ret) {
                case -1:
                    startDownloadSo();
                    break;
                default:
                    break;
            }
        }
    }

    private int doSOLoad() {
        int ret = -1;   // -1:nothing -> do download; 0:nothing -> do unzip
        String zipUrl = OrangeConfig.getInstance().getConfig(
                "android_image_mirror", "soZipUrl",
                DEFAULT_URL);
        String md5Soxr = OrangeConfig.getInstance().getConfig(
                "android_image_mirror", "soxrMd5",
                DEFAULT_SECURE_SHA1_SOXR_SO);
        String md5Sync = OrangeConfig.getInstance().getConfig(
                "android_image_mirror", "syncMd5",
                DEFAULT_SECURE_SHA1_SYNC_SO);
        // If any config lookup returns null, ret stays -1 and the download falls back to the
        // current static URL.
        if (zipUrl != null && md5Soxr != null && md5Sync != null) {
            String zipPath = FACE_CACHE_SO_ZIP_FILE;
            File zipFile = new File(zipPath);
            // A cached zip alone is enough, because the task can extract it. For example, if only
            // libsoxr.so exists and there is no zip, this takes the download path.
            if (zipFile.exists() || (new File(FACE_CACHE_SOXR_FILE).exists() && new File(FACE_CACHE_SYNC_FILE).exists())) {
                UnZipTask unZipTask = new ShakeSoManager.UnZipTask();
                unZipTask.srcDir = zipFile.getParent();
                unZipTask.tarDir = FACE_CACHE_DIR;
                unZipTask.name = zipFile.getName();
                unZipTask.jniSoPath = FACE_CACHE_SOXR_FILE;
                unZipTask.jniSoMd5 = md5Soxr;
                unZipTask.jniSyncPath = FACE_CACHE_SYNC_FILE;
                unZipTask.jniSyncMd5 = md5Sync;
                unZipTask.execute();
                ret = 0;
            } else {
                // All three values are replaced together or not at all, so the URL and the hashes
                // stay a matching set.
                if (!TextUtils.isEmpty(zipUrl) && !TextUtils.isEmpty(md5Soxr) && !TextUtils.isEmpty(md5Sync)) {
                    DEFAULT_URL = zipUrl;
                    DEFAULT_SECURE_SHA1_SOXR_SO = md5Soxr;
                    DEFAULT_SECURE_SHA1_SYNC_SO = md5Sync;
                }
            }
        }
        return ret;
    }

    private void startDownloadSo() {
        // Old files are removed first, so the task's first MD5 check cannot pass on stale
        // libraries.
        Utils.deleteFile(FACE_CACHE_SO_ZIP_FILE);
        Utils.deleteFile(FACE_CACHE_SOXR_FILE);
        Utils.deleteFile(FACE_CACHE_SYNC_FILE);
        downloadSo(DEFAULT_URL, loadingSoListener, FACE_CACHE_DIR, FACE_CACHE_SO_ZIP_FILE);
    }

    private static void downloadSo(final String url, final ILoadingZipListener listener, final String dstDir, final String absName) {
        // With a null listener or an empty URL, no request is sent and no result is ever reported.
        if (listener != null && !TextUtils.isEmpty(url)) {
            final DownloadRequest downloadRequest = new DownloadRequest();
            downloadRequest.downloadList = new ArrayList();
            Item item = new Item();
            item.url = url;
            // The downloader gets no expected size or hash; integrity is checked only after
            // extraction, against the MD5 values.
            item.size = 0L;
            item.md5 = null;
            downloadRequest.downloadList.add(item);
            Param params = new Param();
            params.fileStorePath = dstDir;
            params.downloadStrategy = 0;
            params.bizId = "my3dZone";
            downloadRequest.downloadParam = params;
            downloadRequest.downloadParam.notificationUI = false;
            Downloader.getInstance().download(downloadRequest, new DownloadListener() {
                @Override
                public void onNetworkLimit(int i, Param param, NetworkLimitCallback networkLimitCallback) {

                }

                @Override
                public void onDownloadProgress(int progress) {
                }

                @Override
                public void onDownloadError(String url, int code, String msg) {
                }

                @Override
                public void onDownloadFinish(String url, String path) {
                    // UnZipTask finds the archive by the fixed name TBShake.zip, so a file saved
                    // under any other path is renamed to absName.
                    if (path != null && !path.equals(absName)) {
                        new File(path).renameTo(new File(absName));
                    }
                }

                @Override
                public void onDownloadStateChange(String url, boolean success) {
                }

                @Override
                public void onFinish(boolean success) {
                    // Both outcomes go to the listener: a failure reaches dispatchResult(false)
                    // through loadFailed.
                    if (success) {
                        listener.loadSuccess(absName);
                    } else {
                        listener.loadFailed("Load Failed !");
                    }
                }
            });
        }
    }

    /**
     * loadSuccess ignores filePath and rebuilds the zip location from the fixed dir and name,
     * which equals absName. It uses the static hashes, which may already hold config values.
     */
    private ILoadingZipListener loadingSoListener = new ILoadingZipListener() {
        @Override
        public void loadSuccess(String filePath) {
            UnZipTask unZipTask = new UnZipTask();
            unZipTask.srcDir = FACE_CACHE_DIR;
            unZipTask.tarDir = FACE_CACHE_DIR;
            unZipTask.name = FACE_CACHE_SO_ZIP_FILE_NAME;
            unZipTask.jniSoPath = FACE_CACHE_SOXR_FILE;
            unZipTask.jniSoMd5 = DEFAULT_SECURE_SHA1_SOXR_SO;
            unZipTask.jniSyncPath = FACE_CACHE_SYNC_FILE;
            unZipTask.jniSyncMd5 = DEFAULT_SECURE_SHA1_SYNC_SO;
            unZipTask.execute();
        }

        @Override
        public void loadFailed(String errMsg) {
            dispatchResult(false, errMsg);
        }
    };

    /**
     * srcDir plus name locate the archive and tarDir receives its contents. Each .so path is
     * paired with the MD5 it must match.
     */
    private class UnZipTask extends AsyncTask<Void, Boolean, Boolean> {
        private String srcDir;
        private String tarDir;
        private String name;
        private String jniSoPath;
        private String jniSoMd5;
        private String jniSyncPath;
        private String jniSyncMd5;

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean ret;
            try {
                // If both existing libraries already match, extraction is skipped.
                ret = Utils.fileSecureCheck(jniSoPath, "MD5", jniSoMd5)
                        && Utils.fileSecureCheck(jniSyncPath, "MD5", jniSyncMd5);
                if (!ret) {
                    // After extraction both checks run again, and a null hash counts as failure.
                    Utils.unZip(srcDir + File.separator, name, tarDir + File.separator);
                    // the extracted files must pass the check before they are loaded
                    ret = jniSoMd5 != null && jniSyncMd5 != null
                            && Utils.fileSecureCheck(jniSoPath, "MD5", jniSoMd5)
                            && Utils.fileSecureCheck(jniSyncPath, "MD5", jniSyncMd5);
                }
                // This runs on the background thread, so initSo and the file deletions in
                // doDispatchResult happen off the main thread.
                dispatchResult(ret, null);
                return ret;
            } catch (Exception e) {

            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }

    private void dispatchResult(final boolean ret, final String msg) {
        String message = "dispatch shake so result, ret=" + ret + ", msg=" + msg;
        doDispatchResult(ret, msg);
    }

    private void doDispatchResult(final boolean ret, final String msg) {
        // On failure all three files are deleted, so the next prepare finds nothing cached and
        // downloads again.
        if (ret) {
            // load success
            long startTime = SystemClock.elapsedRealtime();
            WaterMarkManager.getInstance().initSo(FACE_CACHE_SOXR_FILE, FACE_CACHE_SYNC_FILE);
            String message = "shake shake so load done!, cost=" + (SystemClock.elapsedRealtime() - startTime);
        } else {
            // load failed
            Utils.deleteFile(FACE_CACHE_SO_ZIP_FILE);
            Utils.deleteFile(FACE_CACHE_SOXR_FILE);
            Utils.deleteFile(FACE_CACHE_SYNC_FILE);
        }
        // The flag is cleared in both branches so prepare can retry.
        LOAD_RUNNING.set(false);
    }
}
