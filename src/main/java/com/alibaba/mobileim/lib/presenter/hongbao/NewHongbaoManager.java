/*
 * Creates hongbao ids and sends the create and send-notify requests as blocking MTOP calls run
 * through WXThreadPoolMgr. Each raw response string is fed to a local IWxCallback that parses the
 * JSON and maps the outcome onto the caller's callback, turning network and server failures into
 * localized messages. The single instance, built when the class loads, registers itself with
 * DumpCenter, so dump can print hongbao build information on request.
 */
package com.alibaba.mobileim.lib.presenter.hongbao;

import android.text.TextUtils;

import com.alibaba.mobileim.HongBaoVersionWrapper;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.model.hongbao.AlipayParam;
import com.alibaba.mobileim.lib.model.hongbao.CreateHongbaoResponse;
import com.alibaba.mobileim.lib.model.hongbao.SendHongbaoNotifyResponse;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.wxlib.log.DumpCenter;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHongbaoManager implements DumpCenter.IDumpListener {
    private final static String TAG = "NewHongbaoManager";
    /**
     * Built when the class loads, which also registers the dump listener exactly once.
     */
    private static NewHongbaoManager instance = new NewHongbaoManager();
    /**
     * Sequence counter shared by all createHongbaoId calls; 0 means it has not been seeded yet.
     */
    private int seqid = 0;

    private NewHongbaoManager() {
        DumpCenter.addListener(this);
    }

    public static NewHongbaoManager getInstance() {
        return instance;
    }

    /**
     * Seeds the counter once with a random value from 0 to 9999, increments it, and appends a
     * timestamp. Example: a seed of 4321 gives the index 4322 followed by the timestamp digits,
     * and later calls give 4323, 4324 and so on.
     */
    public String createHongbaoId(Account account) {
        if(seqid == 0){
            seqid = (int) (Math.random() * 10000);
        }
        String index = String.valueOf(++seqid);
        // The time is parsed back from Date's string form, which has no millisecond field, so ids
        // made within the same second differ only by the counter.
        long timpStamp = Date.parse(String.valueOf(new Date()));
        return index + timpStamp;
    }

    public void createHongbao(Account account, final String hongbaoId, final long amount, final int type, final int size, final String note, final String receiver, final long address, final IWxCallback callback, final int subType){

        // Called from the Runnable below, so callback fires on the thread that runs it rather than
        // the caller's thread.
        final IWxCallback jsonInterpret = new IWxCallback() {

            @Override
            public void onSuccess(Object... result) {
                // The request result is passed in as a single argument. A null response gives
                // result[0] == null, which is reported through onError below.
                if(result != null && result.length > 0 && result[0] != null){
                    String rspData = String.valueOf(result[0]);
                    WxLog.d(TAG,"createHongbao onSuccess rspData=" + rspData);
                    CreateHongbaoResponse responseMtop = new CreateHongbaoResponse();
                    if (!TextUtils.isEmpty(rspData)) {
                        try {
                            JSONObject rspObject = new JSONObject(rspData) ;
                            // The top-level result field holds the inner object as JSON text,
                            // parsed a second time; if it is missing, optString gives an empty
                            // string, the parse throws, and the caller gets onError(-1, "").
                            JSONObject resultObject = new JSONObject( rspObject.optString("result"));
                            // A missing code reads as 0 and counts as success when the inner
                            // result object exists.
                            int code = resultObject.optInt("code");
                            responseMtop.setCode(code);
                            if (code == 0) {
                                JSONObject contentJSONObject = resultObject.optJSONObject("result");
                                // A code of 0 without an inner result object falls through to the
                                // error path with the server's msg.
                                if (contentJSONObject != null) {
                                    responseMtop.setTemplateData(contentJSONObject.optString("template_data"));
                                    responseMtop.setHongbaoId(hongbaoId);
                                    JSONObject alipayParamJSONObject = contentJSONObject.optJSONObject("alipay_param");
                                    if (alipayParamJSONObject != null) {
                                        AlipayParam alipayParam = new AlipayParam();
                                        alipayParam.setUrl(alipayParamJSONObject.optString("url"));
                                        responseMtop.setAlipayParam(alipayParam);
                                    }
                                    if (callback != null) {
                                        callback.onSuccess(responseMtop);
                                    }
                                    return;
                                }
                            }
                            // Server errors go straight to the caller with the server's code and
                            // msg, skipping the network and message mapping in onError.
                            String errorMsg = resultObject.optString("msg");
                            if(callback != null){
                                callback.onError(code, errorMsg);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if(callback != null){
                        callback.onError(-1, "");
                    }
                } else {
                    onError(-1, "");
                }

            }

            @Override
            public void onError(int code, String info) {
                if(callback != null){
                    // Without a network the caller gets -1 and the no-network text whatever the
                    // code; codes -2 and 2 become -2 with the unstable-network text; any other
                    // code is passed on with the server-busy text.
                    if (!SysUtil.isNetworkAvailable()) {
                        callback.onError(-1, IMChannel.getApplication().getResources()
                                .getString(R.string.aliwx_hongbao_query_hongbao_net_null));

                        return;
                    }
                    if(code == -2 || code == 2){
                        callback.onError(-2, SysUtil.getApplication().getString(R.string.network_unstable));
                    }else{
                        callback.onError(code, IMChannel.getApplication().getResources()
                                .getString(R.string.server_busy));
                    }
                }

            }

            @Override
            public void onProgress(int progress) {

            }
        };

        // The MTOP call blocks, so it runs on the pool; its response, null or not, goes into
        // jsonInterpret.
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("hongbao_id", hongbaoId);
                paramsMap.put("amount", String.valueOf(amount));
                paramsMap.put("type", String.valueOf(type));
                paramsMap.put("size", String.valueOf(size));
                paramsMap.put("note", note);
                // receiver is converted with hupanIdToTbId; amount, type, size and subType are
                // sent as decimal strings.
                paramsMap.put("receiver", AccountUtils.hupanIdToTbId(receiver));
                paramsMap.put("platform", "android");
                paramsMap.put("app_id", String.valueOf(IMChannel.getAppId()));
                paramsMap.put("sub_type", String.valueOf(subType));
                String rspData = YWAPI.getYWSDKMtopAdvice().syncMtopRequest("mtop.taobao.wangwang.whongbao.shoutao.create","1.0", true, true, paramsMap);
                jsonInterpret.onSuccess(rspData);
            }
        });
    }

    public void sendHongbaoNotify(Account account, final String hongbaoId, final IWxCallback callback) {
        final IWxCallback jsonInterpret = new IWxCallback() {

            @Override
            public void onSuccess(Object... result) {
                if (result != null && result.length > 0 && result[0] != null) {
                    String rspData = String.valueOf(result[0]);
                    WxLog.d(TAG,"sendHongbaoNotify onSuccess rspData=" + rspData);
                    SendHongbaoNotifyResponse responseMtop = new SendHongbaoNotifyResponse();
                    if (!TextUtils.isEmpty(rspData)) {
                        try {
                            JSONObject  rspObject = new JSONObject(rspData);
                            // Unlike createHongbao, code and msg are read from the top-level
                            // object, with no nested result to parse.
                            int code = rspObject.optInt("code");
                            responseMtop.setCode(code);
                            if(code == 0){
                                if (callback != null) {
                                    callback.onSuccess(responseMtop);
                                }
                                return;
                            }
                            String errorMsg = rspObject.optString("msg");
                            if (callback != null) {
                                callback.onError(code, errorMsg);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (callback != null) {
                        callback.onError(-1, "");
                    }
                } else {
                    onError(-1, "");
                }
            }

            @Override
            public void onError(int code, String info) {
                if (callback != null) {
                    if (!SysUtil.isNetworkAvailable()) {
                        callback.onError(-1, IMChannel.getApplication().getResources()
                                .getString(R.string.aliwx_hongbao_query_hongbao_net_null));
                        return;
                    }

                    if (code == -2 || code == 2) {
                        callback.onError(-2, SysUtil.getApplication().getString(R.string.network_unstable));
                    } else {
                        // Here any other code becomes -1 with an empty message instead of the
                        // server-busy text.
                        callback.onError(-1, "");
                    }
                }

            }

            @Override
            public void onProgress(int progress) {

            }
        };

        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("hongbao_id", hongbaoId);
                String rspData = YWAPI.getYWSDKMtopAdvice().syncMtopRequest(
                        "mtop.taobao.wangwang.whongbao.shoutao.send", "1.0", true,
                        true, paramsMap);
                jsonInterpret.onSuccess(rspData);
            }
        });

    }


    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // Only a dump whose first argument is HongbaoManager prints anything.
        if(args == null || args.length <=0 || !"HongbaoManager".equals(args[0])){
            return;
        }
        writer.println("HongBao Info:");
        writer.println("  Version:"+ HongBaoVersionWrapper.getVersion());
        writer.println("  branch:"+ HongBaoVersionWrapper.getBranchInfo());
        writer.println("  commit:"+ HongBaoVersionWrapper.getCommintInfo());
    }
}
