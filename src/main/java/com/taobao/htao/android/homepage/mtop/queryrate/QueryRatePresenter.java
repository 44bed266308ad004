/*
 * Builds the conversion-rate query for the logged-in user and sends it through MtopBus with the
 * shared Mtop instance. The result is delivered to the LoadView given at construction.
 */
package com.taobao.htao.android.homepage.mtop.queryrate;

import com.taobao.htao.android.homepage.mtop.LoadView;
import com.taobao.htao.android.homepage.mtop.MtopBus;
import com.taobao.htao.android.homepage.mtop.MtopInstance;
import com.taobao.login4android.api.Login;

/**
 * 查询转化率逻辑
 * <p>
 */

public class QueryRatePresenter {

    private LoadView loadView;

    public QueryRatePresenter(LoadView loadView) {
        this.loadView = loadView;
    }

    /**
     * Each call builds a new request and a new MtopBus. Repeated calls therefore send independent
     * requests, and each one reports to the same view.
     */
    public void getQueryRateData() {
        QueryRateRequest request = new QueryRateRequest();
        request.setBizType("LITE_GRADE_UP");
        // Uses whatever user id Login returns at call time, so the query reflects the current
        // session.
        request.setUserId(Login.getUserId());

        MtopBus mtopBus = MtopBus.build(MtopInstance.getInstance(), request, loadView);
        mtopBus.startRequest(QueryRateResponse.class);
    }

}
