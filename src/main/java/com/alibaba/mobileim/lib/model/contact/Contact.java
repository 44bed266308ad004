/*
 * Holds one chat peer's profile and derives the names used to show and search for it. The fields
 * are filled by merging a profile object or another Contact, by reading a database cursor, or by
 * reading a Parcel. They are written back through ContentValues, with extension entries and extra
 * profile data packed as JSON text. Display-name and pinyin fields are derived from the name
 * fields, so generateSpell must run after those fields change or search results go stale. The
 * Parcel path carries only eight fields, and getContentValues can rewrite userId as a side effect.
 */
package com.alibaba.mobileim.lib.model.contact;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.contact.ContactExt;
import com.alibaba.mobileim.channel.contact.IContactExt;
import com.alibaba.mobileim.channel.contact.IProfileContact;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.alibaba.mobileim.gingko.model.contact.AbstractContact;
import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.gingko.model.settings.YWPeerSettingsModel;
import com.alibaba.mobileim.gingko.presenter.contact.IShoppingGuide;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.YWIMPersonalSettings;
import com.alibaba.mobileim.utils.YWSearchUtil;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contact extends AbstractContact implements Parcelable,
		IYWDBContact, ISearchable<String>, IShoppingGuide, Cloneable {
	private static final String TAG = Contact.class.getSimpleName();

	/**
	 * Both account names are read from app resources when the class loads, so
	 * SysUtil.getApplication() must already return the application before Contact is first used.
	 */
	public static final String WX_TEAM_LOGIN_ID = SysUtil.getApplication().getString(R.string.public_wangxin_team_account);
	public static final String CNHHUPAN_WEITAO_ACCOUNT = SysUtil.getApplication().getString(R.string.hupan_wangxin_team_account);
	private String userId;
	/** 由用户自己制定 */
	private String dnick;

	/**
	 * The transient tribe fields are excluded from Java serialization; they are filled only
	 * through setTribeNick and generalTribeNickSpell.
	 */
	protected transient String tribeNick; // 群昵称。
	protected transient String tribeNickSpell;
	protected transient String shortTribeNickSpell;
	private String userProfileName; // 昵称
	private String remarkName; // 备注名，如果自己备注了，那么以备注为准。
	/**
	 * Filled by generateSpell or generatePureSpell and returned by getShortPinyins and getPinyins;
	 * they stay null until one of those runs.
	 */
	protected transient String[] shortNames;
	protected transient String[] nameSpells;
	private String iconUrl; // Icon路径
	private String selfDesc; // 个性签名
	/**
	 * setUserinfo stores 1 when iconUrl is non-empty and 2 when it is empty; the default 0 is what
	 * isNeedRequestServer checks for, and isProfileExists is true only for 1.
	 */
	private int hadHead; // 是否已经获取头像
	private int type; // 联系人类型，标示好友、删除、黑名单、陌生人
	protected String md5Phone;// 手机号码md5字符串
	private String contactName; // 本地通讯录联系人名称
	/**
	 * The setUserinfo overloads accept only -1, 0 or 1; any other incoming value leaves this field
	 * unchanged.
	 */
	protected int mGender = -1; // 性别 :0：男；1：女；若未设置，值为 ―1。
	/**
	 * -1 is the starting value; a merge from a profile treats an incoming 0 as "keep current",
	 * while a merge from a Contact treats an incoming -1 that way.
	 */
	protected byte isAliEmployee = -1; //是否为阿里员工，1为员工，0不是
	protected String region;
	private long mLastUpdateProfile;// 上一次更新资料的时间
	protected long groupId;
	private boolean isFirstCharEnglish;
	private boolean isFirstCharChinese;
	private String firstChar;
	private transient int idTag;
	private transient int online;
	private int userIdentity;
	/**
	 * Starts at 2, the one value for which needRemind returns true; it is stored in the
	 * receiveFlag column and copied into the peer settings cache when loaded from the database.
	 */
	private int msgRecFlag = 2;
	private String shopName;
	/**
	 * -1 until a merge or the extraUserInfo JSON supplies a value; packExtraUserInfoJson always
	 * writes it, even at -1.
	 */
	private int vipLevel = -1;
	private String shopUrl;
	private long buyerRank;
	private String buyerImage;
	private long sellerRank;
	private String sellerRankImage;
	private String deliveryScore;
	private String createDate;
	private Clerk mClerk;
	private String appKey; // 用户的appKey
	/**
	 * Kept so getContentValues can still write the stored ext text when contactExt serializes to
	 * nothing.
	 */
	private String rawExtraValue; // 用户的ext信息原始字段
	private List<IContactExt> contactExt; // 用户的扩展数据

	private int tbVipLevel;

	// 店铺信息
	private String storeName;
	private String storeUrl;
	private int specialIdentity;

	/**
	 * The only specialIdentity value for which isStoreGuideNow returns true.
	 */
	public static final int SPECIAL_IDNENTITY_SP = 1;

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getRawExtraValue() {
		return rawExtraValue;
	}

	public void setRawExtraValue(String rawExtraValue) {
		this.rawExtraValue = rawExtraValue;
	}

	/**
	 * Only the id is known here, so dnick is derived from it through AccountUtils.getShortSnick;
	 * every other field keeps its default until a setUserinfo overload or a setter fills it.
	 */
	public Contact(String userId) {
		this.userId = userId;
		this.dnick = AccountUtils.getShortSnick(userId);
	}

	/**
	 * Merges server profile data, stamping the update time first. Nullable fields overwrite only
	 * when the profile has a value, but the shop and rank fields at the end are copied
	 * unconditionally, so a null there clears the stored value.
	 */
	public void setUserinfo(IProfileContact userinfo) {
		mLastUpdateProfile = System.currentTimeMillis();
		// 自己更新自己的信息的时候，用新的，不然用旧的
		if (userinfo.getSelfDesc() != null) {
			selfDesc = userinfo.getSelfDesc();
		}
		if (userinfo.getAvatarUrl() != null) {
			iconUrl = userinfo.getAvatarUrl();
		}
		// hadHead is recomputed from the merged iconUrl, not the incoming one: with a null avatar
		// and an existing "" URL the result is 2.
		if (TextUtils.isEmpty(iconUrl)) {
			hadHead = 2;
		} else {
			hadHead = 1;
		}

		String newName = userProfileName;

		if (userinfo.getProfileName() != null) {
			newName = userinfo.getProfileName();
		}
		// A null or empty profile name leaves the name to setNameFromProfile, which falls back to
		// dnick; for example, null here with an empty current name stores dnick.
		setNameFromProfile(newName);

		// Range check: an incoming gender of 2 is ignored and the previous value stays.
		if ((userinfo.getGender() >= -1) && (userinfo.getGender() <= 1)) {
			mGender = userinfo.getGender();
		}
		if (null != userinfo.getRegion()) {
			region = userinfo.getRegion();
		}
		if(userinfo.getShopName() != null){
			shopName = userinfo.getShopName();
		}
		if(userinfo.getUserIdentity()>0){
			userIdentity = userinfo.getUserIdentity();
		}
		isAliEmployee = userinfo.getIsAliEmployee() != 0 ? userinfo
				.getIsAliEmployee() : isAliEmployee;
		this.contactExt = userinfo.getContactExt();
		// Runs after the names, shopName and ext are merged because getShowName, which feeds the
		// search string, depends on them.
		generateSpell();

		this.shopUrl = userinfo.getShopUrl();
		this.buyerRank = userinfo.getBuyerRank();
		this.buyerImage = userinfo.getBuyerImg();
		this.sellerRank = userinfo.getSellerRank();
		this.sellerRankImage = userinfo.getSellerRankImage();
		this.deliveryScore = userinfo.getDeliveryScore();
		this.vipLevel = userinfo.getVipLevel();
		this.createDate = userinfo.getCreateTime();
	}

	/**
	 * Merges data from another Contact. The null test uses the source's getUserId (shortened or
	 * prefix-stripped), but the raw getLid is assigned. In the non-2 app branch, a source id of 8
	 * characters or fewer makes getUserId null, so userId is kept.
	 */
	public void setUserinfo(Contact userinfo) {
		mLastUpdateProfile = System.currentTimeMillis();
		if (userinfo.getUserId() != null) {
			userId = userinfo.getLid(); 
		}
		if (userinfo.getDnick() != null) {
			dnick = userinfo.getDnick();
		}
		// 自己更新自己的信息的时候，用新的，不然用旧的
		if (userinfo.getSignatures() != null) {
			selfDesc = userinfo.getSignatures();
		}
		if (userinfo.getIcon() != null) {
			iconUrl = userinfo.getIcon();
		}
		if (TextUtils.isEmpty(iconUrl)) {
			hadHead = 2;
		} else {
			hadHead = 1;
		}

		String newName = userProfileName;

		if (userinfo.getUserProfileName() != null) {
			newName = userinfo.getUserProfileName();
		}
		setNameFromProfile(newName);
		if ((userinfo.getGender() >= -1) && (userinfo.getGender() <= 1)) {
			mGender = userinfo.getGender();
		}
		if (null != userinfo.getRegion()) {
			region = userinfo.getRegion();
		}
		if(userinfo.getShopName() != null){
			shopName = userinfo.getShopName();
		}
		if(userinfo.getUserIdentity()>0){
			userIdentity = userinfo.getUserIdentity();
		}
		// Here -1, not 0, means "no value", matching this class's own default for isAliEmployee.
		isAliEmployee = userinfo.getIsAliEmployee() != -1 ? userinfo
				.getIsAliEmployee() : isAliEmployee;
		this.contactExt = userinfo.getContactExt();
		generateSpell();

		this.vipLevel = userinfo.getVipLevel();
		this.shopUrl = userinfo.getShopUrl();
		this.buyerRank = userinfo.getBuyerRank();
		this.buyerImage = userinfo.getBuyerImg();
		this.sellerRank = userinfo.getSellerRank();
		this.sellerRankImage = userinfo.getSellerRankImage();
		this.deliveryScore = userinfo.getDeliveryScore();
		this.shopName = userinfo.getShopName() != null ? userinfo.getShopName() : this.shopName;
		// Unlike the profile overload, this one also copies createDate, the Clerk reference and
		// tbVipLevel.
		this.createDate = userinfo.getCreateDate();
		this.mClerk = userinfo.getClerk();
		this.tbVipLevel = userinfo.getTbVipLevel();
	}

	/**
	 * Builds a database row from the current fields. When the id passes isCnTaobaoUserId, the
	 * field itself is rewritten through tbIdToHupanId before it is stored, so later getLid calls
	 * on this object return the converted id.
	 */
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		if (AccountUtils.isCnTaobaoUserId(userId)) {
			userId = AccountUtils.tbIdToHupanId(userId);
		}
		cv.put("userId", userId);
		cv.put("dnick", dnick);
		// The remark name is stored in the nickName column, and the profile name in
		// pcwwProfileName; setUserinfo(String, Cursor) reads the same columns back.
		cv.put("nickName", remarkName);
		cv.put("headPath", iconUrl);
		cv.put("selfDesc", selfDesc);
		cv.put("hadHead", hadHead);
		cv.put("md5Phone", md5Phone);
		cv.put("sex", mGender);
		cv.put("region", region);
		cv.put("type", type);
		cv.put("contactName", contactName);
		cv.put("groupId", groupId);
		cv.put("pcwwProfileName", userProfileName);
		cv.put("lastUpdateProfile",
				mLastUpdateProfile);
		cv.put("userIdentity",userIdentity);
		cv.put("shopName", shopName);
		cv.put("appkey", appKey);
		String contactExt = getContactExtJsonStr();
		// If contactExt is null or empty, getContactExtJsonStr returns null and the raw ext string
		// read earlier is written instead, so stored entries survive a round trip that failed to
		// parse.
		cv.put("ext", TextUtils.isEmpty(contactExt) ? rawExtraValue : contactExt);
		cv.put("isAliEmployee", isAliEmployee);
		cv.put("receiveFlag", msgRecFlag);
		cv.put("tbVipLevel", tbVipLevel);
		cv.put("extraUserInfo", packExtraUserInfoJson());
		cv.put("specialIdentity", specialIdentity);
		cv.put("storeName", storeName);
		cv.put("storeUrl", storeUrl);
		return cv;
	}

	/**
	 * 设置对方基本信息
	 * 
	 * @param selfUserId
	 *            登陆人
	 * @param cursor
	 *            该联系人在数据库中的记录
	 */
	public void setUserinfo(final String selfUserId, final Cursor cursor) {
		// A null cursor leaves the object untouched. Columns read inside try blocks are treated as
		// optional: the caught exception is logged and the field keeps its previous value, while
		// the other reads are not guarded.
		if (null != cursor) {
			remarkName = cursor.getString(cursor
					.getColumnIndex("nickName"));
			try {
				dnick = cursor.getString(cursor
						.getColumnIndex("dnick"));
			} catch (IllegalStateException ise) {
				WxLog.e(TAG, ise.getMessage());
			} catch (ArrayIndexOutOfBoundsException ex) {
				WxLog.e(TAG, ex.getMessage());
			}

			// Rows without a dnick get one derived from the id, the same way the constructor does.
			if (TextUtils.isEmpty(dnick) && !TextUtils.isEmpty(userId)) {
				dnick = AccountUtils.getShortSnick(userId);
			}
			
			iconUrl = cursor.getString(cursor
					.getColumnIndex("headPath"));

			// This first-character test runs before shopName, type, contactName and the profile
			// name are read from the row, so it uses a show name built from the values loaded so
			// far plus whatever the object already held.
			String showName = getShowName();
			isFirstCharChinese = (!TextUtils.isEmpty(showName) && showName
					.length() > 0) ? chinesePattern.matcher(
					String.valueOf(showName.charAt(0))).matches() : false;
			selfDesc = cursor.getString(cursor
					.getColumnIndex("selfDesc"));

			hadHead = cursor.getInt(cursor
					.getColumnIndex("hadHead"));

			mGender = cursor.getInt(cursor
					.getColumnIndex("sex"));
			md5Phone = cursor.getString(cursor.getColumnIndex("md5Phone"));
			contactName = cursor.getString(cursor.getColumnIndex("contactName"));
			region = cursor.getString(cursor
					.getColumnIndex("region"));
			type = cursor.getInt(cursor
					.getColumnIndex("type"));
			
			groupId = cursor.getLong(cursor.getColumnIndex("groupId"));
			userProfileName = cursor.getString(cursor
					.getColumnIndex("pcwwProfileName"));
			mLastUpdateProfile = cursor
					.getLong(cursor
							.getColumnIndex("lastUpdateProfile"));
			shopName = cursor.getString(cursor.getColumnIndex("shopName"));
			appKey = cursor.getString(cursor.getColumnIndex("appkey"));
			userIdentity = cursor.getInt(cursor.getColumnIndex("userIdentity"));
			// Read as text so a null column leaves the -1 default; a non-numeric value makes
			// Byte.parseByte throw NumberFormatException, which this method does not catch.
			String isAliEmployeeStr = cursor.getString(cursor.getColumnIndex("isAliEmployee"));
			if(isAliEmployeeStr != null){
				isAliEmployee = Byte.parseByte(isAliEmployeeStr);
			}
			
			// The raw string is kept as well as parsed, so getContentValues can write it back
			// unchanged when parsing yields no entries.
			rawExtraValue = cursor.getString(cursor.getColumnIndex("ext"));
			contactExt = getContactExt(rawExtraValue);
			msgRecFlag = cursor.getInt(cursor.getColumnIndex("receiveFlag"));
			// getColumnIndex returns -1 when the column is absent, so tbVipLevel keeps its current
			// value for rows without that column.
			if(cursor.getColumnIndex("tbVipLevel") >= 0){
				tbVipLevel = cursor.getInt(cursor.getColumnIndex("tbVipLevel"));
			}
			// Side effect: the loaded receive flag is also cached as peer settings under this
			// contact's userId for the logged-in account selfUserId.
			YWIMPersonalSettings.getInstance(selfUserId).getPeerSettingCache().put(userId,
					new YWPeerSettingsModel(msgRecFlag));

			try {
				unPackExtraUserInfoJson(cursor.getString(cursor
						.getColumnIndex("extraUserInfo")));
			} catch (IllegalStateException ise) {
				WxLog.e(TAG, ise.getMessage());
			}
			
			try {
				specialIdentity = cursor.getInt(cursor
						.getColumnIndex("specialIdentity"));
			} catch (IllegalStateException ise) {
				WxLog.e(TAG, ise.getMessage());
			}
			
			try {
				storeName = cursor.getString(cursor
						.getColumnIndex("storeName"));
			} catch (IllegalStateException ise) {
				WxLog.e(TAG, ise.getMessage());
			} catch (ArrayIndexOutOfBoundsException ex) {
				WxLog.e(TAG, ex.getMessage());
			}
			
			try {
				storeUrl = cursor.getString(cursor
						.getColumnIndex("storeUrl"));
			} catch (IllegalStateException ise) {
				WxLog.e(TAG, ise.getMessage());
			} catch (ArrayIndexOutOfBoundsException ex) {
				WxLog.e(TAG, ex.getMessage());
			}
		}
	}
	
	/**
	 * Packs the shop, rank and clerk data into one JSON string. The three numeric fields are
	 * always written; strings only when non-empty. With all defaults, the object holds just
	 * buyerRank 0, sellerRank 0 and vipLevel -1. Returns null only if a JSONException occurs.
	 */
	private String packExtraUserInfoJson() {
		String extra = null;
		try {
			JSONObject extraObj = new JSONObject();
			if(mClerk != null) {
				extraObj.put("clerk", mClerk.pack());
			}
			if(!TextUtils.isEmpty(shopUrl)) {
				extraObj.put("shopUrl", shopUrl);
			}
			extraObj.put("buyerRank", buyerRank);
			if(!TextUtils.isEmpty(buyerImage)) {
				extraObj.put("buyerImage", buyerImage);
			}
			extraObj.put("sellerRank", sellerRank);
			if(!TextUtils.isEmpty(sellerRankImage)) {
				extraObj.put("sellerRankImage", sellerRankImage);
			}
			if(!TextUtils.isEmpty(deliveryScore)) {
				extraObj.put("deliveryScore", deliveryScore);
			}
			extraObj.put("vipLevel", vipLevel);
			if(!TextUtils.isEmpty(createDate)) {
				extraObj.put("createDate", createDate);
			}
			extra = extraObj.toString();
		} catch (JSONException e) {
			WxLog.w(TAG, e);
		}
		return extra;
	}
	
	@Override
	public String getLocalName() {
		return this.contactName;
	}
	
	public void setLocalName(String contactName) {
		this.contactName = contactName;
	}

	/**
	 * getContentValues already sets extraUserInfo; this put replaces it with a freshly packed
	 * string of the same fields. It also shares getContentValues' rewrite of userId.
	 */
	public ContentValues getContentValuesContainExtra() {
		ContentValues contactCV = getContentValues();
		contactCV.put("extraUserInfo", packExtraUserInfoJson());
		return contactCV;
	}
	
	/**
	 * Reverses packExtraUserInfoJson: only keys present in the JSON overwrite fields, and empty
	 * input does nothing. On a JSONException the fields read before the bad key stay updated and
	 * the rest keep their old values.
	 */
	private void unPackExtraUserInfoJson(String json) {
		if(TextUtils.isEmpty(json)) {
			return;
		}
		try {
			JSONObject extraObj = new JSONObject(json);
			if(extraObj.has("shopUrl")) {
				shopUrl = extraObj.getString("shopUrl");
			}
			if(extraObj.has("buyerRank")) {
				buyerRank = extraObj.getLong("buyerRank");
			}
			if(extraObj.has("buyerImage")) {
				buyerImage = extraObj.getString("buyerImage");
			}
			if(extraObj.has("sellerRank")) {
				sellerRank = extraObj.getLong("sellerRank");
			}
			if(extraObj.has("sellerRankImage")) {
				sellerRankImage = extraObj.getString("sellerRankImage");
			}
			if(extraObj.has("deliveryScore")) {
				deliveryScore = extraObj.getString("deliveryScore");
			}
			if(extraObj.has("vipLevel")) {
				vipLevel = extraObj.getInt("vipLevel");
			}
			if(extraObj.has("createDate")) {
				createDate = extraObj.getString("createDate");
			}
			if(extraObj.has("clerk")) {
				Clerk clerk = new Clerk();
				clerk.unpack(extraObj.optString("clerk"));
				mClerk = clerk;
			}
		} catch (JSONException e) {
			WxLog.w(TAG, e);
		}
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setDnick(String dnick) {
		this.dnick = dnick;
	}

	public void setUserName(String userName) {
		this.remarkName = userName;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setSelfDesc(String desc) {
		selfDesc = desc;
	}

	public void setGroupId(long groupId){
		this.groupId = groupId;
	}
	
	public void setHadHead(int head) {
		hadHead = head;
	}

	public void setUserProfileName(String userProfileName) {
		this.userProfileName = userProfileName;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	/**
	 * 从个人档案同步回来的，确保一定要是用profile中的name
	 */
	public void setNameFromProfile(String name) {
		if (!TextUtils.isEmpty(name)) {
			userProfileName = name;
		} else {
			userProfileName = dnick;
		}
	}

	@Override
	public String getUserProfileName() {
		return userProfileName;
	}

	/**
	 * Chooses the display name by app id and whether a shop name is set. For app id 2 with no
	 * shop, it uses the remark or dnick plus any local contact name: remark empty, dnick "bob",
	 * contactName "Rob" gives "bob(Rob)". Other app ids prefer a remark, then a profile name, that
	 * differs from dnick.
	 */
	private String internalGetShowName() {
		if (IMChannel.getAppId() == 2) {
			if (TextUtils.isEmpty(shopName)) {
				String name = remarkName;
				if (TextUtils.isEmpty(remarkName)) {
					name = dnick;
				}
				if (!TextUtils.isEmpty(contactName)) {
					name += "(" + contactName + ")";
				}
				return name;
			} else {
				// With a shop name under app id 2, a remark that differs from dnick wins only when
				// type is 1.
				if (type == 1
						&& !TextUtils.isEmpty(remarkName)
						&& !remarkName.equals(dnick)) {
					if (!TextUtils.isEmpty(contactName)) {
						return remarkName + "(" + contactName + ")";
					}
					return remarkName;
				}
				if (isChildCount()) {
					// An id holding a colon is shown with the part after the first colon: userId
					// "shop:kid" and shopName "Shop" give "Shop:kid".
					String shortId = getChildCountId(userId);
					return (shopName + ":" + shortId);
				}
				return shopName;
			}
		}
		if (TextUtils.isEmpty(shopName)) {
			if (!TextUtils.isEmpty(remarkName) && !remarkName.equals(dnick)) {
				return remarkName;
			} else if (!TextUtils.isEmpty(userProfileName)
					&& !userProfileName.equals(dnick)) { // 请保证Profile中的名字一定不等于dnick
				return userProfileName;
			} else
				return dnick;

		} else {
			if (!TextUtils.isEmpty(remarkName) && !remarkName.equals(dnick)) {
				return remarkName;
			}
			// With a shop name set and no distinct remark, app id 1 shows dnick instead of the
			// shop name.
			if (IMChannel.getAppId() == 1) {
				return dnick;
			} else {
				if (isChildAccount()) {
					String shortId = getChildAccountId(userId);
					return (shopName + ":" + shortId);
				}
				return shopName;
			}

		}
	}

	/**
	 * True only when the id contains a colon; null or empty ids count as false.
	 */
	private boolean isChildAccount() {
		if (TextUtils.isEmpty(userId)) {
			return false;
		}
		return userId.indexOf(":") != -1;
	}

	/**
	 * Returns the text after the first colon, so "a:b:c" gives "b:c"; ids without a colon, or
	 * empty ones, come back unchanged.
	 */
	private String getChildAccountId(String userId) {
		if (TextUtils.isEmpty(userId)) {
			return userId;
		}
		int position = userId.indexOf(":");
		if (position == -1) {
			return userId;
		}
		return userId.substring(position + 1);
	}
	
	public void setGender(int gender) {
		mGender = gender;
	}

	@Override
	public String getMd5Phone() {
		return this.md5Phone;
	}

	public void setMd5Phone(String md5Phone) {
		this.md5Phone = md5Phone;
	}
	
	@Override
	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}
	
	/**
	 * Same colon test as isChildAccount; this pair serves the app id 2 branch of
	 * internalGetShowName.
	 */
	private boolean isChildCount() {
		if (TextUtils.isEmpty(userId)) {
			return false;
		}
		return userId.indexOf(":") != -1;
	}

	/**
	 * Same split as getChildAccountId: everything after the first colon, or the input unchanged.
	 */
	private String getChildCountId(String messageContent) {
		if (TextUtils.isEmpty(messageContent)) {
			return messageContent;
		}
		int position = messageContent.indexOf(":");
		if (position == -1)
			return messageContent;
		return messageContent.substring(position + 1);
	}

	@Override
	public String getUserName() {
		return remarkName;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	@Override
	public void setTribeNick(String tribeNick) {
		this.tribeNick = tribeNick;
	}

	@Override
	public void generalTribeNickSpell() {
		if (IMChannel.getAppId() == 2) {
			YWSearchUtil.YWSearchMaterial tribeNickMaterial = YWSearchUtil
					.generatePureSpell(this.tribeNick, "\r", true);
			this.tribeNickSpell = tribeNickMaterial.nameSpell;
			this.shortTribeNickSpell = tribeNickMaterial.shortname;
		} else {
			this.tribeNickSpell = YWSearchUtil.generateOnlyNameSpell(
					this.tribeNick, "\r").nameSpell;
		}
	}

	/**
	 * The parameter shadows the remarkName field, so the search string uses the argument, not the
	 * stored remark. Only nameSpells and shortNames change; the first-character fields are left
	 * alone.
	 */
	public void generatePureSpell(String remarkName) {
		YWSearchUtil.YWSearchMaterial material = YWSearchUtil.generatePureSpell(
				YWSearchUtil.generateSearchString(remarkName, dnick,
						AccountUtils.getShortSnick(userId)), "\r", false);
		this.nameSpells = material.nameSpells;
		this.shortNames = material.shortNames;
	}

	/**
	 * Builds one "\r"-joined search string from the show name, short id and dnick, adding the
	 * tribe nick and local contact name under app id 2. It then refreshes the pinyin arrays and
	 * the three first-character fields from the result.
	 */
	public void generateSpell() {
		YWSearchUtil.YWSearchMaterial investigate = YWSearchUtil.generateSpellAndFirstChar(
				IMChannel.getAppId() == 2 ? YWSearchUtil
						.generateSearchString(getShowName(),
								AccountUtils.getShortSnick(userId), dnick,
								getTribeNick(), contactName) : YWSearchUtil
						.generateSearchString(getShowName(),
								AccountUtils.getShortSnick(userId), dnick),
				"\r", false);
		this.nameSpells = investigate.nameSpells;
		this.shortNames = investigate.shortNames;
		this.isFirstCharEnglish = investigate.isFirstCharEnglish;
		this.firstChar = investigate.firstChar;
		this.isFirstCharChinese = investigate.isFirstCharChinese;
	}

	@Override
	public void setIdTag(int idTag) {
		this.idTag = idTag;

	}

	@Override
	public long getLastUpdateProfile() {
		return mLastUpdateProfile;
	}

	@Override
	public void setLastUpdateProfile(long l) {
		mLastUpdateProfile = l;
	}

	@Override
	public String getShopUrl() {
		return shopUrl;
	}

	public void setShopUrl(String shopUrl) {
		this.shopUrl = shopUrl;
	}

	public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
		@Override
		public Contact createFromParcel(Parcel source) {
			return new Contact(source);
		}

		@Override
		public Contact[] newArray(int size) {
			return new Contact[size];
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel writes them; only these eight travel, so
	 * gender, shop and rank fields come back at their defaults. An empty dnick is rebuilt from the
	 * id.
	 */
	public Contact(Parcel source) {
		userId = source.readString();
		dnick = source.readString();
		if(TextUtils.isEmpty(dnick)) {
			dnick = AccountUtils.getShortSnick(userId);
		}
		iconUrl = source.readString();
		selfDesc = source.readString();
		type = source.readInt();
		remarkName = source.readString();
		contactName = source.readString();
		md5Phone = source.readString();
	}

	public String getShortUserid() {
		return AccountUtils.getShortSnick(userId);
	}

	@Override
	public String getTribeNick() {
		return this.tribeNick;
	}

	@Override
	public String getTribeNickSpell() {
		return this.tribeNickSpell;
	}
	
	public String getShortTribeNickSpell() {
		return this.shortTribeNickSpell;
	}

	@Override
	public int getOnlineStatus() {
		// Ids starting with "cnbotbot" always report 0, whatever setOnline stored.
		if (userId != null && userId.startsWith("cnbotbot")) {
			return 0;
		}
		return online;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public String[] getShortPinyins() {
		return shortNames;
	}

	@Override
	public String[] getPinyins() {
		return nameSpells;
	}

	@Override
	public boolean isSeller() {
		return userIdentity == 22
				|| userIdentity == 2
				|| userIdentity == 21
				|| userIdentity == 23;
	}

	@Override
	public String getUserId() {
		if (IMChannel.getAppId() == 2) {
			return AccountUtils.getShortSnick(this.userId);
		} else {
			if (userId != null && userId.length() > 8) {
				return this.userId.substring(8);
			}
			return null;
		}
	}

	@Override
	public String getDnick() {
		return this.dnick;
	}

	@Override
	public String getAppKey() {
		if (IMChannel.getAppId() == 2) {
			if (this.userId.length() >= 8) {
				return this.userId.substring(0, 8);
			}
			return AccountUtils.getHupanPrefix();
		} else {
			if (!TextUtils.isEmpty(appKey)) {
				return appKey;
			}
			if (userId != null && userId.length() >= 8) {
				return AccountInfoTools.getAppKey(this.userId.substring(0, 8));
			}
			return null;
		}
	}

	@Override
	public Object clone() {
		Contact contact = null;
		try {
			contact = (Contact) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return contact;
	}

	@Override
	public int getGender() {
		return mGender;
	}

	@Override
	public String getAvatarPath() {
		return iconUrl;
	}

	@Override
	public String getTribeShowName(long tribeId) {
		return this.tribeNick;
	}

	@Override
	public String getPinyinOfTribeShowName(long tribeId) {
		return this.tribeNickSpell;
	}

	@Override
	public String getSignatures() {
		return this.selfDesc;
	}

	@Override
	public boolean isNeedRequestServer() {
		if (IMChannel.getAppId() == 2) {
			return hadHead == 0;
		} else {
			if (AccountUtils.isCnAliChnUserId(userId)
					|| AccountUtils.isEnAliIntUserId(userId)
					|| AccountUtils.isCnhHupanUserId(userId) || AccountUtils.isCnTaobaoUserId(userId)) {
				return hadHead == 0;
			}
		}
		return false;
	}

	@Override
	public boolean isProfileExists() {
		return hadHead == 1 ? true : false;
	}

	@Override
	public int getIdTribeTag(long tribeId) {
		return this.idTag;
	}

	@Override
	public long getGroupId() {
		return groupId;
	}

	@Override
	public String getShowName() {
		return internalGetShowName();
	}

	@Override
	public boolean isBlocked() {
		// A contact is blocked exactly when type equals 5.
		return type == 5 ? true : false;
	}

	@Override
	public String getLid() {
		return userId;
	}

	@Override
	public int getIdTag() {
		return idTag;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(dnick);
		dest.writeString(iconUrl);
		dest.writeString(selfDesc);
		dest.writeInt(type);
		dest.writeString(remarkName);
		dest.writeString(contactName);
		dest.writeString(md5Phone);
	}

	@Override
	public int getUserIdentity() {
		return userIdentity;
	}

	public void setUserIdentity(int userIdentity) {
		this.userIdentity = userIdentity;
	}
	
	@Override
	public byte getIsAliEmployee() {
		return isAliEmployee;
	}

	public void setIsAliEmployee(byte isAliEmployee) {
		this.isAliEmployee = isAliEmployee;
	}

	/**
	 * Returns null for a null or empty list. Otherwise each entry becomes an object with five
	 * keys, where putOpt leaves out null values; an entry that throws is logged and skipped, and
	 * the rest are still included.
	 */
	public String getContactExtJsonStr() {
		if (contactExt == null || contactExt.size() <= 0) {
			return null;
		}
		JSONArray contactExtArray = new JSONArray();
		for (IContactExt contactE : contactExt) {
			JSONObject contactExtObj = new JSONObject();
			try {
				contactExtObj.putOpt(EXT_ACTION, contactE.getAction());
				contactExtObj.putOpt(EXT_DISPLAY_CONTENT,
						contactE.getDisplayContent());
				contactExtObj.putOpt(EXT_DISPLAY_NAME,
						contactE.getDisplayName());
				contactExtObj.putOpt(EXT_INDEX, contactE.getIndex());
				contactExtObj.putOpt(EXT_TYPE, contactE.getType());
				contactExtArray.put(contactExtObj);
			} catch (JSONException e) {
				WxLog.w(TAG, e);
			}
		}
		return contactExtArray.toString();
	}

	public static final String EXT_ACTION = "action";
	public static final String EXT_DISPLAY_CONTENT = "displayContent";
	public static final String EXT_DISPLAY_NAME = "displayName";
	public static final String EXT_INDEX = "index";
	public static final String EXT_TYPE = "type";

	/**
	 * Inverse of getContactExtJsonStr. It returns null for empty text, an empty array or invalid
	 * JSON, including any element that is not an object. Missing keys become "" or 0 through
	 * optString and optInt.
	 */
	public List<IContactExt> getContactExt(String contactExtJsonStr) {
		if (TextUtils.isEmpty(contactExtJsonStr)) {
			return null;
		}
		try {
			JSONArray contactExtArray = new JSONArray(contactExtJsonStr);
			if (contactExtArray.length() <= 0) {
				return null;
			}
			List<IContactExt> contactExts = new ArrayList<IContactExt>();
			int len = contactExtArray.length();
			for (int i = 0; i < len; i++) {
				ContactExt contactExt = new ContactExt();
				JSONObject obj = contactExtArray.getJSONObject(i);
				contactExt.setAction(obj.optString(EXT_ACTION));
				contactExt.setDisplayContent(obj
						.optString(EXT_DISPLAY_CONTENT));
				contactExt.setDisplayName(obj.optString(EXT_DISPLAY_NAME));
				contactExt.setIndex(obj.optInt(EXT_INDEX));
				contactExt.setType(obj.optInt(EXT_TYPE));
				contactExts.add(contactExt);
			}
			return contactExts;

		} catch (JSONException e) {
			return null;
		} catch (ArrayIndexOutOfBoundsException e) {
			IMChannel.getAppId();
			WxLog.w(TAG, e);
			return null;
		}
	}

	@Override
	public String getFirstChar() {
		return firstChar;
	}

	@Override
	public boolean isFirstCharEnglish() {
		return isFirstCharEnglish;
	}

	@Override
	public int getMsgRecFlag() {
		return msgRecFlag;
	}

	public void setMsgRecFlag(int msgRecFlag) {
		this.msgRecFlag = msgRecFlag;

	}

	@Override
	public List<IContactExt> getContactExt() {
		return contactExt;
	}

	@Override
	public boolean isCnhhupanFriend() {
		// True only when type is 1 and the id passes AccountUtils.isCnhHupanUserId.
		return type == 1
				&& AccountUtils.isCnhHupanUserId(userId);
	}

	@Override
	public long getBuyerRank() {
		return buyerRank;
	}

	public void setBuyerRank(long buyerRank) {
		this.buyerRank = buyerRank;
	}

	@Override
	public String getBuyerImg() {
		return buyerImage;
	}

	public void setBuyerImage(String buyerImage) {
		this.buyerImage = buyerImage;
	}

	@Override
	public long getSellerRank() {
		return sellerRank;
	}

	public void setSellerRank(long sellerRank) {
		this.sellerRank = sellerRank;
	}

	@Override
	public String getSellerRankImage() {
		return sellerRankImage;
	}

	public void setSellerRankImage(String sellerRankImage) {
		this.sellerRankImage = sellerRankImage;
	}

	@Override
	public String getDeliveryScore() {
		return deliveryScore;
	}

	@Override
	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	@Override
	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	@Override
	public String getId() {
		return userId;
	}
	
	@Override
	public boolean isFirstCharChinese(){
		return isFirstCharChinese;
	}
	
	@Override
	public String getIcon(){
		return iconUrl;
	}

	@Override
	public Clerk getClerk() {
		return mClerk;
	}

	public void setClerk(Clerk clerk) {
		this.mClerk = clerk;
	}

	@Override
	public int getTbVipLevel() {
		return tbVipLevel;
	}

	public void setTbVipLevel(int tbVipLevel) {
		this.tbVipLevel = tbVipLevel;
	}

	public int getSpecialIdentity() {
		return specialIdentity;
	}

	public void setSpecialIdentity(int specialIdentity) {
		this.specialIdentity = specialIdentity;
	}

	@Override
	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	@Override
	public String getStoreUrl() {
		return storeUrl;
	}
	
	public void setStoreUrl(String storeUrl) {
		this.storeUrl = storeUrl;
	}

	@Override
	public String getGuideNick() {
		return dnick;
	}

	@Override
	public String getRemarkName() {
		String name = dnick;
		if (!TextUtils.isEmpty(remarkName) && !remarkName.equals(dnick)) {
			name = remarkName;
		}
		return name;
	}

	@Override
	public boolean needRemind() {
		return msgRecFlag == 2;
	}

	@Override
	public boolean isStoreGuideNow() {
		return specialIdentity == SPECIAL_IDNENTITY_SP;
	}
}
