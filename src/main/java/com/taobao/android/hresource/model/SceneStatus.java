package com.taobao.android.hresource.model;

/**
 * 场景状态Model
 */

public class SceneStatus {
    /**
     * 构建器
     */
    public static class Builder extends SceneContextBuilder<SceneStatus> {

    }
}
