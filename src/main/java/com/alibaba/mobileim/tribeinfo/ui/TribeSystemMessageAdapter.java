/*
 * Turns a list of tribe system messages into list rows. Each row shows the tribe's name and icon,
 * the message text and its time, and then either accept and reject buttons or a status hint,
 * depending on the message's state. refreshData swaps in a new list and redraws. getView reuses
 * rows through a ViewHolder kept in the view's tag, and resets visibility with hideViewsInit
 * before applying each message's state. The context must be a TribeSystemMessageActivity, because
 * the click handlers cast it to that class to accept or refuse a join.
 */
package com.alibaba.mobileim.tribeinfo.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;
import com.alibaba.mobileim.lib.model.message.IMessage;
import com.alibaba.mobileim.lib.model.message.SystemMessage;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.htao.android.R;

import java.util.List;

public class TribeSystemMessageAdapter extends AsyncBaseAdapter {
	private Context mContext;
	private List<YWMessage> mMessageList;
	private LayoutInflater mInflater;
	private ContactHeadParser mHelper;
	private UserContext mUserContext;

	/**
	 * The context is cast to Activity to build the ContactHeadParser, so a non-Activity context
	 * fails here. A null messageList is allowed and shows as an empty list.
	 */
	public TribeSystemMessageAdapter(Context context,
			List<YWMessage> messageList, UserContext userContext) {
		this.mContext = context;
		this.mMessageList = messageList;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mUserContext = userContext;
		mHelper = new ContactHeadParser((Activity) mContext, this, mUserContext);
	}

	/**
	 * Keeps the given list reference rather than a copy, then asks the view to redraw; null
	 * empties the view.
	 */
	public void refreshData(List<YWMessage> messageList) {
		mMessageList = messageList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (mMessageList != null) {
			return mMessageList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end returns null instead of throwing.
		if (mMessageList != null && position < mMessageList.size()) {
			return mMessageList.get(position);
		}
		return null;
	}

	/**
	 * Hides the time label when the message's visible time string is null or empty. The cast
	 * assumes every message in the list implements IMessage.
	 */
	private void setTime(YWMessage message, ViewHolder holder){
		if (holder == null) {
			return;
		}
		holder.time.setVisibility(View.VISIBLE);
		String msgTime = ((IMessage)message).getMessageTimeVisable();
		if (TextUtils.isEmpty(msgTime)) {
			holder.time.setVisibility(View.GONE);
		} else {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(msgTime);
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Inflates and looks up the child views only for a new row; recycled rows get their holder
		// back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.friend_req_list_item, null);
			holder = new ViewHolder();
			holder.head = (WXNetworkImageView) convertView.findViewById(R.id.head);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.show_time);
			holder.accept = (Button) convertView.findViewById(R.id.accept);
			holder.divider_line = convertView.findViewById(R.id.divider_line);
			holder.item_title_rela = convertView.findViewById(R.id.item_title_rela);
			holder.name_action = (TextView) convertView.findViewById(R.id.name_action);
			holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
			holder.message_pre = (TextView) convertView.findViewById(R.id.message_pre);
			holder.bottom_layout = (LinearLayout) convertView.findViewById(R.id.bottom_layout);
			holder.bottom_layout_line = convertView.findViewById(R.id.bottom_layout_line);
			holder.reject = (Button) convertView.findViewById(R.id.reject);
			holder.hint = (TextView) convertView.findViewById(R.id.hint);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reset first so a recycled row shows the placeholder text when the message has no content
		// or the slot is null.
		holder.message.setText(mContext.getString(R.string.kit_nothing));
		if (mMessageList != null && position < mMessageList.size()) {
			final YWMessage message = mMessageList.get(position);
			if (message == null){
				return convertView;
			}
			setTime(message, holder);
			// Runs before the state branches so views that a recycled row showed for an earlier
			// message start hidden; the bottom layout starts visible.
			hideViewsInit(holder);
			// The author id doubles as the tribe id and is the fallback title. Long.valueOf throws
			// NumberFormatException if it is not numeric.
			String authorName = message.getAuthorId();
			YWTribe tribe = mUserContext.getIMCore().getTribeService().getTribe(Long.valueOf(message.getAuthorId()));
			// An empty URL selects the default head image below.
			String authorUrl = "";
			if(tribe != null){
				if(!TextUtils.isEmpty(tribe.getTribeIcon())){
					authorUrl = tribe.getTribeIcon();
				}
				if(!TextUtils.isEmpty(tribe.getTribeName())){
					authorName = tribe.getTribeName();
				}
			}else{
				if(message instanceof SystemMessage){
					SystemMessage sMessage = (SystemMessage) message;
					if(!TextUtils.isEmpty(sMessage.getTribeName())){
						authorName = sMessage.getTribeName();
					}
				}
			}
			holder.item_title.setText(authorName);
			holder.item_title_rela.setVisibility(View.VISIBLE);
			holder.name.setText(message.getContent());
			holder.name.setVisibility(View.VISIBLE);
			// With a URL, the default tribe head shows while loading and on error. Without one,
			// the default resource is set and the URL is reset to empty.
			if (!TextUtils.isEmpty(authorUrl)) {
				holder.head.setDefaultImageResId(R.drawable.aliwx_tribe_head_default);
				holder.head.setIMErrorImageResId(R.drawable.aliwx_tribe_head_default);
		        holder.head.setImageViewUrl(authorUrl);
			} else {
				holder.head.setImageResource(R.drawable.aliwx_tribe_head_default);
				holder.head.setImageViewUrl("");
			}
			if(!TextUtils.isEmpty(message.getContent())){
				holder.message.setText(message.getContent());
			}
			// Listeners are rebuilt on every bind so each captures this row's message, not the one
			// a recycled row held before.
			holder.accept.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((TribeSystemMessageActivity) mContext)
							.acceptToJoinTribe(message);
				}
			});
			
			holder.reject.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((TribeSystemMessageActivity) mContext).refuseToJoinTribe(message);
				}
			});
			
			// Assumes every message here is a SystemMessage; any other type throws
			// ClassCastException.
			SystemMessage systemMessage = (SystemMessage) message;
			int subType = systemMessage.getSubType();
			// Hint messages never get buttons or the bottom area.
			if(!systemMessage.isHint()) {
				// For subtype 3 with extra info, the message line shows that extra info behind the
				// prefix label instead of the content.
				if(subType == 3 && !TextUtils.isEmpty(systemMessage.getTribeExtraInfo())){
					holder.message_pre.setVisibility(View.VISIBLE);
					holder.message.setVisibility(View.VISIBLE);
					holder.message.setText(systemMessage.getTribeExtraInfo());
				}
				// A message that is neither accepted nor ignored is still pending, so both buttons
				// show. The row position is stored under the R.id.head tag key.
				if(!systemMessage.isAccepted() && !systemMessage.isIgnored()) {
					holder.accept.setVisibility(View.VISIBLE);
					holder.accept.setTag(R.id.head, position);
					holder.accept.setText(mContext.getResources().getString(R.string.agree_to_join_tribe));
					holder.reject.setVisibility(View.VISIBLE);
					holder.reject.setTag(R.id.head, position);
					holder.bottom_layout_line.setVisibility(View.VISIBLE);
					holder.bottom_layout.setVisibility(View.VISIBLE);
					holder.divider_line.setVisibility(View.VISIBLE);
				}else if(subType == WXType.WXTribeMsgType.sysRefuseJoin.getValue() ||
						subType == WXType.WXTribeMsgType.sysRefuseJoinSpam.getValue() ||
						subType == WXType.WXTribeMsgType.sysRefuseAsk.getValue()){
					holder.accept.setVisibility(View.GONE);
					holder.reject.setVisibility(View.GONE);
					holder.hint.setVisibility(View.GONE);
					holder.bottom_layout_line.setVisibility(View.GONE);
					holder.bottom_layout.setVisibility(View.GONE);
					holder.divider_line.setVisibility(View.GONE);
				}else {
					holder.accept.setVisibility(View.GONE);
					holder.reject.setVisibility(View.GONE);
					holder.divider_line.setVisibility(View.GONE);
					holder.hint.setVisibility(View.VISIBLE);
					holder.bottom_layout_line.setVisibility(View.VISIBLE);
					holder.bottom_layout.setVisibility(View.VISIBLE);
					if(systemMessage.isIgnored()) {
						holder.hint.setText(mContext.getResources().getString(R.string.aliyw_tribe_has_ignore));
					}else if(systemMessage.isAccepted()) {
						if(subType == 19){
							holder.hint.setText(mContext.getResources().getString(R.string.has_agree));
						}else{
							holder.hint.setText(mContext.getResources().getString(R.string.aliyw_tribe_has_join_tribe));
						}
					} else {
						holder.hint.setText("");
						holder.hint.setVisibility(View.GONE);
						holder.bottom_layout.setVisibility(View.GONE);
						holder.bottom_layout_line.setVisibility(View.GONE);
					}
				}
			} else {
				holder.hint.setText("");
				holder.hint.setVisibility(View.GONE);
				holder.bottom_layout.setVisibility(View.GONE);
				holder.bottom_layout_line.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so getView does not repeat findViewById on recycled rows.
	 */
	private class ViewHolder {
		public WXNetworkImageView head;
		public TextView name;
		public TextView message;
		public TextView time;
		public Button accept;
		public View divider_line;
		public View item_title_rela;
		public TextView name_action;
		public TextView item_title;
		public TextView message_pre;
		public LinearLayout bottom_layout;
		public View bottom_layout_line;
		public Button reject;
		public TextView hint;
	}

	/**
	 * Sets a known baseline for a row before binding. Callers must pass a holder whose views were
	 * all found, or this throws NullPointerException.
	 */
	public void hideViewsInit(ViewHolder holder) {
		holder.hint.setVisibility(View.GONE);
		holder.message.setVisibility(View.GONE);
		holder.accept.setVisibility(View.GONE);
		holder.reject.setVisibility(View.GONE);
		holder.divider_line.setVisibility(View.GONE);
		holder.item_title_rela.setVisibility(View.GONE);
		holder.name_action.setVisibility(View.GONE);
		holder.message_pre.setVisibility(View.GONE);
		holder.bottom_layout.setVisibility(View.VISIBLE);
		holder.bottom_layout_line.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Releases the head parser's resources; call this when the adapter is no longer used.
	 */
	public void recycle(){
		mHelper.recycle();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Empty body: this adapter loads nothing in the background.
	 */
	@Override
	public void loadAsyncTask() {
		
	}

}
