/*
 * Keeps a dynamic template message's update state, its template JSON and its business account in
 * an "add_expand" object nested inside the message's JSON content, and turns that template JSON
 * into a renderable Template. The cursor constructors read the nested object back with
 * decodeAddExpand, and createAddExpand writes the current fields into it. updateTemplate writes it
 * and then stores the row. Both paths end in inflate, which goes createTemplate → unpackBiz →
 * handleDegradeType and then builds the flex-grid view. mTemplate stays the last template that
 * inflated successfully.
 */
package com.alibaba.mobileim.lib.model.message;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.model.message.dynamic.Business;
import com.alibaba.mobileim.gingko.model.message.dynamic.Template;
import com.alibaba.mobileim.gingko.model.message.template.Box;
import com.alibaba.mobileim.gingko.model.message.template.FlexGridTemplateMsg;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.Constract;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带 add_expand 扩展字段的动态模板消息
 */
public class AddDynamicMessage extends DynamicMessage{

	public static final String TAG = "AddDynamicMessage";

	/*
	 * 扩展字段 key为add_expand
	 */
	public final static String RECENT_UPDATE_TIME = "recent_update_time";
	public final static String STATUS = "status";
	public final static String TEMPLATE_CONTENT = "template_content";
	public final static String BIZ_ACCOUNT = "biz_account";

	/*
	 * 扩展字段对应的值的定义
	 */
	public final static int STATUS_INIT = 0;
	/**
	 * Status codes stored under STATUS; decodeAddExpand reads a missing status as 0, which is
	 * STATUS_INIT.
	 */
	public final static int STATUS_NEED_UPDATE = 1;
	public final static int STATUS_UPDATING = 2;
	public static final int STATUS_UPDATED = 3;
	public final static int STATUS_FIRST_UPDATING = 4;

	public final static String ADD_EXPAND = "add_expand";

	public long recentUpdateTime = 0;// 上次更新时间
	public int status = STATUS_INIT;
	/**
	 * Static fields are set before any instance exists, so this always starts as the default
	 * template text and not null.
	 */
	public String templateContent = defaultTemplate;
	public static String defaultTemplate = "{\"header\":{\"groupType\":0,\"title\":\"小旺\",\"summary\":\"SUMMARY\",\"degrade\":{\"alternative\":\"消息类型不支持\",\"strategy\":{\"default\":0}},\"groupid\":1269100658712581000},\"template\":{\"data\":{\"body\":{\"f\":[0,0,12,\"FIT\"],\"sv\":[{\"cs\":\"img\",\"f\":[0,0,12,0.16],\"url\":\"https://static.example/tfs/TB1gADsQXXXXXXeXVXXXXXXXXXX-855-12.png\"},{\"f\":[0,0,12,1.6],\"sv\":[{\"cs\":\"box\",\"ds\":\"fix\",\"bc\":\"#f2f3f7\",\"f\":[0.463,0.463,3.6,0.674]},{\"cs\":\"box\",\"ds\":\"fix\",\"bc\":\"#f2f3f7\",\"f\":[0,0.2,12,0.06]}],\"cs\":\"box\",\"bc\":\"#FFFFFF\",\"ds\":\"flex\"},{\"cs\":\"box\",\"ds\":\"fix\",\"bc\":\"#f2f3f7\",\"f\":[0.463,0.463,8.45,0.674]},{\"cs\":\"box\",\"ds\":\"fix\",\"bc\":\"#f2f3f7\",\"f\":[0.463,0.463,4.9,0.674]},{\"cs\":\"box\",\"ds\":\"fix\",\"bc\":\"#f2f3f7\",\"f\":[0.463,0.463,5.95,0.674]},{\"cs\":\"box\",\"ds\":\"fix\",\"bc\":\"#ffffff\",\"f\":[0.463,0.463,12,0.463]}],\"fd\":\"column\",\"cs\":\"box\",\"bc\":\"#FFFFFF\",\"ds\":\"flex\",\"rds\":0.13,\"ac\":[\"ACTION\"]},\"layout\":\"side\"},\"id\":20014}}";

	/**
	 * Rendered form of templateContent; it stays null if decoding throws before any inflate runs.
	 */
	public Template mTemplate;

	public boolean needUpdateUI = true;
	public boolean loadTemplateFromNetSuccess = true;

	public AddDynamicMessage(){
		super();
	}

	public AddDynamicMessage(Cursor cursor) {
		super(cursor);
		// Runs after the superclass and field initializers, so the decoded values replace the
		// defaults set on the fields above.
		decodeAddExpand();
	}

	public AddDynamicMessage(Cursor cursor, EgoAccount account) {
		super(cursor,account);
		decodeAddExpand();
	}

	/**
	 * Rewrites the content as JSON with the add_expand node added or replaced, keeping every other
	 * key. If the content is empty or not a JSON object, the content is left as it was and the
	 * error is only logged.
	 */
	public void createAddExpand() {
		String expand = getContent();

		if (TextUtils.isEmpty(expand)) {
			return;
		}

		try {
			JSONObject jsonObject=new JSONObject(expand);
			JSONObject node = new JSONObject();
			node.put(RECENT_UPDATE_TIME, recentUpdateTime);
			node.put(STATUS, status);
			node.put(TEMPLATE_CONTENT,templateContent);
			node.put(BIZ_ACCOUNT, bizAccount);
			jsonObject.put(ADD_EXPAND, node);
			setContent(jsonObject.toString());

			// Re-inflates from templateContent after setContent, so the new template carries the
			// updated content. A failed inflate keeps the previous mTemplate rather than clearing
			// it.
			Template tmpTemplate = inflate(templateContent, this);
			if(tmpTemplate != null){
				mTemplate = tmpTemplate;
			}

		} catch (JSONException e) {
			WxLog.i(TAG, "创建失败 expand=" + getContent() + ",e=" + e.toString());
			e.printStackTrace();
		} catch (Throwable e) {
			WxLog.i(TAG, "创建失败 expand=" + getContent() + ",e=" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Restores the fields from add_expand. If the content is empty or has no such node,
	 * initTemplate sets defaults. If parsing throws, the fields keep their initial values and
	 * mTemplate is not built.
	 */
	private void decodeAddExpand() {
		String expand = getContent();
		if (TextUtils.isEmpty(expand)) {
			initTemplate();
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(expand);
			JSONObject node = jsonObject.optJSONObject(ADD_EXPAND);
			if (node != null) {
				recentUpdateTime = node.optLong(RECENT_UPDATE_TIME);
				status = node.optInt(STATUS);
				// optString gives "" for a missing key, and the check below then falls back to the
				// default template.
				templateContent = node.optString(TEMPLATE_CONTENT);
				if(TextUtils.isEmpty(templateContent)){
					templateContent = defaultTemplate;
				}
				bizAccount = node.optString(BIZ_ACCOUNT);
				mTemplate = inflate(templateContent, this);
				WxLog.i("cky", "读取 id=" + getMsgId() + ",status=" + getStatus());
			} else {
				initTemplate();
			}
		} catch (JSONException e) {
			WxLog.i(TAG, "解析失败 expand=" + getContent() + ",e=" + e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			WxLog.i(TAG, "解析失败 expand=" + getContent() + ",e=" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Resets to a first-time state and uses the default template with no business account, so the
	 * author comes from the message.
	 */
	private void initTemplate() {
		status = STATUS_INIT;
		recentUpdateTime = 0l;
		templateContent = defaultTemplate;
		bizAccount = "";
		mTemplate = inflate(templateContent, this);
	}

	/**
	 * Builds the template, then stamps it with this message's identity. With an empty business
	 * account, the author fields are the message's own. Otherwise the short id and the appkey
	 * prefix are both split out of the business account.
	 */
	public Template inflate(String tmp,AddDynamicMessage addDynamicMessage){
		Template nTemplate = inflate(tmp);
		if(nTemplate==null){
			return nTemplate;
		}
		if (TextUtils.isEmpty(addDynamicMessage.getBizAccount())){
			/**直接以消息的发送者作为发送者**/
			nTemplate.setmAuthorId(addDynamicMessage.getAuthorId());
			nTemplate.setAuthorUserId(addDynamicMessage.getAuthorUserId());
			nTemplate.setAuthorAppkey(addDynamicMessage.getAuthorAppkey());
		}else{
			/**使用业务账号**/
			String bizSnick = AccountUtils.getShortSnick(addDynamicMessage.getBizAccount());
			String bizAppKey = AccountUtils.getPrefixFromUserId(addDynamicMessage.getBizAccount());
			nTemplate.setmAuthorId(bizSnick);
			nTemplate.setAuthorUserId(bizSnick);
			nTemplate.setAuthorAppkey(bizAppKey);
		}
		nTemplate.setmMsgId(addDynamicMessage.getMsgId());
		nTemplate.setmTime(addDynamicMessage.getTime());
		nTemplate.setmCvsId(addDynamicMessage.getConversationId());
		nTemplate.setContent(addDynamicMessage.getContent());
		return nTemplate;
	}
	/**
	 * Returns null when createTemplate rejects the text. Returns the template without a view when
	 * it has no data object. A JSONException while building the view is swallowed, and the
	 * template is returned without a template message.
	 */
	public Template inflate(String tmp) {
		Template template=createTemplate(tmp);
		if(template==null || template.getTmp()==null){
			return template;
		}
		try {
			FlexGridTemplateMsg flexGridTemplateMsg=new FlexGridTemplateMsg();
			JSONObject templateObj = new JSONObject(template.getTmp());
			JSONObject body=null;
			JSONObject layout=null;
			JSONObject style=null;
			if(templateObj.has("body")){
				body=templateObj.optJSONObject("body");
			}
			if(templateObj.has("layout")){
				layout=templateObj.optJSONObject("layout");
			}
			if(templateObj.has("style")){
				style=templateObj.optJSONObject("style");
			}
			// body, layout and style may each be null when that key is missing or is not an
			// object.
			Box view = flexGridTemplateMsg.getViewFromTmp(style, layout, body,true);
			if (templateObj.has("from")){
				flexGridTemplateMsg.setFrom(templateObj.getString("from"));
			}
			flexGridTemplateMsg.setView(view);
			template.setmTemplateMsg(flexGridTemplateMsg);
		}catch (JSONException e){
			e.printStackTrace();
		}
		return template;
	}

	/**
	 * The "template" object and its numeric "id" are both required, and null is returned without
	 * them. The "header" is optional, but if present and not an object, getJSONObject throws and
	 * the method returns null.
	 */
	private Template createTemplate(String tmp) {
		Template template = new Template();
		if(TextUtils.isEmpty(tmp)){
			return null;
		}
		try {
			JSONObject jsonObj = new JSONObject(tmp);
			Business biz = null;
			if (jsonObj.has("header")) {
				JSONObject headerObj = jsonObj.getJSONObject("header");
				if (headerObj != null) {
					biz = unpackBiz(headerObj);
				}else {
					return null;
				}
			}
			// 解析body数据
			if (jsonObj.has("template")) {
				JSONObject bodyObj = jsonObj.getJSONObject("template");
				if (bodyObj.has("id")) {
					int tmpid = bodyObj.getInt("id");
					String jsonTmp = null;
					String data = null;
					String layout = null;
					String bgleft = null;
					String bgright = null;
					String bgcenter = null;
					double wd = 0.0;

					// Only an object-valued "data" is kept. Its whole text becomes tmp, which
					// inflate parses again for body, layout and style.
					if (bodyObj.has("data")) {
						Object dataObj = bodyObj.get("data");
						if (dataObj instanceof JSONObject) {
							JSONObject dataJsonObj = (JSONObject) dataObj;
							if (dataJsonObj.has("layout")) {
								layout = dataJsonObj.getString("layout");
							}
							if (dataJsonObj.has("bgl")) {
								bgleft = dataJsonObj.getString("bgl");
							}
							if (dataJsonObj.has("bgr")) {
								bgright = dataJsonObj.getString("bgr");
							}
							if (dataJsonObj.has("bgc")) {
								bgcenter = dataJsonObj.getString("bgc");
							}
							if (dataJsonObj.has("wd")) {
								wd = dataJsonObj.optDouble("wd");
							}
							jsonTmp = dataJsonObj.toString();
						}
					}
					if (bodyObj.has("userData")){
						data = bodyObj.getString("userData");
					}
					template.setTmpid(tmpid);
					template.setTmp(jsonTmp);
					template.setData(data);
					template.setLayout(layout);
					template.setBgCenter(bgcenter);
					template.setBgLeft(bgleft);
					template.setBgRight(bgright);
					template.setWd(wd);
					// biz is null when there is no header or unpackBiz failed; then no title,
					// degrade or action is set and the degrade check is skipped.
					if (biz != null) {
						template.setTitle(biz.mTitle);
						template.setIcon(biz.mIcon);
						template.setSummary(biz.mSummary);
						template.setGroupid(biz.mGroupid);
						template.setGroupType(biz.mGroupType);
						template.setDegreeText(biz.mDegreeText);
						template.setExpiretime(biz.mExpTime);
						template.setAction(biz.mActionJson);
						// May replace the template with null, which hides it.
						template = handleDegradeType(template, biz.mDegreeType, biz.mDegradeDefaultType);
					}
					return template;
				} else {
					return null;
				}
			} else {
				return null;
			}

		} catch (JSONException e) {
			WxLog.e("WxException", e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Copies only the keys that are present. Any JSONException outside the action block makes the
	 * whole result null, so a malformed degrade object discards every header field.
	 */
	private Business unpackBiz(JSONObject headerObj) {
		Business ret = new Business();
		try {
			if (headerObj.has("title")) {
				ret.mTitle = headerObj.getString("title");
			}
			if (headerObj.has("summary")) {
				ret.mSummary = headerObj.getString("summary");
			}
			if (headerObj.has("icon")) {
				ret.mIcon = headerObj.getString("icon");
			}
			if (headerObj.has("groupid")) {
				ret.mGroupid = headerObj.getString("groupid");
			}
			if (headerObj.has("groupType")) {
				ret.mGroupType = headerObj.getInt("groupType");
			}
			if (headerObj.has("degrade")) {
				JSONObject degrade = headerObj.getJSONObject("degrade");
				if (degrade.has("alternative")) {
					ret.mDegreeText = degrade.getString("alternative");
				}
				if (degrade.has("strategy")) {
					// Keeps the strategy object as raw JSON text so handleDegradeType can look up
					// the current app's own entry.
					ret.mDegreeType = degrade.getString("strategy");
					JSONObject strategy = degrade.getJSONObject("strategy");
					if (strategy.has("default")) {
						ret.mDegradeDefaultType = strategy.getInt("default");
					}
				}
			}
			if (headerObj.has("expiretime")) {
				ret.mExpTime = headerObj.getInt("expiretime");
			}
			if (headerObj.has("action")) {
				try {
					// 将action数组包装成对象
					ret.mActionJson = "{\"action\":"+headerObj.getJSONArray("action").toString()+"}";
				} catch (JSONException e) {
					ret.mActionJson = null;
					WxLog.e("WxException", e.getMessage(), e);
				}
			}

		} catch (JSONException e) {
			WxLog.e("WxException", e.getMessage(), e);
			ret = null;
		}
		return ret;
	}

	// 降级类型为2时不展示该模板
	private Template handleDegradeType(Template template, String degreeType, int degreeDefaultType) {
		try {
			// The current app id, as a string, is looked up first and "default" is the fallback.
			// For the default template, the strategy {"default":0} has no app key, so the degrade
			// type becomes "0" and the template is kept. A value of 2 from either source returns
			// null.
			if (degreeType != null) {
				JSONObject jDegreeType = new JSONObject(degreeType);
				String key = String.valueOf(IMChannel.getAppId());
				if (jDegreeType.has(key)) {
					int type = jDegreeType.getInt(key);
					if (type == 2) {
						return null;
					} else {
						template.setDegreeType(String.valueOf(type));
					}
				} else if (!jDegreeType.has(key)) {
					if (degreeDefaultType == 2) {
						return null;
					} else {
						template.setDegreeType(String.valueOf(degreeDefaultType));
					}
				}
			} else {
				if (degreeDefaultType == 2) {
					return null;
				} else {
					template.setDegreeType(String.valueOf(degreeDefaultType));
				}
			}
		} catch (JSONException e) {
			// Unparseable strategy text also hides the template.
			return null;
		}
		return template;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Always reports success; the value is not checked.
	 */
	public boolean setStatus(int aStatus) {
		status = aStatus;
		return true;
	}

	/**
	 * createAddExpand must run first, so the content holds the latest status, time and template
	 * when the row is written. The row is matched by message id, author id and conversation id
	 * together.
	 */
	public void updateTemplate(Context context, String addExpand) {
		setNeedUpdateUI(true);
		createAddExpand();
		String condition = new String("messageId=? and sendId=? and conversationId=?");
		String[] args = { String.valueOf(getMsgId()), getAuthorId(), getConversationId() };
		WxLog.i(TAG, "更新 id=" + getMsgId() + ",status=" + getStatus());
		DataBaseUtils.updateValue(context, Constract.Messages.CONTENT_URI, addExpand, condition, args, this);
	}

	public void setNeedUpdateUI(boolean bNeedUpdateUI) {
		needUpdateUI = bNeedUpdateUI;
	}

	public void setTemplateContent(String template) {
		this.templateContent = template;
	}

	public void setRecentUpdateTime(long time) {
		recentUpdateTime = time;
	}

	public long getRecentUpdateTime() {
		return recentUpdateTime;
	}

	public String getTemplateContent() {
		return templateContent;
	}

	/** 卡片标题（模板 header 里的 title），没有模板时为 null */
	public String getTitle() {
		return mTemplate == null ? null : mTemplate.getTitle();
	}
}
