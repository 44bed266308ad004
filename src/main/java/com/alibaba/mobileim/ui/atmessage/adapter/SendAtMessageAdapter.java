/*
 * Shows each message as one TextView holding just its content. getCount, getItem and getView use
 * the list in its given order, while getItemId counts from the end: with 5 messages, position 0
 * has id 4 and position 4 has id 0. Both async-load methods only redraw, and setMessageList does
 * not redraw.
 */
package com.alibaba.mobileim.ui.atmessage.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.common.IWwAsyncBaseAdapter;

import java.util.List;

/**
 * 自己发出的@消息列表：每行是内容；行id从列表末尾数起（列表页按 size-1-id 取消息）
 */
public class SendAtMessageAdapter extends BaseAdapter implements IWwAsyncBaseAdapter {

    private Activity context;
    private List<YWMessage> messageList;
    private YWConversation conversation;
    private String userId;

    public SendAtMessageAdapter(Activity context, List<YWMessage> messageList, YWConversation conversation, String userId) {
        this.context = context;
        this.messageList = messageList;
        this.conversation = conversation;
        this.userId = userId;
    }

    public void setMessageList(List<YWMessage> messageList) {
        this.messageList = messageList;
    }

    @Override
    public void notifyDataSetChangedWithAsyncLoad() {
        loadAsyncTask();
    }

    @Override
    public void loadAsyncTask() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messageList == null ? 0 : messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // For any valid position the id stays within 0 to size-1.
        return messageList.size() - 1 - position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any TextView convert view is reused, and only its text is reset.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(messageList.get(position).getContent());
        return view;
    }
}
