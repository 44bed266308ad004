/*
 * Stand-in for the ZCache core wrapper's interface (com.taobao.zcachecorewrapper.IZCacheCore): the
 * callbacks of the native ZCache core.
 */
package com.taobao.zcachecorewrapper;

public interface IZCacheCore {

    /** answer of a developer command: status, and the answer's JSON */
    interface DevCallback {
        void onDevBack(boolean status, String jsonStr);
    }

    /** end of a package update: the package's name and the outcome */
    interface UpdateCallback {
        void finish(String packName, com.taobao.zcachecorewrapper.model.Error error);
    }
}
