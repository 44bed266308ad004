/*
 * Stand-in for the member SDK's account binding service (Ali member SDK, open.ucc.UccService): the
 * binding, trusted sign-in and unbinding of a site's account, done by the member server.
 */
package com.ali.user.open.ucc;

import android.app.Activity;

import java.util.Map;

public interface UccService {
    UccDataProvider getUccDataProvider();

    void setUccDataProvider(UccDataProvider provider);

    void bind(Activity activity, String site, Map<String, String> params, UccCallback callback);

    void trustLogin(Activity activity, String site, Map<String, String> params, UccCallback callback);

    void unbind(String site, UccCallback callback);
}
