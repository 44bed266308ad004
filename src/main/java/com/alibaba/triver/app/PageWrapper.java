package com.alibaba.triver.app;

import com.alibaba.ariver.app.api.Page;

import tb.TriverPage;

/** The kit's view of an engine page (TriverPage) as the e-commerce bridges name it, with its app's view. */
public class PageWrapper extends TriverPage {
    private final AppWrapper app;

    public PageWrapper(Page page, AppWrapper app) {
        super(page);
        this.app = app;
    }

    @Override
    public AppWrapper getApp() {
        return app;
    }
}
