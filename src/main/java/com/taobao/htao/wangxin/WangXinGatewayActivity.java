/*
 * Acts as a pass-through screen that opens either an IM chat or the conversation list. onCreate
 * binds the custom conversation-list and chatting hooks. onLoaded then gets the kit for the
 * logged-in nick and app key, logging in first if needed. It opens a chat with the nick parsed
 * from the launch URI or extras, or the conversation list when no nick is found. Once a target has
 * been started, onStop finishes this activity so back does not return to it.
 */
package com.taobao.htao.wangxin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.util.Base64;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.login.YWLoginState;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.login4android.api.Login;
import com.taobao.tao.util.GetAppKeyFromSecurity;

import java.io.UnsupportedEncodingException;

public class WangXinGatewayActivity extends CustomBaseActivity {

    private static final String TAG = "WangXinInit";
    /**
     * Prefixes stripped by getMainAccount; SEND_FROM_AUTHOR_PREFIX is also passed to YWAPI.aliInit
     * in WangXinInit.
     */
    public static final String CNTAOBAO_LOGIN_PREFIX = "cntaobao";
    public static final String SEND_FROM_AUTHOR_PREFIX = "cnhhupan";

    /**
     * Set once a target activity has been started; onStop reads it to decide whether to finish.
     */
    private boolean mConversationOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mConversationOpened = false;

        // Bound here in onCreate, ahead of onLoaded starting any IM screen.
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT, CustomConversationUI.class);
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, CustomChattingPageOperation.class);
    }

    @Override
    protected void onLoaded() {
        super.onLoaded();

        final String userId = Login.getNick();
        final String appKey = GetAppKeyFromSecurity.getAppKey(0);

        // Without both values no kit can be obtained, so the method returns without opening
        // anything.
        if(TextUtils.isEmpty(appKey) || TextUtils.isEmpty(userId)) {
            return;
        }

        final YWIMKit imKit = (YWIMKit)YWAPI.getIMKitInstance(userId, appKey);
        YWLoginState loginState = imKit.getIMCore().getLoginState();
        // An already logged-in kit opens the target at once; otherwise the target opens only from
        // the login success callback, and token or login errors finish the activity.
        if(loginState==YWLoginState.success) {
            openWangXinActivity(imKit, appKey);
        } else {
            WangXinUtils.loginWangXin(imKit, new WangXinUtils.IWxCallbackEx() {
                @Override
                public void onApplyTokenError(String s, String s1) {
                    String msg = "onApplyTokenError code: " + s + "  msg: " + s1;
                    finish();
                }

                @Override
                public void onSuccess(Object... objects) {
                    openWangXinActivity(imKit, appKey);
                }

                @Override
                public void onError(int i, String s) {
                    Log.e("WangXinInit","wangxin login error. code: " + i + "   msg: " + s);
                    finish();
                }

                @Override
                public void onProgress(int i) {
                    String msg = "login progress: " + i;
                }
            });
        }
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }

    private void openWangXinActivity(YWIMKit imKit, String appKey) {
        // The target is a chat when a nick is found in the URI or the "to_user" extra, and the
        // conversation list otherwise.
        Uri uri = getUriFromIntent();
        String toUser = getNick(uri);
        String itemId = getItemId(uri);
        if(TextUtils.isEmpty(toUser)) {
            openConversationActivity(imKit);
        } else {
            openChatActivity(imKit, toUser, appKey, itemId);
        }
    }

    private void openConversationActivity(final YWIMKit imKit) {
        Intent intent = imKit.getConversationActivityIntent();
        safeStartActivity(intent);
        mConversationOpened = true;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Finishes only after a target was started, so going to the background while login is
        // still pending does not end the activity.
        if(mConversationOpened) {
            finish();
        }
    }

    private void openChatActivity(final YWIMKit imKit, String toUser, String appKey, String itemId) {
        Intent intent = imKit.getChattingActivityIntent(toUser, appKey);

        // The item id from getItemId, which may be empty, travels as the "itemid" extra.
        intent.putExtra("itemid", itemId);

        safeStartActivity(intent);
        mConversationOpened = true;
    }

    private Uri getUriFromIntent() {
        Uri uri = null;
        Intent intent = getIntent();
        if(intent!=null) {
            String url = intent.getDataString();
            if(!TextUtils.isEmpty(url)) {
                uri = Uri.parse(url);
            }
        }
        return uri;
    }

    /**
     * Picks the query parameter by URI kind: "itemid" for isTaobaoH5Im URIs and "item_num_id" for
     * isWxH5Im URIs. Other URIs fall back to the "itemid" extra, or "" when it is empty, and a
     * null URI yields "".
     */
    private String getItemId(Uri uri) {
        String itemid = "";
        if(uri==null) {
            itemid = "";
        } else if(isTaobaoH5Im(uri)) {
            itemid = uri.getQueryParameter("itemid");
        } else if(isWxH5Im(uri)) {
            itemid = uri.getQueryParameter("item_num_id");
        } else {
            itemid = getIntent().getStringExtra("itemid");
            if(TextUtils.isEmpty(itemid)) {
                itemid = "";
            }
        }
        return itemid;
    }

    /**
     * For isTaobaoH5Im URIs the nick is the second '-'-separated part of the fragment, decoded by
     * WangXinUtils.decode2Str, so a fragment "dialog-X" decodes "X". For isWxH5Im URIs it is the
     * to_user parameter, Base64-decoded as GBK. An empty result falls back to the "to_user" extra,
     * and whatever is found then passes through getMainAccount.
     */
    private String getNick(Uri uri) {
        String userNick = "";
        String fragment = uri == null ? null : uri.getFragment();
        if (uri != null && isTaobaoH5Im(uri)) {
            try {
                String[] param = fragment.split("-");
                if (param != null && param.length >= 2
                        && param[1] != null) {
                    userNick = WangXinUtils.decode2Str(param[1].getBytes());
                }
            } catch (Exception e) {
                userNick = "";
            }
        } else if(uri != null && isWxH5Im(uri)) {
            String to_user = uri.getQueryParameter("to_user");
            if (to_user != null) {
                try {
                    userNick = new String(Base64.decodeBase64(to_user.getBytes()), "GBK");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        if(TextUtils.isEmpty(userNick)) {
            userNick = getIntent().getStringExtra("to_user");
        }

        // Can return null when neither source gives a nick; openWangXinActivity treats null and
        // empty alike through TextUtils.isEmpty.
        userNick = getMainAccount(userNick);

        return userNick;
    }

    private boolean isTaobaoH5Im(Uri uri) {
        String fragment = uri.getFragment();
        // A URI without a fragment never matches, which also keeps the split in getNick from
        // running on null.
        return "h5.m.taobao.com".equals(uri.getHost())
                && fragment != null && fragment.contains("dialog");
    }

    private boolean isWxH5Im(Uri uri) {
        return "im.m.taobao.com".equals(uri.getHost())
                && uri.getPath()!=null && uri.getPath().contains("ww_dialog");
    }


    /**
     * Strips a leading "cnhhupan" and then a leading "cntaobao", each only while the whole nick is
     * longer than 8 characters, then keeps the part before the first ':' when it is not at index
     * 0. For example, "cntaobaoshop:kefu" becomes "shop:kefu" and then "shop", while "cntaobao"
     * alone stays as it is because its length is exactly 8.
     */
    public String getMainAccount(String nick) {
        if (nick == null) {
            return null;
        }

        if (nick.indexOf(SEND_FROM_AUTHOR_PREFIX) == 0 && nick.length() > 8) {
            // 帐号可能会含有前缀cnhhupan
            nick = nick.substring(SEND_FROM_AUTHOR_PREFIX.length());
        }
        if (nick.indexOf(CNTAOBAO_LOGIN_PREFIX) == 0 && nick.length() > 8) {
            // 帐号可能会含有前缀cntaobao
            nick = nick.substring(CNTAOBAO_LOGIN_PREFIX.length());
        }
        if (TextUtils.isEmpty(nick)) {
            return nick;
        }
        // 如果是子帐号把:后面去掉
        if (nick.indexOf(":") > 0) {
            return nick.split(":")[0];
        } else {
            return nick;
        }
    }

    /**
     * Any exception from startActivity, such as ActivityNotFoundException, is printed and dropped;
     * callers still set mConversationOpened afterwards.
     */
    private void safeStartActivity(Intent intent) {
        try {
            startActivity(intent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
