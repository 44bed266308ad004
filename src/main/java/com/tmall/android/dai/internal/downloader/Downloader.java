/*
 * A lazily created singleton wraps the downloader library; the first getInstance call initializes
 * the library with the SDK context, a DownloaderMonitor and the debug flag. downloadFile builds a
 * one-item request and starts it, returning an id. The sync methods pair it with a listener:
 * waitToFinish blocks until the callback, then the listener's result decides the return value.
 * Model archives go to the parent of the python model path, resource files go to the new resource
 * root named by their MD5, and python libraries go to a path the caller gives.
 */
package com.tmall.android.dai.internal.downloader;

import android.text.TextUtils;

import com.taobao.downloader.Configuration;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.config.Config;
import com.tmall.android.dai.internal.resource.ModelResourceManager;
import com.tmall.android.dai.internal.util.FileSystem;
import com.tmall.android.dai.internal.util.FileUtil;
import com.tmall.android.dai.internal.util.LogUtil;
import com.tmall.android.dai.internal.util.NetworkUtil;
import com.tmall.android.dai.internal.util.Util;
import com.tmall.android.dai.model.DAIModel;
import com.tmall.android.dai.model.DAIModelResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Downloader {

    private static Downloader instance;

    private Downloader() {}

    /**
     * Synchronized, so the library is initialized once; a monitor already set on Configuration is
     * kept.
     */
    public synchronized static Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
            com.taobao.downloader.Downloader.init(SdkContext.getInstance().getContext());
            Configuration.sContext = SdkContext.getInstance().getContext();
            if (Configuration.monitor == null) {
                Configuration.monitor = new DownloaderMonitor();
            }
            Configuration.logDebugEnabled = SdkContext.getInstance().isDebugMode();
        }
        return instance;
    }

    /**
     * Returns -1 without starting anything when the URL or store path is empty; the MD5 and file
     * name may be null.
     */
    public int downloadFile(String fileUrl, String fileMd5, String fileStorePath, String fileName,
            DownloadListener listener) {
        int downloadId = -1;
        if (TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(fileStorePath)) {
            return downloadId;
        }
        DownloadRequest downloadRequest = getDownloadRequest(fileUrl, fileMd5, fileStorePath, fileName);
        downloadId = com.taobao.downloader.Downloader.getInstance().download(downloadRequest, listener);
        return downloadId;
    }

    /**
     * 同步下载模型文件,调用之前，Model的fileUrl、fileMd5和name属性必须值正确
     *
     * @param model       指定模型
     * @param enableCache 是否允许使用已下载的模型文件（true 如果本地有了则不会重新下载，false强制下载最新的模型文件）
     * @return true 表示下载成功，false 表示下载失败
     */
    public boolean syncDownloadModelFile(DAIModel model, boolean enableCache,
                                         ModelResourceManager resourceManager) {
        // With enableCache an existing local file counts as success without any MD5 check here. A
        // missing URL, MD5 or name returns false.
        boolean ret = false;
        File localFile = FileSystem.getModelFile(model);

        if (enableCache && localFile != null && localFile.exists()) {
            LogUtil.logDAndReport("Downloader", "模型文件已存在, 模型名称=" + model.getName() + ", MD5=" + model.getFileMd5()
                    + ", 本地路径=" + localFile);
            ret = true;
        } else if (TextUtils.isEmpty(model.getFileUrl()) || TextUtils.isEmpty(model.getFileMd5()) || TextUtils.isEmpty(
                model.getName())) {
            ret = false;
        } else {
            // 下载前清理本地目录中旧的模型文件
            try {
                // The old python model directory is deleted before the network check, so under a
                // network limit the call returns false with that directory already removed.
                File pythonDirFile = FileSystem.getPythonModelFilePath(model.getName());
                if (pythonDirFile != null && pythonDirFile.exists()) {
                    FileUtil.deleteFile(pythonDirFile);
                }
            } catch (Exception e) {

            }

            if (NetworkUtil.isLimit()) {
                LogUtil.logModelAndReport(model.getName(), "网络限制,模型下载受限");
                ret = false;
            } else {
                LogUtil.logModelAndReport(model.getName(), "开始下载模型文件, MD5=" + model.getFileMd5());
                // The request carries no MD5 or file name; the archive lands in the directory
                // above the python model path.
                String modelFileDirForZip = FileSystem.getPythonModelFilePath(model.getName()).getParent();
                ModelSyncDownloadListener downloadListener = new ModelSyncDownloadListener(model);
                int downloadId = downloadFile(model.getFileUrl(), null, modelFileDirForZip, null,
                        downloadListener);
                // When the library returns -1 there is nothing to wait for and ret stays false.
                if (downloadId != -1) {
                    downloadListener.waitToFinish();
                    ret = downloadListener.getResult();
                }
            }

        }
        return ret;
    }

    /**
     * Returns true at once when the model's resource-check flag is set; otherwise true only when
     * every resource counts as complete.
     */
    public boolean syncDownloadModelResourceFile(DAIModel model, boolean enableCache, boolean
            enableUnzip) {
        boolean ret = false;
        if (model.getResource() == null) {
            LogUtil.logE("Downloader", "Parameter error, resource=null " + model.getName());
            return false;
        }

        if (model.isModelResCheck()) {
            return true;
        }

        // 检查模型资源文件是否存在，缺失时下载
        List<DAIModelResource> resources = model.getResource();
        if (resources != null) {
            int complete = 0;

            for (DAIModelResource modelResource : resources) {
                // A resource without a URL or MD5 ends the loop, so complete falls short of the
                // resource count and the result is false.
                if (TextUtils.isEmpty(modelResource.getFileUrl()) || TextUtils.isEmpty(
                        modelResource.getFileMd5())) {
                    LogUtil.logE("Downloader", "Parameter error, fileUrl=" + modelResource.getFileUrl() + ", fileMd5="
                            + modelResource.getFileMd5());
                    break;
                }

                // 下载锁
                LogUtil.logD("Downloader", " befor synchronized thread:" + Thread.currentThread().getId());
                // Locks on the interned URL, so threads fetching the same resource run one at a
                // time and a later thread finds the entries already cached.
                synchronized (modelResource.getFileUrl().intern()) {
                    LogUtil.logD("Downloader", " get.. synchronized thread:" + Thread.currentThread().getId());
                    Map<String, String> entrys = modelResource.getEntryMd5s();
                    int entrySize = 0;

                    // entrySize counts leading entries that exist with a matching MD5 and stops at
                    // the first miss; with 3 entries and the second missing it stays 1, so a
                    // download starts. A resource with a null entry map never counts as complete.
                    if (entrys != null) {
                        for (Map.Entry<String, String> entry : entrys.entrySet()) {
                            String name = entry.getKey();
                            String md5 = entry.getValue();
                            File modelResourceFile = FileSystem.getModelResourceFile(name, md5);
                            if (enableCache && modelResourceFile != null && modelResourceFile.exists() && Util.isMd5Same(md5,
                                    modelResourceFile)) {
                                // A cache hit refreshes the file's recorded access time.
                                ModelResourceManager.setFileAccess(modelResourceFile.getAbsolutePath(),System.currentTimeMillis());
                                entrySize++;
                                continue;
                            }

                            // 需要下载
                            break;
                        }

                        if (entrySize != entrys.size()) {
                            // 统计的数量不一致 需要到服务器去下载
                            if (NetworkUtil.isLimit()) {
                                break;
                            }
                            LogUtil.logD("Downloader", " get.. synchronized thread:" + Thread.currentThread()
                                    .getId() + " start to downlownload");
                            ModelResourceFileSyncDownloadListener listener = new ModelResourceFileSyncDownloadListener(model,
                                    modelResource, true);
                            // The stored file name is the resource's MD5.
                            int downLoadId = downloadFile(modelResource.getFileUrl(), modelResource.getFileMd5(),
                                    FileSystem.getNewResourceFileRoot().getAbsolutePath(),
                                    // 资源文件的 fileName 直接使用 fileMd5
                                    modelResource.getFileMd5(), listener);
                            if (downLoadId != -1) {
                                listener.waitToFinish();
                            }
                            // The result is read even when no download started, so it then
                            // reflects the listener's initial value.
                            boolean downloadRet = listener.getResult();
                            LogUtil.logD("Downloader", " get.. synchronized thread:" + Thread.currentThread()
                                    .getId() + " start to download..." + modelResource.getFileUrl() + " ret:" + downloadRet);
                            if (downloadRet) {
                                ModelResourceManager.updateModelVersionToCache(modelResource);
                                complete++;
                            }
                        } else {
                            ModelResourceManager.updateModelVersionToCache(modelResource);
                            // 不需要到服务器去下载了
                            complete++;
                        }
                    }
                }
                LogUtil.logD("Downloader", " after synchronized thread:" + Thread.currentThread().getId());
            }

            // With 2 resources and only 1 complete the flag stays unset, so the next call checks
            // again.
            if (complete == resources.size()) {
                ret = true;
                model.setModelResCheck(true);
            }
        }

        return ret;
    }

    /**
     * 下载请求封装
     */
    private DownloadRequest getDownloadRequest(String fileUrl, String fileMd5, String fileStorePath,
            String name) {
        // Each request holds a single item and disables the notification UI; strategy, network and
        // bizId are fixed.
        DownloadRequest downloadRequest = new DownloadRequest();
        downloadRequest.downloadList = new ArrayList<Item>();
        Item item = new Item();
        item.url = fileUrl;
        item.md5 = fileMd5;
        item.name = name;
        downloadRequest.downloadList.add(item);

        Param param = new Param();
        param.fileStorePath = fileStorePath;
        param.downloadStrategy = 0;
        param.network = 7;
        param.bizId = "DAI";
        downloadRequest.downloadParam = param;
        downloadRequest.downloadParam.notificationUI = false;
        return downloadRequest;
    }

    /**
     * 同步下载python基础库
     *
     * @param pythonLib    基础库包信息
     * @param fileStorePath 存储目录
     * @param fileName     下载完成后的文件名称
     */
    public boolean syncDownloadPythonBaseLibFile(Config.PythonLib pythonLib, String fileStorePath,
                                                 String fileName) {
        // An empty URL, MD5 or file name logs an error and returns false without downloading.
        boolean ret = false;
        if (TextUtils.isEmpty(pythonLib.fileUrl) || TextUtils.isEmpty(pythonLib.fileMd5)
                || TextUtils.isEmpty(fileName)) {
            LogUtil.logE("Downloader", "Parameter error, fileUrl=" + pythonLib.fileUrl + ", fileMd5="
                    + pythonLib.fileMd5 + ", fileName=" + fileName);
        } else {
            LogUtil.logDAndReport("Downloader",
                    "开始下载Python库。 fileName=" + fileName + ", fileMd5=" + pythonLib.fileMd5);
            PythonBaseLibSyncDownloadListener downloadListener = new PythonBaseLibSyncDownloadListener(
                    pythonLib);
            int downloadId = downloadFile(pythonLib.fileUrl, pythonLib.fileMd5, fileStorePath, fileName,
                    downloadListener);
            if (downloadId != -1) {
                downloadListener.waitToFinish();
            }
            ret = downloadListener.getResult();
        }
        return ret;
    }
}
