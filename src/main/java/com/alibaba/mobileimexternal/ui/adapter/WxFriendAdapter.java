/*
 * Expandable list adapter over a caller-owned list of groups; each row reads the group's contact
 * list at bind time. Group rows and the sticky header both go through bindGroup. Child rows fall
 * back to the user id when the show name is empty. loadAsyncTask gathers the ids of contacts still
 * flagged for a server request, capped by mMaxCount, and asks the contact manager to sync them,
 * refreshing the list on success.
 */
package com.alibaba.mobileimexternal.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.fundamental.widget.refreshlist.WXExpandableListView;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.kit.common.IWwAsyncBaseAdapter;
import com.alibaba.mobileim.lib.presenter.contact.IGroup;
import com.alibaba.mobileim.utility.ResourceLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友分组列表：分组行是分组名和“在线数/总数”，好友行是显示名和签名，不在线的好友文字变淡。
 * 停止滚动后（loadAsyncTask）向服务端补取还没有资料的好友的资料，取回后刷新列表。
 */
public class WxFriendAdapter extends BaseExpandableListAdapter implements IWwAsyncBaseAdapter,
        WXExpandableListView.WXExpandableListViewAdapter {

    /**
     * Alpha for rows of contacts whose online status is not 0.
     */
    private static final float OFFLINE_ALPHA = 0.5f;

    private final Activity mContext;
    private final List<IGroup> mGroupList;
    private boolean mIsFilter;
    /**
     * Cap on ids per sync request; 0 or less means no cap.
     */
    private int mMaxCount;

    public WxFriendAdapter(Activity context, List<IGroup> groupList) {
        mContext = context;
        mGroupList = groupList;
    }

    public boolean isFilter() {
        return mIsFilter;
    }

    /**
     * 是否在显示搜索结果
     */
    public void setFilter(boolean filter) {
        mIsFilter = filter;
    }

    /**
     * 一屏最多可见的行数，补取资料时一次最多取这么多个
     */
    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }

    @Override
    public void notifyDataSetChangedWithAsyncLoad() {
        notifyDataSetChanged();
        loadAsyncTask();
    }

    @Override
    public void loadAsyncTask() {
        List<String> ids = new ArrayList<String>();
        // Iterates a copy of the group list. The cap check runs after each contact, so with
        // mMaxCount 10 the scan stops as soon as 10 distinct lids are collected, across group
        // boundaries.
        outer:
        for (IGroup group : new ArrayList<IGroup>(mGroupList)) {
            for (IWxContact contact : group.getContacts()) {
                // Lids already collected are skipped, so a contact listed in several groups is
                // requested once.
                if (contact.isNeedRequestServer() && !ids.contains(contact.getLid())) {
                    ids.add(contact.getLid());
                }
                if (mMaxCount > 0 && ids.size() >= mMaxCount) {
                    break outer;
                }
            }
        }
        // With nothing to request, or no logged-in user, no server call is made.
        if (ids.isEmpty() || TextUtils.isEmpty(WXAPI.getInstance().getLoginUserId())) {
            return;
        }
        WXAPI.getInstance().getContactManager().syncContactsInfo(ids, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                // Posts the refresh to the UI thread, where Android requires adapter change
                // notifications. Errors are ignored and leave the rows as they are.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(int code, String info) {
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An out-of-range position reports no children instead of throwing.
        if (groupPosition < 0 || groupPosition >= mGroupList.size()) {
            return 0;
        }
        return mGroupList.get(groupPosition).getContacts().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroupList.get(groupPosition).getContacts().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so an id follows the position, not
        // the group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, ResourceLoader.getIdByName(mContext, "layout", "aliwx_friend_group_item"), null);
        }
        bindGroup(convertView, groupPosition);
        return convertView;
    }

    private void bindGroup(View view, int groupPosition) {
        IGroup group = mGroupList.get(groupPosition);
        List<IWxContact> contacts = group.getContacts();
        int online = 0;
        for (IWxContact contact : contacts) {
            // Online status 0 counts as online; with 3 of 5 such contacts the count reads "3/5".
            if (contact.getOnlineStatus() == 0) {
                online++;
            }
        }
        ((TextView) view.findViewById(ResourceLoader.getIdByName(mContext, "id", "aliwx_group_name")))
                .setText(group.getName() == null ? "" : group.getName());
        ((TextView) view.findViewById(ResourceLoader.getIdByName(mContext, "id", "aliwx_group_count")))
                .setText(online + "/" + contacts.size());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, ResourceLoader.getIdByName(mContext, "layout", "aliwx_friend_item"), null);
        }
        IWxContact contact = mGroupList.get(groupPosition).getContacts().get(childPosition);
        TextView name = (TextView) convertView.findViewById(ResourceLoader.getIdByName(mContext, "id", "aliwx_select_name"));
        TextView signature = (TextView) convertView.findViewById(ResourceLoader.getIdByName(mContext, "id", "aliwx_select_signatures"));
        name.setText(TextUtils.isEmpty(contact.getShowName()) ? contact.getUserId() : contact.getShowName());
        signature.setText(contact.getSignatures());
        signature.setVisibility(TextUtils.isEmpty(contact.getSignatures()) ? View.GONE : View.VISIBLE);
        // Alpha is set on every bind because convertView is recycled and may still carry another
        // contact's alpha.
        convertView.setAlpha(contact.getOnlineStatus() == 0 ? 1f : OFFLINE_ALPHA);
        return convertView;
    }

    /**
     * 列表顶上悬停的分组头显示第一个可见分组
     */
    @Override
    public void configureDumyGroupView(View view, int groupPosition, int childPosition, int alpha) {
        // A position outside the group list skips binding and leaves the header as it was.
        if (groupPosition >= 0 && groupPosition < mGroupList.size()) {
            bindGroup(view, groupPosition);
        }
    }
}
