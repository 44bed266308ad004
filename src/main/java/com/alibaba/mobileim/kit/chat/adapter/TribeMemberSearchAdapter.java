/*
 * Shows the member search results from a list that a search filter replaces in place. Each row
 * reuses the member selection layout with its letter header hidden, and shows the name, the check
 * state and the head image.
 */
package com.alibaba.mobileim.kit.chat.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.gingko.model.contact.ComparableContact;
import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;
import com.taobao.htao.android.R;

import java.util.List;

/**
 * 群成员选择页的搜索结果：找到的成员（头像、名字、勾选框）
 */
public class TribeMemberSearchAdapter extends AsyncBaseAdapter {

    private final Activity mContext;
    private final List<ISearchable> mSearchList;
    private final ContactHeadLoadHelper mHelper;

    /**
     * @param searchList 搜索结果，由搜索过滤器原地换成新结果
     */
    public TribeMemberSearchAdapter(Activity context, List<ISearchable> searchList) {
        mContext = context;
        mSearchList = searchList;
        // The helper gets this adapter as well as the activity.
        mHelper = new ContactHeadLoadHelper(context, this);
    }

    public static class ViewHolder {
        public ImageView headView;
        public TextView name;
        public CheckBox checkBox;
    }

    @Override
    public int getCount() {
        return mSearchList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSearchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the results are replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.aliwx_select_tribe_member_item, parent, false);
            holder = new ViewHolder();
            holder.headView = (ImageView) convertView.findViewById(R.id.aliwx_head);
            holder.name = (TextView) convertView.findViewById(R.id.aliwx_select_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.aliwx_select_box);
            // Hidden once at inflation; recycled rows come only from this adapter, so the header
            // stays hidden on reuse.
            convertView.findViewById(R.id.aliwx_select_name_index).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ISearchable item = mSearchList.get(position);
        holder.name.setText(item.getShowName());
        // Only ComparableContact results set the check box and head image; any other result
        // updates just the name.
        if (item instanceof ComparableContact) {
            ComparableContact contact = (ComparableContact) item;
            holder.checkBox.setChecked(contact.isChecked());
            mHelper.setHeadView(holder.headView, contact.getUserId(), contact.getAppKey(), true);
        }
        return convertView;
    }
}
