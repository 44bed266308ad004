/*
 * Registers the industry auction cell parsing under the "nt_auction" type name, reusing all of the
 * parent's parsing.
 */
package com.taobao.search.sf.widgets.list.listcell.mainauction;

import android.support.annotation.NonNull;

import com.taobao.search.sf.widgets.list.listcell.industryauction.IndustryAuctionCellParser;

public class MainAuctionCellParser extends IndustryAuctionCellParser {
    public static final String TYPE = "nt_auction";

    @NonNull
    @Override
    public String getTypeName() {
        return TYPE;
    }
}
