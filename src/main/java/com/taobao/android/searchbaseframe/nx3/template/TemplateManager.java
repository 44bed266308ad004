/*
 * Keeps parsed templates in a thread-safe in-memory map keyed by file name. The map is filled from
 * two sources: bytes handed in after a download, and bytes read back through TemplateCacheManager.
 * Lookups try memory first and then disk, and a disk hit is copied into memory so later lookups
 * skip the adapter. Whether the bytes become script text or stay binary depends only on the file
 * name, through TemplateBean.isBinaryFile. filterExistTemplate uses the same lookup to split
 * templates into cached and missing, posts a tracking event for each, and returns the missing ones
 * for download.
 */
package com.taobao.android.searchbaseframe.nx3.template;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.android.searchbaseframe.SCore;
import com.taobao.android.searchbaseframe.nx3.bean.TemplateBean;
import com.taobao.android.searchbaseframe.track.WeexTemplateCacheTrackEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 该类是管理Template 的载体对象，主要用来解析内容为模板内容，包含二进制和js类型
 *
 */
public class TemplateManager {
    private final SCore mCore;
    /**
     * <模板名，模板内容>
     * 该map管理所有的模板，key值为file name
     */
    private final Map<String, TemplateContent> mScriptsCache = new ConcurrentHashMap<>();

    /**
     * 构造函数
     * @param c：核心组件
     */
    public TemplateManager(SCore c) {
        mCore = c;
    }

    /**
     * 依次从内存和磁盘加载模板内容并返回，如果都没有则返回null
     * @param fileName：文件名
     * @return 返回模板内容，如果之前没有则返回null
     */
    @Nullable
    public TemplateContent loadTemplateContent(String fileName) {
        TemplateContent content;
        //从内存内容中先尝试进行读取
        content = loadTemplateFromMemory(fileName);
        if (content != null) {
            mCore.log().d("TemplateManager", "template has mem cache\uff1a" + fileName);
        } else {
            //如果没有则从本地磁盘中进行读取，读到后放入到内存中
            content = loadTemplateFromDisk(fileName);
            if (content != null) {
                mCore.log().d("TemplateManager", "template has disk cache\uff1a\uff1a" + fileName);
                // Copies the disk result into memory. If two threads miss at the same time, both
                // may read from disk, and the later put replaces the earlier one.
                mScriptsCache.put(fileName, content);
            } else {
                mCore.log().d("TemplateManager", "template has no cache");
                content = null;
            }
        }
        return content;
    }

    /**
     * 判断该模板是否存在于缓存中
     * @param fileName：文件名
     * @return true表示缓存中存在，false表示缓存中不存在
     */
    public boolean templateInMem(String fileName) {
        // Checks memory only. A template that is on disk but not yet loaded reports false.
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        return mScriptsCache.containsKey(fileName);
    }

    /**
     * 保存模板内容，将内容放在map对象中
     * @param fileName：文件名
     * @param bytes：模板文件内容字节数组
     */
    public void saveTemplateContent(String fileName, byte[] bytes) {
        if (TextUtils.isEmpty(fileName)) {
            mCore.log().e("TemplateManager", "saveTemplateContent:fileName is empty");
            return;
        }
        // Empty content is refused here, so a zero-length download never enters the map.
        if (bytes == null || bytes.length == 0) {
            mCore.log().e("TemplateManager", "saveTemplateContent:bytes is empty");
            return;
        }
        TemplateContent templateContent = null;
        //非二进制文件按js字符串解析
        if (!isBinaryFile(fileName)) {
            //将字节数组转换为字符串
            try {
                // Script templates are decoded as UTF-8. The checked encoding exception and any
                // other failure are caught and leave the content null, so nothing is stored.
                templateContent = new TemplateContent(new String(bytes, "UTF-8"));
            } catch (Throwable t) {
                mCore.log().e("TemplateManager", "saveTemplateContent:parse string error" + fileName, t);
            }
            //如果是为二进制文件，则转换为二进制类型模板
        } else {
            try {
                templateContent = new TemplateContent(bytes);
            } catch (Throwable t) {
                mCore.log().e("TemplateManager", "saveTemplateContent:parse string error" + fileName, t);
            }
        }
        //转换失败，模板内容为空
        if (templateContent == null) {
            mCore.log().e("TemplateManager", "saveTemplateContent:empty template content");
        } else {
            // Overwrites any earlier entry for the same name, so a re-download replaces the cached
            // copy.
            mScriptsCache.put(fileName, templateContent);
        }
    }

    /**
     * 依据文件名加载缓存内容
     * @param fileName：文件名
     * @return 该文件在内存中对应的模板内容，如果未加载过则返回null
     */
    public TemplateContent loadTemplateFromMemory(String fileName) {
        return mScriptsCache.get(fileName);
    }

    /**
     * 判断需要展示的模板是否存在，且需要上报相关的埋点
     * @param templates：需要展示的模板的bean列表
     * @return 本地缓存中没有的模板的列表，即需要下载的模板bean列表
     */
    public List<TemplateBean> filterExistTemplate(Collection<TemplateBean> templates) {
        // Returns a new list even for null or empty input, so callers can test its size without a
        // null check.
        List<TemplateBean> targetTemplates = new ArrayList<>();
        if (templates == null || templates.size() == 0) {
            return targetTemplates;
        }
        for (TemplateBean template : templates) {
            if (template == null) {
                continue;
            }
            String fileName = template.getFileName();
            //判断本地文件内容是否存在
            if (checkFileExists(template.getFileName())) {
                mCore.log().d("TemplateManager", "template exist\uff1a" + template.getFileName());
                //通过总线发送埋点，上报模板文件已存在
                mCore.eventBus().post(WeexTemplateCacheTrackEvent.succ(fileName));
            } else {
                mCore.log().d("TemplateManager", "need download template\uff1a" + template.getFileName());
                //上报模板缓存缺失，并放入到待下载的文件集合中
                mCore.eventBus().post(WeexTemplateCacheTrackEvent.fail(fileName));
                targetTemplates.add(template);
            }
        }
        //返回本地缓存中没有的文件列表
        return targetTemplates;
    }

    /**
     * 检测本地模板是否存在，包括在map缓存中和本地文件之间
     * @param fileName：文件名
     * @return true表示本地缓存中存在，false表示本地缓存中不存在
     */
    private boolean checkFileExists(String fileName) {
        // An empty name counts as not existing, so such a bean is always listed for download.
        if (!TextUtils.isEmpty(fileName)) {
            TemplateContent templateContent = loadTemplateContent(fileName);
            if (templateContent != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从本地缓存中读取模板内容并转换为对应的模板类型，如果出错则返回null
     * @param fileName：文件名
     * @return 模板内容对象
     */
    @Nullable
    private TemplateContent loadTemplateFromDisk(String fileName) {
        TemplateContent templateContent = null;
        if (TextUtils.isEmpty(fileName)) {
            mCore.log().e("TemplateManager", "empty file name");
            return null;
        }
        //从本地文件读取内容（具体获取方法需要根据适配器具体实现给出）
        byte[] bytes = mCore.templateCacheManager().loadTemplate(fileName);
        // Null here can mean a missing file, a failed cache init or an adapter error; the cache
        // manager reports all of them the same way.
        if (bytes == null) {
            mCore.log().d("TemplateManager", "no weex script in disk:" + fileName);
            return null;
        }
        //判断模板是否为js类型
        if (!isBinaryFile(fileName)) {
            try {
                templateContent = new TemplateContent(new String(bytes, "UTF-8"));
            } catch (Throwable t) {
                mCore.log().e("TemplateManager", "template to string failed\uff1a" + fileName, t);
            }
        } else {
            try {
                templateContent = new TemplateContent(bytes);
            } catch (Throwable t) {
                mCore.log().e("TemplateManager", "template to string failed\uff1a" + fileName, t);
            }
        }
        return templateContent;
    }

    /**
     * 判断是否为二进制模板文件
     * @param fileName：文件名
     * @return true为二进制文件，false为js文件
     */
    public static boolean isBinaryFile(String fileName) {
        // Both the save path and the disk load path call this, so a given name always yields the
        // same content type.
        return TemplateBean.isBinaryFile(fileName);
    }
}
