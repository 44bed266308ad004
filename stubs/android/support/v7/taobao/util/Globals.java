/*
 * Stand-in for the maker's support-library extension (android.support.v7.taobao.util): the
 * running application, as com.taobao.tao.Globals gives it.
 */
package android.support.v7.taobao.util;

import android.app.Application;

public class Globals {

    public static Application getApplication() {
        return com.taobao.tao.Globals.getApplication();
    }
}
