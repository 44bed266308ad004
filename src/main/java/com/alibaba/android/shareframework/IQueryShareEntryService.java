package com.alibaba.android.shareframework;

/**
 * 插件获取分享配置的辅助服务，由ShareFrameworkService实现
 */
public interface IQueryShareEntryService {
}
