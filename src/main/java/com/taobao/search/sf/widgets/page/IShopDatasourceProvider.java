/*
 * Exposes the common datasource that serves shop results.
 */
package com.taobao.search.sf.widgets.page;

import com.taobao.search.sf.datasource.CommonBaseDatasource;

public interface IShopDatasourceProvider {
    CommonBaseDatasource getShopDatasource();
}
