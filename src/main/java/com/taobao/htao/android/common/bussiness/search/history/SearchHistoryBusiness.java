/*
 * Calls the search-history HTTP service. query, remove and clear each build a named HttpRequest
 * against a fixed endpoint, send it asynchronously and report through the given listeners. All
 * three attach the logged-in user's sid and nick from Login, a debug flag from the request, the
 * channel as ttid, and "v" set to "*". queryRedirect sends a request to a caller-supplied URL with
 * no added parameters.
 */
package com.taobao.htao.android.common.bussiness.search.history;

import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.mvc.mvc.TBusiness;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.HttpRequest;
import com.ta.utdid2.device.UTDevice;
import com.taobao.htao.android.common.model.search.history.ClearSearchHistoryRequest;
import com.taobao.htao.android.common.model.search.history.QuerySearchHistoryRequest;
import com.taobao.htao.android.common.model.search.history.RemoveSearchHistoryRequest;
import com.taobao.htao.android.common.model.search.history.SearchHistoryResponse;
import com.taobao.login4android.Login;

public class SearchHistoryBusiness extends TBusiness {
    private static final String URL_GET = "https://suggest.shopping.example/rpc/history/get.json";
    private static final String URL_CLEAR = "https://suggest.shopping.example/rpc/history/clean.json";
    private static final String URL_REMOVE = "https://suggest.shopping.example/rpc/history/delete.json";

    public void query(QuerySearchHistoryRequest request, SuccessListener<SearchHistoryResponse> success, ErrorListener error) {
        HttpRequest<SearchHistoryResponse> r = new HttpRequest<SearchHistoryResponse>(SearchHistoryResponse.class);
        r.setName("http.search.queryHistory");
        r.setUrl(URL_GET);
        // query sends the channel id as ttid, while remove and clear send the channel name.
        r.addParam("ttid", Environment.getInstance().getChannelId());
        r.addParam("setting_on", "magic");
        // The device id is read here from UTDevice. remove takes it from the request instead, and
        // clear sends none.
        r.addParam("utd_id", UTDevice.getUtdid(TApplication.instance().getApplicationContext()));
        r.addParam("debug", String.valueOf(request.isDebug()));
        r.addParam("sid", Login.getSid());
        r.addParam("nick", Login.getNick());
        r.addParam("v", "*");
        TNetBuilder.instance().async(r, success, error);
    }

    /**
     * Only the URL is set: there is no name and none of the session or channel parameters, so
     * anything the server needs must already be in redirectUrl.
     */
    public void queryRedirect(String redirectUrl, SuccessListener<SearchHistoryResponse> success, ErrorListener error) {
        HttpRequest<SearchHistoryResponse> r = new HttpRequest<SearchHistoryResponse>(SearchHistoryResponse.class);
        r.setUrl(redirectUrl);
        TNetBuilder.instance().async(r, success, error);
    }

    public void remove(RemoveSearchHistoryRequest request, SuccessListener<SearchHistoryResponse> success, ErrorListener error) {
        HttpRequest<SearchHistoryResponse> r = new HttpRequest<SearchHistoryResponse>(SearchHistoryResponse.class);
        r.setName("http.search.removeHistory");
        r.setUrl(URL_REMOVE);
        r.addParam("q", request.getQ());
        r.addParam("ttid", Environment.getInstance().getChannelName());
        r.addParam("utd_id", request.getUtdId());
        r.addParam("debug", String.valueOf(request.isDebug()));
        r.addParam("sid", Login.getSid());
        r.addParam("nick", Login.getNick());
        r.addParam("v", "*");
        TNetBuilder.instance().async(r, success, error);
    }

    /**
     * Sends the same session, channel, debug and version parameters as remove, but no q or utd_id.
     */
    public void clear(ClearSearchHistoryRequest request, SuccessListener<SearchHistoryResponse> success, ErrorListener error) {
        HttpRequest<SearchHistoryResponse> r = new HttpRequest<SearchHistoryResponse>(SearchHistoryResponse.class);
        r.setName("http.search.clearHistory");
        r.setUrl(URL_CLEAR);
        r.addParam("ttid", Environment.getInstance().getChannelName());
        r.addParam("debug", String.valueOf(request.isDebug()));
        r.addParam("sid", Login.getSid());
        r.addParam("nick", Login.getNick());
        r.addParam("v", "*");
        TNetBuilder.instance().async(r, success, error);
    }
}
