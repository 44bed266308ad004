/*
 * Wraps an IEgoAccount and exposes the login, identity, token and cloud settings it holds, mostly
 * by reading through to it on every call and keeping the result in a local field. Identity comes
 * in two forms: the raw id, and a local id derived with AccountUtils and the channel app id, which
 * getID computes once and then reuses. The setting for receiving messages while the PC client is
 * online is persisted in preferences under the account id. Both PC-online flags are mirrored into
 * MessageNotificationManager whenever they are read or written. getExtraInfo and setExtraInfo
 * carry the cloud fields as one JSON string.
 */
package com.alibaba.mobileim.channel;

import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.service.IEgoAccount;
import com.alibaba.mobileim.channel.service.WXContextDefault;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IMChannel 账号信息
 */
public class EgoAccount {
    /**
     * Source of truth for most values; fields such as mToken and mSignKey only hold the value last
     * read from or written to it.
     */
    private IEgoAccount mEgo;
    private String mId;
    /**
     * Local id that getID fills on its first call and returns unchanged afterwards; setID does not
     * reset it.
     */
    private String mLId;
    private LoginParam mParam;
    /**
     * Kept only in this object, as the int value of a WXInitState, unlike the login and online
     * states, which are read from mEgo.
     */
    private int initState;
    /**
     * Zero means unset, so getAppid falls back to the channel-wide app id.
     */
    private int appid;
    private String mSignKey;
    private String mSignValue;
    private String mAuthUrl;
    private boolean mIsPCWWOnline; // pc wangwang 是否在线
    private boolean mIsReceiveMsgWhenPCWWOnline = true; // pc wangwang 在线时是否接收消息
    private boolean mPushMsgWhenPCWWOnline;// pc wangwang 在线时是否推送消息
    private String mAccount;
    private String mToken;
    /**
     * Counts the id changes that getID has detected; the check stops after ten.
     */
    private int mTBSCount;
    private WXType.WXOnlineState mOnlineState = WXType.WXOnlineState.online;

    private long mCloudOpenTime;

    private final static String CloudExpire = "CloudExpire";
    private final static String CloudGetQStatBtime = "CloudGetQStatBtime";
    private final static String CloudState = "CloudState";
    private final static String CloudToken = "CloudToken";
    private final static String CloudTokenTime = "CloudTokenTime";
    private final static String CloudUniqKey = "CloudUniqKey";

    /**
     * mParam is created before the null check. mId starts as the raw account name, which is also
     * pushed into mEgo as its id. The stored receive-while-PC-online flag is read under the key
     * mId + "_ReceiveMsgWhenPCWWOnline", defaulting to the field's initial true.
     */
    EgoAccount(IEgoAccount egoAccount) throws WXRuntimeException, RemoteException {
        mParam = new LoginParam();
        
        if (egoAccount == null) {
            throw  new WXRuntimeException("IWXContext object is null.");
        }
        
        mEgo = egoAccount;
        mAccount = mEgo.getAccount();
        mId = mAccount;
        mEgo.setId(mId);
        mIsReceiveMsgWhenPCWWOnline = IMPrefsTools.getPreferences(SysUtil.sApp,
                "MsgRemindSettings").getBoolean(
                mId + "_ReceiveMsgWhenPCWWOnline",
                mIsReceiveMsgWhenPCWWOnline);
    }
    
    public int getAppid() {
        if(appid == 0){
            return IMChannel.getAppId();
        }else{
            return appid;
        }
    	
    }
    
    public void setAppid(int appid){
    	this.appid = appid;
    }

    public LoginParam getLoginParam() {
        WxLog.v(APITAG, "getLoginParam");
        return mParam;
    }
    

    public IEgoAccount asInterface() {
        return mEgo;
    }

    public WXType.WXOnlineState getOnlineState() {

        // The state is re-read from mEgo on each call; mOnlineState only records the latest value.
        mOnlineState = WXType.WXOnlineState.valueOf(mEgo
                .getOnlineState());
        return mOnlineState;
    }

    public void setOnlineState(WXType.WXOnlineState state) {
        WxLog.i(APITAG, "setOnlineState:" + state);
        mEgo.setOnlineState(state.getValue());
        mOnlineState = state;
    }

    public WXType.WXOnlineState getLastOnlineState() {
        return WXType.WXOnlineState.valueOf(mEgo
                .getLastOnlineState());
    }

    public WXType.WXLoginState getLoginState() {
        WXType.WXLoginState loginState = WXType.WXLoginState.idle;
        loginState = WXType.WXLoginState.valueOf(mEgo.getLoginState());
        return loginState;
    }
    
    public WXType.WXInitState getInitState() {
        WXType.WXInitState initState = WXType.WXInitState.idle;
        // If the conversion throws, a warning is logged and idle is returned.
        try {
            initState = WXType.WXInitState.valueOf(this.initState);
        } catch (Exception e) {
            WxLog.w(TAG, "getInitState", e);
        }
        return initState;
    }

    public void setInitState(WXType.WXInitState initState) {
        this.initState = initState.getValue();
    }

    public String getAccount() {
        mAccount = mEgo.getAccount();
        // Returns the local form of the account, not the raw value kept in mAccount.
        return AccountUtils.getLAccountOrId(mAccount, IMChannel.sAppId);
    }

    /**
     * 从内存得到token
     */
    public String getToken() {
        mToken = mEgo.getLoginToken();
        return mToken;
    }
    
    /**
     * 设置签名的网络令牌
     */
    public void setSignWebToken(String md5Key, String md5Value) {
        mEgo.setSignWebToken(md5Key, md5Value);
        mSignKey = md5Key;
        mSignValue = md5Value;
    }

    public void resetToken(String token) {
        mEgo.updateTokenAfterBindPhone(token);
        this.mToken = token;
    }

    public String getEgoId() {
        return mEgo.getId();
    }

    public String getID() {
        if (mLId == null) {
            String tempID = mEgo.getId();
            // The change check runs only when mId is already set and differs from mEgo's id.
            // Because && short-circuits, mTBSCount grows only on such mismatches. With
            // IMChannel.DEBUG set a mismatch throws; otherwise mId is replaced by mEgo's id.
            if (!TextUtils.isEmpty(mId) && !AccountUtils.equalAccount(tempID, mId) && mTBSCount++ < 10) {//帐号变更
                String info = "tempID=" + tempID + " mId=" + mId;
                if (IMChannel.DEBUG) {
                    WxLog.d(TAG, "getID : " + info);
                }
                if (IMChannel.DEBUG) {
                    throw new WXRuntimeException(info);
                }
            }

            mId = tempID;
            WxLog.v(APITAG, "getID(), id=" + mId);
            mLId = AccountUtils.getLAccountOrId(mId, IMChannel.sAppId);
        }
        return mLId;
    }

    /**
     * 设置账号
     *
     * @param id   带appKey的id,内部会剥离appKey形成本地id
     */
    public void setID(String id) {
        WxLog.d(APITAG, "setID, id=" + id + " appid:"+IMChannel.sAppId);
        // Setting the id already stored is a no-op, so mEgo is not touched.
        if(TextUtils.equals(mId, id)) return;
        if (!TextUtils.isEmpty(id)) {
            AccountUtils.getShortSnick(id);
        }
        mEgo.setId(id);
        String lid = AccountUtils.getLAccountOrId(id, IMChannel.sAppId);
        String msg = "";
        // Compares the current raw id with the new local id. When they name different accounts and
        // IMChannel.DEBUG is set, this throws after mEgo already holds the new id.
        if (!TextUtils.isEmpty(mId) && !AccountUtils.equalAccount(mId, lid)) {
            msg += " mid=" + mId + " newId=" + lid + " account=" + mAccount;
            if(IMChannel.DEBUG) {
                throw new WXRuntimeException(msg);
            }
        }
        // mId is filled only when empty. A later setID with another account therefore leaves mId
        // and mLId unchanged while mEgo takes the new id.
        if (TextUtils.isEmpty(mId)) {
            mId = lid;
        }
        
        if(!TextUtils.isEmpty(msg)){
            msg += "-------"+ WXUtil.dumpCallStackTrace();
        }
    }

    public String getSignKey() {
        mSignKey = mEgo.getSignKey();
        return mSignKey;
    }

    public String getSignValue() {
        mSignValue = mEgo.getSignValue();
        return mSignValue;
    }

    public String getAuthUrl() {
        mAuthUrl = mEgo.getAuthUrl();
        WxLog.d(APITAG, "getAuthUrl:" + mAuthUrl);
        return mAuthUrl;
    }

    public boolean isLoginSuccess() {
        return WXType.WXLoginState.valueOf(mEgo.getLoginState()) == WXType.WXLoginState.success;
    }

    public long getServerTime() {
        return mEgo.getServerTime();
    }

    public long getCloudOpenTime() {
        mCloudOpenTime = mEgo.getCloudGetQStatBTime();
        return mCloudOpenTime;
    }

    public String getExtraInfo() {
        // The six key constants must match those read by setExtraInfo for a round trip to restore
        // every cloud field.
        JSONObject jo = new JSONObject();
        try {
            jo.put(CloudExpire, mEgo.getCloudExpire());
            jo.put(CloudGetQStatBtime, mEgo.getCloudGetQStatBTime());
            jo.put(CloudState, mEgo.isCloudOpened());
            jo.put(CloudToken, mEgo.getCloudToken());
            jo.put(CloudTokenTime, mEgo.getCloudTokenTime());
            jo.put(CloudUniqKey, mEgo.getCloudUniqKey());
        } catch (JSONException e) {
            WxLog.e("WxException", e.getMessage(), e);
        }
        return jo.toString();
    }

    public void setExtraInfo(String info) {
        // Null or empty input is ignored, and only keys present in the JSON are applied. On a
        // parse or type error, keys applied before the error stay set and the rest are skipped.
        if (!TextUtils.isEmpty(info)) {
            try {
                JSONObject jo = new JSONObject(info);
                if(jo.has(CloudExpire)){
                    mEgo.setCloudExpire(jo.getLong(CloudExpire));
                }
                if(jo.has(CloudGetQStatBtime)){
                    mEgo.setCloudGetQStatBTime(jo.getLong(CloudGetQStatBtime));
                }
                if(jo.has(CloudState)){
                    mEgo.setCloudIsOpened(jo.getBoolean(CloudState));
                }
                if(jo.has(CloudToken)){
                    mEgo.setCloudToken(jo.getString(CloudToken));
                }
                if(jo.has(CloudTokenTime)){
                    mEgo.setCloudTokenTime(jo.getLong(CloudTokenTime));
                }
                if(jo.has(CloudUniqKey)){
                    mEgo.setCloudUniqKey(jo.getString(CloudUniqKey));
                }
            } catch (JSONException e) {
                WxLog.e("WxException" , e.getMessage() , e);
            }
        }
    }

    /**
     * 离线消息提醒
     */
    public boolean isNotifyMsgWhenPCWWOnline() {
        // Reading this flag also pushes it into MessageNotificationManager.
        WxLog.d(TAG, getAccount()
                + "->isNotifyMsgWhenPCWWOnline:" + mIsReceiveMsgWhenPCWWOnline);
        MessageNotificationManager.getInstance().setReceive(
                mIsReceiveMsgWhenPCWWOnline);
        return mIsReceiveMsgWhenPCWWOnline;
    }

    public void setNotifyMsgWhenPCWWOnline(boolean flag) {
        WxLog.d(TAG, getAccount()
                + "->setNotifyMsgWhenPCWWOnline:" + flag);
        // Stored under the same per-account key the constructor reads, so the choice carries over
        // to a new EgoAccount for the same id.
        this.mIsReceiveMsgWhenPCWWOnline = flag;
        MessageNotificationManager.getInstance().setReceive(flag);
        // 将pc是否接收消息写入到配置
        IMPrefsTools.getPreferences(
                SysUtil.sApp, "MsgRemindSettings").edit().putBoolean(
                mId + "_ReceiveMsgWhenPCWWOnline",
                mIsReceiveMsgWhenPCWWOnline).apply();
    }

    /**
     * Like isNotifyMsgWhenPCWWOnline, this getter re-syncs MessageNotificationManager with the
     * local flag.
     */
    public boolean isPCWWOnline() {
        MessageNotificationManager.getInstance().setPcWWOnline(
                mIsPCWWOnline);
        return mIsPCWWOnline;
    }

    protected void setPCWWOnline(boolean online) {
        MessageNotificationManager.getInstance()
                .setPcWWOnline(online);
        this.mIsPCWWOnline = online;
    }

    public boolean isProxy() {
        // Any IEgoAccount other than a WXContextDefault counts as a proxy.
        return !(mEgo instanceof WXContextDefault);
    }

    /**
     * Held only in memory and starts false; it is neither persisted nor passed to mEgo.
     */
    public boolean isPushMsgWhenPCWWOnline() {
        return mPushMsgWhenPCWWOnline;
    }

    public void setPushMsgWhenPCWWOnline(boolean flag) {
        this.mPushMsgWhenPCWWOnline = flag;
    }

    public String getDisplayNick() {
        return mEgo.getDisplayNick();
    }

    private final static String APITAG = "EgoAccount.api";
    private final static String TAG = "EgoAccount";
}
