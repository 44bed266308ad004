/*
 * List adapter that renders tribe members as single-line rows with a name, an avatar, an optional
 * owner or admin badge and a single-selection checkbox. getView first looks up a custom profile
 * for the tribe and falls back to the contact's own name and avatar. setShowName and setTypeView
 * then fill the row according to the tribe type. Selection is held as one lid string in
 * mSelectedContact. onItemClick, setShowCheckBox and clearCheckedStatus change it, and getView
 * reads it back, so a change reaches the screen only once rows are redrawn. loadAsyncTask passes
 * the visible-item limit to the ContactHeadParser and starts its head loading.
 */
package com.alibaba.mobileim.tribeinfo.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.callback.YWProfileCallbackParam;
import com.alibaba.mobileim.fundamental.widget.image.load.YWImageLoadHelper;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.lib.presenter.contact.IContact;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.kit.common.IMProfileUtil;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utils.YWDnickUtil;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.taobao.htao.android.R;
import com.taobao.qui.component.listitem.CoSingleLineItemView;

import java.util.ArrayList;
import java.util.List;

public class TribeMemberColumnAdapter extends FilterNormalContactsAdapter{
	private final UserContext userContext;
	private static final String TAG = "TribeMemberColumnAdapter";
    private long mTribeId;
    /**
     * Set to the constructor's contactList; getView reads rows from this field rather than through
     * getItem.
     */
    private List mTriMemberList = new ArrayList();
    private boolean mShowCheckBox;
    /**
     * Lid of the single selected member; null or empty means none. getView compares each row's lid
     * with equals, so at most one row shows as checked.
     */
    private String mSelectedContact;
    private ContactHeadParser mHelper;
    /**
     * Tribe type code from YWTribeType; it decides whether badges are drawn and how titles are
     * built.
     */
    private int mTribeType = YWTribeType.CHATTING_TRIBE.type;
	public TribeMemberColumnAdapter(Activity context,
			List<IWxContact> contactList, long tribeId, int tribeType, UserContext userContext) {
		super(context, contactList, userContext);
		mTriMemberList = contactList;
		this.userContext = userContext;
        this.mTribeId = tribeId;
        this.mTribeType = tribeType;
		// The parser is bound to this adapter so that loadAsyncTask can drive its head loading.
		mHelper = new ContactHeadParser(context, userContext, this, 1, 0);
	}

	@Override
	public void notifyDataSetChangedWithAsyncLoad() {
		super.notifyDataSetChangedWithAsyncLoad();
	}

	@Override
	public void loadAsyncTask() {
        // maxVisibleItem comes from the base adapter and is handed over before every load.
        mHelper.setMaxVisible(maxVisibleItem);
        mHelper.loadAyncHead();
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CoSingleLineItemView coimageItemView = null;
		View retView = convertView;
		// A new CoSingleLineItemView is built only when there is no convertView; otherwise the
		// recycled view is cast to that type.
		if (convertView == null) {
			coimageItemView = new CoSingleLineItemView(mContext);
			coimageItemView.setType(CoSingleLineItemView.ItemType.BIG);
			coimageItemView.showDividerMargin(true);
			retView = coimageItemView;
		} else {
			coimageItemView = (CoSingleLineItemView) convertView;
		}

		// A null list, a position past the end, a null contact or an empty lid return the row
		// without binding it.
		if (mTriMemberList == null || position >= mTriMemberList.size()) {
            return retView;
        }

		IContact contact = ((IContact) mTriMemberList.get(position));
        if (contact == null || TextUtils.isEmpty(contact.getLid())) {
            return retView;
        }

        // The custom profile is keyed by "tribe" plus the tribe id, e.g. tribe 123 gives
        // "tribe123". Its show name and avatar win over the contact's own whenever they are
        // non-empty.
        IYWContact customeContact = IMProfileUtil.getCustomProfileInfo("tribe" + mTribeId, mUserContext,
                contact.getUserId(), contact.getAppKey(), YWProfileCallbackParam.ProfileType.TribeChat);

        if (customeContact == null
                || TextUtils.isEmpty(customeContact.getShowName())) {
            setShowName(coimageItemView, contact);
        } else {
            coimageItemView.setTitleText(customeContact.getShowName());
        }

        // A new loader is made on every bind, and the default head is set before the URL.
        YWImageLoadHelper imageLoadHelper = new YWImageLoadHelper(mContext,
                coimageItemView.getHeadImageView());

        imageLoadHelper.setDefaultImageResource(R.drawable.aliwx_head_default);
        if (customeContact == null
                || TextUtils.isEmpty(customeContact.getAvatarPath())) {
            imageLoadHelper.setImageUrl(contact.getAvatarPath());
        } else {
            imageLoadHelper.setImageUrl(customeContact.getAvatarPath());
        }

        // Owner and admin badges are drawn for every tribe type except group and enterprise.
        if (mTribeType != YWTribeType.CHATTING_GROUP.type && mTribeType != YWTribeType.CHATTING_ENTERPRISE.type) {
            setTypeView(coimageItemView, contact);
		}
        // Both checkbox visibility and checked state are set on every bind because rows are
        // recycled, so a reused view does not keep the previous member's state.
        if (mShowCheckBox) {
            coimageItemView.showCheckBox(true);
        } else {
            coimageItemView.showCheckBox(false);
        }
        if (contact.getLid().equals(mSelectedContact)) {
            coimageItemView.mCheckBox.setChecked(true);
        } else {
            coimageItemView.mCheckBox.setChecked(false);
        }
		return retView;
	}

	private boolean isWorkTribe() {
		return mTribeType == YWTribeType.CHATTING_WORK.type;
	}
	
	/**
	 * Reads the member's tag for this tribe and adds a gray badge. For example, tag 6 has the 4
	 * bit set and shows the owner label, tag 2 shows the admin label, and tag 0 hides the custom
	 * layout. The contact is cast to IWxContact, so any other IContact type throws
	 * ClassCastException.
	 */
	protected void setTypeView(CoSingleLineItemView v, IContact contact) {
		TextView textView  = new TextView(mContext);
		int tag = ((IWxContact) contact).getIdTribeTag(mTribeId);
		// tag bit 4 marks the tribe owner, bit 2 an admin
		if ((tag | 4) == tag){
			initTextView(textView);
			textView.setText(mContext.getString(R.string.core_tribe_main_group));
		}else if ((tag | 2) == tag ||
				(isWorkTribe() && (tag | 4) == tag)){
			initTextView(textView);
			textView.setText(mContext.getString(R.string.core_tribe_group_admin));
		}else{
			v.mCustomLayout.setVisibility(View.GONE);
		}
		v.addCustomView(textView);
	}

	/**
	 * Applies the badge style: 12sp text, a gray rectangle background and a gray text color.
	 */
	private void initTextView(TextView txt){
		if (txt == null){
			txt = new TextView(mContext);
		}
		txt.setTextSize(12);
		txt.setBackgroundResource(R.drawable.aliwx_gray_rectangle_bg);
		txt.setTextColor(mContext.getResources().getColor(R.color.aliwx_color_gray_02));
	}


     /**
      * Enterprise and work tribes use the tribe show name only when the app id is 2 or the
      * showTribeMemberNick preference is on (it defaults to true). App id 1 always shows the raw
      * user id. Otherwise an empty alias falls back to the child account id.
      */
     protected void setShowName(CoSingleLineItemView titleView, IContact contact) {
         if (mTribeType == YWTribeType.CHATTING_ENTERPRISE.type || mTribeType == YWTribeType.CHATTING_WORK.type) {
             String tribeAlias = "";
             String nick = contact.getUserId();
             String appkey = AccountInfoTools.getAppkeyFromUserId(contact
                     .getLid());
             if (YWChannel.getAppId() == 2
                     || IMPrefsTools.getBooleanPrefs(mContext,
                             "showTribeMemberNick", true)) {
				 tribeAlias = IMUtility.getTribeShowName(userContext, nick, appkey, "");
                 WxLog.v(TAG, "authorName: " + tribeAlias);
             }
             if (YWChannel.getAppId() == 1) {
                 titleView.setTitleText(contact.getUserId());
             } else {
                 if (!TextUtils.isEmpty(tribeAlias)) {
					 titleView.setTitleText(tribeAlias);
                 } else {
                     titleView.setTitleText(AccountUtils.getChildAccountId(nick));
                 }
             }
         } else {
			 // Other tribe types show the tribe show name and append the member's dnick in
			 // parentheses when the two differ, e.g. "Tom" and "Tommy" give "Tom(Tommy)".
			 String aliasName = YWDnickUtil.getDnickIfCan(mUserContext.getLongUserId(), contact.getLid());
			 String showName = IMUtility.getTribeShowName("tribe" + mTribeId, userContext, AccountUtils.getShortSnick(contact.getLid()), AccountInfoTools.getAppkeyFromUserId(contact.getLid()), ((IWxContact) contact).getTribeNick());
			 if (!aliasName.equals(showName)) {
				 showName = showName+"("+ aliasName + ")";
			 }
			 titleView.setTitleText(showName);
         }
     }
     
 	@Override
 	protected void setShowContent(TextView contentView, IContact contact) {
 		contentView.setText(contact.getSignatures());
 	}
 	
 	
     /**
      * Hiding the checkboxes also drops the selection, so showing them again starts with nothing
      * checked.
      */
     public void setShowCheckBox(boolean show) {
         mShowCheckBox = show;
         if (!show) {
             mSelectedContact = "";
         }
     }

     
    /**
     * Toggles the single selection. Clicking the selected lid clears it and returns true; clicking
     * another lid selects it and returns false. lid must be non-null, and the adapter is not
     * refreshed here.
     */
    public boolean onItemClick(View v, String lid) {
         boolean show = true;
         if (lid.equals(mSelectedContact)) {
             mSelectedContact = "";
             show = true;
         }else{
        	 mSelectedContact = lid;
        	 show = false;
         }
         return show;
     }

    /**
     * Reads the base class's mContactList and returns null for positions past its end.
     */
    @Override
    public Object getItem(int position) {
        int count = mContactList.size();
        if (mContactList != null && position < count) {
            return mContactList.get(position);
        } else {
            return null;
        }
    }
    
    
    public void clearCheckedStatus() {
        mSelectedContact = "";
    }

	/**
	 * Row ids are plain positions, so an id follows the position rather than the member when the
	 * data changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

}
