package com.taobao.htao.android.launcherpoint.taopassword.get;

import android.content.Context;
import android.util.Log;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.utils.Global;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

import tb.ModuleInitializer;

public class HTaoPasswordFetch {

    private JSONObject result = null;
    private boolean networkIsBad;
    private Context mContext;

    static {
        ModuleInitializer.init(1789780185);
    }

    private static class SingletonHolder {
        private static HTaoPasswordFetch instance;

        static {
            ModuleInitializer.init(763541420);
            instance = new HTaoPasswordFetch(Global.getApplication());
        }
    }

    /**
     * The constructor is private; the only instance is built in SingletonHolder from
     * Global.getApplication().
     */
    private HTaoPasswordFetch(Context context) {
        mContext = context;
    }

    /**
     * The holder class loads on the first call, so the instance is created lazily on that call.
     */
    public static HTaoPasswordFetch instance() {
        return SingletonHolder.instance;
    }

    public boolean isNetworkIsBad() {
        return networkIsBad;
    }

    public void setNetworkIsBad(boolean networkIsBad) {
        this.networkIsBad = networkIsBad;
    }

    /**
     * 同步查询口令信息
     */
    public HTaoPasswordItem getTaoPasswordParamsSync(String passwdCntent) {

        //提交参数到远端
        HTaoQueryRequest data = new HTaoQueryRequest();
        data.passwordContent = passwdCntent;

        return startReqSync(mContext, data);
    }

    /**
     * Returns null when the given context is null, or when the response has no data or lacks one
     * of the four keys. Otherwise it returns the filled item.
     */
    protected HTaoPasswordItem startReqSync(Context context, IMTOPDataObject data) {
        if (context == null) {
            return null;
        }

        checkState();

        // The listener callbacks do nothing. The result is read only from the value that
        // syncRequest returns.
        MtopResponse response = RemoteBusiness.build(data)
                .addListener(new IRemoteBaseListener() {
                    @Override
                    public void onError(int requestType, MtopResponse response, Object handler) {

                    }

                    @Override
                    public void onSystemError(int requestType, MtopResponse response, Object handler) {

                    }

                    @Override
                    public void onSuccess(int requestType, MtopResponse response, BaseOutDo data, Object handler) {

                    }
                })
                .syncRequest();

        HTaoPasswordItem item = new HTaoPasswordItem();

        try {

            // When there is no response or no data object, result is set to null. The first lookup
            // below then throws, so null is returned.
            if (response != null && response.getDataJsonObject() != null) {
                result = response.getDataJsonObject();

            } else {
                result = null;
            }

            Log.e("result：", "startReqSync: " + result);

            // getString throws when a key is missing, and then null is returned.
            item.picUrl = result.getString("picUrl");
            item.content = result.getString("content");
            item.url = result.getString("url");
            item.price = result.getString("price");

        } catch (Exception e) {
            // 解析失败时返回 null
            return null;
        }

        return item;
    }

    void checkState() {
        if (mContext == null) {
            throw new IllegalStateException("context is null, the business could be in cache");
        }
    }
}
