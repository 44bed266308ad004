/*
 * Bundles the inputs for a real-time tag request: the item bean, the container that shows the tag,
 * the list position, the session id and the list style, all held as public mutable fields.
 */
package com.taobao.search.sf.realtimetag.data;

import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.sf.realtimetag.IRealTimeTagContainer;

public class RealTimeParam {
    public AuctionBaseBean bean;
    public IRealTimeTagContainer tagContainer;
    public int position;
    public String sessionId;
    public ListStyle listStyle;

    public RealTimeParam(AuctionBaseBean bean, IRealTimeTagContainer tagContainer, int position, String sessionId, ListStyle listStyle) {
        this.bean = bean;
        this.tagContainer = tagContainer;
        this.position = position;
        this.sessionId = sessionId;
        this.listStyle = listStyle;
    }

    /**
     * A static factory that only forwards to the constructor; no argument is checked, so nulls
     * pass straight through.
     */
    public static RealTimeParam create(AuctionBaseBean bean, IRealTimeTagContainer tagContainer, int position, String sessionId, ListStyle listStyle) {
        return new RealTimeParam(bean, tagContainer, position, sessionId, listStyle);
    }

}
