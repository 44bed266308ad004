/*
 * Declares a single reLoadImage callback that takes an isFirst flag, for components to implement.
 */
package com.taobao.weapp.component.interfaces;

public interface IWeappReloadComponent {
    public void reLoadImage(boolean isFirst);
}
