package com.taobao.search.sf.datasource;

import com.taobao.search.sf.context.CommonSearchContext;

/** Creates a result page's datasource through its creator and gives it the search context's parameters. */
public class DatasourceFactory {

    public interface IDatasourceCreator {
        CommonBaseDatasource createDatasource(boolean isInitDatasource);
    }

    public static CommonBaseDatasource createDatasource(boolean isInitDatasource, CommonSearchContext context,
                                                        IDatasourceCreator creator) {
        CommonBaseDatasource datasource = creator.createDatasource(isInitDatasource);
        datasource.setParams(context.getParams());
        return datasource;
    }
}
