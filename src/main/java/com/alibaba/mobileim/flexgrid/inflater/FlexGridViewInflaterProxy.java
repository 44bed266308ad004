/*
 * Turns the JSON text of dynamic template messages into Template objects and hands the building
 * and binding of their Android views to a wrapped FlexGridViewInflater. A raw string passes
 * through createTemplate, which reads the "header" block via unpackBiz and the "template" block.
 * It then applies the per-app degrade strategy in handleDegradeType, which can drop the template
 * by returning null. After that, inflate(String) parses the template's data JSON into a Box view
 * tree. The overloads that take an AddDynamicMessage or YWMessage then stamp author, id, time and
 * conversation onto the result, while the view methods only forward to the inflater built in the
 * constructor.
 */
package com.alibaba.mobileim.flexgrid.inflater;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.flexgrid.inflater.inter.CoreImp;
import com.alibaba.mobileim.gingko.model.message.dynamic.Business;
import com.alibaba.mobileim.gingko.model.message.dynamic.Template;
import com.alibaba.mobileim.gingko.model.message.template.Box;
import com.alibaba.mobileim.gingko.model.message.template.FlexGridTemplateMsg;
import com.alibaba.mobileim.lib.model.message.AddDynamicMessage;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.flexgridinflater.interfacex.IXFlexGridInflater;
import com.alibaba.mobileim.xplugin.flexgridinflater.listener.IChattingFragment;
import com.alibaba.mobileim.xplugin.flexgridinflater.listener.IContactHeadParser;
import com.alibaba.mobileim.xplugin.flexgridinflater.listener.OnScrollChangedListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FlexGridView 交互主页上下文 FlexGridInflater 接口的代理实现
 */
public class FlexGridViewInflaterProxy implements IXFlexGridInflater {

    /**
     * Receives every view-creation and view-binding call; it is created once in the constructor
     * and never replaced.
     */
    private FlexGridViewInflater flexGridViewInflater;

    protected String conversationId;
    protected Context mContext;
    protected UserContext mUserContext;
    protected List<YWMessage> mMsgList;
    protected IContactManager contactManager;
    protected String title;

    /**
     * 主页的使用场景构造器构造器
     * @param userContext   userContext
     * @param chattingFragment  IChattingFragment
     * @param iHeadLaoder   IContactHeadParser
     * @param context   context
     * @param msgList   msgList
     * @param onLongClickListener   onLongClickListener
     * @param onClickListener   onClickListener
     * @param onDegradeListener  onDegradeListener
     * @param onTemplateClickListener   onTemplateClickListener
     * @param cvsId cvsId
     */
    public FlexGridViewInflaterProxy(UserContext userContext,
                                     IChattingFragment chattingFragment,
                                     IContactHeadParser iHeadLaoder,
                                     Context context, List<YWMessage> msgList, View.OnLongClickListener onLongClickListener,
                                     View.OnClickListener onClickListener, View.OnClickListener onDegradeListener,
                                     View.OnClickListener onTemplateClickListener, final String cvsId) {
        // Bundles the user context, message list, head parser and chatting fragment into a CoreImp
        // for the inflater; cvsId is accepted but not stored or passed on.
        flexGridViewInflater = new FlexGridViewInflater(
                new CoreImp(userContext, msgList, iHeadLaoder, chattingFragment), context, onLongClickListener, onClickListener, onDegradeListener, onTemplateClickListener
        );
    }

    /**
     * Builds a Template from raw JSON and, when its data JSON parses, attaches a
     * FlexGridTemplateMsg holding the Box view tree; null means the string was empty, malformed,
     * lacked a template id, or was dropped by the degrade strategy.
     */
    @WorkerThread
    public Template inflate(String template) {
        Template msg = createTemplate(template);
        if (msg == null) {
            return msg;
        }
        //动态FlexGridView
        try {
            FlexGridTemplateMsg mFlexGridTemplateMsg = new FlexGridTemplateMsg();
            // tmp is the JSON text of the template's "data" object; it stays null when "data" was
            // absent or not an object, and then the Template is returned with no parsed view.
            String estr = msg.getTmp();
            if (estr == null) {
                return msg;
            }
            JSONObject ejson = new JSONObject(estr);
            JSONObject ebody = null;
            JSONObject elayout = null;
            JSONObject estyle = null;
            if(ejson.has("body")) {
                // optJSONObject yields null when the key holds a non-object value, so a "layout"
                // that is a plain string reaches getViewFromTmp as null.
                ebody = ejson.optJSONObject("body");
            }
            if(ejson.has("layout")) {
                elayout = ejson.optJSONObject("layout");
            }
            if(ejson.has("style")) {
                estyle = ejson.optJSONObject("style");
            }
            Box view = mFlexGridTemplateMsg.getViewFromTmp(estyle,elayout,ebody,true);
            if(ejson.has("from")){
                mFlexGridTemplateMsg.setFrom(ejson.getString("from"));
            }
            mFlexGridTemplateMsg.setView(view);
            msg.setmTemplateMsg(mFlexGridTemplateMsg);
        } catch (JSONException e) {
            // A parse failure is only printed; the Template is still returned, without a template
            // message if the failure came before setmTemplateMsg.
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 转换模板。该接口可以在非UI线程中调用
     *
     * @param template     原始模板数据
     * @param amd 原始模板附加数据
     * @return 转换后的模板
     */
    @Override
    public Template inflate(String template, AddDynamicMessage amd) {
        // amd is dereferenced only after this null check, so a dropped or unparsable template
        // never touches it, but any non-null result requires a non-null amd.
        final Template msg = inflate(template);
        if (msg == null) {
            return msg;
        }
        // With a business account, all three author fields come from that account. For example, an
        // account of the form prefix plus short nick gives the prefix as appkey and the short nick
        // as both author ids. Otherwise the three values are copied from amd unchanged.
        if (!TextUtils.isEmpty(amd.getBizAccount())) {
            final String bizId = AccountUtils.getShortSnick(amd.getBizAccount());
            msg.setAuthorAppkey(AccountUtils.getPrefixFromUserId(amd.getBizAccount()));
            msg.setmAuthorId(bizId);
            msg.setAuthorUserId(bizId);
        }else {
            msg.setmAuthorId(amd.getAuthorId());
            msg.setAuthorUserId(amd.getAuthorUserId());
            msg.setAuthorAppkey(amd.getAuthorAppkey());
        }

        msg.setmMsgId(amd.getMsgId());
        msg.setmTime(amd.getTime());
        msg.setmCvsId(amd.getConversationId());
        // The raw template string, not a field of amd, becomes the content, so a later
        // inflate(String) call on this content reproduces the same parse.
        msg.setContent(template);
        msg.setAuthorUserName(amd.getAuthorUserName());
        return msg;
    }

    /**
     * 转换模板。该接口可以在非UI线程中调用
     *
     * @param templateMessage     原始模板数据
     * @return 转换后的模板
     */
    @Override
    public Template inflate(TemplateMessage templateMessage) {
        // Copies every listed field one by one, including the already-built template message; no
        // JSON is parsed, so tmp and the degrade strategy are not re-applied here.
        Template Template = new Template();
        Template.setAction(templateMessage.getAction());
        Template.setmAuthorId(templateMessage.getAuthorId());
        Template.setAuthorUserId(templateMessage.getAuthorUserId());
        Template.setAuthorUserName(templateMessage.getAuthorUserName());
        Template.setAuthorAppkey(templateMessage.getAuthorAppkey());
        Template.setBgCenter(templateMessage.getBgCenter());
        Template.setBgLeft(templateMessage.getBgLeft());
        Template.setBgRight(templateMessage.getBgRight());
        Template.setContent(templateMessage.getContent());
        Template.setmCvsId(templateMessage.getConversationId());
        Template.setData(templateMessage.getData());
        Template.setDegreeText(templateMessage.getDegreeText());
        Template.setDegreeType(templateMessage.getDegreeType());
        Template.setExpiretime(templateMessage.getExpiretime());
        Template.setExtraTips(templateMessage.getExtraTips());
        Template.setGroupid(templateMessage.getGroupid());
        Template.setGroupType(templateMessage.getGroupType());
        Template.setIcon(templateMessage.getIcon());
        Template.setLayout(templateMessage.getLayout());
        Template.setmMsgId(templateMessage.getMsgId());
        Template.setSummary(templateMessage.getSummary());
        Template.setmTemplateMsg(templateMessage.getTemplateMsg());
        Template.setmTime(templateMessage.getTime());
        Template.setTitle(templateMessage.getTitle());
        Template.setTmp(templateMessage.getTmp());
        Template.setTmpid(templateMessage.getTmpid());
        Template.setUsertrackArgs(templateMessage.getUsertrackArgs());
        Template.setWd(templateMessage.getWd());
        return Template;
    }

    public Template inflate(String template, YWMessage ywMessage) {
        // Same flow as the AddDynamicMessage overload, but ywMessage supplies all author fields
        // and the content replaces the template string passed in.
        final Template msg = inflate(template);
        if (msg == null) {
            return msg;
        }
        msg.setmAuthorId(ywMessage.getAuthorId());
        msg.setAuthorUserId(ywMessage.getAuthorUserId());
        msg.setmMsgId(ywMessage.getMsgId());
        msg.setmTime(ywMessage.getTime());
        msg.setmCvsId(ywMessage.getConversationId());
        msg.setAuthorAppkey(ywMessage.getAuthorAppkey());
        msg.setContent(ywMessage.getContent());
        msg.setAuthorUserName(ywMessage.getAuthorUserName());
        return msg;
    }


    /**
     * Returns null in four cases: for empty input, when "template" is missing, when it has no
     * "id", and on any JSONException. It also returns null when handleDegradeType drops the
     * template. A missing or invalid header still yields a Template without title, icon or degrade
     * settings.
     */
    private Template createTemplate(String template) {
        Template msg = new Template();
        Business businessData = null;
        if (TextUtils.isEmpty(template)) {
            return null;
        }
        try {
            JSONObject jo = new JSONObject(template);
            JSONObject joHeader = null;
            if (jo.has("header")) {
                joHeader = jo.getJSONObject("header");
            }
            if (joHeader != null) {
                // unpackBiz returns null when any header field has the wrong type, which discards
                // the whole header rather than just that field.
                businessData = unpackBiz(joHeader);
            }
            JSONObject joTemplate = null;
            if (jo.has("template")) {
                joTemplate = jo.getJSONObject("template");
                int tmpid = 0;
                if (joTemplate.has("id")) {
                    // getInt throws for a non-numeric id, and that exception ends in the catch
                    // below with a null result.
                    tmpid = joTemplate.getInt("id");
                } else {
                    return null;
                }

                // 解析dynamic field
                double wd = 0;
                String tmp = null, data = null, layout = null;
                String bgl = null, bgr = null, bgc = null;
                if (joTemplate.has("data")) {
                    // "data" may be any JSON value; only an object is read, and its full text is
                    // kept in tmp for inflate(String) to parse into views.
                    final Object dataObject = joTemplate.get("data");
                    if (dataObject instanceof JSONObject) {
                        JSONObject joData = (JSONObject) dataObject;
                        if (joData.has("layout")) {
                            // getString also accepts non-string values and returns their text, so
                            // a nested layout object is stored here as its JSON string.
                            layout = joData.getString("layout");
                        }
                        if (joData.has("bgl")) {
                            bgl = joData.getString("bgl");
                        }
                        if (joData.has("bgr")) {
                            bgr = joData.getString("bgr");
                        }
                        if (joData.has("bgc")) {
                            bgc = joData.getString("bgc");
                        }
                        if (joData.has("wd")) {
                            // optDouble gives NaN when "wd" is present but not numeric; wd stays 0
                            // only when the key is absent.
                            wd = joData.optDouble("wd");
                        }
                        tmp = joData.toString();
                    }
                }
                if (joTemplate.has("userData")) {
                    // userData is kept as text, so an object value is stored as its serialized
                    // JSON.
                    data = joTemplate.getString("userData");
                }
                msg.setTmpid(tmpid);
                msg.setTmp(tmp);
                msg.setData(data);
                msg.setLayout(layout);
                msg.setBgCenter(bgc);
                msg.setBgLeft(bgl);
                msg.setBgRight(bgr);
                msg.setWd(wd);

                if (businessData != null) {
                    msg.setTitle(businessData.mTitle);
                    msg.setIcon(businessData.mIcon);
                    msg.setSummary(businessData.mSummary);
                    msg.setGroupid(businessData.mGroupid);
                    msg.setGroupType(businessData.mGroupType);

                    msg.setDegreeText(businessData.mDegreeText);
                    msg.setExpiretime(businessData.mExpTime);
                    msg.setAction(businessData.mActionJson);

                    // The degrade check runs only when a header was parsed; without one the
                    // Template is returned with no degrade type set.
                    return handleDegradeType(msg, businessData.mDegreeType, businessData.mDegradeDefaultType);
                }
                return msg;
            }
        } catch (JSONException e) {
            WxLog.e("WxException", e.getMessage(), e);
        }
        return null;
    }


    /**
     * Each header field is read only if present, so absent keys leave the Business defaults. A
     * present key of the wrong type aborts parsing and returns null, except for "action", whose
     * errors are caught separately.
     */
    private Business unpackBiz(JSONObject joHeader) {
        Business bi = new Business();
        try {
            if (joHeader.has("title")) {
                bi.mTitle = joHeader.getString("title");
            }
            if (joHeader.has("summary")) {
                bi.mSummary = joHeader.getString("summary");
            }
            if (joHeader.has("icon")) {
                bi.mIcon = joHeader.getString("icon");
            }
            if (joHeader.has("groupid")) {
                bi.mGroupid = joHeader.getString("groupid");
            }
            if (joHeader.has("groupType")) {
                bi.mGroupType = joHeader.getInt("groupType");
            }

            if (joHeader.has("degrade")) {
                JSONObject degrade = joHeader.getJSONObject("degrade");

                if (degrade.has("alternative")) {
                    bi.mDegreeText = degrade.getString("alternative");
                }
                if (degrade.has("strategy")) {
                    // The strategy object is stored as its JSON text for handleDegradeType, and
                    // its "default" entry is read separately as the fallback level for apps not
                    // listed in it.
                    bi.mDegreeType = degrade.getString("strategy");
                    JSONObject strategy = degrade.getJSONObject("strategy");
                    if (strategy.has("default")) {
                        bi.mDegradeDefaultType = strategy.getInt("default");
                    }
                }
            }
            if (joHeader.has("expiretime")) {
                bi.mExpTime = joHeader.getInt("expiretime");
            }
            if (joHeader.has("action")) {
                try {
                    String action = joHeader.getJSONArray("action").toString();
                    // Wraps the array so the stored action is a JSON object; for example [1]
                    // becomes {"action":[1]}.
                    bi.mActionJson = "{\"action\":" + action + "}";
                } catch (JSONException je) {
                    // A non-array "action" leaves the action unset but keeps the rest of the
                    // header.
                    bi.mActionJson = null;
                    WxLog.e("WxException", je.getMessage(), je);
                }
            }
        } catch (JSONException je) {
            WxLog.e("WxException", je.getMessage(), je);
            return null;
        }
        return bi;
    }

    /**
     * Picks a degrade level: the entry keyed by the current app id if present, else defType, and
     * level 2 drops the template. For strategy {"42":0,"default":2}, app 42 gets degree type "0"
     * while any other app gets the default 2 and a null result. A strategy that fails to parse
     * also returns null.
     */
    private Template handleDegradeType(Template msg, String degradeStrategy, int defType) {
        JSONObject appStrategyJsonObject;
        try {
            if (degradeStrategy != null) {
                appStrategyJsonObject = new JSONObject(degradeStrategy);
                //current app策略
                int currApp = IMChannel.getAppId();
                String currAppStr = String.valueOf(currApp);
                if (appStrategyJsonObject.has(currAppStr)) {
                    // getInt throws for a non-numeric level, which lands in the catch and drops
                    // the template.
                    int level = appStrategyJsonObject.getInt(currAppStr);
                    if (level == 2) {
                        return null;
                    } else {
                        String degarde = String.valueOf(level);
                        msg.setDegreeType(degarde);
                    }
                //otherapp默认策略
                } else if (!appStrategyJsonObject.has(currAppStr)) {
                    //添加default
                    if (defType == 2) {
                        return null;
                    } else {
                        String defTypeStr = String.valueOf(defType);
                        msg.setDegreeType(defTypeStr);
                    }
                }
                //无策略，服务端默认策略
            } else {
                //添加default
                if (defType == 2) {
                    // Without a strategy string the header default decides alone, so it never
                    // depends on which app is running.
                    return null;
                } else {
                    String defTypeStr = String.valueOf(defType);
                    msg.setDegreeType(defTypeStr);
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return msg;
    }

    /**
     * 创建转换好的模板View
     *
     * @return 模板View
     */
    @Override
    public View createConvertView(int viewType) {
        // Creation is fully delegated, so every view type the inflater knows is supported here
        // unchanged.
        return flexGridViewInflater.createConvertView(viewType);
    }


    /**
     * 处理模板View
     */
    public void handleView(View convertview, Template msg, int position,
                           IContactHeadParser iHeadLoader, boolean isRightStyleSet,
                           boolean isExpand
            , boolean isRepeatPositionFlag
    ) {
        // Convenience form with no degrade click listener.
        handleView(convertview, msg, position, iHeadLoader, isRightStyleSet, isExpand,
                isRepeatPositionFlag, null);
    }


    /**
     * iHeadLoader is not passed on, and needFresh is always false in this form.
     */
    @Override
    public void handleView(View convertview, Template msg, int position,
                           IContactHeadParser iHeadLoader, boolean isRightStyleSet,
                           boolean isExpand
            , boolean isRepeatPositionFlag, View.OnClickListener degradeClickListener
    ) {
        flexGridViewInflater.handleView(convertview, msg, position, isRightStyleSet, isExpand, isRepeatPositionFlag, false, degradeClickListener);
    }

    /**
     * Same delegation as above but lets the caller choose needFresh.
     */
    @Override
    public void handleView(View convertview, Template msg, int position,
                           IContactHeadParser iHeadLoader, boolean isRightStyleSet,
                           boolean isExpand,
                           boolean isRepeatPositionFlag,
                           boolean needFresh,
                           View.OnClickListener degradeClickListener) {
        flexGridViewInflater.handleView(convertview, msg, position, isRightStyleSet, isExpand, isRepeatPositionFlag, needFresh, degradeClickListener);
    }



    /**
     * 从开发协议中解析出布局
     */
    public static void getContentLayoutFromMsg(Context context, float ratio, ViewGroup gridLayoutMain,
                                               JSONObject eJSONObject, int index, boolean isRightStyleSet,
                                               View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener, View.OnTouchListener onTouchListener,
                                               OnScrollChangedListener onScrollChangedListener) {
        // Parses a template JSON object into a Box exactly as inflate(String) does, minus the
        // "from" field, then lets the inflater lay it out into gridLayoutMain with the given
        // ratio, index and listeners; eJSONObject must be non-null.
        FlexGridTemplateMsg mFlexGridTemplateMsg = new FlexGridTemplateMsg();
        JSONObject ebody = null;
        JSONObject elayout = null;
        JSONObject estyle = null;
        if(eJSONObject.has("body")) {
            ebody = eJSONObject.optJSONObject("body");
        }
        if(eJSONObject.has("layout")) {
            elayout = eJSONObject.optJSONObject("layout");
        }
        if(eJSONObject.has("style")) {
            estyle = eJSONObject.optJSONObject("style");
        }
        Box view = mFlexGridTemplateMsg.getViewFromTmp(estyle,elayout,ebody,true);
        // Runs synchronously and adds views to gridLayoutMain, so it must be called where that
        // ViewGroup may be modified.
        FlexGridViewInflater.getContentLayoutFromMsg(context, ratio, gridLayoutMain, view, index, isRightStyleSet, onClickListener, onLongClickListener, onTouchListener, onScrollChangedListener);
    }

}
