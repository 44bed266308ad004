/*
 * Package-private generic marker interface with no methods, implemented by SceneContextBuilder.
 */
package com.taobao.android.hresource.model;

interface Builder<T> {


}
