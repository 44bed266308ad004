/*
 * State travels as a Bundle between store and apply, matched by id.
 */
package com.alibaba.android.cart.kit.core;

import android.os.Bundle;

/**
 * 刷新列表时可保留状态的组件：旧组件的状态按id存下，交给同id的新组件
 */
public interface IRetainable {

    String id();

    Bundle store();

    void apply(Bundle state);
}
