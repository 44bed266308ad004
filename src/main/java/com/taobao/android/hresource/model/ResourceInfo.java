package com.taobao.android.hresource.model;

/**
 * 硬件资源Model
 */

public class ResourceInfo {
    /**
     * 构建器
     */
    public static class Builder extends SceneContextBuilder<ResourceInfo> {

    }
}
