package com.taobao.search.sf.datasource;

import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.search.common.dynamic.bean.SearchDomBean;
import com.taobao.search.mmd.datasource.bean.SFOnesearchBean;
import com.taobao.search.sf.widgets.list.listcell.smartdecisionauction.AiLayoutInfo;

import java.util.List;
import java.util.Map;

/**
 * The answer of the search result pages: the frame's answer with the one-search box and the pop
 * layer the answer asks the page to open.
 */
public class CommonSearchResult extends BaseSearchResult {
    /** A page the result page opens over itself, or null. */
    public String poplayerUrl;
    /** True when the pop layer is an interaction page rather than a pop layer. */
    public boolean isInteractionUrl;
    /** The icons the answer defines by name for its cells; no answer of this app carries them. */
    public Map<String, SearchDomBean> domIcons;
    /** The layouts of the smart decision cells' picture areas, by their key. */
    public Map<String, List<AiLayoutInfo>> aiLayoutTemplates;

    /** The promotion skin of the page's header; null draws the header in its own colour. */
    public com.taobao.search.sf.promotion.PromotionBean promotionBean;
    private SFOnesearchBean mOnesearch;

    public SFOnesearchBean getOnesearch() {
        return mOnesearch;
    }

    public void setOnesearch(SFOnesearchBean onesearch) {
        mOnesearch = onesearch;
    }
}
