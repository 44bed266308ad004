/*
 * Shows each message as one TextView reading "author: content", bold while isAtMsgHasRead is
 * false. Each bind gives the view the id R.id.at_msg_item and stores the message as its tag under
 * that key, so the click listener can get it with getTag(R.id.at_msg_item). markAllRead flags
 * every Message in the list but does not redraw. notifyDataSetChangedWithAsyncLoad calls
 * UpdateUICallback when one is set, letting the host rebuild the list, and otherwise just redraws.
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
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.htao.android.R;

import java.util.List;

/**
 * 收到的@消息列表：每行是发送者和内容，未读的加粗；点击交给 OnItemClickListener，消息放在行的 tag(行id) 里
 */
public class ReceiveAtMessageAdapter extends BaseAdapter implements IWwAsyncBaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public interface UpdateUICallback {
        /**
         * When set, loadAsyncTask calls it instead of the adapter's own redraw.
         */
        void updateUI();
    }

    private Activity context;
    private List<YWMessage> messageList;
    private YWConversation conversation;
    private String userId;
    private UserContext userContext;
    private OnItemClickListener onItemClickListener;
    private UpdateUICallback updateUICallback;

    public ReceiveAtMessageAdapter(Activity context, List<YWMessage> messageList, YWConversation conversation,
                                   String userId, UserContext userContext) {
        this.context = context;
        this.messageList = messageList;
        this.conversation = conversation;
        this.userId = userId;
        this.userContext = userContext;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setUpdateUICallback(UpdateUICallback callback) {
        updateUICallback = callback;
    }

    public List<YWMessage> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<YWMessage> messageList) {
        this.messageList = messageList;
    }

    public void markAllRead() {
        // Only Message instances carry the flag; other YWMessage types are left as they are.
        for (YWMessage message : messageList) {
            if (message instanceof Message) {
                ((Message) message).setAtMsgHasRead(true);
            }
        }
    }

    /**
     * Swaps in the new list and redraws; setMessageList alone does not redraw.
     */
    public void notifyDataSetChanged(List<YWMessage> messageList) {
        this.messageList = messageList;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChangedWithAsyncLoad() {
        loadAsyncTask();
    }

    @Override
    public void loadAsyncTask() {
        if (updateUICallback != null) {
            updateUICallback.updateUI();
        } else {
            notifyDataSetChanged();
        }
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // The id doubles as the tag key, which must be a resource id for View.setTag(int, Object).
        view.setId(R.id.at_msg_item);
        final YWMessage message = messageList.get(position);
        view.setText(message.getAuthorUserName() + ": " + message.getContent());
        // Fake bold is set on the paint both ways on each bind, so a recycled view does not keep
        // the previous row's weight.
        view.getPaint().setFakeBoldText(!message.isAtMsgHasRead());
        view.setTag(view.getId(), message);
        // A new listener is set on each bind, and it reads onItemClickListener at click time, so a
        // listener set later still receives clicks.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v);
                }
            }
        });
        return view;
    }
}
