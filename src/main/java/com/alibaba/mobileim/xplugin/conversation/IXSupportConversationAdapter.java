/*
 * Contract for a conversation list adapter that can refresh immediately or with asynchronous
 * loading.
 */
package com.alibaba.mobileim.xplugin.conversation;

import com.alibaba.util.IKeepClassForProguard;

public interface IXSupportConversationAdapter extends IKeepClassForProguard {

    void notifyDataSetChangedWithAsyncLoad();

    void notifyDataSetChanged();
}
