/*
 * Builds category and recommendation requests of one request type, differing in widget id and
 * display type. Each one is sent asynchronously through TNetBuilder with the caller's listeners.
 * Every method passes its request through parseLocatioinIndex before conversion, so the language
 * parameter is applied the same way everywhere. queryRecommendInfo fills a request object supplied
 * by the caller, while the category queries build a new one.
 */
package com.taobao.htao.android.bundle.home.business;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.mvc.TBusiness;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.TNetTask;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Mtop2Request;
import com.alibaba.taffy.net.response.Response;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.common.UserConfig;
import com.taobao.htao.android.common.model.tbovs.MtopDosTbovsServiceRequest;
import com.taobao.htao.android.common.model.tbovs.MtopDosTbovsServiceResponse;

import java.util.Locale;

public class RecommendBusiness extends TBusiness {

    public TNetTask<Response<MtopDosTbovsServiceResponse>> queryRecommendInfo(Long widgetId, MtopDosTbovsServiceRequest requestData, SuccessListener<MtopDosTbovsServiceResponse> successListener, ErrorListener errorListener){
        // Mutates the caller's request object in place: the widget id, the DATA display type and
        // possibly the language field are overwritten before sending.
        requestData.setWidgetId(widgetId);
        requestData.setDisplayType("DATA");
        parseLocatioinIndex(requestData);
        Mtop2Request<MtopDosTbovsServiceResponse> obj = RequestUtil.toMtopReuqest(requestData, MtopDosTbovsServiceResponse.class);
        return TNetBuilder.instance().async(obj, successListener, errorListener);
    }

    public TNetTask<Response<MtopDosTbovsServiceResponse>> queryRootCategory(SuccessListener<MtopDosTbovsServiceResponse> successListener, ErrorListener errorListener) {
        MtopDosTbovsServiceRequest request = new MtopDosTbovsServiceRequest();
        request.setDisplayType("STRUCTURE");
        // The root query uses a fixed widget id with STRUCTURE display. queryLeafCategory sends
        // the same shape with the caller's widget id.
        request.setWidgetId(380L);
        parseLocatioinIndex(request);
        Mtop2Request<MtopDosTbovsServiceResponse> obj = RequestUtil.toMtopReuqest(request, MtopDosTbovsServiceResponse.class);
        return TNetBuilder.instance().async(obj, successListener, errorListener);
    }

    public TNetTask<Response<MtopDosTbovsServiceResponse>> queryLeafCategory(Long widgetId, SuccessListener<MtopDosTbovsServiceResponse> successListener, ErrorListener errorListener) {
        MtopDosTbovsServiceRequest request = new MtopDosTbovsServiceRequest();
        request.setDisplayType("STRUCTURE");
        request.setWidgetId(widgetId);
        parseLocatioinIndex(request);
        Mtop2Request<MtopDosTbovsServiceResponse> obj = RequestUtil.toMtopReuqest(request, MtopDosTbovsServiceResponse.class);
        return TNetBuilder.instance().async(obj, successListener, errorListener);
    }

    /**
     * 按用户语言设置请求的语言参数
     */
    private void parseLocatioinIndex(MtopDosTbovsServiceRequest request){
        // Logs the device's default language only. The request itself is driven by the app's
        // stored user language, which may differ.
        TLog.i("RecommendBusiness", "loadData get default " + Locale.getDefault().getLanguage());
        UserConfig userConfig = new UserConfig(TAF.application());
        String locale = userConfig.getLanguage();
        // Only zh_TW sets the _thwlang parameter. Other languages leave the field untouched, so
        // the request carries whatever value it already had.
        switch (locale) {
            case "zh_TW":
                request.set_thwlang("zh_CN:TB-GBK");
                break;
            default:
                break;
        }
    }

}
