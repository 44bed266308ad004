/*
 * Reacts to the server's answer to adding a friend. On success it works out the friend's id from
 * the flag it was built with, then calls FriendsOperation.operateFriend with ADD, which clears the
 * cached friend list and broadcasts the change. Errors of either kind end in onError.
 */
package com.taobao.tao.msgcenter.friend;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

final class AddFriendListener implements IRemoteBaseListener {
    final FriendsOperationListener listener;
    final String friendFlag;
    /**
     * Tells onSuccess how to read friendFlag; only 0 is interpreted here.
     */
    final long flagType;

    AddFriendListener(long flagType, String friendFlag, FriendsOperationListener listener){
        this.flagType = flagType;
        this.friendFlag = friendFlag;
        this.listener = listener;
    }

    @Override
    public void onSuccess(int type, MtopResponse response, BaseOutDo baseOutDo, Object o) {
        // Stays 0 for any other flagType, so the ADD broadcast then carries id 0.
        long id = 0;

        // flag type 0 means the flag holds the friend's user id
        if(0 == flagType){
           // A flag that is not a decimal long makes parseLong throw NumberFormatException out of
           // onSuccess, and then neither the cache clear nor the broadcast happens.
           id = Long.parseLong(friendFlag);
        }

        if ((listener != null) && (response != null)) {
            response.getDataJsonObject();
        }

        FriendsOperation.operateFriend(FriendsOperation.ADD, id, null);

    }

    @Override
    public void onError(int type, MtopResponse response, Object o) {
        if (listener != null) {
            FriendsUtils.processErrorInfo(response);
        }
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        // System-level failures take the same path as business errors.
        onError(i, mtopResponse, o);
    }
}
