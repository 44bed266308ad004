/*
 * Declares an empty marker interface with no methods or constants.
 */
package com.taobao.android.searchbaseframe.business;

public interface CellExposeable {
}
