// Stand-in for the APM SDK's kept facts of the app (com.taobao.application.common.IAppPreferences),
// such as the device score; called members only.
package com.taobao.application.common;

public interface IAppPreferences {
    int getInt(String key, int defaultValue);
}
