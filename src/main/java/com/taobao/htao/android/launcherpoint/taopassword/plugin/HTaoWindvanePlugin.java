/*
 * Windvane JS bridge plugin with two actions. showShareMenu parses title, link and image from JSON
 * and asks PasswordGenerator for a password. It then records the password with
 * HTaoPasswordWatcherControl and opens the system share chooser with the password as plain text.
 * UploadCpsTrack parses a url plus seller and item ids and forwards them to AlimamaAdvertising.
 * Each outcome is reported through the WVCallBackContext as success or as an error message.
 */
package com.taobao.htao.android.launcherpoint.taopassword.plugin;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.text.TextUtils;

import com.taobao.alimama.AlimamaAdvertising;
import com.taobao.htao.android.launcherpoint.taopassword.HTaoPasswordWatcherControl;
import com.taobao.tao.util.TaoHelper;
import com.taobao.taopassword.data.PasswordInfo;
import com.taobao.taopassword.generate.PasswordGenerator;
import com.taobao.taopassword.share_sdk.model.PasswordResult;
import com.taobao.taopassword.type.TPAction;

import org.json.JSONObject;

import tb.ModuleInitializer;
import tb.PasswordRequest;
import tb.PasswordRequestListener;

public class HTaoWindvanePlugin extends WVApiPlugin {
    static {
        ModuleInitializer.init(603094720);
    }

    @Override
    public boolean execute(String api, String param, final WVCallBackContext wvCallBackContext) {
        if ("showShareMenu".equals(api)) {
            // With an empty param neither callback is called, though execute still returns true
            // for this api.
            if(!TextUtils.isEmpty(param)){
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    // getString throws JSONException when a key is missing, so any absent field
                    // ends in the 参数错误 error below; an empty string value passes here and is
                    // checked further down.
                    String title = jsonObject.getString("title");
                    String linkUrl = jsonObject.getString("linkUrl");
                    String imageUrl = jsonObject.getString("imageUrl");
                    PasswordInfo info = new PasswordInfo();
                    info.source = "taobaolite";
                    info.title = title;
                    info.linkUrl = linkUrl;
                    info.imageUrl = imageUrl;
                    info.type = "item";

                    // Only title and linkUrl must be non-empty; imageUrl may be empty.
                    if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(linkUrl)){
                        PasswordGenerator.getInstance().generate(mContext, info, TPAction.COPY, new PasswordRequestListener() {
                            @Override
                            public void didPasswordRequestFinished(PasswordRequest passwordRequest, PasswordResult passwordResult) {
                                // An empty password is reported as a share failure.
                                if(!TextUtils.isEmpty(passwordResult.password)){
                                    String pwd = passwordResult.password;
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_TEXT, pwd);
                                    Intent chooser = Intent.createChooser(intent,"分享到：");
                                    if(chooser == null){
                                        wvCallBackContext.error("分享失败");
                                        return;
                                    }
                                    // The password is recorded with the watcher control, and the
                                    // primary clip is set to empty through it, before the chooser
                                    // starts.
                                    HTaoPasswordWatcherControl.instance().setSharedPassowrd(pwd);
                                    HTaoPasswordWatcherControl.instance().setPrimaryClip("");

                                    if(mContext instanceof Activity){
                                        mContext.startActivity(chooser);
                                    }else {
                                        // A non-Activity context can start an activity only with
                                        // FLAG_ACTIVITY_NEW_TASK; without it Android throws an
                                        // exception.
                                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(chooser);
                                    }
                                    wvCallBackContext.success();
                                }else {
                                    wvCallBackContext.error("分享失败");
                                }
                            }
                        },TaoHelper.getTTID());
                    }else {
                        wvCallBackContext.error("title或linkUrl不能为空");
                    }
                }catch (Throwable e){
                    wvCallBackContext.error("参数错误");
                }
            }
        }

        if ("UploadCpsTrack".equals(api)) {
            if(!TextUtils.isEmpty(param)){
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    // optString and optBoolean return empty strings or false for missing keys
                    // instead of throwing, so the emptiness check below rejects a missing url,
                    // seller or item.
                    String url = jsonObject.optString("url");
                    String sellerId = jsonObject.optString("sellerId");
                    String itemId = jsonObject.optString("itemId");
                    boolean isMall = jsonObject.optBoolean("isMall");
                    if(TextUtils.isEmpty(sellerId) || TextUtils.isEmpty(url) || TextUtils.isEmpty(itemId)){
                        wvCallBackContext.error("参数错误");
                    }else {
                        // Long.valueOf throws NumberFormatException for non-numeric ids such as
                        // "abc", and the Throwable catch turns that into 参数错误.
                        long seller = Long.valueOf(sellerId).longValue();
                        long item = Long.valueOf(itemId).longValue();
                        AlimamaAdvertising.instance().commitTaokeInfo(url,seller,item,isMall);
                        wvCallBackContext.success();
                    }
                }catch (Throwable e){
                    wvCallBackContext.error("参数错误");
                }
            }
        }
        // Returns true for both handled actions whatever the outcome; any other api returns false.
        return "showShareMenu".equals(api) || "UploadCpsTrack".equals(api);
    }
}
