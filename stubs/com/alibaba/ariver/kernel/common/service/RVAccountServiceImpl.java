// Stand-in for the mini app engine's default account service (com.alibaba.ariver.kernel.common.service): the host
// app's login (signed in while it holds a session, as the login bridge reads it) and the signed-in user's id.
package com.alibaba.ariver.kernel.common.service;

import com.alibaba.ariver.app.api.App;
import com.taobao.login4android.api.Login;

public class RVAccountServiceImpl implements RVAccountService {
    @Override
    public boolean isLogin(App app) {
        return Login.getSid() != null;
    }

    @Override
    public String getUserId(App app) {
        return isLogin(app) ? Login.getUserId() : null;
    }
}
