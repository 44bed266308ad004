package com.taobao.weapp.utils;

/**
 * A data object of a page description that can be copied (CloneUtils copies lists of them).
 */
public interface WeAppCloneable extends Cloneable {

    Object clone() throws CloneNotSupportedException;
}
