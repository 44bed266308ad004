/*
 * Static helpers for the chat kit, in three groups: checks on the running environment (intent
 * action, app package, installed packages, running tasks); conversion of @mentions in text into
 * image spans; and resolution of a group member's display name. Name resolution queries the
 * contact service through a chain of fallbacks and can also report a name asynchronously through a
 * callback. The only shared state is a cached text size and a public package-name field.
 */
package com.alibaba.mobileim.kit.common;

import com.alibaba.mobileim.utility.UserContext;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXConstant;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.presenter.conversation.TribeConversation;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.sdk.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IMUtility {

    /** Height of the status bar, 0 when the system gives none. */
    public static int getStatusBarHeight(Context context) {
        return tb.DensityUtil.getStatusBarHeight(context);
    }

    /**
     * Marks an activity as opened from another app when its intent action is exactly
     * "action_thirdApp"; a null activity or an empty action gives false.
     */
    public static boolean isThirdAppActivity(Activity context) {
        boolean isThirdApp = false;
        if (context != null) {
            String action = context.getIntent().getAction();
            if (!TextUtils.isEmpty(action)
                    && action.equals("action_thirdApp")) {
                isThirdApp = true;
            }
        }
        return isThirdApp;
    }

    /**
     * True only when the app's own package name starts with the fixed prefix; a null context gives
     * false.
     */
    public static boolean isTrip(Context context) {
        boolean flag = false;
        if (context != null) {
            String packageName = context.getPackageName();
            if (!TextUtils.isEmpty(packageName)
                    && packageName.startsWith("com.taobao.trip")) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 判断Intent是否可用
     *
     * @param context
     * @param action
     * @return
     */
    public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        // MATCH_DEFAULT_ONLY restricts the query to activities that accept an implicit intent with
        // CATEGORY_DEFAULT, so the result reflects what startActivity could actually launch.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 检测最近的两个任务有退后台来的淘宝或者天猫
     *
     * @param context
     * @return
     */
    public static boolean lastTaskIsTaobaoOrTmall(Context context) {
        boolean flag = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = null;
        try {
            // Asks for at most two tasks. Any exception from the call is swallowed and leaves
            // taskInfos null, which makes the method return false.
            taskInfos = am.getRunningTasks(2);
        } catch (Exception e) {
        }

        // Needs exactly two tasks: index 0 is the foreground task and index 1 is the one directly
        // behind it, whose base activity's package is compared.
        if (taskInfos != null && taskInfos.size() == 2) {
            ActivityManager.RunningTaskInfo lastTaskInfo = taskInfos.get(1);

            if (lastTaskInfo != null && lastTaskInfo.baseActivity != null) {
                WxLog.d("Utility", lastTaskInfo.baseActivity.getPackageName());
                String pname = lastTaskInfo.baseActivity.getPackageName();

                // TextUtils.equals accepts a null package name and simply reports no match.
                if (TextUtils.equals(pname, "com.taobao.taobao")
                        || TextUtils.equals(pname, "com.tmall.wireless")) {
                    flag = true;
                }
            }
        }

        return flag;
    }

    public static String QIANNIU_PACKAGE = "com.taobao.qianniu";


    /**
     * 返回true表示没有安装千牛
     *
     * @param context
     * @return
     */
    public static boolean isNotInstalledQianNiu(Context context) {
        // True when the package lookup for QIANNIU_PACKAGE fails; changing that public static
        // field changes which package is checked.
        return !isAppAvilible(context, QIANNIU_PACKAGE);
    }


    public static boolean isAppAvilible(Context context, String pckName) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is turned into false.
            packageInfo = context.getPackageManager().getPackageInfo(pckName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        return packageInfo != null;
    }

    public static boolean atApplication(Context pContext) {
        ActivityManager systemService = (ActivityManager) pContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // Looks only at the topmost task; true when its top activity belongs to this app's
            // package. Any exception yields false.
            List<ActivityManager.RunningTaskInfo> runningTasks = systemService
                    .getRunningTasks(1);
            if (runningTasks != null && runningTasks.size() > 0) {
                ComponentName topActivity = runningTasks.get(0).topActivity;
                if (topActivity != null) {
                    String packageName = topActivity.getPackageName();
                    if (!TextUtils.isEmpty(packageName)) {
                        if (packageName.equals(
                                pContext.getPackageName())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * Text size in pixels shared by both span generators; loaded from resources on first use and
     * then reused for every mention.
     */
    private static float commonTextSize;

    public static SpannableStringBuilder generateAtSpans(SpannableStringBuilder mSpannableString, Context pContext, int leftRightOrInputText, HashMap<String, String> mAtMembers) {
        String mString = mSpannableString.toString();
        // Matches "@" followed by one or more characters other than space, '^' or newline, ending
        // in one space. In "hi @bob there" it matches "@bob ".
        String rexgStrings = "@[^ ^\\n]{1,} ";
        Pattern patterns = Pattern.compile(rexgStrings);
        Matcher matchers = patterns.matcher(mString);
        // A new TextView is built per match only to carry size and color into the drawable that
        // replaces the mention.
        while (matchers.find()) {
            TextView textView = new TextView(pContext);
            textView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (commonTextSize == 0) {
                commonTextSize = pContext.getResources().getDimensionPixelSize(
                        R.dimen.aliwx_common_text_size);
            }
            // Falls back to 60 px when the dimension resolves to 0, so the cached size is never
            // left at 0 after the first match.
            if (commonTextSize == 0) {
                commonTextSize = 60.0F;
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    commonTextSize);
            // 1 selects white text, 2 selects black; any other value keeps the TextView's default
            // color.
            if (leftRightOrInputText == 1) {
                textView.setTextColor(pContext.getResources().getColor(
                        R.color.aliwx_white));// 设置at显示的字颜色
            } else if (leftRightOrInputText == 2) {
                textView.setTextColor(pContext.getResources().getColor(
                        R.color.aliwx_black));// 设置at显示的字颜色
            }
            String mTempUserId = mString.substring(
                    matchers.start(), matchers.end());
            // Strips every "@" and space, so "@bob " becomes "bob", which is then looked up as a
            // key of mAtMembers.
            String
            shortUserId = mTempUserId.replace("@", "").replace(" ", "");

            if (mAtMembers.containsKey(shortUserId)) {
                // A width argument of 0 is passed here, unlike the overload that takes maxLength.
                Drawable d = IMUtil.generateDrawableByText("", "", mTempUserId, textView, 0);
                if (d != null) {
                    // Bounds are the drawable's intrinsic size converted from dp to px; a 40×20
                    // intrinsic drawable on a density of 2 gets bounds 80×40.
                    d.setBounds(0, 0,
                            DensityUtil.dip2px(pContext, d.getIntrinsicWidth()),
                            DensityUtil.dip2px(pContext,
                                    d.getIntrinsicHeight()));
                    ImageSpan span = new ImageSpan(d, mTempUserId,
                            ImageSpan.ALIGN_BOTTOM);
                    // The span covers the whole match, trailing space included, so the name and
                    // its separator render as one image; EXCLUSIVE_EXCLUSIVE keeps text typed at
                    // either edge out of the span.
                    mSpannableString.setSpan(span, matchers.start(),
                            matchers.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return mSpannableString;
    }

    /** 群输入栏按当前帐号生成@的span */
    public static SpannableStringBuilder generateAtSpans(UserContext userContext, SpannableStringBuilder mSpannableString, Context pContext, int leftRightOrInputText, HashMap<String, String> mAtMembers, int maxLength) {
        // Passes straight through to the five-argument overload; userContext does not affect the
        // result.
        return generateAtSpans(mSpannableString, pContext, leftRightOrInputText, mAtMembers, maxLength);
    }

    public static SpannableStringBuilder generateAtSpans(SpannableStringBuilder mSpannableString, Context pContext, int leftRightOrInputText, HashMap<String, String> mAtMembers, int maxLength) {
        String mString = mSpannableString.toString();
        // Unlike the other generator, '@' is also excluded inside the name, so in "@a@b " only "@b
        // " matches.
        String rexgStrings = "@[^@^ ^\\n]{1,} ";
        Pattern patterns = Pattern.compile(rexgStrings);
        Matcher matchers = patterns.matcher(mString);
        // A maxLength of 0 means 300 dp converted to pixels.
        if (maxLength == 0) {
            maxLength = DensityUtil.dip2px(pContext, 300);
        }
        while (matchers.find()) {
            TextView textView = new TextView(pContext);
            textView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (commonTextSize == 0) {
                commonTextSize = pContext.getResources().getDimensionPixelSize(
                        R.dimen.aliwx_common_text_size);
            }
            if (commonTextSize == 0) {
                commonTextSize = 60.0F;
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    commonTextSize);
            // With app id 2 the mention text is drawn black; otherwise the TextView's default
            // color is used.
            if (IMChannel.getAppId() == 2) {
                textView.setTextColor(pContext.getResources().getColor(
                        R.color.aliwx_black));// 设置at显示的字颜色
            }
            // The lookup key depends on the app id: the OpenIM branch matches the stripped
            // nickname against the values of mAtMembers, the app-id-2 branch matches it against
            // the keys; with any other app id no span is set.
            if (IMChannel.getAppId() == WXConstant.APPID.APPID_OPENIM) {
                String mTempUserNick = mString.substring(
                        matchers.start(), matchers.end());
                String shortUserNick = mTempUserNick.replace("@", "").replace(" ", "");

                if (mAtMembers.containsValue(shortUserNick)) {
                    // The image width is limited to maxLength minus 35 dp here and minus 20 dp in
                    // the other branch; with the 300 dp default that leaves 265 dp or 280 dp.
                    Drawable d = IMUtil.generateDrawableByText("", "", mTempUserNick, textView, maxLength - DensityUtil.dip2px(pContext, 35));
                    if (d != null) {
                        d.setBounds(0, 0,
                                DensityUtil.dip2px(pContext, d.getIntrinsicWidth()),
                                DensityUtil.dip2px(pContext,
                                        d.getIntrinsicHeight()));
                        ImageSpan span = new ImageSpan(d, mTempUserNick,
                                ImageSpan.ALIGN_BOTTOM);
                        mSpannableString.setSpan(span, matchers.start(),
                                matchers.end(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } else if (IMChannel.getAppId() == 2) {
                String mTempUserId = mString.substring(
                        matchers.start(), matchers.end());
                String shortUserId = mTempUserId.replace("@", "").replace(" ", "");

                if (mAtMembers.containsKey(shortUserId)) {
                    Drawable d = IMUtil.generateDrawableByText("", "", mTempUserId, textView, maxLength - DensityUtil.dip2px(pContext, 20));
                    if (d != null) {
                        d.setBounds(0, 0,
                                DensityUtil.dip2px(pContext, d.getIntrinsicWidth()),
                                DensityUtil.dip2px(pContext,
                                        d.getIntrinsicHeight()));
                        ImageSpan span = new ImageSpan(d, mTempUserId,
                                ImageSpan.ALIGN_BOTTOM);
                        mSpannableString.setSpan(span, matchers.start(),
                                matchers.end(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

        }

        return mSpannableString;
    }

    /**
     * 获取联系人资料信息
     *
     * @param userId 用户id
     * @param appKey 服务器的应用标识
     * @return IYWContact对象
     */
    @Deprecated
    /**
     * 按帐号取联系人资料，帐号没有联系人服务时返回null
     */
    public static IYWContact getContactProfileInfo(UserContext userContext, String userId, String appKey) {
        // Without a UserContext the lookup goes to the global WXAPI contact service instead of the
        // account's own.
        if (userContext == null) {
            return getContactProfileInfo(userId, appKey);
        }
        IYWContactService contactService = userContext.getIMCore().getContactService();
        // Returns null when the account's IM core has no contact service.
        return contactService == null ? null : contactService.getContactProfileInfo(userId, appKey);
    }

    public static IYWContact getContactProfileInfo(String userId, String appKey) {
        IYWContactService contactService = WXAPI.getInstance().getContactService();
        if (contactService != null) {
            return contactService.getContactProfileInfo(userId, appKey);
        }
        return null;
    }

    /**
     * 获取部落入群界面User显示名称
     *
     * @param msg 某一条聊天消息
     * @return 显示名
     */
    public static String getTribeShowName(YWMessage msg) {
        return getTribeShowName(msg, null);
    }

    public static String getTribeShowName(YWMessage msg, String tribeNick) {
        // A null message yields null; otherwise the author's id and app key feed the
        // three-argument resolver with the given tribe nick.
        if (msg == null) return null;

        String userId = msg.getAuthorUserId();
        String appKey = msg.getAuthorAppkey();
        return getTribeShowName(userId, appKey, tribeNick);
    }

    /**
     * 一步获取部落显示的名字
     *
     * @param conversation
     * @param callback
     * @return
     */
    public static String getTribeShowName(YWConversation conversation, final IWxCallback callback) {
        if (!(conversation instanceof TribeConversation)) {
            return null;
        }

        // Drops the first five characters of the conversation id and parses the rest as the tribe
        // id; a non-numeric remainder throws NumberFormatException.
        final long tid = Long.parseLong(conversation.getConversationId().substring(5));
        ITribeManager tribeManager = WXAPI.getInstance().getWXTribeManger();

        YWMessage lastMsg = conversation.getLastestMessage();
        final String userId;
        final String appKey;
        // The author of the last message is used; when no message object is loaded, the
        // conversation's stored latest-author fields are used instead.
        if (lastMsg != null) {
            userId = lastMsg.getAuthorUserId();
            appKey = lastMsg.getAuthorAppkey();
        } else {
            userId = conversation.getLatestMessageAuthorId();
            appKey = conversation.getLatestMessageAuthorAppKey();
        }
        String longUserId = AccountInfoTools.getLongUserId(appKey, userId);
        // The returned name is what the tribe manager knows right now; a name obtained later
        // arrives only through the callback below.
        String userName = tribeManager.getTribeShowName(tid, longUserId, new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                String tempUserName = (String) arg0[0];
                // An empty name, or one that merely repeats the user id, is replaced by the local
                // contact's profile name. If that is also empty or equal to the user id, the
                // caller's callback is never invoked.
                if (TextUtils.isEmpty(tempUserName) || TextUtils.equals(tempUserName, userId)) {
                    IYWContactService contactService = WXAPI.getInstance().getContactService();
                    if (contactService != null) {
                        IYWContact contact = contactService.getWXIMContact(appKey, userId);
                        if (contact instanceof Contact) {
                            Contact lContact = (Contact) contact;
                            String tempUserProfileName = lContact.getUserProfileName();
                            if (!TextUtils.isEmpty(tempUserProfileName) && !TextUtils.equals(tempUserProfileName, userId)) {
                                if (callback != null) {
                                    callback.onSuccess(tempUserProfileName);
                                }
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(tempUserName);
                    }
                }
            }

            // Errors and progress are dropped, so the caller's callback hears nothing on failure.
            @Override
            public void onError(int arg0, String arg1) {
            }

            @Override
            public void onProgress(int arg0) {
            }
        });

        // An empty immediate answer falls back to the raw user id.
        if (TextUtils.isEmpty(userName)) {
            userName = userId;
        }

        return userName;
    }

    /**
     * 群成员在 userContext 帐号下的显示名，同 getTribeShowName(userId, appKey, tribeNick)
     */
    public static String getTribeShowName(UserContext userContext, String userId, String appKey, String tribeNick) {
        return getTribeShowName(userId, appKey, tribeNick);
    }

    /**
     * 群会话 conversationId 里成员的显示名，同 getTribeShowName(userId, appKey, tribeNick)
     */
    public static String getTribeShowName(String conversationId, UserContext userContext, String userId, String appKey, String tribeNick) {
        return getTribeShowName(userId, appKey, tribeNick);
    }

    /**
     * 获取部落入群界面显示名称
     *
     * @param userId    用户userId
     * @param appKey    服务器Id
     * @param tribeNick 初始化部落时定义的nick
     * @return 显示名
     */
    public static String getTribeShowName(String userId, String appKey, String tribeNick) {
        // Tries sources in order and returns the first usable name: the developer's single-app
        // callback, its cross-app callback, the local contact's user name, the given tribe nick,
        // the local profile name, the service's profile show name, and finally the user id itself.
        String userName;
        String userProfileName = null;
        IYWContactService contactService = WXAPI.getInstance().getContactService();
        if (contactService != null) {//第三方返回的名字
            IYWContact contact = null;
            IYWContactProfileCallback userCallback = contactService.getDeveloperDefineContactProfileCallback();
            IYWCrossContactProfileCallback userCrossCallback = contactService.getDeveloperDefineCrossContactProfileCallback();
            if (userCallback != null) {
                contact = userCallback.onFetchContactInfo(userId);
            }
            // The cross-app callback is asked only when the single-app callback is absent or
            // returned no contact.
            if (contact == null && userCrossCallback != null) {
                contact = userCrossCallback.onFetchContactInfo(userId, appKey);
            }
            // A name identical to the user id is treated as missing, so the search continues.
            if (contact != null && !TextUtils.isEmpty(contact.getShowName()) && !TextUtils.equals(contact.getShowName(), userId)) {
                return contact.getShowName();
            }
        }

        //初始化时候的名字, 而且不能等于userId
        if (contactService != null) {
            IYWContact contact = contactService.getWXIMContact(appKey, userId);
            if (contact instanceof Contact) {
                Contact lContact = (Contact) contact;
                userName = lContact.getUserName();
                userProfileName = lContact.getUserProfileName();
                // A usable user name wins at once; otherwise the profile name is kept only if it
                // is non-empty and differs from the user id.
                if (!TextUtils.isEmpty(userName) && !userName.equals(userId)) {
                    return userName;
                } else if (TextUtils.isEmpty(userProfileName) || userProfileName.equals(userId)) {
                    userProfileName = null;
                }
            }
        }

        String tempUserName = null;

        //部落传入的名字(消息的authorNick)
        if (!TextUtils.isEmpty(tribeNick) && !TextUtils.equals(tribeNick, userId)) {
            tempUserName = tribeNick;
        } else if (!TextUtils.isEmpty(userProfileName)) {
            // 通过getContact获取的名字
            tempUserName = userProfileName;
        } else {
            if (contactService != null) {
                // This last lookup returns any non-empty show name, without the check against the
                // user id applied earlier.
                IYWContact contact = contactService.getContactProfileInfo(userId, appKey);
                if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
                    return contact.getShowName();
                }
            }
            // With no other source left the user id itself is returned, so a null userId can come
            // back as null.
            tempUserName = userId;
        }

        userName = tempUserName;

        return userName;
    }


}
