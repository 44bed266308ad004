/*
 * Holds the body of the content answer. getData narrows BaseOutDo's return type to ContentData, so
 * callers need no cast.
 */
package com.taobao.android.interactive_common.model;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The answer of mtop.taobao.beehive.detail.contentGeneralService 1.0: the content's data.
 */
public class ContentResponse extends BaseOutDo {
    private ContentData data;

    @Override
    public ContentData getData() {
        return data;
    }

    public void setData(ContentData data) {
        this.data = data;
    }
}
