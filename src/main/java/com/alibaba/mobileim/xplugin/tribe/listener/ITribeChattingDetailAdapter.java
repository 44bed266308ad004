/*
 * Lets the plugin tell the chat list adapter that its data changed, either plainly or with async
 * loading.
 */
package com.alibaba.mobileim.xplugin.tribe.listener;

public interface ITribeChattingDetailAdapter {
    void notifyDataSetChanged();
    void notifyDataSetChangedWithAsyncLoad();
}
