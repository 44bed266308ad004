/*
 * Helpers shared by the friend listeners. sendFriendsBroadcast packs an operation code, a user id
 * and optional text into an intent delivered only inside this app process; processErrorInfo picks
 * the message text for a failed request.
 */
package com.taobao.tao.msgcenter.friend;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.taobao.tao.Globals;

import mtopsdk.mtop.domain.MtopResponse;

public class FriendsUtils {
    /**
     * The type goes in as an int extra and the id as a long extra, so receivers must read them
     * with the matching getters or get defaults back.
     */
    public static void sendFriendsBroadcast(int type, long id, @Nullable String ext){
        final Intent intent = new Intent();

        intent.setAction(FriendsOperation.ACTION);
        intent.putExtra(FriendsOperation.TYPE, type);
        intent.putExtra(FriendsOperation.USR_ID, id);

        // TextUtils.isEmpty is true for null and for an empty string, so in both cases the ext
        // extra is left out of the intent.
        if(!TextUtils.isEmpty(ext)){
            intent.putExtra(FriendsOperation.EXT, ext);
        }

        // LocalBroadcastManager keeps the intent within this process, and its instance is tied to
        // the application context from Globals.
        LocalBroadcastManager.getInstance(Globals.getApplication()).sendBroadcast(intent);
    }

    /**
     * Returns the server's retMsg when a response exists and a fixed local message when it does
     * not.
     */
    public static String processErrorInfo(MtopResponse response) {
        String errorInfo;
        // A null response means no reply reached the client, so there is no server text to use.
        if (response == null) {
            errorInfo = "加载失败";
        }
        else {
            if (response.getRetCode().equals("USER_ID_EQUALS_FRIEND_ID")) {
                errorInfo = response.getRetMsg();
            }
            else if (response.getRetCode().equals("BEEN_FRIEND")) {
                errorInfo = response.getRetMsg();
            }
            else if (response.getRetCode().equals("TIREDNESS_CONTROL_OVER")){
                errorInfo = response.getRetMsg();
            }
            else {
                errorInfo = response.getRetMsg();
            }
        }

        return errorInfo;
    }
}
