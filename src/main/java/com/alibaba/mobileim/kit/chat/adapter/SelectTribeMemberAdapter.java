/*
 * Shows selectable group members from a caller-owned, presorted list, grouped by the upper-cased
 * first letter of each member. updateIndexer rebuilds two parallel lists, the section letters and
 * the position where each section starts, and the SectionIndexer methods and getView read them.
 * The caller must call updateIndexer after changing the list, or the headers and fast-scroll index
 * fall out of step with the rows.
 */
package com.alibaba.mobileim.kit.chat.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.mobileim.gingko.model.contact.ComparableContact;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员选择列表：按首字母分组的成员（头像、名字、勾选框），每组第一行显示字母
 */
public class SelectTribeMemberAdapter extends AsyncBaseAdapter implements SectionIndexer {

    private final Activity mContext;
    private final List mContactList;
    private final ContactHeadLoadHelper mHelper;
    /**
     * Parallel to mSectionPositions: entry i is the letter of section i.
     */
    private final List<String> mSections = new ArrayList<String>();
    /**
     * Entry i is the list position of the first member in section i.
     */
    private final List<Integer> mSectionPositions = new ArrayList<Integer>();
    private int mMaxVisibleCount;

    /**
     * @param contactList 排好序的成员（ComparableContact），由调用方原地更新后调用 updateIndexer
     */
    public SelectTribeMemberAdapter(Activity context, List contactList) {
        mContext = context;
        mContactList = contactList;
        // The helper gets this adapter as well as the activity.
        mHelper = new ContactHeadLoadHelper(context, this);
    }

    public static class ViewHolder {
        public ImageView headView;
        public TextView title;
        public TextView name;
        public CheckBox checkBox;
    }

    /** 按当前列表重建首字母分组 */
    public void updateIndexer() {
        mSections.clear();
        mSectionPositions.clear();
        // Since the list is sorted, a new section starts only where the letter differs from the
        // previous one; letters A, A, B, D give sections A@0, B@2, D@3.
        for (int i = 0; i < mContactList.size(); i++) {
            String alpha = alphaOf(i);
            if (mSections.isEmpty() || !mSections.get(mSections.size() - 1).equals(alpha)) {
                mSections.add(alpha);
                mSectionPositions.add(i);
            }
        }
    }

    private String alphaOf(int position) {
        String first = ((ComparableContact) mContactList.get(position)).getFirstChar();
        // A null or empty first char maps to "#"; otherwise only its first character is kept and
        // upper-cased, so "zh" becomes "Z".
        return first == null || first.length() == 0 ? "#" : first.substring(0, 1).toUpperCase();
    }

    /** 字母所在的分组，没有这个字母的成员时为 -1 */
    public int getSectionForAlpha(String alpha) {
        // Matching is exact and case-sensitive, so the caller should pass an upper-case letter or
        // "#".
        return mSections.indexOf(alpha);
    }

    @Override
    public Object[] getSections() {
        return mSections.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        // An out-of-range section gives -1 instead of an IndexOutOfBoundsException.
        return section >= 0 && section < mSectionPositions.size() ? mSectionPositions.get(section) : -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Scans backwards for the last section starting at or before position; with starts 0, 3,
        // 7, position 5 gives section 1.
        for (int i = mSectionPositions.size() - 1; i >= 0; i--) {
            if (mSectionPositions.get(i) <= position) {
                return i;
            }
        }
        // Reached only when there are no sections, such as an empty list or updateIndexer never
        // called.
        return 0;
    }

    public void setMaxVisibleCount(int maxVisibleCount) {
        mMaxVisibleCount = maxVisibleCount;
    }

    @Override
    public int getCount() {
        return mContactList.size();
    }

    @Override
    public Object getItem(int position) {
        return mContactList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they aren't stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled; the holder saves the findViewById lookups on reuse.
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.aliwx_select_tribe_member_item, parent, false);
            holder = new ViewHolder();
            holder.headView = (ImageView) convertView.findViewById(R.id.aliwx_head);
            holder.title = (TextView) convertView.findViewById(R.id.aliwx_select_name_index);
            holder.name = (TextView) convertView.findViewById(R.id.aliwx_select_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.aliwx_select_box);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ComparableContact contact = (ComparableContact) mContactList.get(position);
        int section = getSectionForPosition(position);
        // Only the first row of a section shows the letter header. With no sections built,
        // getPositionForSection returns -1 and the header stays hidden.
        if (getPositionForSection(section) == position) {
            holder.title.setText(mSections.get(section));
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }
        holder.name.setText(contact.getShowName());
        holder.checkBox.setChecked(contact.isChecked());
        mHelper.setHeadView(holder.headView, contact.getUserId(), contact.getAppKey(), true);
        return convertView;
    }
}
