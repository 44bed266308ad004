/*
 * Identifies one signed-in user by a lowercased short id and an appKey, and derives the long id
 * once in the constructor. Equality, hashing and the parcel round trip all depend on these fields.
 * getIMCore and getIMKit pass the short id and appKey to YWAPI on each call. The seller flag is
 * the only mutable state.
 */
package com.alibaba.mobileim.utility;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.util.AccountUtils;

/**
 * 一个登录用户的上下文：短 id、appKey 和带前缀的长 id，并由此取到该用户的 IMCore / IMKit
 */
public class UserContext implements Parcelable {

	private final String mShortUserId;
	private final String mAppkey;
	private final String mLongUserId;
	private boolean mIsSeller;

	public UserContext(String userId, String appKey) {
		// Lowercasing makes "Alice" and "alice" the same user, and so gives them the same long id.
		mShortUserId = userId == null ? null : userId.toLowerCase();
		mAppkey = appKey;
		// For a null or empty short id, the long id stays null or empty instead of gaining a
		// prefix.
		mLongUserId = TextUtils.isEmpty(mShortUserId) ? mShortUserId
				: AccountInfoTools.getLongUserId(appKey, mShortUserId);
	}

	public String getShortUserId() {
		return mShortUserId;
	}

	public String getLongUserId() {
		return mLongUserId;
	}

	public String getAppkey() {
		return mAppkey;
	}

	public int getAppid() {
		return AccountInfoTools.getAppid();
	}

	/** AMP（群互动）接口用的用户 id：淘宝前缀的长 id */
	public String getUserIdForAMPSdk() {
		return AccountUtils.hupanIdToTbId(mLongUserId);
	}

	public boolean isSeller() {
		return mIsSeller;
	}

	public void setSeller(boolean isSeller) {
		mIsSeller = isSeller;
	}

	public YWIMCore getIMCore() {
		return YWAPI.createIMCore(mShortUserId, mAppkey);
	}

	public YWIMKit getIMKit() {
		return YWAPI.getIMKitInstance(mShortUserId, mAppkey);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof UserContext)) {
			return false;
		}
		String other = ((UserContext) o).mLongUserId;
		// Only the long id is compared, so two contexts for the same user are equal even if their
		// seller flags differ.
		return mLongUserId == null ? other == null : mLongUserId.equals(other);
	}

	@Override
	public int hashCode() {
		return mLongUserId == null ? 0 : mLongUserId.hashCode();
	}

	/** 界面间以 Intent 的 "user_context" 传递：只带短 id、appKey 和是否卖家，长 id 由此重算 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mShortUserId);
		dest.writeString(mAppkey);
		dest.writeInt(mIsSeller ? 1 : 0);
	}

	public static final Parcelable.Creator<UserContext> CREATOR = new Parcelable.Creator<UserContext>() {
		@Override
		public UserContext createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the two reads match the write order:
			// short id first, then appKey.
			UserContext userContext = new UserContext(source.readString(), source.readString());
			userContext.setSeller(source.readInt() == 1);
			return userContext;
		}

		@Override
		public UserContext[] newArray(int size) {
			return new UserContext[size];
		}
	};
}
