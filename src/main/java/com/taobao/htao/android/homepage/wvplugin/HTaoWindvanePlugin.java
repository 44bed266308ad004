/*
 * Serves two JavaScript bridge actions for WindVane pages. showShareMenu turns a page's title,
 * link and image into a Taobao password and offers that text through the system share chooser.
 * UploadCpsTrack hands an item's CPS tracking URL, seller id, item id and mall flag to the Alimama
 * advertising SDK. Results go back to the page through the callback context; for sharing they are
 * sent only from inside the password generator's listener.
 */
package com.taobao.htao.android.homepage.wvplugin;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.taobao.alimama.AlimamaAdvertising;
import com.taobao.htao.android.launcherpoint.taopassword.HTaoPasswordWatcherControl;
import com.taobao.tao.util.TaoHelper;
import com.taobao.taopassword.data.TPShareContent;
import com.taobao.taopassword.generate.TaoPasswordGenerate;
import com.taobao.taopassword.listener.TPShareHandler;
import com.taobao.taopassword.listener.TPShareListener;
import com.taobao.taopassword.share_sdk.model.TPOutputData;
import com.taobao.taopassword.type.TPAction;

import org.json.JSONObject;

public class HTaoWindvanePlugin extends WVApiPlugin {
    /**
     * Returns true once a known action arrives with non-empty params, even when the callback then
     * reports an error; any other action, or empty params, returns false so the bridge treats the
     * call as not handled here.
     */
    @Override
    public boolean execute(String action, String params, final WVCallBackContext wvCallBackContext) {
        //showShareMenu
        if ("showShareMenu".equals(action) && !TextUtils.isEmpty(params)) {
            try {
                JSONObject jParams = new JSONObject(params);
                // getString throws when a key is missing, so a page that omits title, linkUrl or
                // imageUrl lands in the catch with 参数错误; an empty value passes here and is checked
                // below.
                String title = jParams.getString("title");
                String linkUrl = jParams.getString("linkUrl");
                String imageUrl = jParams.getString("imageUrl");

                TPShareContent tpShareContent = new TPShareContent();
                tpShareContent.bizId = "taobaolite";
                tpShareContent.text = title;
                tpShareContent.url = linkUrl;
                tpShareContent.picUrl = imageUrl;
                tpShareContent.sourceType = "item";

                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(linkUrl)) {
                    // Success or failure for this branch is reported only from the listener, so
                    // execute returns true before the page learns the outcome.
                    TaoPasswordGenerate.instance().generateTaoPassword(mContext, tpShareContent, TPAction.COPY, new TPShareListener() {
                        @Override
                        public void didPasswordRequestFinished(TPShareHandler tpShareHandler, TPOutputData tpOutputData) {
                            if (!TextUtils.isEmpty(tpOutputData.passwordText)) {
                                String paswordText = tpOutputData.passwordText;

                                Intent targetIntent = new Intent();
                                targetIntent.setAction(Intent.ACTION_SEND);
                                targetIntent.setType("text/plain");
                                targetIntent.putExtra(Intent.EXTRA_TEXT, paswordText);
                                targetIntent = Intent.createChooser(targetIntent, "分享到：");
                                if (targetIntent != null) {
                                    //记住分享的密令
                                    HTaoPasswordWatcherControl.instance().setSharedPassowrd(paswordText);

                                    //准备打开分享组件前先清空口令剪贴板内容
                                    HTaoPasswordWatcherControl.instance().setPrimaryClip("");

                                    // Starting an activity from a non-Activity context needs
                                    // FLAG_ACTIVITY_NEW_TASK, which the else branch adds.
                                    if (mContext instanceof Activity) {
                                        mContext.startActivity(targetIntent);
                                    }
                                    else {
                                        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(targetIntent);
                                    }
                                    wvCallBackContext.success();
                                } else {
                                    wvCallBackContext.error("分享失败");
                                }
                            } else {
                                wvCallBackContext.error("分享失败");
                            }
                        }
                    }, TaoHelper.getTTID());
                } else {
                    wvCallBackContext.error("title或linkUrl不能为空");
                }
            } catch (Throwable e) {
                // Catching Throwable also covers JSON parse errors and anything thrown
                // synchronously by the generate call; all of them reach the page as 参数错误.
                wvCallBackContext.error("参数错误");
            }
            return true;
        }

        // optString and optBoolean do not throw: missing ids or url become empty strings and fall
        // to the 参数错误 branch, and a missing isMall is false.
        if ("UploadCpsTrack".equals(action) && !TextUtils.isEmpty(params)) {
            try {
                JSONObject paramObj = new JSONObject(params);
                String url = paramObj.optString("url");
                String sellerId = paramObj.optString("sellerId");
                String itemId = paramObj.optString("itemId");
                boolean isMall = paramObj.optBoolean("isMall");

                if (!TextUtils.isEmpty(sellerId) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(itemId)) {
                    // Long.valueOf throws on a non-numeric id such as "abc", and the catch turns
                    // that into 参数错误.
                    long sellerID = Long.valueOf(sellerId);
                    long itemID = Long.valueOf(itemId);
                    AlimamaAdvertising.instance().commitTaokeInfo(url, sellerID, itemID, isMall);
                    wvCallBackContext.success();
                } else {
                    wvCallBackContext.error("参数错误");
                }
            } catch (Throwable e) {
                wvCallBackContext.error("参数错误");
            }
            return true;
        }
        return false;
    }
}
