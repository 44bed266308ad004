/*
 * Feeds a conversation list, building each row from the given list and letting the fragment
 * override the row view, the name or the latest-message text. getView asks the fragment for a
 * whole row first and only builds a plain TextView when none comes back. That row shows the name,
 * the unread count and the latest content. The list is kept as passed, not copied, so changes to
 * it show once the adapter is notified.
 */
package com.alibaba.mobileim.kit.conversation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.mobileim.aop.AspectConversationFragment;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationBody;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.utility.UserContext;

import java.util.List;

/**
 * 会话列表Adapter：每行是会话的名字、未读数和最后一条消息；名字、行视图和最后一条消息可由会话列表的定制类替换。
 */
public class ConversationAdapter extends BaseAdapter {

    private final AspectConversationFragment mFragment;
    private final Activity mActivity;
    private final List<YWConversation> mList;

    public ConversationAdapter(AspectConversationFragment conversationFragment, Activity activity,
            List<YWConversation> list, UserContext userContext) {
        mFragment = conversationFragment;
        mActivity = activity;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change when the list order changes.
        return position;
    }

    /** 会话显示的名字：定制的名字，否则群名或联系人的显示名 */
    public String getName(YWConversation conversation) {
        // An empty custom name counts as none and falls through to the built-in name.
        String name = mFragment.getCustomConversationName(conversation);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        YWConversationBody body = conversation.getConversationBody();
        if (body instanceof YWTribeConversationBody) {
            return ((YWTribeConversationBody) body).getTribe().getTribeName();
        }
        if (body instanceof YWP2PConversationBody) {
            IYWContact contact = ((YWP2PConversationBody) body).getContact();
            // Falls back to the user id when the contact has no display name.
            return TextUtils.isEmpty(contact.getShowName()) ? contact.getUserId() : contact.getShowName();
        }
        // Any other conversation type is shown by its id.
        return conversation.getConversationId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        YWConversation conversation = mList.get(position);
        // A custom row view is returned as given, with no padding or text applied.
        View custom = mFragment.getCustomConversationView(mActivity, conversation, convertView, parent);
        if (custom != null) {
            return custom;
        }
        // A recycled view is reused only when it is a TextView, so custom rows are never reused as
        // plain ones.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mActivity);
        view.setPadding(24, 24, 24, 24);
        StringBuilder text = new StringBuilder(getName(conversation));
        if (conversation.getUnreadCount() > 0) {
            // For example, a name of "Team" with 3 unread gives "Team (3)".
            text.append(" (").append(conversation.getUnreadCount()).append(')');
        }
        String content = conversation.getLatestContent();
        // With empty content no second line is added, and the fragment's content hook is not
        // called.
        if (!TextUtils.isEmpty(content)) {
            // 没有定制的最后一条消息（null）时显示会话的最后一条消息内容
            String customContent = mFragment.getCustomLatestContent(mFragment, conversation, content);
            text.append('\n').append(customContent != null ? customContent : content);
        }
        view.setText(text);
        return view;
    }
}
