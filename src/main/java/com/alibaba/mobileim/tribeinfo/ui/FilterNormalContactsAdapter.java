/*
 * Adapts a list of IWxContact entries to rows showing avatar, display name, signature and a gender
 * icon. An optional indexer adds a section title above the first row of each section. Rows are
 * recycled through a ViewHolder stored as the view tag. A null contact list behaves as an empty
 * list.
 */
package com.alibaba.mobileim.tribeinfo.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.lib.presenter.contact.IContact;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.ui.uicommon.IAdapterIndexer;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.htao.android.R;

import java.util.List;

/**
 * 联系人列表适配器
 *
 */
public class FilterNormalContactsAdapter extends AsyncBaseAdapter {

	/**
	 * When no indexer is set, no row ever shows a section title.
	 */
	protected IAdapterIndexer<List<IContact>> indexer;// 用于取section的索引
	protected LayoutInflater inflater;
	protected int maxVisibleItem;
	protected Activity mContext;
	protected List<IWxContact> mContactList;
	public UserContext mUserContext;

	public FilterNormalContactsAdapter(Activity context, List<IWxContact> contactList, UserContext userCtx){
		mContext = context;
		mContactList = contactList;
		mUserContext = userCtx;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		if(mContactList!=null)
			return mContactList.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		if((mContactList != null) && (position < mContactList.size()))
			return mContactList.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it is not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view is reused only if its tag is this adapter's ViewHolder; any other view
		// is replaced by a fresh inflation.
		if (convertView != null
				&& convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.base_user_column, null);
			holder = new ViewHolder();
			holder.headView = (WXNetworkImageView) convertView
					.findViewById(R.id.head);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.content);
			holder.genderView = (ImageView) convertView
					.findViewById(R.id.gender);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		}
		if((mContactList!=null) && (position < mContactList.size())){
			IWxContact contact = (IWxContact)getItem(position);
			// Rows with no contact or an empty lid are cleared and returned without binding.
			if(((contact == null) || TextUtils.isEmpty(contact.getLid()))) {
				holder.headView.setImageResource(R.drawable.aliwx_default_image);
				holder.headView.setIMImageUrl("");
				holder.nameView.setText("");
				holder.contentView.setText("");
				holder.genderView.setVisibility(View.GONE);
				holder.titleView.setVisibility(View.GONE);
				return convertView;
			}
			setHeadView(holder.headView, contact);
			setShowName(holder.nameView, contact);
			setShowContent(holder.contentView, contact);
			setTypeView(holder.genderView, contact);
	
			// Hidden first so a recycled row that used to be a section head loses its title.
			holder.titleView.setVisibility(View.GONE);
			if (indexer != null) {
				// A row shows a title only when it is the first position of its section. For
				// example, if section 2 starts at position 5, row 5 shows the title and row 6 does
				// not.
				int section = indexer.getSectionForPosition(position);
				int titlePosition = indexer.getPositionForSection(section);
				if (titlePosition == position) {// 是标题位置，才添加title
					String title = (String) indexer.getSections()[section];
					holder.titleView.setVisibility(View.VISIBLE);
					holder.titleView.setText(title);
				} else {
					holder.titleView.setVisibility(View.GONE);
				}
				
			}
		}
		return convertView;
	}

	protected void setTypeView(ImageView genderView, IContact contact) {
		// Gender 0 shows the female icon, 1 the male icon, and any other value hides the icon.
		if (contact.getGender() == 0) {
			genderView.setVisibility(View.VISIBLE);
			genderView.setImageResource(R.drawable.female);
		} else if (contact.getGender() == 1) {
			genderView.setVisibility(View.VISIBLE);
			genderView.setImageResource(R.drawable.male);
		} else {
			genderView.setVisibility(View.GONE);
		}
	}

	protected void setShowName(TextView nameView, IWxContact contact) {
		// Falls back to the contact's dnick when the show name is null or empty.
		String showName = contact.getShowName();
		if(TextUtils.isEmpty(showName))
			nameView.setText(contact.getDnick());
		else
			nameView.setText(showName);
	}

	protected void setShowContent(TextView nameView, IContact contact) {
		String showName  = contact.getSignatures();
		nameView.setText(showName);
	}

	protected void setHeadView(WXNetworkImageView headView, IContact contact) {
		String avatarPath = contact.getAvatarPath();
		// With an avatar path, the default image serves as both placeholder and error image.
		// Without one, the default image is set and the URL reset, so a recycled row never keeps
		// another contact's picture.
		if(!TextUtils.isEmpty(avatarPath)){
			headView.setIMErrorImageResId(R.drawable.aliwx_default_image);
			headView.setDefaultImageResId(R.drawable.aliwx_default_image);
			headView.setIMImageUrl(avatarPath);
		}else{
			headView.setImageResource(R.drawable.aliwx_default_image);
			headView.setIMImageUrl("");
		}

	}

	public void setMaxVisibleItem(int count) {
		maxVisibleItem = count;
	}

	public void setIndexer(IAdapterIndexer<List<IContact>> indexer) {
		this.indexer = indexer;
	}

	private class ViewHolder {
		WXNetworkImageView headView;
		TextView nameView;
		TextView contentView;
		ImageView genderView;
		TextView titleView;
	}

	@Override
	public void loadAsyncTask() {
		
	}

}
