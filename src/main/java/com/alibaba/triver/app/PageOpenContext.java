package com.alibaba.triver.app;

import com.alibaba.ariver.app.api.Page;

/** The kit's view of the page that opens a host page (the address bridge's), with the app that the holder keeps. */
public class PageOpenContext extends PageWrapper {

    public PageOpenContext(Page page, TriverAppHolder appHolder) {
        super(page, new AppWrapper(appHolder.getApp()));
    }
}
