/*
 * Fetches one template synchronously over HTTP and can check its MD5. It then stores the template
 * both in the in-memory template map and through the cache adapter, and reports the outcome as a
 * status string. SUCCESS is exactly "true". Download failures are DOWNLOAD_ERROR followed by a
 * colon and a detail, and any exception yields OTHER_ERROR. The call blocks its thread, which is
 * why TemplateDownloadManager runs it inside a background task.
 */
package com.taobao.android.searchbaseframe.nx3.template;

import com.taobao.android.searchbaseframe.SCore;
import com.taobao.android.searchbaseframe.net.HttpNetRequest;
import com.taobao.android.searchbaseframe.net.NetResult;
import com.taobao.android.searchbaseframe.nx3.bean.TemplateBean;
import com.taobao.android.searchbaseframe.util.SearchLog;
import com.taobao.android.searchbaseframe.util.SearchMD5Util;

/**
 * 本类完成将模板内容下载到本地功能，下载之前会判断模板信息是否有效
 *
 */
public class TemplateDownloader {
    public static final String SUCCESS = "true";
    public static final String OTHER_ERROR = "false";
    public static final String LOW_SPACE_ERROR = "space_low";//磁盘空间不足
    public static final String SAVE_ERROR = "save_error";//文件保存失败
    public static final String DOWNLOAD_ERROR = "download_error";//下载失败
    public static final String TEMPLATE_INVALID = "template_invalid";
    private final SCore mCore;

    public TemplateDownloader(SCore core) {
        mCore = core;
    }

    /**
     * 下载模板逻辑
     * @param template：下载模板实体内容
     * @param md5Check：是否进行MD5校验
     * @return 返回状态，字符串类型
     */
    public String downloadFile(TemplateBean template, boolean md5Check) {
        String downloadResult = null;
        //如果模板信息无效
        if (mCore.weexUtil().templateInvalid(template)) {
            // Repeats the manager's validity check, so a direct call with a bad bean returns
            // TEMPLATE_INVALID without making any network request.
            return TEMPLATE_INVALID;
        }
        //获取模板下载结果
        downloadResult = downloadInternal(template.url, template.md5, template.getFileName(), md5Check);
        mCore.log().d("TemplateDownloader", "js url:" + template.url);
        if ("true".equals(downloadResult)) {
            mCore.log().d("TemplateDownloader", "js download succ: " + template.getFileName());
        } else {
            mCore.log().e("TemplateDownloader", "js downloads failed,templateName: " + template.templateName + ",errorMsg:" + downloadResult);
        }
        return downloadResult;
    }

    /**
     * 下载模板内部实现方式
     * @param url：模板下载地址
     * @param md5：MD5签名
     * @param fileName：文件名
     * @param md5Check：是否进行MD5校验
     * @return 返回下载状态
     */
    private String downloadInternal(String url, String md5, String fileName, boolean md5Check) {
        // Starts as OTHER_ERROR, so an exception anywhere below, including one from a null
        // response, leaves this status in place.
        String downloadResult = OTHER_ERROR;
        try {
            //同步下载，阻塞方式
            NetResult response = mCore.net().getHttpAdapter().syncRequest(new HttpNetRequest(url));
            //下载失败，则返回错误类型消息
            if (response.isFailed()) {
                // Example: an error object whose toString is "timeout" gives
                // download_error:timeout. With no error object the result is download_error: with
                // nothing after the colon.
                downloadResult = DOWNLOAD_ERROR + ":" + (response.getError() != null ? response.getError().toString() : "");
                return downloadResult;
            }

            //获取字节数组
            byte[] data = response.getData();
            if (data == null || data.length == 0) {
                downloadResult = DOWNLOAD_ERROR + ":" + "emptyContent";
                return downloadResult;
            }
            //获取MD5签名
            String calculatedMd5 = SearchMD5Util.getMd5Hex(data);
            SearchLog.logD("TemplateDownloader", "current file md5 is\uff1a" + calculatedMd5);
            //如果MD5签名不同，强制校验，则下载错误
            if (md5Check && !calculatedMd5.equals(md5)) {
                downloadResult = DOWNLOAD_ERROR + ":" + "md5error";
                return downloadResult;
            }
            //保存至内存map中
            mCore.templateManager().saveTemplateContent(fileName, data);
            //将模板保存到本地（根据模板缓存适配器）
            boolean saveResult = mCore.templateCacheManager().saveTemplate(fileName, data);
            //如果保存成功
            if (saveResult) {
                downloadResult = SUCCESS;
            } else {
                downloadResult = SAVE_ERROR;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadResult;
    }

}
