/*
 * Turns a list of contacts into double-line rows, each with an avatar, a name, a signature, an
 * optional checkbox and an optional first-letter group title. Section lookups go to a
 * FriendsModelIndexer built from the same list object, and updateIndexer refreshes it when the
 * index bar is shown. The checkbox state comes from a map keyed by contact lid. Online state comes
 * from either a status map keyed by lid or the contact itself. Contacts of profile-bearing types
 * are queued on a ContactHeadParser for forced update as they are bound.
 */
package com.alibaba.mobileim.ui.selectfriend.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.load.YWImageLoadHelper;
import com.alibaba.mobileim.lib.presenter.contact.IContact;
import com.alibaba.mobileim.gingko.presenter.contact.IMProfileCacheUtil;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.htao.android.R;
import com.taobao.qui.component.listitem.CoDoubleLineItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectContactsAdapter extends WwAsyncBaseAdapter implements SectionIndexer{
	
	private final static String TAG = SelectContactsAdapter.class.getSimpleName();
	/**
	 * Held by reference, so the caller's changes show on the next bind; a missing key counts as
	 * unchecked.
	 */
	private Map<String, Boolean> checkMap;  //选中的map
	/**
	 * Built once in the constructor over the same list the adapter displays, so section positions
	 * match adapter positions only while the indexer reflects that list.
	 */
	private FriendsModelIndexer shortNameIndexer;

    /**
     * When false, updateIndexer does nothing and getView leaves group titles untouched; the
     * SectionIndexer methods still delegate to the indexer.
     */
    private boolean showIndexer = true;  //是否显示索引栏

	private Context mContext;
	
	private UserContext userContext;
	
	/**
	 * The constructor replaces this initial map with the caller's; a value of 1 for a lid marks
	 * that contact online.
	 */
	private HashMap<String, Integer> mContactOnlineStatus = new HashMap<String, Integer>();
	
	private List<IYWContact> mContactList;
	
	private ContactHeadParser mHelper;
	
	/**
	 * Controls only whether the checkbox is shown; the ticked state comes from checkMap.
	 */
	private boolean checked; //是否显示checkbox

	public SelectContactsAdapter(Activity context, List<IYWContact> contactlist, Map<String, Boolean> checkMap,boolean checked,
                                 UserContext userContext,  HashMap<String, Integer> contactOnlineStatusMap,boolean showIndexer) {

		mContactList = contactlist;
		this.checkMap = checkMap;
		this.checked = checked;
		shortNameIndexer = new FriendsModelIndexer(contactlist);
		mHelper = new ContactHeadParser(context, this, userContext);
		this.mContactOnlineStatus = contactOnlineStatusMap;
		mContext = context;

        this.showIndexer = showIndexer;
	}

    /**
     * Same as the full constructor with the index bar shown.
     */
    public SelectContactsAdapter(Activity context, List<IYWContact> contactlist, Map<String, Boolean> checkMap,boolean checked,
                                 UserContext userContext,  HashMap<String, Integer> contactOnlineStatusMap){
        this (context,contactlist,checkMap,checked,userContext,contactOnlineStatusMap,true);
    }

    /**
     * With showIndexer false the indexer keeps the sections it was built with.
     */
    public void updateIndexer(){
        if (showIndexer)
            shortNameIndexer.updateIndexer();
    }

	@Override
	public int getPositionForSection(int section) {
		return shortNameIndexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return shortNameIndexer.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections() {
		return shortNameIndexer.getSections();
	}

    /**
     * Maps a letter string to its section index through the indexer's getSectionForItem.
     */
    public int getSectionForAlpha(String alpha){
         return shortNameIndexer.getSectionForItem(alpha);
    }

	@Override
	public int getCount() {
		// A null list yields zero rows.
		if (mContactList != null)
			return mContactList.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if (mContactList != null)
			return mContactList.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes when rows move.
		return position;
	}
	
    private class ViewHolder {
    	WXNetworkImageView headView;
    	TextView nameInSelect;
    	CheckBox selectBox;
    	TextView title;
    	TextView name;
    	TextView selfDesc;
    }
    
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View view;
		CoDoubleLineItemView item;
        // Recycled views are cast straight to CoDoubleLineItemView, the only view type this
        // adapter creates.
        if(convertView != null) {
        	item = (CoDoubleLineItemView) convertView;
            view = convertView;
        } else {
        	item = new CoDoubleLineItemView(mContext);
        	item.showDividerMargin(true);
            view = item;
        }

        if (mContactList != null) {
            final IContact contact = (IContact) mContactList.get(position);
            if (contact != null) {

                final String name = contact.getShowName();
                boolean onlie = false;
                // && binds tighter than ||, so the row is online if the map holds 1 for the lid,
                // or the contact's own status is 1; for example, no map entry and status 1 still
                // gives online.
                if (mContactOnlineStatus.get(contact.getLid()) != null && mContactOnlineStatus.get(contact.getLid()) == 1 || ((Contact)contact).getOnlineStatus() == 1) {
                    onlie = true;
                }
                // A new loader is made on every bind; the default head stays visible until the
                // avatar URL loads, and the online flag is passed along with the URL.
                YWImageLoadHelper yWImageLoadHelper= new YWImageLoadHelper(mContext,item.getHeadImageView());
                yWImageLoadHelper.setDefaultImageResource(R.drawable.aliwx_head_default);
                yWImageLoadHelper.setImageUrl(contact.getAvatarPath(), onlie);

                // The two type checks are independent, so a contact of both types is queued twice.
                if (contact instanceof IWxContact) {
                    IWxContact wxContact = (IWxContact)contact;
                    mHelper.addForceUpdate(wxContact);
                }
                
                if (contact instanceof IMProfileCacheUtil.UserInfo) {
                    IMProfileCacheUtil.UserInfo userInfo = (IMProfileCacheUtil.UserInfo)contact;
                    mHelper.addForceUpdate(userInfo);
                }

                // A row shows its title only if it opens its section: if section "B" starts at
                // position 3, row 3 gets "B" and rows 4 onward in that section hide the title.
                if (showIndexer){
                // 根据position获取之前的首字母的分类方式，position为当前list第几位，setSelection(位置)
                    int section = getSectionForPosition(position);
                    // 如果当前是其块中的第一个位置，则显示首字母分组标题，否则隐藏
                    if (this.getPositionForSection(section) == position) {
                        item.setGroupTitle((String) shortNameIndexer.getSections()[section]);
                    } else {
                        // Hiding is needed because a recycled row may still show a title from an
                        // earlier position.
                        item.mGroupTitleView.setVisibility(View.GONE);
                    }
                }

                item.setTitleText(name);
                // A null or empty signature hides the second line instead of leaving stale text
                // from a recycled row.
                if (!TextUtils.isEmpty(contact.getSignatures())) {
                    item.setContentText(contact.getSignatures());
                } else {
                    item.mContentTextView.setVisibility(View.GONE);
                }

                if (checked) {
                    item.showCheckBox(true);
                    // The null check avoids unboxing a missing key; absent or false both mean
                    // unchecked.
                    item.mCheckBox.setChecked(checkMap.get(contact.getLid()) != null
                            && checkMap.get(contact.getLid()));
                } else {
                    item.showCheckBox(false);
                }
            }
        }

		return view;
	}

	@Override
	public void loadAsyncTask() {

	}
}
