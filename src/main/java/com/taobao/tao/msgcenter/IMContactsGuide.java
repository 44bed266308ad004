/*
 * Holds static state for asking the contacts service in a fixed package to show a friend-guide
 * banner. BindContactsServiceTask binds with sConnection. On connect, the callback sends the
 * private static user fields through IContactsShare as they stand at that moment, then unbinds at
 * once.
 */
package com.taobao.tao.msgcenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.tao.msgcenter.aidl.IContactsShare;

public class IMContactsGuide {
    public static final String CONTACT_ADD_FRIEND_ACTION = "contactAddFriendAction";

    static String TAG = "com.taobao.tao.msgcenter.aidl.IMContactsGuide";

    /**
     * This is set from the binder on connect and cleared on disconnect, so null means there is no
     * live proxy.
     */
    static IContactsShare contactsShare = null;
    /**
     * This context is used both to bind and to unbind. It is cleared on disconnect, so it must be
     * assigned again before the next bind.
     */
    static Context sContext = null;

    private static String sUserId = null;
    private static String sUserNick = null;
    private static String sTips = null;
    private static String sUserAvatar = null;
    private static String sRealName = null;
    private static String sBtnText = null;
    private static  boolean sIsDirectAddFriend = false;

    // Shows the tao-friend guide banner once the contacts service is bound, then unbinds
    static ServiceConnection sConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {

            // asInterface wraps the binder in a proxy, or returns the local object when the
            // service runs in this process.
            contactsShare = IContactsShare.Stub.asInterface(service);

            try {
                contactsShare.showTaoFriendGuideBanner(sUserId, sUserNick, sRealName, sUserAvatar, sTips, sBtnText,
                        sIsDirectAddFriend);
            } catch (RemoteException e) {
                // A RemoteException is only logged, and the unbind below still runs.
                ThrowableExtension.printStackTrace(e);
            }
            // It unbinds right after the one call, so the binding lasts for a single banner
            // request.
            sContext.unbindService(sConnection);

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {

            contactsShare = null;

            sContext = null;

        }
    };

}
