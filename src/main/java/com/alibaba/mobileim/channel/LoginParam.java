/*
 * Holds login settings in a mutable object that can be passed across a Parcel. Callers fill it
 * through setters. writeToParcel writes the fields in a fixed order, and the Parcel constructor
 * reached through CREATOR reads them back in exactly that order. The password type is sent as its
 * enum ordinal, with -1 for null, and each string map is copied into a HashMap before writing.
 */
package com.alibaba.mobileim.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.service.IChannelListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次登录的参数：凭证（密码、token、sso 参数、验证码）、设备和版本信息、分配服务器地址，以及接收通道事件的 listener。
 * 打包（Parcel）时不带 listener
 */
public class LoginParam implements Parcelable {

	/** xpush 的设备 id，不走 xpush 时为空串 */
	public String mClientId = "";

	/**
	 * Not written to the Parcel, so a LoginParam rebuilt from one has a null listener and needs
	 * setListener on the receiving side.
	 */
	private IChannelListener mListener;
	/**
	 * Scalar fields like this are written and read with matching writeInt/readInt calls at the
	 * same position in both methods.
	 */
	private int mAppId;
	private int mAccountType;
	/**
	 * Sent as its ordinal, so reordering the WXPwdType constants changes what a parcelled value
	 * decodes to.
	 */
	private WXType.WXPwdType mPwdType;
	private String mPassword;
	private String mToken;
	private String mSsoParam;
	private String mAuthCode;
	private String mAuthUrl;
	private String mAllotUrl;
	/**
	 * Byte fields go through writeByte and readByte.
	 */
	private byte mAllotType;
	private byte mDevType;
	private String mWxVersion;
	private String mOsType;
	private String mOsVer;
	private String mUuid;
	private String mLastIp;
	private String mSessionId;
	private String mSecret;
	private String mExtraData;
	private int mTCPChannelType;
	/**
	 * Any Map implementation is accepted by the setters, but only a HashMap copy is written to the
	 * Parcel, and a HashMap comes back on the other side.
	 */
	private Map<String, String> mAttrs;
	private Map<String, String> mConfigAttrs;

	public IChannelListener getListener() {
		return mListener;
	}

	public void setListener(IChannelListener value) {
		mListener = value;
	}

	public int getAppId() {
		return mAppId;
	}

	public void setAppId(int value) {
		mAppId = value;
	}

	public int getAccountType() {
		return mAccountType;
	}

	public void setAccountType(int value) {
		mAccountType = value;
	}

	public WXType.WXPwdType getPwdType() {
		return mPwdType;
	}

	public void setPwdType(WXType.WXPwdType value) {
		mPwdType = value;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String value) {
		mPassword = value;
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String value) {
		mToken = value;
	}

	public String getSsoParam() {
		return mSsoParam;
	}

	public void setSsoParam(String value) {
		mSsoParam = value;
	}

	public String getAuthCode() {
		return mAuthCode;
	}

	public void setAuthCode(String value) {
		mAuthCode = value;
	}

	public String getAuthUrl() {
		return mAuthUrl;
	}

	public void setAuthUrl(String value) {
		mAuthUrl = value;
	}

	public String getAllotUrl() {
		return mAllotUrl;
	}

	public void setAllotUrl(String value) {
		mAllotUrl = value;
	}

	public byte getAllotType() {
		return mAllotType;
	}

	public void setAllotType(byte value) {
		mAllotType = value;
	}

	public byte getDevType() {
		return mDevType;
	}

	public void setDevType(byte value) {
		mDevType = value;
	}

	public String getWxVersion() {
		return mWxVersion;
	}

	public void setWxVersion(String value) {
		mWxVersion = value;
	}

	public String getOsType() {
		return mOsType;
	}

	public void setOsType(String value) {
		mOsType = value;
	}

	public String getOsVer() {
		return mOsVer;
	}

	public void setOsVer(String value) {
		mOsVer = value;
	}

	public String getUuid() {
		return mUuid;
	}

	public void setUuid(String value) {
		mUuid = value;
	}

	public String getLastIp() {
		return mLastIp;
	}

	public void setLastIp(String value) {
		mLastIp = value;
	}

	public String getSessionId() {
		return mSessionId;
	}

	public void setSessionId(String value) {
		mSessionId = value;
	}

	public String getSecret() {
		return mSecret;
	}

	public void setSecret(String value) {
		mSecret = value;
	}

	public String getExtraData() {
		return mExtraData;
	}

	public void setExtraData(String value) {
		mExtraData = value;
	}

	public int getTCPChannelType() {
		return mTCPChannelType;
	}

	public void setTCPChannelType(int value) {
		mTCPChannelType = value;
	}

	public Map<String, String> getAttrs() {
		return mAttrs;
	}

	public void setAttrs(Map<String, String> value) {
		mAttrs = value;
	}

	public Map<String, String> getConfigAttrs() {
		return mConfigAttrs;
	}

	public void setConfigAttrs(Map<String, String> value) {
		mConfigAttrs = value;
	}

	public LoginParam() {
	}

	/**
	 * Reads must match writeToParcel field for field: a new field has to be added at the same
	 * position in both methods, or every later field is read shifted.
	 */
	@SuppressWarnings("unchecked")
	protected LoginParam(Parcel in) {
		// A null written by writeString reads back as null, overriding the empty-string default.
		mClientId = in.readString();
		mAppId = in.readInt();
		mAccountType = in.readInt();
		int pwdType = in.readInt();
		// A negative value means no type was set; 0 and above index WXPwdType.values(), so 0 gives
		// the first constant, and an index past the end throws ArrayIndexOutOfBoundsException.
		mPwdType = pwdType < 0 ? null : WXType.WXPwdType.values()[pwdType];
		mPassword = in.readString();
		mToken = in.readString();
		mSsoParam = in.readString();
		mAuthCode = in.readString();
		mAuthUrl = in.readString();
		mAllotUrl = in.readString();
		mAllotType = in.readByte();
		mDevType = in.readByte();
		mWxVersion = in.readString();
		mOsType = in.readString();
		mOsVer = in.readString();
		mUuid = in.readString();
		mLastIp = in.readString();
		mSessionId = in.readString();
		mSecret = in.readString();
		mExtraData = in.readString();
		mTCPChannelType = in.readInt();
		// readHashMap returns a raw HashMap, hence the unchecked suppression; a map written as
		// null reads back as null.
		mAttrs = in.readHashMap(LoginParam.class.getClassLoader());
		mConfigAttrs = in.readHashMap(LoginParam.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mClientId);
		dest.writeInt(mAppId);
		dest.writeInt(mAccountType);
		// Null is encoded as -1 so the reading side can tell it apart from ordinal 0.
		dest.writeInt(mPwdType == null ? -1 : mPwdType.ordinal());
		dest.writeString(mPassword);
		dest.writeString(mToken);
		dest.writeString(mSsoParam);
		dest.writeString(mAuthCode);
		dest.writeString(mAuthUrl);
		dest.writeString(mAllotUrl);
		dest.writeByte(mAllotType);
		dest.writeByte(mDevType);
		dest.writeString(mWxVersion);
		dest.writeString(mOsType);
		dest.writeString(mOsVer);
		dest.writeString(mUuid);
		dest.writeString(mLastIp);
		dest.writeString(mSessionId);
		dest.writeString(mSecret);
		dest.writeString(mExtraData);
		dest.writeInt(mTCPChannelType);
		// A copy is taken so the Parcel gets a HashMap snapshot of the current entries; a null map
		// stays null.
		dest.writeMap(mAttrs == null ? null : new HashMap<String, String>(mAttrs));
		dest.writeMap(mConfigAttrs == null ? null : new HashMap<String, String>(mConfigAttrs));
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	/**
	 * Required by Parcelable: createFromParcel delegates to the Parcel constructor, and newArray
	 * returns an array of nulls of the requested size.
	 */
	public static final Creator<LoginParam> CREATOR = new Creator<LoginParam>() {
		@Override
		public LoginParam createFromParcel(Parcel in) {
			return new LoginParam(in);
		}

		@Override
		public LoginParam[] newArray(int size) {
			return new LoginParam[size];
		}
	};
}
