package com.alibaba.android.shareframework.plugin;

import android.content.Context;

import com.alibaba.android.shareframework.IQueryShareEntryService;
import com.alibaba.android.shareframework.data.ShareInfo;

public interface ISharePlugin {
    
    /**
     * Return codes for prepare.
     */
    int PREPARE_OK = 1;

    int PREPARE_ERROR = -1;

    /**
     * 获取插件详细信息
     * @param service 辅助服务，可以查询应用分享配置等
     * @return 插件信息
     */
    SharePluginInfo getSharePluginInfo(IQueryShareEntryService service);

    boolean needPrepare(ShareInfo shareInfo, Context context);

    int prepare(ShareInfo shareInfo, Context context);

    /**
     * 分享
     * 
     * @param shareInfo
     * @param context
     * @param callback 分享状态回调
     * @return 是否分享
     */
    boolean share(ShareInfo shareInfo, Context context, IShareCallback callback);
}
