/*
 * Receiver, stored on an Action, for remote response data meant for a dialog.
 */
package com.taobao.taolivehome.recommend.action;

import com.taobao.taolivehome.recommend.business.RemoteResponseData;

public interface IActionCallback {

    void onDialogAction(RemoteResponseData responseData);

}
