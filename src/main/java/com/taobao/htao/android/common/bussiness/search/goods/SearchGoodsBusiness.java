/*
 * Turns an app-level SearchGoodsRequest into an Mtop goods-search request, sends it asynchronously
 * and returns the network task. Page, page size and keyword are always copied. Sort, filters,
 * price bounds and category map are set only when non-null, so unset fields are left untouched on
 * the Mtop request.
 */
package com.taobao.htao.android.common.bussiness.search.goods;

import com.alibaba.taffy.core.StandardCharsets;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.mvc.TBusiness;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.TNetTask;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.response.Response;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.common.model.search.goods.MtopSearchGoodsResponse;
import com.taobao.htao.android.common.model.search.goods.MtopTaobaoGsearchItemSearchRequest;
import com.taobao.htao.android.common.model.search.goods.SearchGoodsRequest;

import java.util.List;
import java.util.Locale;

public class SearchGoodsBusiness extends TBusiness {
    public TNetTask<Response<MtopSearchGoodsResponse>> queryGoodsList(SearchGoodsRequest request, SuccessListener<MtopSearchGoodsResponse> success, ErrorListener error) {
        MtopTaobaoGsearchItemSearchRequest r = new MtopTaobaoGsearchItemSearchRequest();
        r.setPage(request.getPage());
        r.setN(request.getPageSize());
        r.setQ(request.getKeyword());
        String lang;
        // The match is on the whole default locale string, ignoring case. "zh_TW" or "ZH_tw" send
        // an empty _lang, while "zh_CN" or "en_US" send "CN:TB-GBK".
        if (Locale.getDefault().toString().equalsIgnoreCase("zh_TW")) {
            lang = "";
        } else {
            lang = "CN:TB-GBK";
        }
        r.set_lang(lang);
        r.set_input_charset(StandardCharsets.UTF_8.name());
        String sort = request.getSort();
        if(sort!=null){
            r.setSort(sort);
        }
        List<String> filterList = request.getFilterList();
        if(filterList!=null){
            // Filters are joined with semicolons, so ["a","b"] becomes "a;b".
            r.setFilter(StringUtil.join(filterList, ";"));
        }
        String startPrice = request.getStartPrice();
        if(startPrice!=null){
            r.setStartPrice(startPrice);
        }
        String endPrice = request.getEndPrice();
        if(endPrice!=null){
            r.setEndPrice(endPrice);
        }
        String catmap = request.getCatmap();
        if(catmap!=null){
            r.setCatmap(catmap);
        }
        // The success listener receives the parsed MtopSearchGoodsResponse, and the returned task
        // is the handle for this one call.
        return TNetBuilder.instance().async(RequestUtil.toMtopReuqest(r, MtopSearchGoodsResponse.class), success, error);
    }
}
