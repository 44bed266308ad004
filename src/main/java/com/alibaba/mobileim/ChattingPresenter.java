/*
 * Implements the chatting plugin's presenter interface. Most methods forward to the IM kit of the
 * UserContext given at construction, to the shared smiley cache, to the push-notification handler
 * or to the static item-URL matcher. Two methods build intents for the hybrid web page and the
 * multi-pick gallery directly. The kit-backed methods dereference the stored UserContext without a
 * check; only cancelNotification tests it for null first.
 */
package com.alibaba.mobileim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.contact.callback.IYWProfileCallbackEx;
import com.alibaba.mobileim.kit.chat.task.AsyncLoadMessageTaobaoItemTask;
import com.alibaba.mobileim.kit.common.IMPushNotificationHandler;
import com.alibaba.mobileim.ui.WxChattingActvity;
import com.alibaba.mobileim.ui.multi.lightservice.MultiPickGalleryActivity;
import com.alibaba.mobileim.ui.web.CustomHybridActivity;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenter;

public class ChattingPresenter implements IXChattingPresenter {

    private UserContext userContext;

    public ChattingPresenter(UserContext userContext) {
        this.userContext = userContext;
    }

    @Override
    public Intent getChattingActivityIntent(String app, String id) {
        return userContext.getIMKit().getChattingActivityIntent(app, id);
    }

    @Override
    public IYWContactHeadClickCallback getContactHeadClickCallback() {
        return userContext.getIMKit().getContactHeadClickCallback();
    }

    @Override
    public IYWCrossContactProfileCallback getCrossProfileCallback() {
        return userContext.getIMKit().getCrossProfileCallback();
    }

    @Override
    public IYWContactProfileCallback getProfileCallback() {
        return userContext.getIMKit().getProfileCallback();
    }

    @Override
    public IYWContactHeadClickListener getContactHeadClickListener() {
        return userContext.getIMKit().getContactHeadClickListener();
    }

    @Override
    public IYWProfileCallbackEx getProfileCallbackEx() {
        return userContext.getIMKit().getProfileCallbackEx();
    }

    @Override
    public Intent getTribeCustomChatActivityIntent(long tribeId) {
        return userContext.getIMKit().getTribeCustomChatActivityIntent(tribeId);
    }

    @Override
    public Intent getTribeChattingActivityIntent(long tribeId) {
        return userContext.getIMKit().getTribeChattingActivityIntent(tribeId);
    }

    @Override
    public Intent getWxChattingActvityIntent(Context context) {
        // An explicit intent with no extras; the caller adds any arguments it needs.
        return new Intent(context, WxChattingActvity.class);
    }

    @Override
    public Intent getAMPTribeCustomChatActivityIntent(String account, String itemId) {
        return userContext.getIMKit().getAMPTribeCustomChatActivityIntent(account, itemId);
    }

    @Override
    public Intent getCustomHybridActivity(Activity activity, String title, String targetUrl) {
        Intent intent = new Intent(activity, CustomHybridActivity.class);
        // Title and URL are passed under the keys EXTRA_TITLE and EXTRA_URL.
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("EXTRA_URL", targetUrl);
        return intent;
    }

    @Override
    public void startMultiPickGalleryActivity(Activity activity, UserContext userContext, int maxCount, String maxToast) {
        // Opens the gallery with request code 903 and a custom action string, so the caller's
        // onActivityResult must match that code to receive the result. The userContext argument,
        // not the field, goes into the extras.
        Intent intent = new Intent(activity, MultiPickGalleryActivity.class);
        intent.putExtra("maxCount", maxCount);
        intent.putExtra("max_toast", maxToast);
        intent.putExtra("user_context", userContext);
        intent.setAction("add_custom_expression_action");
        activity.startActivityForResult(intent, 903);
    }

    @Override
    public Drawable getSmilyDrawable(Context context, String smilyKey) {
        return IMSmilyCache.getInstance().getSmilyDrawable(context, smilyKey);
    }

    @Override
    public CharSequence getSmilySpan(Context context, String text, int lineHeight, boolean wrapChar) {
        return IMSmilyCache.getInstance().getSmilySpan(context, text, lineHeight, wrapChar);
    }

    @Override
    public void cancelNotification() {
        // Without a user context there is no handler instance to ask, so the call does nothing.
        if (userContext == null) {
            return;
        }
        IMPushNotificationHandler.getInstance(userContext).cancelNotification();
    }

    @Override
    public int getIconResId() {
        return IMPushNotificationHandler.getInstance(userContext).getIconResId();
    }

    @Override
    public void initMatcher() {
        // Initialises the static matcher shared with matchItemUrl, using the application held by
        // IMChannel.
        AsyncLoadMessageTaobaoItemTask.mMatcher.init(IMChannel.getApplication());
    }

    @Override
    public String matchItemUrl(UserContext userContext, String openAuctionUrl) {
        // Uses the userContext argument, which may differ from the one this presenter holds.
        return AsyncLoadMessageTaobaoItemTask.mMatcher.matchItemUrl(userContext, openAuctionUrl);
    }

}
