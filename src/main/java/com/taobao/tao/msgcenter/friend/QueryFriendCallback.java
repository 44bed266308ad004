/*
 * Reads the server's answer to a single-friend lookup. On success it reads the "isFriend" flag and
 * builds a FriendMember from the "relationShip" object, using the queried user id when the server
 * leaves userId empty. Any exception while reading, as well as business and system errors, ends in
 * onError, which passes the response to FriendsUtils.processErrorInfo.
 */
package com.taobao.tao.msgcenter.friend;

import android.text.TextUtils;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

final class QueryFriendCallback implements IRemoteBaseListener {
    final QueryFriendListener listener;
    /**
     * Id that was queried, kept as a string; it fills friend.userId when the reply's is empty.
     */
    final String userId;

    QueryFriendCallback(QueryFriendListener listener, String userId) {
        this.listener = listener;
        this.userId = userId;
    }

    @Override
    public void onError(int type, MtopResponse response, Object o) {
        // Unlike the friend-action listeners, this does not check for a listener before handling
        // the error.
        FriendsUtils.processErrorInfo(response);
    }

    @Override
    public void onSuccess(int type, MtopResponse response, BaseOutDo baseOutDo, Object o) {
        try {
            // Check whether is friend or not.
            response.getDataJsonObject().getBoolean("isFriend");

            // Build friend object.
            JSONObject jsonFriends = response.getDataJsonObject().getJSONObject("relationShip");

            FriendMember friend   = new FriendMember();
            // getString throws JSONException for an absent key, so name, photo, userId and
            // phoneNum must all be present.
            friend.name           = jsonFriends.getString("name");
            friend.photo          = jsonFriends.getString("photo");
            friend.userId         = jsonFriends.getString("userId");
            friend.phoneNum       = jsonFriends.getString("phoneNum");
            // isNull is true both for an absent key and for JSON null, so relationType is the only
            // optional field; either case becomes a Java null.
            friend.relationType   =
                    jsonFriends.isNull("relationType") ? null : jsonFriends.getInt("relationType");

            // An empty or null userId in the reply is replaced by the id that was queried.
            if (TextUtils.isEmpty(friend.userId)) {
                friend.userId = userId;
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(type, response, o);
        }
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        onError(i, mtopResponse, o);
    }
}
