/*
 * Builds a map of share properties from a ShareContent, serializes it to JSON with fastjson, and
 * sends it to a remote IShareGenerateShortUrl service, which reports a short URL back through a
 * Binder callback stub. The service lookup runs on a background AsyncTask, and the remote request
 * is made afterwards in onPostExecute. The reply is handed to the GenerateCallback stored on the
 * instance. Only an Activity context leads to a request; otherwise the callback is never invoked.
 */
package com.taobao.share.aidl;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.android.service.Services;
import com.ut.share.business.ShareContent;
import com.ut.share.business.WWMessageType;

import java.util.HashMap;
import java.util.Map;

public class ShareGenerateShortUrl {

    public interface GenerateCallback {
        public void result(String shortUrl);
    }

    /**
     * Overwritten by every generateShorUrl call, so all replies on one instance go to the most
     * recently supplied callback.
     */
    public GenerateCallback callback;

    public void generateShorUrl(final Context context, final ShareContent content,
                                GenerateCallback callback) {
        this.callback = callback;
        new AsyncTask<Void, Void, IShareGenerateShortUrl>() {
            @Override
            protected IShareGenerateShortUrl doInBackground(Void... params) {
                try {
                    // Any other context type yields null, and onPostExecute then does nothing.
                    if (context instanceof Activity) {
                        IShareGenerateShortUrl shareGenerateShortUrl = Services.get(context, IShareGenerateShortUrl.class);
                        return shareGenerateShortUrl;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(IShareGenerateShortUrl shareGenerateShortUrl) {

                if (null != shareGenerateShortUrl) {
                    try {
                        // Serialization and the remote call share one catch, so a failure in
                        // either is only printed and no reply comes.
                        String contentToJson = JSON.toJSONString(parseToMap(content));
                        shareGenerateShortUrl.generateShorUrl(contentToJson, generateShortUrlCallBack);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * One stub per instance, passed with every request; it forwards the short URL without
     * switching threads and drops it when no callback is set.
     */
    private IShareGenerateShortUrlCallBack generateShortUrlCallBack = new IShareGenerateShortUrlCallBack.Stub() {
        @Override
        public void callBack(String shortUrl) throws RemoteException {
            if (null != callback) {
                callback.result(shortUrl);
            }

        }
    };

    /**
     * Reads content fields into string keys and also mutates content: an empty contentType is
     * filled from shareScene, and a null extendParams is filled from extraParams. Keys written
     * without a guard may hold null values, which HashMap accepts. A null content fails on the
     * first field read.
     */
    public Map<String, String> parseToMap(ShareContent content) {
        Map<String, String> properties = new HashMap<>();
        String businessId = content.businessId;

        properties.put("com.android.taobao.extra.share.businessId", businessId);
        properties.put("com.android.taobao.extra.share.businessId", businessId);
        if (TextUtils.isEmpty(content.contentType)) {
            content.contentType = content.shareScene;
        }
        properties.put("com.android.taobao.extra.share.contenttype", content.contentType);
        properties.put("com.android.taobao.action.share.title", content.title);
        properties.put("com.android.taobao.action.share.description", content.description);
        properties.put("com.android.taobao.action.share.image_url", content.imageUrl);
        properties.put("com.android.taobao.action.share.url", content.url);

        // 微信模板消息的templateId
        properties.put("com.android.taobao.action.share.templateid", content.templateId);
        // 微信消息类型
        properties.put("com.android.taobao.action.share.weixinmsgtype", content.weixinMsgType);
        properties.put("com.android.taobao.action.share.isactivity", content.isActivity);
        // 是否要把分享内容保存到服务端
        properties.put("com.android.taobao.action.share.needsavecontent", content.needSaveContent);
        // 微信App id
        properties.put("com.android.taobao.action.share.weixin.appid", content.weixinAppId);
        // 是否禁用返回客户端按钮
        properties.put("com.android.taobao.action.share.disableclient", Boolean.toString(content.disableBackToClient));

        // Structured fields such as snapshotImages are embedded as nested JSON strings, and the
        // key is left out entirely when the field is null.
        if (null != content.snapshotImages) {
            String json = JSON.toJSONString(content.snapshotImages);
            properties.put("com.android.taobao.action.share.snapshotimages", json);
        }

        // 自定义头像
        if (content.headUrl != null) {
            properties.put("com.android.taobao.action.share.headurl", content.headUrl);
        }
        // 是否展示二维码
        properties.put("com.android.taobao.action.share.disable_qrcode", Boolean.toString(content.disableQrcode));
        // 是否展示文本内容
        properties.put("com.android.taobao.action.share.disable_textinfo", Boolean.toString(content.disableTextInfo));
        // 是否展示头像
        properties.put("com.android.taobao.action.share.disable_headimage", Boolean.toString(content.disableHeadUrl));
        // 二维码配置
        if (content.qrConfig != null) {
            String json = JSON.toJSONString(content.qrConfig);
            properties.put("com.android.taobao.action.share.qrconfig", json);
        }

        // 旺旺消息类型
        if (content.wwMsgType != null) {
            properties.put("com.android.taobao.action.share.wwmsgtype", content.wwMsgType.getValue());
        } else {
            // A null wwMsgType still gets a key, set to the value of WWMessageTypeDefault.
            properties.put("com.android.taobao.action.share.wwmsgtype", WWMessageType.WWMessageTypeDefault.getValue());
        }
        // 活动参数json串
        if (content.activityParams != null) {
            String json = JSON.toJSONString(content.activityParams);
            properties.put("com.android.taobao.action.share.activity_params", json);
        }
        // 模板参数json串
        if (content.templateParams != null) {
            properties.put("com.android.taobao.action.share.templateParams", JSON.toJSONString(content.templateParams));
        }
        // 扩展参数json串
        if (content.extendParams == null) {
            // When extendParams is null, extraParams serves in its place; if both are null, no
            // extra_params key is written.
            content.extendParams = content.extraParams;
        }

        if (content.extendParams != null) {
            properties.put("com.android.taobao.action.share.extra_params", JSON.toJSONString(content.extendParams));
        }

        // 业务信息
        if (content.businessInfo != null) {
            String json = JSON.toJSONString(content.businessInfo);
            properties.put("com.android.taobao.action.share.businessinfo", json);
        }
        // Unlike the unconditional puts above, this key and those below are only added when
        // present: an empty maskAlpha is omitted rather than written.
        if (!TextUtils.isEmpty(content.maskAlpha)) {
            properties.put("com.android.taobao.action.share.mask.alpha", content.maskAlpha);
        }
        // Both pop keys are written together or not at all: a type of NONE adds nothing, and a
        // non-NONE type with an empty popUrl also adds nothing.
        if (content.popType != ShareContent.TaoPasswordPopType.NONE) {
            if (!TextUtils.isEmpty(content.popUrl)) {
                properties.put("com.android.taobao.action.share.pop_type", content.popType.getName());
                properties.put("com.android.taobao.action.share.pop_url", content.popUrl);
            }
        }

        if (content.phoneNumberList != null) {
            properties.put("com.android.taobao.action.share.phone_numbers", JSON.toJSONString(content.phoneNumberList));
        }
        if (content.markMap != null) {
            properties.put("com.android.taobao.action.share.mark_map", JSON.toJSONString(content.markMap));
        }

        if (!TextUtils.isEmpty(content.smsTemplate)) {
            properties.put("com.android.taobao.action.share.sms_templte", content.smsTemplate);
        }
        if (!TextUtils.isEmpty(content.qrTipsText)) {
            properties.put("com.android.taobao.action.share.qr_tips_txt", content.qrTipsText);
        }

        return properties;
    }
}
