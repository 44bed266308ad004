/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.taobao.search.mmd.datasource.bean.topbar;

public class TopBarCellBean {
}
