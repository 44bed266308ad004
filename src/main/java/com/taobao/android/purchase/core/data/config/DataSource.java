/*
 * Holds the header, body and footer component lists that DataManager hands to the view when it
 * rebuilds the page. The lists are stored as given, without copying, so a caller's later changes
 * show through the getters.
 */
package com.taobao.android.purchase.core.data.config;

import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.List;

public class DataSource {
    private List<IDMComponent> mHeader = null;
    private List<IDMComponent> mBody = null;
    private List<IDMComponent> mFooter = null;

    public DataSource(List<IDMComponent> header, List<IDMComponent> body, List<IDMComponent> footer) {
        mHeader = header;
        mBody = body;
        mFooter = footer;
    }

    public List<IDMComponent> getHeader() {
        return mHeader;
    }

    public List<IDMComponent> getBody() {
        return mBody;
    }

    public List<IDMComponent> getFooter() {
        return mFooter;
    }
}
