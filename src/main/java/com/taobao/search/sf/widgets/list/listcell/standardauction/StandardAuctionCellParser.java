/*
 * Gives search result cells of the "nt_auction_new" type the same parsing as
 * IndustryAuctionCellParser, and changes only the type name it reports.
 */
package com.taobao.search.sf.widgets.list.listcell.standardauction;

import android.support.annotation.NonNull;

import com.taobao.search.sf.widgets.list.listcell.industryauction.IndustryAuctionCellParser;

public class StandardAuctionCellParser extends IndustryAuctionCellParser {
    public static final String TYPE = "nt_auction_new";

    @Override
    @NonNull
    public String getTypeName() {
        return TYPE;
    }
}
