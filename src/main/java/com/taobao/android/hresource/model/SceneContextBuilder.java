package com.taobao.android.hresource.model;

/**
 * 场景上下文Builder
 */

abstract public class SceneContextBuilder<T> implements Builder<T> {

}
