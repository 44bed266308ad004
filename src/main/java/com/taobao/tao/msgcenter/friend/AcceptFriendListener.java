/*
 * Reacts to the server's answer to accepting a friend request. A success goes to
 * FriendsOperation.operateFriend with ACCEPT, which clears the cached friend list and broadcasts
 * the change; business and system errors both end in onError, which hands the response to
 * FriendsUtils.processErrorInfo only when a listener was supplied.
 */
package com.taobao.tao.msgcenter.friend;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

final class AcceptFriendListener implements IRemoteBaseListener {
    final FriendsOperationListener listener;
    final long friendUserId;

    AcceptFriendListener(FriendsOperationListener listener, long friendUserId){
        this.listener = listener;
        this.friendUserId = friendUserId;
    }

    @Override
    public void onSuccess(int type, MtopResponse response, BaseOutDo baseOutDo, Object o) {
        if ((listener != null) && (response != null)) {
            response.getDataJsonObject();
        }

        // Runs even when the listener or response is null, so every successful accept clears the
        // cache and broadcasts.
        FriendsOperation.operateFriend(FriendsOperation.ACCEPT, friendUserId, null);
    }

    @Override
    public void onError(int type, MtopResponse response, Object o) {
        if (listener != null) {
            FriendsUtils.processErrorInfo(response);
        }
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        onError(i, mtopResponse, o);
    }
}
