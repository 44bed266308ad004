/*
 * Gives every friend-action listener one place to report a server success. operateFriend clears
 * the cached friend list for the actions that change it, then hands the action to
 * FriendsUtils.sendFriendsBroadcast; the codes, intent action and extra keys declared here are
 * what that broadcast uses.
 */
package com.taobao.tao.msgcenter.friend;

import android.support.annotation.Nullable;

import com.taobao.tao.Globals;

public class FriendsOperation {
    public static final String TAG = "FriendsOperation";
    /**
     * Operation codes, sent as the intent's "type" extra; 100 to 103 also clear the friend cache
     * in operateFriend.
     */
    public static final int    ADD = 100;
    public static final int    UPDATE_NAME  = 101;
    public static final int    DELETE = 102;
    public static final int    ACCEPT = 103;
    public static final int    BLOCK  = 110;
    public static final int    UNBLOCK = 111;

    /**
     * Extra keys and the intent action that sendFriendsBroadcast writes and receivers must read.
     */
    public static final String TYPE = "type";
    public static final String USR_ID = "id";
    public static final String EXT  = "ext";
    public static final String ACTION = "FriendsOperation";

    /**
     * BLOCK, UNBLOCK and any unknown code skip the cache clear but are still broadcast; for
     * example type 110 with id 5 only sends the broadcast.
     */
    public static void operateFriend(int type, long friendUserId, @Nullable String ext){
        switch (type){
            case ADD:
                FriendListData.cleanTaoFriendCache(Globals.getApplication());
                break;
            case UPDATE_NAME:
                FriendListData.cleanTaoFriendCache(Globals.getApplication());
                break;
            case DELETE:
                FriendListData.cleanTaoFriendCache(Globals.getApplication());
                break;
            case ACCEPT:
                FriendListData.cleanTaoFriendCache(Globals.getApplication());
                break;
        }

        // Sent after the cache clear, so a receiver that reloads the friend list on this action
        // finds the cache already emptied.
        FriendsUtils.sendFriendsBroadcast(type, friendUserId, ext);
    }
}
