/*
 * Contract for the authorization prompt: show it for an auth info with a result callback, query
 * whether it is showing, and destroy it.
 */
package com.taobao.wopccore.protocol;

import android.content.Context;

import com.taobao.wopccore.auth.model.WopcAuthInfo;
import com.taobao.wopccore.manager.WopcDialogCallback;

public interface IUserAuthUIProtocol {
    void showAuthDialog(Context context, WopcAuthInfo authInfo, WopcDialogCallback callback);

    boolean isShowing();

    void destroyAuthDialog();
}
