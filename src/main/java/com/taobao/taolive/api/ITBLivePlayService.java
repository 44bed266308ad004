/*
 * A service interface with no methods that nests an empty TaoLivePlayListener interface.
 */
package com.taobao.taolive.api;

public interface ITBLivePlayService {



    interface TaoLivePlayListener {
    }


}
