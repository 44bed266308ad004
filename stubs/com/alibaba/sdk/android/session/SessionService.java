/*
 * Stand-in for the open account (sign-in) SDK's session service, which is not in this build: the
 * signed-in session, its session id and the id's refresh. The SDK hands in an implementation; none
 * is in this app.
 */
package com.alibaba.sdk.android.session;

import com.alibaba.sdk.android.model.Result;
import com.alibaba.sdk.android.session.model.Session;

public interface SessionService {

    Result<Session> getSession();

    Result<String> getSId();

    void refreshSId();
}
