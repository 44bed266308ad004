package com.taobao.tao.msgcenter.friend;

import java.util.ArrayList;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Told the friend list once FriendListData has it, sorted by pinyin, or the server's failure.
 */
public interface FriendListResultListener {
    void onFinish(ArrayList<FriendMember> friends);

    void onFailed(MtopResponse response);
}
