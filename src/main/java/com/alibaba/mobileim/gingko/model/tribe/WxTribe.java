/*
 * Caches one tribe in memory and moves it between three forms. setTribe(Tribe) copies fields from
 * a server Tribe. getContentValues and setTribe(Cursor) write and read a database row using the
 * same column names. getSaveRecSettingJson builds the JSON that saves the message receive setting.
 * The three lastModified counters are stored in the row beside the tribe data, and the ITribe and
 * YWTribe methods are served from these fields.
 */
package com.alibaba.mobileim.gingko.model.tribe;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.tribe.Tribe;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseModel;
import com.alibaba.mobileim.lib.presenter.contact.IContact;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeItem;

import java.util.HashMap;
import java.util.Map;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WxTribe extends DataBaseModel implements ITribe, IXTribeItem {
	private static final String TAG = WxTribe.class.getSimpleName();
	private String tribeBulletin;
	private String tribeDesc;
	private String tribeIcon;
	private String formalIconUrl;
	private String tribeName;
	private String masterId;

	private long tribeId;
	private int msgRecType;
	private int cacheType;
	private String shortname;
	private String nameSpell;
	/**
	 * Filled only by setTribe(Cursor), by splitting the stored fullname on "\r"; being transient,
	 * it is left out of Java serialization.
	 */
	private transient String[] nameSpells; // 保存姓名拼音的所有组合
	/**
	 * Stays -1 until setPreRecType is called; getSaveRecSettingJson sends it as flag.
	 */
	private int preRecType = -1; //上次的msgRecType
	// 群简介记录变更信息的最后修改时间
	private int infoLastModified;
	private int bulletinLastModified;
	private int memberListLastModified;
	private  String validatecode;
	private int memberCount;
	private int tribeType;

	/**
	 * Returns null when the stored int matches no YWTribeType value.
	 */
	public YWTribeType getTribeType() {
		return YWTribeType.getEnumType(tribeType);
	}

	public void setTribeType(int type) {
		this.tribeType = type;
	}
	
	public int getCacheType() {
		return cacheType;
	}

	public void setCacheType(int cacheType) {
		this.cacheType = cacheType;
	}

	public String getFormalIconUrl() {
		return formalIconUrl;
	}

	public void setFormalIconUrl(String formalIconUrl) {
		this.formalIconUrl = formalIconUrl;
	}

	public void setMsgRecType(int msgRecType) {
		this.msgRecType = msgRecType;
	}
	
	/** 群的amp id(amp群用它而不是数字群id标识) */
	private String ampTribeId;

	public String getAmpTribeId() {
		return ampTribeId;
	}

	public void setAmpTribeId(String ampTribeId) {
		this.ampTribeId = ampTribeId;
	}

	/** 加群验证方式(YWTribeCheckMode的取值) */
	private int checkMode;

	public YWTribeCheckMode getTribeCheckMode() {
		return YWTribeCheckMode.getEnumType(checkMode);
	}

	public void setCheckMode(int checkMode) {
		this.checkMode = checkMode;
	}

	public int getCheckMode() {
		return checkMode;
	}

	/** 自己在群里的角色(YWTribeMember.ROLE_*)、群昵称和@消息的接收设置 */
	private int role;
	private String myTribeNick;
	private int atFlag;
	/**
	 * Starts as an empty map; setTribeProperties may replace it with null, which
	 * getCloudRecentMsgsFlag tolerates.
	 */
	private Map<String, String> tribeProperties = new HashMap<String, String>();

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public String getMyTribeNick() {
		return myTribeNick;
	}

	public void setMyTribeNick(String nick) {
		this.myTribeNick = nick;
	}

	public int getAtFlag() {
		return atFlag;
	}

	public void setAtFlag(int atFlag) {
		this.atFlag = atFlag;
	}

	/** 群资料里"新成员可看最近消息"的键，取值"1"或"0" */
	public static final String CLOUD_RECENT_MSGS = "cloudRecentMsgs";

	/**
	 * True only for the exact value "1"; a missing key, "0" or a null map give false.
	 */
	public boolean getCloudRecentMsgsFlag() {
		return tribeProperties != null && "1".equals(tribeProperties.get(CLOUD_RECENT_MSGS));
	}

	public Map<String, String> getTribeProperties() {
		return tribeProperties;
	}

	public void setTribeProperties(Map<String, String> properties) {
		this.tribeProperties = properties;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	/**
	 * Builds a one-element array; e.g. tid 123 with preRecType 0 gives [{"tid":123,"flag":0}]. If
	 * a put throws, the object is never added and "[]" is returned.
	 */
	public String getSaveRecSettingJson() {
		JSONArray array_1_1 = new JSONArray();
		JSONObject json_1_1_1 = new JSONObject();
		try {
			json_1_1_1.put("tid", tribeId);
			json_1_1_1.put("flag", preRecType);
			array_1_1.put(json_1_1_1);
		} catch (JSONException e) {
			WxLog.w(TAG, e);
		}
		return array_1_1.toString();
	}

	/**
	 * The keys here are the column names that setTribe(Cursor) reads back, so renaming one means
	 * changing both places.
	 */
	public ContentValues getContentValues() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("tribeBulletin", tribeBulletin);
		contentValues.put("tribeDesc", tribeDesc);
		contentValues.put("tribeIcon", tribeIcon);
		contentValues.put("tribeid", tribeId);
		contentValues.put("tribeName", tribeName);
		contentValues.put("recType", msgRecType);
		contentValues.put("checkMode", checkMode);
		// Stores the enum's type value rather than the raw tribeType field.
		contentValues.put("tribeType", getTribeType().type);
		contentValues.put("type", cacheType);
		// 为空时为了避免覆盖掉数据库原有的值
		if(!TextUtils.isEmpty(masterId)){
			contentValues.put("master", masterId);
		}else if(cacheType == 0){		
			WxLog.d(TAG,"masterId null tid :"+tribeId,new RuntimeException());
		}
		contentValues.put("bulletin_last_modified", bulletinLastModified);
		contentValues.put("info_last_modified", infoLastModified);
		contentValues.put("member_last_modified", memberListLastModified);
		// fullname, shortname and validatecode are skipped when null, so an update keeps the
		// existing column values.
		if (nameSpell != null)
			contentValues.put("fullname", nameSpell);
		if (shortname != null)
			contentValues.put("shortname", shortname);
		if(validatecode!=null){
			contentValues.put("validatecode", validatecode);
		}
		return contentValues;
	}

	/**
	 * A null cursor leaves every field unchanged; otherwise the cursor must already be positioned
	 * on a row.
	 */
	public void setTribe(Cursor cursor) {
		if (cursor != null) {			
			tribeBulletin = cursor.getString(cursor
					.getColumnIndex("tribeBulletin"));
			tribeDesc = cursor.getString(cursor.getColumnIndex("tribeDesc"));
			tribeIcon = cursor.getString(cursor.getColumnIndex("tribeIcon"));
			tribeId = cursor.getLong(cursor.getColumnIndex("tribeid"));
			tribeName = cursor.getString(cursor.getColumnIndex("tribeName"));
			msgRecType = cursor.getInt(cursor.getColumnIndex("recType"));
			// getColumnIndex returns -1 for an absent column, so checkMode keeps its value when
			// the query lacks that column; the other columns are read without this check.
			if (cursor.getColumnIndex("checkMode") >= 0) {
				checkMode = cursor.getInt(cursor.getColumnIndex("checkMode"));
			}
			cacheType = cursor.getInt(cursor.getColumnIndex("type"));
			tribeType = cursor.getInt(cursor
					.getColumnIndex("tribeType"));
			masterId = cursor
					.getString(cursor.getColumnIndex("master"));
			infoLastModified = cursor.getInt(cursor
					.getColumnIndex("info_last_modified"));
			bulletinLastModified = cursor.getInt(cursor
					.getColumnIndex("bulletin_last_modified"));
			memberListLastModified = cursor.getInt(cursor
					.getColumnIndex("member_last_modified"));
			shortname = cursor.getString(cursor.getColumnIndex("shortname"));
			nameSpell = cursor.getString(cursor.getColumnIndex("fullname"));
			if (nameSpell != null) {
				// E.g. "a\rb" gives the two entries "a" and "b".
				nameSpells = nameSpell.split("\r");
			}
			validatecode = cursor.getString(cursor.getColumnIndex("validatecode"));
			this.getShowName();
			WxLog.d(TAG,"masterId :"+masterId+"tid :"+tribeId);
		}
	}

	/**
	 * A null tribe changes nothing. masterId, checkMode, cacheType, memberCount and the member
	 * list timestamp are not touched here.
	 */
	public void setTribe(Tribe tribe) {
		if (tribe != null) {
			tribeId = tribe.getTid();
			tribeName = tribe.getName();
			// An empty bulletin from the server keeps the cached bulletin and its timestamp.
			if (!TextUtils.isEmpty(tribe.getBulletin())) {
				tribeBulletin = tribe.getBulletin();
				bulletinLastModified = tribe.getBulletinLastModified();
			}
			// 打个标记
			tribeIcon = tribe.getIcon() + "&wxasynTag=1";
			infoLastModified = tribe.getInfolastModified();
			msgRecType = tribe.getRecvFlag();
			tribeDesc = tribe.getSign();
			tribeType = tribe.getTribeType();
		}

	}

	public String getValidatecode() {
		return validatecode;
	}

	public void setValidatecode(String validatecode) {
		this.validatecode = validatecode;
	}

	public void setTribeId(long tribeId) {
		this.tribeId = tribeId;
	}

	public String getTribeName() {
		return tribeName;
	}

	public void setTribeName(String tribeName) {
		this.tribeName = tribeName;
	}

	public String getTribeIcon() {
		return tribeIcon;
	}

	public void setTribeIcon(String tribeIcon) {
		this.tribeIcon = tribeIcon;
	}

	public String getTribeDesc() {
		return tribeDesc;
	}

	public void setTribeDesc(String tribeDesc) {
		this.tribeDesc = tribeDesc;
	}

	public String getMasterId() {
		return masterId;
	}

	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}

	

	public int getInfoLastModified() {
		return infoLastModified;
	}

	public void setInfoLastModified(int infoLastModified) {
		this.infoLastModified = infoLastModified;
	}

	public String getTribeBulletin() {
		return tribeBulletin;
	}

	public void setTribeBulletin(String tribeBulletin) {
		this.tribeBulletin = tribeBulletin;
	}

	public int getBulletinLastModified() {
		return bulletinLastModified;
	}

	public void setBulletinLastModified(int bulletinLastModified) {
		this.bulletinLastModified = bulletinLastModified;
	}

	public int getPreRecType() {
		return preRecType;
	}

	public void setPreRecType(int preRecType) {
		this.preRecType = preRecType;
	}

	public int getMemberListLastModified() {
		return memberListLastModified;
	}

	public void setMemberListLastModified(int memberListLastModified) {
		this.memberListLastModified = memberListLastModified;
	}

	@Override
	public long getTribeId() {
		return tribeId;
	}
	
	@Override
	public String getShowName() {
		return tribeName;
	}
	
	@Override
	public boolean isBlocked() {
		// Any nonzero msgRecType, negative values included, counts as not blocked.
		return (msgRecType == 0);
	}

	public int getMsgRecType() {
		return msgRecType;
	}


	@Override
	public ITribe getTribeIntroduction(IWxCallback cb) {
		// Returns null without using cb, as getTribeContacts does below.
		return null;
	}

	@Override
	public List<IContact> getTribeContacts(IWxCallback cb) {
		return null;
	}

	@Override
	public String getTribeNotice() {
		// The YWTribe notice is the bulletin field.
		return getTribeBulletin();
	}
}
