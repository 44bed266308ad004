/*
 * Holds a template (layout) message. Its template fields are set through the packer interface's
 * setters and read back unchanged through the read interface. The one derived value is the parsed
 * layout content. getTemplateMsg builds it lazily from the tmp JSON for template id 20014 and
 * caches it in templateMsg, or setTemplateMsg can supply it instead. The isLocal, extras and
 * extraTips fields sit beside the template fields, and none of the packer setters write them.
 */
package com.alibaba.mobileim.lib.model.message;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.message.template.ITemplateMsg;
import com.alibaba.mobileim.channel.message.template.ITemplatePackerMsg;
import com.alibaba.mobileim.gingko.model.message.template.BaseTemplateMsg;
import com.alibaba.mobileim.gingko.model.message.template.FlexGridTemplateMsg;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地存储、界面展示用的模板（版式）消息：模板字段同通道层的 TemplateMsg
 */
public class TemplateMessage extends Message implements ITemplateMsg, ITemplatePackerMsg {
	/**
	 * Only tmpid 20014 triggers lazy FlexGrid parsing in getTemplateMsg. For any other id,
	 * templateMsg comes only from setTemplateMsg.
	 */
	private int tmpid;
	/**
	 * Holds JSON text. For a FlexGrid template, the style, layout, body and from keys are read
	 * from it.
	 */
	private String tmp;
	private String data;
	private String layout;
	private String action;
	private String title;
	private String summary;
	private String icon;
	private String groupid;
	private int expiretime;
	private String degreeType;
	private String degreeText;
	private int groupType;
	private String usertrackArgs;
	private String bgLeft;
	private String bgCenter;
	private String bgRight;
	private double wd;
	/** 按版式解析出的内容 */
	private BaseTemplateMsg templateMsg;
	/** 本机生成、没有经过服务端的消息（如发出的红包） */
	private boolean isLocal;
	/** 附加键值，如 hongbao_id */
	private Map<String, String> extras = new HashMap<String, String>();
	private String extraTips;

	public TemplateMessage() {
	}

	public TemplateMessage(long localMessageId) {
		super(localMessageId);
	}

	/**
	 * Row reading is left to the Message(Cursor) constructor, and no template field is read here.
	 */
	public TemplateMessage(Cursor cursor) {
		super(cursor);
	}

	@Override
	public int getTmpid() {
		return tmpid;
	}

	@Override
	public void setTmpid(int tmpid) {
		this.tmpid = tmpid;
	}

	@Override
	public String getTmp() {
		return tmp;
	}

	@Override
	public void setTmp(String tmp) {
		this.tmp = tmp;
	}

	@Override
	public String getData() {
		return data;
	}

	@Override
	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String getLayout() {
		return layout;
	}

	@Override
	public void setLayout(String layout) {
		this.layout = layout;
	}

	@Override
	public String getAction() {
		return action;
	}

	@Override
	public void setAction(String action) {
		this.action = action;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getSummary() {
		return summary;
	}

	@Override
	public void setSummary(String summary) {
		this.summary = summary;
	}

	@Override
	public String getIcon() {
		return icon;
	}

	@Override
	public void setIcon(String icon) {
		this.icon = icon;
	}

	@Override
	public String getGroupid() {
		return groupid;
	}

	@Override
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	@Override
	public int getExpiretime() {
		return expiretime;
	}

	@Override
	public void setExpiretime(int expiretime) {
		this.expiretime = expiretime;
	}

	@Override
	public String getDegreeType() {
		return degreeType;
	}

	@Override
	public void setDegreeType(String degreeType) {
		this.degreeType = degreeType;
	}

	@Override
	public String getDegreeText() {
		return degreeText;
	}

	@Override
	public void setDegreeText(String degreeText) {
		this.degreeText = degreeText;
	}

	@Override
	public int getGroupType() {
		return groupType;
	}

	@Override
	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	@Override
	public String getUsertrackArgs() {
		return usertrackArgs;
	}

	@Override
	public void setUsertrackArgs(String usertrackArgs) {
		this.usertrackArgs = usertrackArgs;
	}

	public String getBgLeft() {
		return bgLeft;
	}

	@Override
	public void setBgLeft(String bgLeft) {
		this.bgLeft = bgLeft;
	}

	public String getBgCenter() {
		return bgCenter;
	}

	@Override
	public void setBgCenter(String bgCenter) {
		this.bgCenter = bgCenter;
	}

	public String getBgRight() {
		return bgRight;
	}

	@Override
	public void setBgRight(String bgRight) {
		this.bgRight = bgRight;
	}

	public double getWd() {
		return wd;
	}

	@Override
	public void setWd(double wd) {
		this.wd = wd;
	}


	/**
	 * 版式内容；FlexGrid 版式（20014）在第一次取时由模板数据（tmp 的 body、layout、style）解析成 Box 树
	 */
	public BaseTemplateMsg getTemplateMsg() {
		// All three checks must pass: nothing is cached yet, the id is 20014, and tmp is neither
		// null nor empty. Otherwise the current cache is returned, which may be null.
		if (templateMsg == null && tmpid == 20014 && !TextUtils.isEmpty(tmp)) {
			try {
				// This local JSON object shadows the data field, which is not used while parsing.
				JSONObject data = new JSONObject(tmp);
				FlexGridTemplateMsg flexGrid = new FlexGridTemplateMsg();
				// optJSONObject gives null for a key that is missing or not an object. So a tmp
				// without style, layout or body still reaches getViewFromTmp, with null in that
				// argument.
				flexGrid.setView(flexGrid.getViewFromTmp(data.optJSONObject("style"), data.optJSONObject("layout"),
						data.optJSONObject("body"), true));
				// from is copied only when the key is present. Otherwise setFrom is not called at
				// all.
				if (data.has("from")) {
					flexGrid.setFrom(data.optString("from"));
				}
				// The result is cached only after the view and from are set, so a parse that
				// throws never stores a half-built object.
				templateMsg = flexGrid;
			} catch (JSONException e) {
				// A parse failure is logged and leaves the cache null, so the next call parses tmp
				// again.
				WxLog.w("TemplateMessage", "bad flex grid template", e);
			}
		}
		return templateMsg;
	}

	public void setTemplateMsg(BaseTemplateMsg templateMsg) {
		this.templateMsg = templateMsg;
	}

	public boolean isLocal() {
		return isLocal;
	}

	public void setIsLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public void setExtraKeyValue(String key, String value) {
		extras.put(key, value);
	}

	public String getExtraValue(String key) {
		return extras.get(key);
	}

	/** 卡片下方的提示文字 */
	public String getExtraTips() {
		return extraTips;
	}

	public void setExtraTips(String extraTips) {
		this.extraTips = extraTips;
	}
}
