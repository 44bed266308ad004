/*
 * Reacts to the server's answer to any friend action whose code is fixed when the listener is
 * built. A success passes that code and the user id to FriendsOperation.operateFriend, which
 * clears the cache only for codes 100 to 103 and always broadcasts; errors of either kind end in
 * onError.
 */
package com.taobao.tao.msgcenter.friend;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

final class OperateFriendListener implements IRemoteBaseListener {
    final FriendsOperationListener listener;
    /**
     * Passed unchanged to operateFriend, so one class serves any action; BLOCK or UNBLOCK, for
     * example, broadcast without touching the cache.
     */
    final int type;
    final long friendUserId;

    OperateFriendListener(FriendsOperationListener listener, int type, long friendUserId) {
        this.listener = listener;
        this.type = type;
        this.friendUserId = friendUserId;
    }

    @Override
    public void onSuccess(int i, MtopResponse response, BaseOutDo baseOutDo, Object o) {
        if ((listener != null) && (response != null)) {
            response.getDataJsonObject();
        }

        // Uses the stored code, not the int the SDK passes in as i.
        FriendsOperation.operateFriend(type, friendUserId, null);
    }

    @Override
    public void onError(int i, MtopResponse response, Object o) {
        if (listener != null) {
            FriendsUtils.processErrorInfo(response);
        }
    }

    @Override
    public void onSystemError(int i, MtopResponse response, Object o) {
        // System-level failures are handled exactly like business errors.
        onError(i, response, o);
    }
}
