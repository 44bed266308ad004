/*
 * Turns a dynamic-message JSON string into a Template and, when possible, a FlexGridTemplateMsg
 * view tree. inflate calls createTemplate, which reads the "header" object into a Business through
 * unpackBiz. It then copies the "template" object's id, "data" fields and "userData" into the
 * Template and applies the header's per-app degrade strategy through handleDegradeType. inflate
 * then parses the stored "data" text again to build the Box view from its body, layout and style.
 * The ICore passed to the constructor supplies the app id for the degrade lookup and receives
 * logged parse errors.
 */
package com.alibaba.mobileim.flexgrid.inflater.parse;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.alibaba.mobileim.flexgrid.inflater.inter.ICore;
import com.alibaba.mobileim.gingko.model.message.dynamic.Business;
import com.alibaba.mobileim.gingko.model.message.dynamic.Template;
import com.alibaba.mobileim.gingko.model.message.template.Box;
import com.alibaba.mobileim.gingko.model.message.template.FlexGridTemplateMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateParser {

    public static final String TITLE = "title";
    public static final String SUMMARY = "summary";
    public static final String ICON = "icon";
    public static final String EXPIRETIME = "expiretime";
    public static final String GROUPID = "groupid";
    public static final String GROUPTYPE = "groupType";
    public static final String DEGRADE = "degrade";
    public static final String DEGREETEXT = "alternative";
    public static final String DEGREETYPE = "strategy";
    public static final String DEGRADEDEFALUTTYPE = "default";
    public static final String BIZTYPE = "pipeType";
    public static final String BG_LEFT = "bgl";
    public static final String BG_CENTER = "bgc";
    public static final String BG_RIGHT = "bgr";
    public static final String WD = "wd";
    public static final String BIZ = "header";
    public static final String TMP = "template";
    public static final String TMPID = "id";
    public static final String ACTION = "action";
    public static final String DATA = "data";
    public static final String USERDATA = "userData";
    public static final String LAYOUT = "layout";
    public static final String MSGDATA = "msgData";

    private ICore iCore;

    public TemplateParser(ICore iCore) {
        this.iCore = iCore;
    }

    /**
     * Parses the message JSON and attaches the built view message. Returns null when
     * createTemplate rejects the content. If the template has no "data" object or the inner parse
     * throws JSONException, the template is still returned but has no view message.
     */
    @WorkerThread
    public Template inflate(String content) {
        Template template = createTemplate(content);
        if (template != null && template.getTmp() != null) {
            try {
                FlexGridTemplateMsg mTemplateMsg = new FlexGridTemplateMsg();
                // The stored "data" text is parsed a second time here; "body", "layout" and
                // "style" may each be absent or not an object, in which case null is passed to
                // getViewFromTmp for that part.
                JSONObject jsonObject = new JSONObject(template.getTmp());
                JSONObject dat = null;
                if (jsonObject.has("body")) {
                    dat = jsonObject.optJSONObject("body");
                }
                JSONObject layoutObj = null;
                if (jsonObject.has("layout")) {
                    layoutObj = jsonObject.optJSONObject("layout");
                }
                JSONObject style = null;
                if (jsonObject.has("style")) {
                    style = jsonObject.optJSONObject("style");
                }
                Box box = mTemplateMsg.getViewFromTmp(style, layoutObj, dat, true);
                // "from" is optional and is only set when the key exists.
                if (jsonObject.has("from")) {
                    mTemplateMsg.setFrom(jsonObject.getString("from"));
                }
                mTemplateMsg.setView(box);
                template.setmTemplateMsg(mTemplateMsg);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return template;
    }

    /**
     * Returns null when the content is empty or not valid JSON, when it has no "template" object
     * or no integer "id", or when handleDegradeType rejects it; otherwise returns a filled
     * Template.
     */
    private Template createTemplate(String dynamicMessageJson) {
        Template template = new Template();
        if (!TextUtils.isEmpty(dynamicMessageJson)) {
            try {
                JSONObject dynamicJsonObf = new JSONObject(dynamicMessageJson);
                Business biz = null;
                // The header is optional: without it no title, summary or action fields are set
                // and no degrade check runs, so the template is kept.
                if (dynamicJsonObf.has(BIZ)) {
                    JSONObject bizObj = dynamicJsonObf.getJSONObject(BIZ);
                    if (null == bizObj) {
                        return null;
                    }
                    biz = unpackBiz(bizObj);
                }
                if (dynamicJsonObf.has(TMP)) {
                    JSONObject templateObj = dynamicJsonObf.getJSONObject(TMP);

                    int tmpId;

                    // A template without an id is rejected outright rather than given a default
                    // id.
                    if (!templateObj.has(TMPID)) {
                        return null;
                    }
                    tmpId = templateObj.getInt(TMPID);

                    String layout = null;
                    String bgLeft = null;
                    String bgRight = null;
                    String bgCenter = null;
                    double wd = 0;
                    String tmp = null;
                    String userData = null;

                    // Only an object-valued "data" is used; a string or array leaves tmp, layout
                    // and the background fields null, so inflate later builds no view.
                    if (templateObj.has(DATA)) {
                        Object obj = templateObj.get(DATA);
                        if (obj instanceof JSONObject) {
                            JSONObject dataObj = (JSONObject) obj;
                            if (dataObj.has(LAYOUT)) {
                                layout = dataObj.getString(LAYOUT);
                            }
                            if (dataObj.has(BG_LEFT)) {
                                bgLeft = dataObj.getString(BG_LEFT);
                            }
                            if (dataObj.has(BG_RIGHT)) {
                                bgRight = dataObj.getString(BG_RIGHT);
                            }
                            if (dataObj.has(BG_CENTER)) {
                                bgCenter = dataObj.getString(BG_CENTER);
                            }
                            if (dataObj.has(WD)) {
                                // optDouble yields NaN for a non-numeric value, e.g. "wd":"abc"
                                // gives NaN while "wd":"1.5" gives 1.5; an absent key keeps 0.
                                wd = dataObj.optDouble(WD);
                            }
                            // The whole data object is kept as JSON text so inflate can parse it
                            // again for body, layout and style.
                            tmp = obj.toString();
                        }
                    }

                    if (templateObj.has(USERDATA)) {
                        userData = templateObj.getString(USERDATA);

                    }

                    template.setTmpid(tmpId);
                    template.setTmp(tmp);
                    template.setData(userData);
                    template.setLayout(layout);
                    template.setBgCenter(bgCenter);
                    template.setBgLeft(bgLeft);
                    template.setBgRight(bgRight);
                    template.setWd(wd);

                } else {
                    return null;
                }

                if (null != biz) {
                    template.setTitle(biz.mTitle);
                    template.setIcon(biz.mIcon);
                    template.setSummary(biz.mSummary);
                    template.setGroupid(biz.mGroupid);
                    template.setGroupType(biz.mGroupType);
                    template.setDegreeText(biz.mDegreeText);
                    template.setExpiretime(biz.mExpTime);
                    template.setAction(biz.mActionJson);

                    // handleDegradeType may return null, which then becomes this method's result.
                    template = handleDegradeType(template, biz.mDegreeType, biz.mDegradeDefaultType);

                }

            } catch (JSONException e) {
                // Any JSONException from the top-level or template parsing, such as a non-object
                // "header" or a non-integer "id", drops the whole message; errors inside the
                // header's fields are caught in unpackBiz instead.
                iCore.logError("WxException", e.getMessage());
                return null;
            }
        } else {
            return null;
        }
        return template;
    }

    /**
     * Reads the optional header fields into a Business. A JSONException in any of them, such as a
     * non-integer groupType, is logged and null is returned, discarding fields already read, so
     * createTemplate goes on without header data.
     */
    private Business unpackBiz(JSONObject bizObj) {
        Business biz = new Business();
        try {
            // 外层的字段
            if (bizObj.has(TITLE)) {
                biz.mTitle = bizObj.getString(TITLE);
            }
            if (bizObj.has(SUMMARY)) {
                biz.mSummary = bizObj.getString(SUMMARY);
            }
            if (bizObj.has(ICON)) {
                biz.mIcon = bizObj.getString(ICON);
            }
            if (bizObj.has(GROUPID)) {
                biz.mGroupid = bizObj.getString(GROUPID);
            }
            if (bizObj.has(GROUPTYPE)) {
                biz.mGroupType = bizObj.getInt(GROUPTYPE);
            }
            if (bizObj.has(DEGRADE)) {
                JSONObject degreeObj = bizObj.getJSONObject(DEGRADE);
                if (degreeObj.has(DEGREETEXT)) {
                    biz.mDegreeText = degreeObj.getString(DEGREETEXT);
                }
                if (degreeObj.has(DEGREETYPE)) {
                    // The strategy is stored as its JSON text so handleDegradeType can parse it
                    // per app; its "default" entry is also read as the fallback type.
                    biz.mDegreeType = degreeObj.getString(DEGREETYPE);
                    JSONObject degreeStategyObj = degreeObj.getJSONObject(DEGREETYPE);
                    if (degreeStategyObj.has(DEGRADEDEFALUTTYPE)) {
                        biz.mDegradeDefaultType = degreeStategyObj.getInt(DEGRADEDEFALUTTYPE);
                    }
                }
            }
            if (bizObj.has(EXPIRETIME)) {
                biz.mExpTime = bizObj.getInt(EXPIRETIME);
            }

            if (bizObj.has(ACTION)) {
                // Action errors are caught separately so a bad action only clears mActionJson
                // instead of discarding the whole header.
                try {
                    JSONArray array = bizObj.getJSONArray(ACTION);
                    // Wraps the array in an object, e.g. [{"a":1}] becomes {"action":[{"a":1}]}.
                    biz.mActionJson = "{\"action\":" + array.toString() + "}";
                } catch (JSONException e) {
                    biz.mActionJson = null;
                    iCore.logError("WxException", e.getMessage());
                }
            }

            return biz;
        } catch (JSONException e) {
            iCore.logError("WxException", e.getMessage());
        }
        return null;
    }

    // A strategy value of 2 disables the template
    private Template handleDegradeType(Template template, String deGradeType, int defaultType) {
        // The strategy JSON maps app-id strings to integer types. With {"default":1,"123":2}, app
        // id 123 gets null, while app id 456 falls back to defaultType 1 and degreeType becomes
        // "1".
        try {
            if (deGradeType != null) {
                JSONObject obj = new JSONObject(deGradeType);
                String appKey = String.valueOf(iCore.getAppId());
                if (obj.has(appKey)) {
                    int resultDefaultType = obj.getInt(appKey);
                    if (resultDefaultType == 2) {
                        return null;
                    } else {
                        template.setDegreeType(String.valueOf(resultDefaultType));
                    }
                } else if (!obj.has(appKey)) {
                    if (defaultType == 2) {
                        return null;
                    } else {
                        template.setDegreeType(String.valueOf(defaultType));
                    }
                }
            } else {
                // With no strategy text, defaultType alone decides.
                if (defaultType == 2) {
                    return null;
                } else {
                    template.setDegreeType(String.valueOf(defaultType));
                }
            }
        } catch (JSONException e) {
            // Malformed strategy text or a non-integer per-app value also drops the template.
            return null;
        }
        return template;
    }
}
