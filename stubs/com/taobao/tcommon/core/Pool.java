// Stand-in for the maker's common pools (com.taobao.tcommon.core.Pool): offer hands out a kept
// element (null when none), recycle takes one back and tells whether it was kept.
package com.taobao.tcommon.core;

public interface Pool<T> {
    T offer();

    boolean recycle(T element);
}
