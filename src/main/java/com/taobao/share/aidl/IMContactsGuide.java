/*
 * Shows a friend-guide banner through a remote service in another app, and does nothing when the
 * data is missing or the target is unsuitable. Each call copies the banner fields into static
 * fields, with nulls turned into empty strings. It then checks that the target has an id and nick,
 * is not the logged-in user and is not already a friend, and binds to the service from a
 * background thread. When the connection arrives, the callback sends the stored values in one
 * remote call and unbinds. Because the values are static and read only at connection time, a later
 * call made before the connection arrives replaces what gets sent.
 */
package com.taobao.share.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.login4android.api.Login;
import com.taobao.tao.msgcenter.aidl.IContactsShare;
import com.taobao.share.common.response.ComTaobaoMtopRedbullGetbannerinfoResponseData;

/**
 * 如果淘宝已经安装，调用此类显示引导用户关注，成为好友
 * 如果淘宝未安装，该类不做任何处理
 */
public class IMContactsGuide {

    /**
     * Remote interface, set when the service connects and cleared when it disconnects.
     */
    static IContactsShare contactsShare = null;
    public static final String CONTACT_ADD_FRIEND_ACTION = "contactAddFriendAction";
    private static String TAG = IMContactsGuide.class.getName();

    /**
     * Application context used for both bindService and unbindService, so both calls use the same
     * context; it is cleared on disconnect.
     */
    private static Context sContext = null;
    private static String sUserId = null;
    private static String sUserNick = null;
    private static String sTips = null;
    private static String sUserAvatar = null;
    private static String sRealName = null;
    private static String sBtnText = null;
    private static boolean sIsFriend = false;
    private static boolean sIsDirectAddFriend = false;
    private static boolean sIsBound = false;

    private static ServiceConnection sConnection = new ServiceConnection() {
        
        public void onServiceDisconnected(ComponentName className) {
            contactsShare = null;
            sContext = null;
            Log.d(TAG, "Service disconnected!");
        }
        
        // The static fields are read here, at connection time, not when showTaoFriendGuideBanner
        // was called.
        public void onServiceConnected(ComponentName className, IBinder service) {
            contactsShare = IContactsShare.Stub.asInterface(service);
            try {
                contactsShare.showTaoFriendGuideBanner(sUserId, sUserNick, sRealName, sUserAvatar, sTips, sBtnText, sIsDirectAddFriend);
            } catch (RemoteException e) {
                Log.d(TAG, "IContactsShare remote invocation failed!");
                e.printStackTrace();
            }
            // Unbinds after a single remote call, even one that failed, so every banner needs a
            // fresh bind.
            sContext.unbindService(sConnection);
        }
    };

    /**
     * showAddTaoFriendDialog. 直接弹出加好友对话框
     */
    public static void showAddTaoFriendDialog(Context context, String userId, String fromName, String myName) {
        // Builds the banner data by hand with isFriend false so that the friend check cannot block
        // it, then asks for the direct add-friend form.
        ComTaobaoMtopRedbullGetbannerinfoResponseData ccrData = new ComTaobaoMtopRedbullGetbannerinfoResponseData();
        ccrData.setUserId(userId);
        ccrData.setFromName(fromName);
        ccrData.setMyName(myName);
        ccrData.setIsFriend(false);
        showTaoFriendGuideBanner(context, ccrData, true);
    }

    public static void showTaoFriendGuideBanner(Context context,
            ComTaobaoMtopRedbullGetbannerinfoResponseData ccrData) {
        // Same as the three-argument form without the direct add-friend mode.
        showTaoFriendGuideBanner(context, ccrData, false);
    }

    public static void showTaoFriendGuideBanner(Context context,
            ComTaobaoMtopRedbullGetbannerinfoResponseData ccrData, boolean isDirectAddFriend) {

        // A null ccrData leaves every static field unchanged and binds nothing.
        if (null != ccrData) {

            // 读取banner数据，空值转为空字符串
            sUserId = ccrData.getUserId() == null ? "" : ccrData.getUserId();
            sUserNick = ccrData.getFromName() == null ? "" : ccrData.getFromName();
            sTips = ccrData.getText() == null ? "" : ccrData.getText();
            sIsFriend = ccrData.getIsFriend();
            sUserAvatar = ccrData.getPicUrl() == null ? "" : ccrData.getPicUrl();
            sRealName = ccrData.getMyName() == null ? "" : ccrData.getMyName();
            sBtnText = ccrData.getButtonTitle() == null ? "" : ccrData.getButtonTitle();
            sIsDirectAddFriend = isDirectAddFriend;

            // 已经是好友或者被加人不是有效用户，不弹出加好友窗口
            if (null != sUserId && !TextUtils.isEmpty(sUserId) && null != sUserNick
                    && !TextUtils.isEmpty(sUserNick) && !TextUtils.equals(Login.getUserId(), sUserId)
                    && !sIsFriend) {

                /**
                 * 发送intent给淘宝，弹出对话框
                 */
                sContext = context.getApplicationContext();
                // The boolean from bindService is ignored, so when no matching service is
                // installed nothing is shown and no error is reported.
                new AsyncTask<Void, Void, Void>() {
                    
                    protected Void doInBackground(Void... params) {
                        // 绑定服务时隐式intent必须添加包名，而且在异步线程中绑定
                        sContext.bindService(
                                new Intent(IContactsShare.class.getName()).setPackage("com.taobao.taobao"),
                                sConnection, Context.BIND_AUTO_CREATE);
                        
                        return null;
                    }
                }.execute();
                
            }
        }
    }
}
