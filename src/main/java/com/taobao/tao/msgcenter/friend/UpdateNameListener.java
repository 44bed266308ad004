/*
 * Reacts to the server's answer to changing a friend's remark name. A success calls
 * FriendsOperation.operateFriend with UPDATE_NAME, the user id and the new name, which clears the
 * cached friend list and broadcasts with the name as the ext extra; errors of either kind end in
 * onError.
 */
package com.taobao.tao.msgcenter.friend;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

final class UpdateNameListener implements IRemoteBaseListener {
    final FriendsOperationListener listener;
    final long friendUserId;
    /**
     * Goes into the broadcast's ext extra; an empty name is left out by sendFriendsBroadcast.
     */
    final String remarkName;

    UpdateNameListener(FriendsOperationListener listener, long friendUserId, String remarkName){
        this.listener = listener;
        this.friendUserId = friendUserId;
        this.remarkName = remarkName;
    }

    @Override
    public void onSuccess(int type, MtopResponse response, BaseOutDo baseOutDo, Object o) {
        if((listener!=null) && (response != null)){
            response.getDataJsonObject();
        }

        // The only listener here that passes ext, so receivers can show the new name without
        // reloading.
        FriendsOperation.operateFriend(FriendsOperation.UPDATE_NAME, friendUserId, remarkName);
    }

    @Override
    public void onError(int type, MtopResponse response, Object o) {
        if (listener != null) {
            FriendsUtils.processErrorInfo(response);
        }
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        // System-level failures are handled exactly like business errors.
        onError(i, mtopResponse, o);
    }
}
