package com.taobao.android.interactive_sdk.share;

import android.app.Activity;

import com.ut.share.business.ShareBusiness;
import com.ut.share.business.ShareBusinessListener;
import com.ut.share.business.ShareContent;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares a short video through the share SDK from the page's activity, to the channel that the
 * user picked; the callback hears the end of the share (its values with the channel).
 */
public class VideoSharer {
    private Activity mActivity;

    public VideoSharer(Activity activity) {
        mActivity = activity;
    }

    public void share(ShareableItem item, final String targetType, final ShareCallback callback) {
        if (mActivity == null || item == null) {
            return;
        }
        ShareContent content = new ShareContent();
        content.title = item.title;
        content.description = item.description;
        content.imageUrl = item.imageUrl;
        content.url = item.url;
        content.businessId = item.businessId;
        ShareBusiness.share(mActivity, content, new ShareBusinessListener() {
            @Override
            public void onFinished(Map<String, String> result) {
                if (callback == null) {
                    return;
                }
                Map<String, String> data = result == null ? new HashMap<String, String>() : new HashMap<>(result);
                data.put("target", targetType);
                callback.onResult(data);
            }
        });
    }

    /** The page goes: no later share starts from it. */
    public void release() {
        mActivity = null;
    }
}
