/*
 * Reacts to the server's answer to deleting a friend. A success calls
 * FriendsOperation.operateFriend with DELETE and the stored user id, which clears the cached
 * friend list and broadcasts the removal; business and system errors both end in onError.
 */
package com.taobao.tao.msgcenter.friend;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

final class DeleteFriendListener implements IRemoteBaseListener {
    final FriendsOperationListener listener;
    final long friendUserId;

    DeleteFriendListener(FriendsOperationListener listener, long friendUserId){
        this.listener = listener;
        this.friendUserId = friendUserId;
    }

    @Override
    public void onSuccess(int type, MtopResponse response, BaseOutDo baseOutDo, Object o) {
        if((listener!=null) && (response != null)){
            response.getDataJsonObject();
        }
        // Runs whether or not a listener or response is present, so every successful delete clears
        // the cache and broadcasts.
        FriendsOperation.operateFriend(FriendsOperation.DELETE, friendUserId, null);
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
