/*
 * Shares a ShareInfo to Facebook as a link post through the Facebook SDK share dialog, shown over
 * the activity given at construction. Plugin info is built on first request and reused. No
 * preparation step is needed, so callers can share directly.
 */
package com.alibaba.android.shareframework.plugin.facebook;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.alibaba.android.shareframework.IQueryShareEntryService;
import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.ISharePlugin;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookPlugin implements ISharePlugin {

    public static final String NAME = "facebook";

    public static final String PLUGIN_KEY = "plugin_facebook";

    /**
     * Built lazily on first request and reused. mIconResource is left at 0.
     */
    private SharePluginInfo sharePluginInfo;
    
    /**
     * Hosts the share dialog; the Context passed to share is not used for it.
     */
    private Activity activity;
    
    public FacebookPlugin(Activity activity) {
        this.activity = activity;
    }
    
    @Override
    public SharePluginInfo getSharePluginInfo(IQueryShareEntryService service) {
        if (sharePluginInfo == null) {
            sharePluginInfo = new SharePluginInfo();
            sharePluginInfo.mName = NAME;
            sharePluginInfo.mPluginKey = PLUGIN_KEY;
        }
        return sharePluginInfo;
    }

    @Override
    public boolean needPrepare(ShareInfo shareInfo, Context context) {
        // Always false, so callers can skip prepare for this plugin.
        return false;
    }

    @Override
    public int prepare(ShareInfo shareInfo, Context context) {
        return 0;
    }

    @Override
    public boolean share(ShareInfo shareInfo, Context context,
            IShareCallback callback) {
        // Null input returns false and shows no dialog.
        if (shareInfo == null) {
            return false;
        }

        // Uri.parse throws on null, so mUrl must be non-null; a null mImageUrl leaves the image unset.
        ShareLinkContent content = new ShareLinkContent.Builder()
            .setContentUrl(Uri.parse(shareInfo.mUrl))
            .setContentTitle(shareInfo.mTitle)
            .setContentDescription(shareInfo.mContent)
            .setImageUrl(shareInfo.mImageUrl == null ? null : Uri.parse(shareInfo.mImageUrl))
            .build();
        // Returns right after showing the dialog. True means the dialog was opened, not that the
        // user posted.
        ShareDialog.show(activity, content);
        return true;
    }
}
