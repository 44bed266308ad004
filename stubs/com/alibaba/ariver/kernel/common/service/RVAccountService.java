// Stand-in for the mini app engine's account service (com.alibaba.ariver.kernel.common.service.RVAccountService): whether
// the user is signed in and the user's id, as the host app knows them (by default its login, RVAccountServiceImpl);
// called members only.
package com.alibaba.ariver.kernel.common.service;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

@DefaultImpl("com.alibaba.ariver.kernel.common.service.RVAccountServiceImpl")
public interface RVAccountService extends Proxiable {
    boolean isLogin(App app);

    String getUserId(App app);
}
