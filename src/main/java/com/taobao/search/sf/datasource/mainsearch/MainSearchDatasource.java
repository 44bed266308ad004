package com.taobao.search.sf.datasource.mainsearch;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.searchbaseframe.SCore;
import com.taobao.android.searchbaseframe.datasource.impl.BaseTypedBean;
import com.taobao.android.searchbaseframe.datasource.impl.bean.ResultLayoutInfoBean;
import com.taobao.android.searchbaseframe.datasource.impl.bean.ResultMainInfoBean;
import com.taobao.android.searchbaseframe.datasource.impl.cell.BaseCellBean;
import com.taobao.android.searchbaseframe.net.ResultError;
import com.taobao.search.mmd.datasource.bean.TabBean;
import com.taobao.search.mmd.datasource.parser.TabParser;
import com.taobao.search.rx.network.mtop.SearchRxMtopRequest;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.datasource.CommonSearchResult;
import com.taobao.search.sf.widgets.list.listcell.smartdecisionauction.AiLayoutInfo;
import com.taobao.tao.Globals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * The main search's datasource: each page is one call of the app search on the gateway with the
 * page's parameters, its page number ("page") and size ("n"). The answer's "itemsArray" holds the
 * list items, each parsed by the core's cell parser of its "tItemType" (items that no parser
 * takes are left out); "RN" and "abtest" mark the page's cells; its "tabs" are the page's tabs. Its
 * "mods" hold the page's other parts by key, each parsed by the core's mod parser of its "type"
 * (the sort bar, ...), its "layoutInfo" names the keys that each header place shows, and its
 * "extMods" hold the page's extra values (flags, JSON texts) by key; its "aiLayoutTemplates" the
 * layouts of the smart decision cells' picture areas by key; its "poplayerUrl" a page that the
 * result page opens over itself ("isInteractionUrl": an interaction page).
 */
public class MainSearchDatasource extends CommonBaseDatasource {

    public static final String API_NAME = "mtop.taobao.wsearch.appsearch";
    public static final String API_VERSION = "1.0";
    public static final String PAGE_SIZE = "20";
    public static final String KEY_ITEMS = "itemsArray";
    public static final String KEY_MODS = "mods";
    public static final String KEY_LAYOUT_INFO = "layoutInfo";
    public static final String KEY_EXT_MODS = "extMods";
    public static final String KEY_AI_LAYOUT_TEMPLATES = "aiLayoutTemplates";

    /** The parameter that switches the answer's personal search helper off. */
    public static final String PARAM_PERSONALIZATION_OFF = "closePersonalization";

    public MainSearchDatasource(@NonNull SCore core) {
        super(core);
    }

    /** The next searches answer with the personal search helper switched on. */
    public void enablePersonalizationInfo() {
        removeParam(PARAM_PERSONALIZATION_OFF);
    }

    /** The next searches answer with the personal search helper switched off. */
    public void disablePersonalizationInfo() {
        setParam(PARAM_PERSONALIZATION_OFF, "true");
    }

    @NonNull
    @Override
    protected CommonSearchResult doSearch(@NonNull Map<String, String> params, int page) {
        SearchRxMtopRequest request = new SearchRxMtopRequest(API_NAME, API_VERSION, "mainSearch");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            request.addDataParam(entry.getKey(), entry.getValue());
        }
        request.addDataParam("page", String.valueOf(page));
        request.addDataParam("n", PAGE_SIZE);
        MtopResponse response = Mtop.instance(Globals.getApplication()).build(request.toMtopRequest(), null).syncRequest();
        CommonSearchResult result = new CommonSearchResult();
        if (response == null || !response.isApiSuccess() || response.getBytedata() == null) {
            result.setError(new ResultError(-1, response == null ? "no answer" : response.getRetCode(),
                    response == null || response.isNetworkError()));
            return result;
        }
        JSONObject data = JSON.parseObject(new String(response.getBytedata())).getJSONObject("data");
        if (data == null) {
            result.setError(new ResultError(-2, "no data", false));
            return result;
        }
        try {
            parse(data, result, page);
        } catch (JSONException e) {
            result.setError(new ResultError(-3, "broken answer", false));
        }
        return result;
    }

    /** A next page while the answer's total is not reached (an answer without a total has no end). */
    @Override
    public boolean hasNextPage() {
        CommonSearchResult total = getTotalSearchResult();
        int count = total == null || total.getMainInfo() == null ? 0 : total.getMainInfo().totalResult;
        return super.hasNextPage() && (count <= 0 || total.getCellsCount() < count);
    }

    /** Where the page places the answer's mods: the mod keys of each header place. */
    private static ResultLayoutInfoBean parseLayoutInfo(JSONObject layoutInfo) {
        ResultLayoutInfoBean bean = new ResultLayoutInfoBean();
        if (layoutInfo != null) {
            addKeys(layoutInfo.getJSONArray("listHeaders"), bean.listHeaders);
            addKeys(layoutInfo.getJSONArray("listFooters"), bean.listFooters);
            addKeys(layoutInfo.getJSONArray("foldHeaders"), bean.foldHeaders);
            addKeys(layoutInfo.getJSONArray("halfStickyHeaders"), bean.halfStickyHeaders);
            addKeys(layoutInfo.getJSONArray("stickyHeaders"), bean.stickyHeaders);
            addKeys(layoutInfo.getJSONArray("sceneHeaders"), bean.sceneHeaders);
        }
        return bean;
    }

    private static void addKeys(JSONArray keys, List<String> out) {
        if (keys != null) {
            for (int i = 0; i < keys.size(); i++) {
                out.add(keys.getString(i));
            }
        }
    }

    /** Reads an answer's data into the result. */
    public void parse(@NonNull JSONObject data, @NonNull CommonSearchResult result, int page) throws JSONException {
        ResultMainInfoBean mainInfo = new ResultMainInfoBean();
        mainInfo.rn = data.getString("RN");
        mainInfo.abtest = data.getString("abtest");
        mainInfo.keyword = getKeyword();
        mainInfo.page = page;
        mainInfo.totalResult = data.getIntValue("totalResults");
        result.setMainInfo(mainInfo);
        mainInfo.pageName = data.getString("pageName");
        mainInfo.pageTraceName = data.getString("pageTraceName");
        JSONObject traceArgs = data.getJSONObject("pageTraceArgs");
        if (traceArgs != null) {
            mainInfo.pageTraceArgs = new HashMap<>();
            for (String key : traceArgs.keySet()) {
                mainInfo.pageTraceArgs.put(key, traceArgs.getString(key));
            }
        }
        result.poplayerUrl = data.getString("poplayerUrl");
        result.isInteractionUrl = data.getBooleanValue("isInteractionUrl");
        result.setThemeBean(parseLayoutInfo(data.getJSONObject(KEY_LAYOUT_INFO)));
        mainInfo.layoutInfo = result.getThemeBean();
        JSONObject mods = data.getJSONObject(KEY_MODS);
        if (mods != null) {
            for (String key : mods.keySet()) {
                JSONObject modObject = mods.getJSONObject(key);
                BaseTypedBean mod = modObject == null ? null : getCore().modParserRegistration().parse(modObject, result);
                if (mod != null) {
                    result.addMod(key, mod);
                }
            }
        }
        List<TabBean> tabs = TabParser.parseBean(new org.json.JSONObject(data.toJSONString()));
        if (tabs != null) {
            result.setTabs(new ArrayList<com.taobao.android.searchbaseframe.datasource.impl.bean.TabBean>(tabs));
        }
        JSONObject aiLayoutTemplates = data.getJSONObject(KEY_AI_LAYOUT_TEMPLATES);
        if (aiLayoutTemplates != null) {
            result.aiLayoutTemplates = new HashMap<>();
            for (String key : aiLayoutTemplates.keySet()) {
                JSONArray layout = aiLayoutTemplates.getJSONArray(key);
                if (layout != null) {
                    result.aiLayoutTemplates.put(key, JSON.parseArray(layout.toJSONString(), AiLayoutInfo.class));
                }
            }
        }
        JSONObject extMods = data.getJSONObject(KEY_EXT_MODS);
        if (extMods != null) {
            for (String key : extMods.keySet()) {
                result.addExtMod(key, extMods.getString(key));
            }
        }
        JSONArray items = data.getJSONArray(KEY_ITEMS);
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            BaseCellBean cell = item == null ? null : getCore().cellParserRegistration().parse(item, result);
            if (cell != null) {
                cell.pageNo = page;
                result.addCell(cell);
            }
        }
    }
}
