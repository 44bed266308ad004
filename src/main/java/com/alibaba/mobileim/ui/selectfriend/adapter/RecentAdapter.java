/*
 * Builds one row per recent conversation for the recent list on the select-contact screen. getView
 * reuses or creates a CoSingleLineItemView and picks the name, avatar URL, default head and
 * checked state by conversation type, then starts loading the avatar. The three checked maps come
 * from the caller and are only read here, so each redraw shows the selections made elsewhere.
 * Contacts looked up for non-tribe rows are cached in mContacts by conversation id.
 * notifyDataSetChangedWithAsyncLoad and recycle empty that cache, so the next getView looks the
 * contacts up again.
 */
package com.alibaba.mobileim.ui.selectfriend.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.fundamental.widget.image.load.YWImageLoadHelper;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.htao.android.R;
import com.taobao.qui.component.listitem.CoSingleLineItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择联系人页的"最近"列表：每个最近会话一行（单聊、店铺为联系人，群为群），多选时行上有勾选框。
 * 群按群id记在群的勾选表里，单聊和店铺按会话id记在联系人的勾选表里，其他会话（聊天室）按会话id记在聊天室的勾选表里。
 */
public class RecentAdapter extends WwAsyncBaseAdapter {

	private final Activity mContext;
	private final List<YWConversation> mConversations;
	private final Map<Long, Boolean> mTribeCheckedMap;
	private final Map<String, Boolean> mCheckedMap;
	private final Map<String, Boolean> mRoomCheckedMap;
	/**
	 * Whether rows show a checkbox at all, fixed for the adapter's life; it is not the checked
	 * state of any row.
	 */
	private final boolean isChecked;
	private final UserContext mUserContext;
	/** 会话id到联系人的缓存，页面销毁时由 recycle 清掉 */
	private final Map<String, IYWContact> mContacts = new HashMap<String, IYWContact>();

	public RecentAdapter(Activity context, List<YWConversation> conversations, Map<Long, Boolean> tribeCheckedMap,
			Map<String, Boolean> checkedMap, Map<String, Boolean> roomCheckedMap, boolean isChecked,
			UserContext userContext) {
		mContext = context;
		mConversations = conversations;
		mTribeCheckedMap = tribeCheckedMap;
		mCheckedMap = checkedMap;
		mRoomCheckedMap = roomCheckedMap;
		this.isChecked = isChecked;
		mUserContext = userContext;
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getView index the list directly, so they rely
		// on the list view asking only for positions below this count.
		return mConversations == null ? 0 : mConversations.size();
	}

	@Override
	public Object getItem(int position) {
		return mConversations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CoSingleLineItemView item;
		// A reused view keeps its type and divider setup. The checkbox, checked state, head and
		// title are all set again below, so nothing from the previous conversation stays visible.
		if (convertView instanceof CoSingleLineItemView) {
			item = (CoSingleLineItemView) convertView;
		} else {
			item = new CoSingleLineItemView(mContext);
			item.setType(CoSingleLineItemView.ItemType.BIG);
			item.showDividerMargin(true);
		}
		item.showCheckBox(isChecked);
		YWConversation conversation = mConversations.get(position);
		String name;
		String icon;
		int defaultHead;
		Boolean checked;
		// Tribe rows are keyed by the tribe's numeric id. If the body has no tribe, the
		// conversation id is shown as the name, no icon is loaded and the row shows as unchecked.
		if (conversation.getConversationType() == YWConversationType.Tribe) {
			YWTribe tribe = ((YWTribeConversationBody) conversation.getConversationBody()).getTribe();
			name = tribe != null ? tribe.getTribeName() : conversation.getConversationId();
			icon = tribe != null ? tribe.getTribeIcon() : null;
			defaultHead = R.drawable.aliwx_tribe_head_default;
			checked = tribe != null && mTribeCheckedMap != null ? mTribeCheckedMap.get(tribe.getTribeId()) : null;
		} else {
			// Every non-tribe type goes through the contact lookup. A missing contact or an empty
			// show name falls back to the short user id taken from the conversation id.
			IYWContact contact = getContact(conversation);
			name = contact != null && !TextUtils.isEmpty(contact.getShowName()) ? contact.getShowName()
					: AccountUtils.getShortUserID(conversation.getConversationId());
			icon = contact != null ? contact.getAvatarPath() : null;
			defaultHead = R.drawable.aliwx_head_default;
			// P2P and SHOP rows read mCheckedMap; every other non-tribe type reads
			// mRoomCheckedMap. Both maps are keyed by conversation id.
			Map<String, Boolean> map = conversation.getConversationType() == YWConversationType.P2P
					|| conversation.getConversationType() == YWConversationType.SHOP ? mCheckedMap : mRoomCheckedMap;
			checked = map != null ? map.get(conversation.getConversationId()) : null;
		}
		// A missing map, a missing key or a null value all show as unchecked.
		item.mCheckBox.setChecked(checked != null && checked);
		// The default head is set before loading starts, so a recycled row does not show the
		// previous conversation's avatar while the new one loads.
		item.setHeadImageView(mContext.getResources().getDrawable(defaultHead));
		YWImageLoadHelper loadHelper = new YWImageLoadHelper(mContext, item.getHeadImageView());
		loadHelper.setDefaultImageResource(defaultHead);
		loadHelper.setImageUrl(icon);
		item.setTitleText(name);
		return item;
	}

	/**
	 * Looks in mContacts first, then asks the IM core's contact service by short nick, then takes
	 * the contact carried by a P2P body. Only a non-null result is cached, so a miss is tried
	 * again on the next getView. Without a user context or IM core, an uncached conversation gets
	 * null.
	 */
	private IYWContact getContact(YWConversation conversation) {
		String conversationId = conversation.getConversationId();
		IYWContact contact = mContacts.get(conversationId);
		if (contact == null && mUserContext != null && mUserContext.getIMCore() != null) {
			contact = mUserContext.getIMCore().getContactService()
					.getWXIMContact(AccountUtils.getShortSnick(conversationId));
			if (contact == null && conversation.getConversationBody() instanceof YWP2PConversationBody) {
				contact = ((YWP2PConversationBody) conversation.getConversationBody()).getContact();
			}
			if (contact != null) {
				mContacts.put(conversationId, contact);
			}
		}
		return contact;
	}

	/** 头像在 getView 里由 YWImageLoadHelper 加载，没有别的异步内容 */
	@Override
	public void loadAsyncTask() {
	}

	/** 联系人资料可能已更新，刷新时重新取 */
	@Override
	public void notifyDataSetChangedWithAsyncLoad() {
		mContacts.clear();
		super.notifyDataSetChangedWithAsyncLoad();
	}

	/**
	 * Only drops the cached contacts; the conversation list and the checked maps stay with whoever
	 * passed them in.
	 */
	public void recycle() {
		mContacts.clear();
	}
}
