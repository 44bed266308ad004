/*
 * Holds the settings for one MTOP API call and runs it synchronously, returning the response body
 * parsed as a JSON object. Instances come only from create, which copies every argument into
 * fields. syncRequest then builds a fresh request from those fields on each call, so one handler
 * can be reused.
 */
package com.taobao.android.inside.plugin;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.weex.utils.WXLogUtils;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

import org.json.JSONObject;

public class MtopHandler {
    private String mApiName;
    private String mVersion;
    private boolean mEncode;
    private boolean useWua;
    private String mBizParams;
    private String mTtid;
    private String mType;
    private String mEagleeyex;
    private boolean usePost;

    /**
     * Private, so create is the only way to obtain a handler.
     */
    private MtopHandler(){}

    public static MtopHandler create(String apiName,String version,boolean encode,boolean useWua,String bizParams,String ttid,String type,String eagleeyex,boolean usePost){
        MtopHandler handler = new MtopHandler();
        handler.mApiName = apiName;
        handler.mVersion = version;
        handler.mEncode = encode;
        handler.useWua = useWua;
        handler.mBizParams = bizParams;
        handler.mTtid = ttid;
        handler.mType = type;
        handler.mEagleeyex = eagleeyex;
        handler.usePost = usePost;
        return  handler;
    }

    @Nullable
    public JSONObject syncRequest(){
        MtopRequest request = new MtopRequest();
        request.setNeedSession(true);
        request.setNeedEcode(mEncode);
        request.setVersion(mVersion);
        request.setApiName(mApiName);
        // A null or empty bizParams leaves the request data unset.
        if(! TextUtils.isEmpty(mBizParams))request.setData(mBizParams);
        MtopBuilder mtopBuilder = RemoteBusiness.build(request,mTtid);
        // Wua is attached only when useWua is set, and usePost false sends a GET.
        if (useWua){
            mtopBuilder.useWua();
        }
        mtopBuilder.reqMethod(usePost?MethodEnum.POST:MethodEnum.GET);
        // Each optional query parameter is added only when it is non-empty; a type of "" sends no
        // type parameter.
        if(! TextUtils.isEmpty(mType))
            mtopBuilder.addHttpQueryParameter("type", mType);
        if(! TextUtils.isEmpty(mEagleeyex))
            mtopBuilder.addHttpQueryParameter("tb_eagleeyex_scm_project",mEagleeyex);
        // Blocks the calling thread until the MTOP response returns.
        MtopResponse mtopResponse = mtopBuilder.syncRequest();
        // A null response, or one whose API call did not succeed, yields null.
        if (mtopResponse != null && mtopResponse.isApiSuccess()){
            JSONObject object = null;
            try{
                // The body bytes are decoded with the platform default charset.
                byte[] bytes = mtopResponse.getBytedata();
                String content = new String(bytes);
                WXLogUtils.v("WXAlipayInsideModule","syncRequest.response="+content);
                object = new JSONObject(content);
            }catch (Throwable t){
                WXLogUtils.v("WXAlipayInsideModule",t.getMessage() == null?"mtop request failed":t.getMessage());
            }
            return object;
        }else{
            return null;
        }
    }

}
