/*
 * Mutable flags that all start false; isLoading is true while either end of the list is loading.
 */
package com.alibaba.android.cart.kit.core;

/**
 * 购物车状态：是否编辑中、数据是否有效、列表头/尾是否在加载
 */
public class CartStatus {

    public boolean mIsEditing = false;

    public boolean mIsValid = false;

    public boolean mIsHeaderLoading = false;

    public boolean mIsFooterLoading = false;

    public boolean isLoading() {
        return mIsHeaderLoading || mIsFooterLoading;
    }
}
