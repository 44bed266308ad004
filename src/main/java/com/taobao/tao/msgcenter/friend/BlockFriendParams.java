/*
 * JSON request body for blocking or unblocking a friend, holding one boolean under the key
 * "isBlack".
 */
package com.taobao.tao.msgcenter.friend;

import com.alibaba.fastjson.JSONObject;

final class BlockFriendParams extends JSONObject {
    final boolean isBlock;

    BlockFriendParams(boolean isBlock) {
        super();
        this.isBlock = isBlock;
        put("isBlack", isBlock);
    }

}
