package com.alibaba.android.cart.kit.core;

/**
 * ViewHolder Helper for ViewHolder
 */

public interface IViewHolderHelper {

    /**
     * Adds nothing because the interface declares no members.
     */
    class SimpleImpl implements IViewHolderHelper {
    }
}
