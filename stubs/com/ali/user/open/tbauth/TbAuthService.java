/*
 * Stand-in for the member SDK's Taobao authorization (Ali member SDK, open.tbauth.TbAuthService).
 * The authorization is given by the Taobao app and the member server, which are not here: auth
 * fails as it does when neither can be reached.
 */
package com.ali.user.open.tbauth;

import com.ali.user.open.callback.LoginCallback;

public class TbAuthService {
    public void auth(LoginCallback callback) {
        if (callback != null) {
            callback.onFailure(-1, "not signed in");
        }
    }
}
