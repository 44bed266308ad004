/*
 * Shows and removes operator-supplied menu content in a chat screen, at one of several containers:
 * a drawer dialog activity, views above and below the input, the chat top area, a short-lived tip
 * strip over the chat top, or a pop bubble. The two public actions map the "container" parameter
 * to a case number and hand off to one helper per container. When the name is not recognized, they
 * fall back to the ordered "containers" list in the "optional" JSON, and show its text as a toast
 * if no entry matches. Show helpers build views through generateView, which posts to the UI
 * handler. They then store the template JSON in the "showTypeContent" preferences under
 * userContextID + conversationId + a container suffix when the strategy is "persistent", and
 * delete that key otherwise. Remove helpers clear the fragment's container on the UI thread and
 * delete the stored key only for persistent requests.
 */
package com.alibaba.mobileim.extra.action;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.WxThreadHandler;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.extra.xblink.webview.HybridWebViewClient;
import com.alibaba.mobileim.extra.xblink.webview.XBHybridWebView;
import com.alibaba.mobileim.gingko.plugin.action.ActionResult;
import com.alibaba.mobileim.gingko.plugin.action.ActionUtils;
import com.alibaba.mobileim.gingko.plugin.action.WANGWANG;
import com.alibaba.mobileim.gingko.plugin.action.WANGX;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.widget.SelfMenuViewManager;
import com.alibaba.mobileim.kit.selfhelpmenu.TBSMenuEvent;
import com.alibaba.mobileim.ui.web.DrawerActivity;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.mobileim.utility.IMClickManager;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.xplugin.flexgridinflater.FlexGridInflaterPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.flexgridinflater.interfacex.IXFlexGridInflaterFactory;
import com.alibaba.util.IKeepClassForProguard;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.taobao.htao.android.R;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the chat fragment whose container views and bubble manager it fills, plus a UI-thread
 * handler, so view work runs on the UI thread whatever thread the action is called on.
 */
public class Menu implements IKeepClassForProguard {

    private static final String TAG = "Menu";

    /**
     * Supplies the upon-input, chat-top and under-input views and the SelfMenuViewManager that the
     * show and remove helpers read.
     */
    private ChattingFragment fragment;
    /**
     * UI-thread handler fetched once at construction; generateView, the bubble show and every
     * remove helper post to it, so their runnables run in the order they were posted.
     */
    private Handler handler;

    public Menu(ChattingFragment fragment) {
        handler = WxThreadHandler.getInstance().getUIHandler();
        this.fragment = fragment;
    }

    /**
     * 移除指定位置展示的菜单内容
     */
    @WANGWANG
    @WANGX
    public ActionResult dismiss(Context context, Map<String, String> actionParameter) {
        // The result carries only a success flag, set at the end from whether a container name was
        // given.
        ActionResult result = new ActionResult();

        // The container name picks the removal target; it must exactly match one of the names
        // below, case included.
        String showType = actionParameter.get("container");//展现位置，具体取值看showTypeEnum
        String menuName = actionParameter.get("menuname");
        String strategy = actionParameter.get("strategy");
        String conversationId = actionParameter.get("conversationId");
        String extra = actionParameter.get("optional");
        // The user id and conversation id are joined to form the preference key prefix, so they
        // must match the values used when the content was shown.
        String userContextID = actionParameter.get("longuserid");
        // Used only for the pop bubble case, where it is reported in the click analytics event.
        String bubbleBizType = actionParameter.get("bubbleBizType");

        // Only the exact string "persistent" counts; with null or any other strategy, the stored
        // copy is left in place and only the view is removed.
        boolean isAlwaysShow = TextUtils.equals(strategy, "persistent");

        // Set only when a non-empty name matches no known container. An empty or missing name
        // skips both the direct removal and the fallback.
        boolean isNeedDowngrade = false;
        if (!TextUtils.isEmpty(showType)) {
            int showTypeEnum = -1;
            // Unmatched names leave -1, which falls to the default branch below. The isEmpty guard
            // above keeps a null name out of this string switch, which would otherwise throw.
            switch (showType) {
                case "dialog":
                    showTypeEnum = 0;
                    break;
                case "uponinput":
                    showTypeEnum = 1;
                    break;
                case "chattop":
                    showTypeEnum = 2;
                    break;
                case "underinput":
                    showTypeEnum = 3;
                    break;
                case "popBubble":
                    showTypeEnum = 4;
                    break;
            }
            switch (showTypeEnum) {
                case 0:
                    // The dialog lives in its own activity, so removal is a local FINISH_DRAWER
                    // broadcast rather than a change to a fragment view.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("FINISH_DRAWER"));
                    //移除持久化内容
                    if (isAlwaysShow) {
                        // Deletes the same key that handleDialogMenu writes for this user and
                        // conversation.
                        IMPrefsTools.getPreferences(IMChannel.getApplication(), "showTypeContent")
                                .edit().remove(userContextID + conversationId + "showTypeDialog").apply();
                    }
                    break;
                case 1:
                    handleRemoveUponInputView(conversationId, userContextID, isAlwaysShow);
                    break;
                case 2:
                    handleRemoveChatTopView(conversationId, userContextID, isAlwaysShow);
                    break;
                case 3:
                    handleRemoveUnderInputView(conversationId, userContextID, isAlwaysShow);
                    break;
                case 4:
                    handleRemovePopBubbleView(conversationId, userContextID, isAlwaysShow, bubbleBizType);
                    break;
                default:
                    isNeedDowngrade = true;
            }
        }

        // Fallback input looks like {"containers":["foo","chattop","dialog"],"text":"..."}. Here
        // "foo" maps to -1 and is skipped, "chattop" removes the chat-top view and sets handle,
        // and "dialog" is never reached.
        if (isNeedDowngrade && !TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonParam = new JSONObject(extra);
                //控制是否在IMKit处理失败的情形
                boolean handle = false;
                //处理多个containers
                JSONArray containers = jsonParam.optJSONArray("containers");
                // A missing or empty array leaves handle false, which leads straight to the toast.
                if (containers != null && containers.length() > 0) {
                    for (int i = 0; i < containers.length(); i++) {
                        // The handle flag stands in for a break: once set, later iterations do
                        // nothing.
                        if (!handle) {
                            String nextName = containers.optString(i);
                            int showTypeEnum = -1;
                            // Only four names are recognized in this list; "popBubble" maps to -1
                            // here and is skipped.
                            switch (nextName) {
                                case "dialog":
                                    showTypeEnum = 0;
                                    break;
                                case "uponinput":
                                    showTypeEnum = 1;
                                    break;
                                case "chattop":
                                    showTypeEnum = 2;
                                    break;
                                case "underinput":
                                    showTypeEnum = 3;
                                    break;
                            }
                            switch (showTypeEnum) {
                                case 0:
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("FINISH_DRAWER"));
                                    //移除持久化内容
                                    if (isAlwaysShow) {
                                        IMPrefsTools.getPreferences(IMChannel.getApplication(), "showTypeContent")
                                                .edit().remove(userContextID + conversationId + "showTypeDialog").apply();
                                    }
                                    handle = true;
                                    break;
                                case 1:
                                    handleRemoveUponInputView(conversationId, userContextID, isAlwaysShow);
                                    handle = true;
                                    break;
                                case 2:
                                    handleRemoveChatTopView(conversationId, userContextID, isAlwaysShow);
                                    handle = true;
                                    break;
                                case 3:
                                    handleRemoveUnderInputView(conversationId, userContextID, isAlwaysShow);
                                    handle = true;
                                    break;
                            }
                        }
                    }
                }

                // Reached when no listed container matched; optString returns an empty string when
                // "text" is absent.
                if (!handle) {
                    String text = jsonParam.optString("text");
                    IMNotificationUtils.getInstance().showToast(context, text);
                }

            } catch (JSONException e) {
                // When the optional JSON cannot be parsed, the error is only printed; no toast is
                // shown, and the result is still computed below.
                e.printStackTrace();
            }
        }

        // Success reflects only that a container name was present. For example, an unknown name
        // like "side" still gives true, even if the fallback only showed a toast.
        result.setSuccess(!TextUtils.isEmpty(showType));

        return result;

    }

    /**
     * 在指定位置展示模板内容
     */
    @WANGWANG
    @WANGX
    public ActionResult present_template(Context context, Map<String, String> actionParameter) {
        // Same dispatch as dismiss, but each case calls a show helper with the "body" template,
        // and "chatTopTips" is added as case 5.
        ActionResult result = new ActionResult();

        String showType = actionParameter.get("container");//展现位置，具体取值看showTypeEnum
        String menuName = actionParameter.get("menuname");
        // The template JSON body; for the tips container it is shown as plain text rather than
        // parsed.
        String templateJson = actionParameter.get("body");
        String strategy = actionParameter.get("strategy");
        String conversationId = actionParameter.get("conversationId");
        String extra = actionParameter.get("optional");
        String userContextID = actionParameter.get("longuserid");
        // IM kit for this user, passed to the helpers for the dialog's user context and for the
        // click and link handlers inside generated views.
        YWIMKit imKit = YWAPI.getIMKitInstance(userContextID);
        // Optional JSON that can carry show_duration in seconds; only the bubble and tips helpers
        // read it.
        String extraParams = actionParameter.get("showParams");


        boolean isAlwaysShow = TextUtils.equals(strategy, "persistent");

        // Same rule as in dismiss: set only for a non-empty but unknown container name.
        boolean isNeedDowngrade = false;
        if (!TextUtils.isEmpty(showType)) {
            int showTypeEnum = -1;
            switch (showType) {
                case "dialog":
                    showTypeEnum = 0;
                    break;
                case "uponinput":
                    showTypeEnum = 1;
                    break;
                case "chattop":
                    showTypeEnum = 2;
                    break;
                case "underinput":
                    showTypeEnum = 3;
                    break;
                case "popBubble":
                    showTypeEnum = 4;
                    break;
                case "chatTopTips":
                    showTypeEnum = 5;
                    break;
            }
            // Container cases pass the fragment's view as an Object; generateView fills it only if
            // it is a RelativeLayout.
            switch (showTypeEnum) {
                case 0:
                    handleDialogMenu(context, userContextID, templateJson, conversationId, imKit, isAlwaysShow);
                    break;
                case 1:
                    handleUponInputMenu(context, userContextID, templateJson, conversationId, imKit, fragment.getUponInputView(), isAlwaysShow);
                    break;
                case 2:
                    handleChatTopMenu(context, userContextID, templateJson, conversationId, imKit, fragment.getChatTopView(), isAlwaysShow);
                    break;
                case 3:
                    handleUnderInputMenu(context, userContextID, templateJson, conversationId, imKit, fragment.getUnderInputView(), isAlwaysShow);
                    break;
                case 4:
                    // The bubble gets the fragment's SelfMenuViewManager rather than a view,
                    // because it builds its own layout.
                    handleMenuBubble(context, userContextID, templateJson, conversationId, imKit, fragment.getSelfMenuViewManager(), isAlwaysShow, extraParams);
                    break;
                case 5:
                    // Tips reuse the chat-top view, and handleChatTopTips clears that view first,
                    // so a tip replaces any chat-top menu shown there.
                    handleChatTopTips(context, userContextID, templateJson, conversationId, imKit, fragment.getChatTopView(), isAlwaysShow, extraParams);
                    break;
                default:
                    isNeedDowngrade = true;
            }
        }
        // Fallback works as in dismiss. It recognizes only dialog, uponinput, chattop and
        // underinput, so bubbles and tips cannot be reached through it.
        if (isNeedDowngrade && !TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonParam = new JSONObject(extra);
                //控制是否在IMKit处理失败的情形
                boolean handle = false;
                //处理多个containers
                JSONArray containers = jsonParam.optJSONArray("containers");
                if (containers != null && containers.length() > 0) {
                    for (int i = 0; i < containers.length(); i++) {
                        if (!handle) {
                            String nextName = containers.optString(i);
                            int showTypeEnum = -1;
                            switch (nextName) {
                                case "dialog":
                                    showTypeEnum = 0;
                                    break;
                                case "uponinput":
                                    showTypeEnum = 1;
                                    break;
                                case "chattop":
                                    showTypeEnum = 2;
                                    break;
                                case "underinput":
                                    showTypeEnum = 3;
                                    break;
                            }
                            switch (showTypeEnum) {
                                case 0:
                                    handleDialogMenu(context, userContextID, templateJson, conversationId, imKit, isAlwaysShow);
                                    handle = true;
                                    break;
                                case 1:
                                    handleUponInputMenu(context, userContextID, templateJson, conversationId, imKit, fragment.getUponInputView(), isAlwaysShow);
                                    handle = true;
                                    break;
                                case 2:
                                    handleChatTopMenu(context, userContextID, templateJson, conversationId, imKit, fragment.getChatTopView(), isAlwaysShow);
                                    handle = true;
                                    break;
                                case 3:
                                    handleUnderInputMenu(context, userContextID, templateJson, conversationId, imKit, fragment.getUnderInputView(), isAlwaysShow);
                                    handle = true;
                                    break;
                            }
                        }
                    }
                }

                // No listed container matched, so the optional text is shown as a toast instead.
                if (!handle) {
                    String text = jsonParam.optString("text");
                    IMNotificationUtils.getInstance().showToast(context, text);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // As in dismiss, this reports only that a container name was supplied.
        result.setSuccess(!TextUtils.isEmpty(showType));

        return result;
    }


    /**
     * Fills the under-input view from the template, then writes or deletes its stored copy. The
     * preference change happens at once while the view work is only posted, so storage is updated
     * before the view is built. The key joins the ids with no separator: user "u1", conversation
     * "c9" gives "u1c9showTypeUnderInput".
     */
    private void handleUnderInputMenu(Context context, String userContextID, final String templateJson, String conversationId, YWIMKit ywimKit, final Object container, final boolean isAlwaysShow) {

        generateView(context, templateJson, ywimKit, container);


        // A non-persistent show deletes any earlier persistent copy for this container, so a
        // stored template never outlives a newer transient one.
        if (isAlwaysShow) {
            //是否持久化，是就需要吧数据存储起来
            IMPrefsTools.getPreferences(IMChannel.getApplication(), "showTypeContent")
                    .edit().putString(userContextID + conversationId + "showTypeUnderInput", templateJson).apply();
        } else {
            IMPrefsTools.getPreferences(IMChannel.getApplication(), "showTypeContent")
                    .edit().remove(userContextID + conversationId + "showTypeUnderInput").apply();
        }
    }

    /**
     * Same flow as the under-input helper, but for the chat-top view, with key suffix
     * showTypeChatTop; dismiss's chattop case deletes the same key.
     */
    private void handleChatTopMenu(Context context, String userContextID, final String templateJson, String conversationId, YWIMKit ywimKit, final Object container, final boolean isAlwaysShow) {

        generateView(context, templateJson, ywimKit, container);

        if (isAlwaysShow) {
            //是否持久化，是就需要吧数据存储起来
            IMPrefsTools.getPreferences(IMChannel.getApplication(), "showTypeContent").edit()
                    .putString(userContextID + conversationId + "showTypeChatTop", templateJson).apply();
        } else {
            IMPrefsTools.getPreferences(IMChannel.getApplication(), "showTypeContent").edit()
                    .remove(userContextID + conversationId + "showTypeChatTop").apply();
        }
    }

    /**
     * C2C聊天界面支持展示自运营Tips
     */
    private void handleChatTopTips(final Context context, String userContextID, final String templateJson, String conversationId, YWIMKit ywimKit, final RelativeLayout container, final boolean isAlwaysShow, final String extraParams) {
        // Builds a single-line TextView from templateJson as raw text, ellipsized at the end, and
        // slides it down into the chat-top view on the UI thread.
        WxThreadHandler.getInstance().getUIHandler().post(
                new Runnable() {
                    @Override
                    public void run() {
                        TextView textView = new TextView(context);
                        textView.setText(templateJson);
                        textView.setSingleLine(true);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        // The dimension is read as pixels, so the size is set in PX units to avoid
                        // scaling it a second time.
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.aliwx_second_text_size));
                        textView.setTextColor(Color.parseColor("#333333"));
                        textView.setBackgroundColor(Color.WHITE);
                        // Padding is 10 dp top and bottom and 12 dp left and right, converted to
                        // pixels for this screen.
                        int p = DensityUtil.dip2px(context, 10);
                        int px = DensityUtil.dip2px(context, 12);
                        textView.setPadding(px, p, px, p);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Clears the chat-top view first, so the tip is its only child while
                        // shown.
                        container.removeAllViews();
                        container.addView(textView, layoutParams);
                        container.setVisibility(View.VISIBLE);
                        // Measured with UNSPECIFIED specs so the height is known before layout. A
                        // 120 px strip therefore animates translationY from -120 to 0 over 300 ms.
                        container.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        int height = container.getMeasuredHeight();
                        int startY = -height;
                        int endY = 0;
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(container, "translationY", startY, endY);
                        objectAnimator.setDuration(300).setInterpolator(new LinearInterpolator());
                        objectAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                container.setVisibility(View.VISIBLE);
                            }
                        });
                        objectAnimator.start();
                    }
                }
        );

        //删除chattoptips的持久化信息，chattoptips默认不缓存
        IMPrefsTools.getPreferences(IMChannel.getApplication(), "showTypeContent").edit()
                .remove(userContextID + conversationId + "showTypeChatTopTip")
                .remove(userContextID + conversationId + "showTypeChatTopTipParam")
        .apply();

        //chattoptip默认2s消失
        int showDuration = 2;
        // Default is 2 seconds. show_duration is whole seconds, so 5 gives a 5000 ms delay before
        // the slide-out. A JSONException from showParams jumps past the postDelayed, so no
        // slide-out is scheduled.
        try {
            if (!TextUtils.isEmpty(extraParams)) {
                JSONObject extParamsObject = new JSONObject(extraParams);
                // optInt keeps the 2-second default when the value is not numeric.
                if (extParamsObject.has("show_duration"))
                    showDuration = extParamsObject.optInt("show_duration", showDuration);
            }
            WxThreadHandler.getInstance().getUIHandler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Reuses the height measured at show time, so the strip slides up by
                            // exactly its own height, e.g. from 0 to -120.
                            int height = container.getMeasuredHeight();
                            int startY = 0;
                            int endY = -height;
                            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(container, "translationY", startY, endY);
                            objectAnimator.setDuration(300).setInterpolator(new LinearInterpolator());
                            objectAnimator.start();

                            // The listener is attached after start() but still sees the end,
                            // because the animation advances on later UI frames.
                            objectAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    container.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                    , showDuration * 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * C2C聊天界面支持展示自运营气泡
     */
    private void handleMenuBubble(Context context, String userContextID, final String templateJson, String conversationId, YWIMKit ywimKit, final SelfMenuViewManager selfMenuViewManager, final boolean isAlwaysShow, final String extraParams) {
        // For these two app IDs, nothing happens at all: no bubble, no analytics event and no
        // preference change.
        if (IMChannel.getAppId() == 8 || IMChannel.getAppId() == 147515) {
            return;
        }
        // A fresh wrap-content RelativeLayout is built, because generateView fills only
        // RelativeLayout containers.
        final RelativeLayout container = new RelativeLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(layoutParams);
        generateView(context, templateJson, ywimKit, container);
        // Posted after generateView's own post on the same handler, so the template is already
        // built inside container when the bubble is shown.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Default is 8 seconds. getInt throws on a non-numeric show_duration, which is
                // printed and keeps the default.
                int showDuration = 8;
                if (!TextUtils.isEmpty(extraParams)) {
                    try {
                        JSONObject extParamsObject = new JSONObject(extraParams);
                        if (extParamsObject.has("show_duration"))
                            showDuration = extParamsObject.getInt("show_duration");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                selfMenuViewManager.showSelfOperateMenuBubble(container, showDuration);
            }
        });

        // Analytics properties: the short id of the conversation's main account, plus the template
        // header title as bubbleBizType when present.
        Properties properties = new Properties();
        properties.put("nick", AccountUtils.getShortUserID(AccountUtils.getMainAccouintId(conversationId)));
        // A template that is not valid JSON only skips bubbleBizType; the show event is still
        // sent.
        try {
            JSONObject json = new JSONObject(templateJson);
            if (json.has("header")) {
                JSONObject headerJson = json.getJSONObject("header");
                if (headerJson.has("title")) {
                    properties.put("bubbleBizType", headerJson.getString("title"));
                }
            }
        } catch (JSONException e) {
            WxLog.e(TAG, "handleMenuBubble:", e);
        }

        TBSMenuEvent.doCustomClickEvent(ChattingFragment.extraUtPageName, "Page_Message_Button-Bubble_Show", properties);
        // Key suffix showTypeMenuBubble, the same key handleRemovePopBubbleView deletes for
        // persistent dismissals.
        if (isAlwaysShow) {
            //是否持久化，是就需要吧数据存储起来
            IMPrefsTools.getPreferences(IMChannel.getApplication(), "showTypeContent")
                    .edit().putString(userContextID + conversationId + "showTypeMenuBubble", templateJson).apply();
        } else {
            IMPrefsTools.getPreferences(IMChannel.getApplication(), "showTypeContent")
                    .edit().remove(userContextID + conversationId + "showTypeMenuBubble").apply();
        }
    }

    /**
     * 根据不同的containers展示不同的内容
     */
    private void generateView(final Context context, final String templateJson, final YWIMKit ywimKit, final Object container) {
        // All parsing and view building is posted to the UI handler and so runs after the caller
        // returns. Anything the caller posts later on the same handler sees the finished views.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Containers that are not RelativeLayouts, null included, are left untouched.
                if (container instanceof RelativeLayout) {
                    ((RelativeLayout) container).removeAllViews();
                    try {
                        //以下都是底层模板一些解析转换逻辑
                        JSONObject templateContent = new JSONObject(templateJson);
                        JSONObject templateJsonObject = templateContent.optJSONObject("template");
                        // The container was already cleared, so a missing template or data object
                        // leaves it empty.
                        if (templateJsonObject == null) return;

                        // optLong returns 0 for a missing id, which matches no branch and leaves
                        // the container empty.
                        long tplIdLong = templateJsonObject.optLong("id");
                        JSONObject contentJson = templateJsonObject.optJSONObject("data");
                        if (contentJson == null) return;

                        // text or html
                        if (tplIdLong == 20001L) {// 文本，内容为链接
                            // Template 20001 treats text as a URL and loads it into a full-width
                            // web view whose link taps go through CustomHybridWebViewClient.
                            if (contentJson.has("text")) {
                                String text = contentJson.getString("text");
                                XBHybridWebView webView = new XBHybridWebView(context);
                                webView.setWebViewClient(new CustomHybridWebViewClient(context, ywimKit));
                                ((RelativeLayout) container).addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                webView.loadUrl(text);
                            }
                        } else if (tplIdLong == 20002L) {// html
                            if (contentJson.has("text")) {
                                String text = contentJson.getString("text");
                                XBHybridWebView webView = new XBHybridWebView(context);
                                webView.setWebViewClient(new CustomHybridWebViewClient(context, ywimKit));
                                // Template 20002 loads text as HTML data with a null base URL, in
                                // UTF-8.
                                webView.loadDataWithBaseURL(null,text, "text/html", "utf-8", null);
                                ((RelativeLayout) container).addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            }
                        } else if (tplIdLong == 20014L) {
                            //flex grid模板，按12列计算每格宽度
                            int screenWidth = DensityUtil.px2dip(context, ((RelativeLayout) container).getMeasuredWidth());
                            // Splits the container width, converted to dp, into 12 columns. A 1080
                            // px container at density 3 is 360 dp, giving 30 dp per column.
                            float eachGridWidth = (float) screenWidth / 12.0F;
                            //如果没有测量好宽度，给个默认值
                            if (eachGridWidth == 0) {
                                int defaultScreenWidth = DensityUtil.px2dip(context, DensityUtil.getScreenWidth());
                                eachGridWidth = defaultScreenWidth / 12;
                            }
                            // One listener is shared by every grid cell; it reads each cell's
                            // actions from the clicked view's tag.
                            TemplateOnClickListener onClickListener = new TemplateOnClickListener(context, ywimKit);
                            IXFlexGridInflaterFactory flexGridInflaterFactory = FlexGridInflaterPluginKitFactoryMgr.getInstance().getPluginFactory();
                            // Without a registered flex-grid plugin factory, nothing is added and
                            // the container stays empty.
                            if (flexGridInflaterFactory != null) {
                                flexGridInflaterFactory.
                                        getContentLayoutFromMsg(context, eachGridWidth, (RelativeLayout) container,
                                                contentJson, 0, false, onClickListener,
                                                null, null, null);
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error is only printed and leaves the cleared container empty.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Same flow as the under-input helper, but for the upon-input view, with key suffix
     * showTypeUponInput.
     */
    private void handleUponInputMenu(Context context, String userContextID, final String templateJson, String conversationId, YWIMKit ywimKit, final Object container, final boolean isAlwaysShow) {
        generateView(context, templateJson, ywimKit, container);
        if (isAlwaysShow) {
            //是否持久化，是就需要吧数据存储起来
            IMPrefsTools.getPreferences(IMChannel.getApplication(), "showTypeContent")
                    .edit().putString(userContextID + conversationId + "showTypeUponInput", templateJson).apply();
        } else {
            IMPrefsTools.getPreferences(IMChannel.getApplication(), "showTypeContent")
                    .edit().remove(userContextID + conversationId + "showTypeUponInput").apply();
        }
    }

    /**
     * dialog展示
     */
    private void handleDialogMenu(Context context, String userContextID, String templateJson, String conversationId, YWIMKit ywimKit, boolean isAlwaysShow) {
        // Starts DrawerActivity with the raw template, the kit's user context and the conversation
        // id. NEW_TASK lets a context that is not an Activity start it.
        Intent intent = new Intent(context, DrawerActivity.class);
        intent.putExtra("EXTRA_CONTENT", templateJson);
        intent.putExtra("user_context", ywimKit.getUserContext());
        intent.putExtra("EXTRA_CONVERSATION_ID", conversationId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The transition is turned off only when the context is an Activity, because
        // overridePendingTransition is an Activity method.
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(0, 0);
        // Key suffix showTypeDialog, the key that dismiss's dialog branch deletes.
        if (isAlwaysShow) {
            //是否持久化，是就需要吧数据存储起来
            IMPrefsTools.getPreferences(IMChannel.getApplication(), "showTypeContent")
                    .edit().putString(userContextID + conversationId + "showTypeDialog", templateJson).apply();
        } else {
            IMPrefsTools.getPreferences(IMChannel.getApplication(), "showTypeContent")
                    .edit().remove(userContextID + conversationId + "showTypeDialog").apply();
        }
    }

    /**
     * Clears the under-input view on the UI thread, checking both fragment and view for null when
     * the runnable runs. The stored copy is deleted only for persistent requests, using the key
     * handleUnderInputMenu writes.
     */
    private void handleRemoveUnderInputView(String conversationId, final String userContextID, boolean isAlwaysShow) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment != null && fragment.getUnderInputView() != null)
                    fragment.getUnderInputView().removeAllViews();
            }
        });

        //持久化时移除存储的数据
        if (isAlwaysShow) {
            IMPrefsTools.getPreferences(IMChannel.getApplication(), "showTypeContent").edit()
                    .remove(userContextID + conversationId + "showTypeUnderInput").apply();
        }
    }

    /**
     * Same as the under-input removal, but for the chat-top view. That view also holds tips, so
     * this clears a tip as well as a menu.
     */
    private void handleRemoveChatTopView(String conversationId, String userContextID, boolean isAlwaysShow) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment != null && fragment.getChatTopView() != null)
                    fragment.getChatTopView().removeAllViews();
            }
        });

        //持久化时移除存储的数据
        if (isAlwaysShow) {
            IMPrefsTools.getPreferences(IMChannel.getApplication(), "showTypeContent").edit()
                    .remove(userContextID + conversationId + "showTypeChatTop").apply();
        }
    }

    /**
     * Same as the other removals, but for the upon-input view, with key suffix showTypeUponInput.
     */
    private void handleRemoveUponInputView(String conversationId, final String userContextID, boolean isAlwaysShow) {
        //移除view
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment != null && fragment.getUponInputView() != null)
                    fragment.getUponInputView().removeAllViews();
            }
        });

        //持久化时移除存储的数据
        if (isAlwaysShow) {
            IMPrefsTools.getPreferences(IMChannel.getApplication(), "showTypeContent").edit()
                    .remove(userContextID + conversationId + "showTypeUponInput").apply();
        }
    }

    /**
     * Sends a bubble click analytics event with the given bubbleBizType, then hides the bubble
     * through the fragment's manager on the UI thread.
     */
    private void handleRemovePopBubbleView(String conversationId, final String userContextID, boolean isAlwaysShow, String bubbleBizType) {
        Properties properties = new Properties();
        properties.put("nick", AccountUtils.getShortUserID(AccountUtils.getMainAccouintId(conversationId)));
        properties.put("bubbleBizType", bubbleBizType);
        TBSMenuEvent.doCustomClickEvent(ChattingFragment.extraUtPageName, "Page_Message_Button-Bubble_Click", properties);
        //隐藏气泡
        handler.post(new Runnable() {
            @Override
            public void run() {
                fragment.getSelfMenuViewManager().dismissSelfOperateMenuBubble();
            }
        });

        //持久化时移除存储的数据
        if (isAlwaysShow) {
            IMPrefsTools.getPreferences(IMChannel.getApplication(), "showTypeContent").edit()
                    .remove(userContextID + conversationId + "showTypeMenuBubble").apply();
        }
    }

    /**
     * html点击跳转
     */
    private class CustomHybridWebViewClient extends HybridWebViewClient {

        /**
         * Kit used to reach the account context that callSingleAction needs when dispatching a
         * tapped link.
         */
        private YWIMKit ywimKit;

        public CustomHybridWebViewClient(Context context,YWIMKit ywimKit) {
            super(context);
            this.ywimKit = ywimKit;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only navigations whose hit test is a link or an image link are taken over; all other
            // loads go to the parent client.
            WebView.HitTestResult hitTestResult = view.getHitTestResult();
            if (hitTestResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE
                    || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    url = "wangx://h5/autologinopen?url=" + Uri.encode(url);
                }
                ActionUtils.callSingleAction(mContext, url, ywimKit.getIMCore().getWxAccount().getWXContext());
                // Returning true stops the web view from navigating on its own.
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }


    /**
     * Click handler for flex-grid cells: it reads the action list a cell stores under the
     * template_item_action tag and dispatches it with the kit's account context.
     */
    class TemplateOnClickListener implements View.OnClickListener {
        private Context context;

        private YWIMKit ywimKit;

        public TemplateOnClickListener(Context context, YWIMKit ywimKit) {
            this.context = context;
            this.ywimKit = ywimKit;
        }

        @Override
        public void onClick(View v) {
            // The throttle check is keyed by the tag id rather than the clicked view, so all
            // template cells share one key.
            if (!IMClickManager.getInstance().isClickable700ms(R.id.template_item_action))
                return;
            Object object = v.getTag(R.id.template_item_action);
            // Tags that are missing, not a List, or an empty list are ignored.
            if (object != null && object instanceof List) {
                List actions = (List) object;
                if (actions != null && !actions.isEmpty()) {
                    ActionUtils.callActions(context, actions, ywimKit.getIMCore().getWxAccount().getWXContext());
                }
            }
        }
    }
}
