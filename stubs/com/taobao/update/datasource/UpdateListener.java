/*
 * Stand-in for the update SDK's listener of an update type's data (com.taobao.update.datasource):
 * whether the data came, the data, and where from.
 */
package com.taobao.update.datasource;

import com.alibaba.fastjson.JSONObject;

public interface UpdateListener {
    void onUpdate(boolean success, JSONObject data, String from);
}
