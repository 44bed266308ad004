/*
 * Backs a list with one tab's tribes from a TribeAndRoomList: setType chooses the tab, and
 * getCount and getItem ask the list for that tab's size and items. getView reuses a
 * CoSingleLineItemView where it can, sets the default head, starts loading the tribe icon with
 * YWImageLoadHelper and sets the name. After setTribeAndRoomList or setType, the caller must call
 * notifyDataSetChanged or notifyDataSetChangedWithAsyncLoad for the rows to change.
 */
package com.alibaba.mobileim.tribeinfo.ui.contact;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.mobileim.fundamental.widget.image.load.YWImageLoadHelper;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeItem;
import com.taobao.htao.android.R;
import com.taobao.qui.component.listitem.CoSingleLineItemView;

/**
 * One row per tribe of the current tab of {@link TribeContactsFragment}: the tribe's head and
 * name.
 */
public class TribeAndRoomAdapter extends BaseAdapter {

    private final Context mContext;
    private TribeAndRoomList mTribeAndRoomList;
    /**
     * Starts on the tab of tribes the user hosts.
     */
    private int mType = TribeContactsFragment.TYPE_MINE;

    public TribeAndRoomAdapter(Context context, TribeAndRoomList tribeAndRoomList, UserContext userContext) {
        mContext = context;
        mTribeAndRoomList = tribeAndRoomList;
    }

    public void setTribeAndRoomList(TribeAndRoomList tribeAndRoomList) {
        mTribeAndRoomList = tribeAndRoomList;
    }

    public void setType(int type) {
        mType = type;
    }

    /** The heads load through the image helper on their own, so this only rebinds the rows. */
    public void notifyDataSetChangedWithAsyncLoad() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return mTribeAndRoomList == null ? 0 : mTribeAndRoomList.size(mType);
    }

    @Override
    public Object getItem(int position) {
        return mTribeAndRoomList == null ? null : mTribeAndRoomList.getItem(position, mType);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids repeat across tabs and lists.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CoSingleLineItemView itemView;
        // Type and divider are set only when a view is created, since a recycled view already has
        // them.
        if (convertView instanceof CoSingleLineItemView) {
            itemView = (CoSingleLineItemView) convertView;
        } else {
            itemView = new CoSingleLineItemView(mContext);
            itemView.setType(CoSingleLineItemView.ItemType.BIG);
            itemView.showDividerMargin(true);
        }
        Object item = getItem(position);
        if (item instanceof IXTribeItem) {
            IXTribeItem tribe = (IXTribeItem) item;
            // The default head is set on every bind so a recycled row does not keep the previous
            // tribe's icon while the new one loads.
            itemView.setHeadImageView(mContext.getResources().getDrawable(R.drawable.aliwx_tribe_head_default));
            new YWImageLoadHelper(mContext, itemView.getHeadImageView()).setImageUrl(tribe.getTribeIcon());
            itemView.setTitleText(tribe.getShowName());
        }
        return itemView;
    }
}
