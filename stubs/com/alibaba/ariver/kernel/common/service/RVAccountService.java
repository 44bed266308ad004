// Stand-in for the mini app engine's account service (com.alibaba.ariver.kernel.common.service.RVAccountService): whether
// the user is signed in and the user's id, as the host app that sets it knows them; called members only.
package com.alibaba.ariver.kernel.common.service;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.Proxiable;

public interface RVAccountService extends Proxiable {
    boolean isLogin(App app);

    String getUserId(App app);
}
