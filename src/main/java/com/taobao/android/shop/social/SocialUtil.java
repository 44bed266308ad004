/*
 * Wraps the social SDK singleton for one fixed like namespace. It queries the like count and like
 * status for a single target id, and sends like or unlike actions for it. Ids are checked before
 * any SDK call, and rejected ids are dropped silently, so the listener gets no callback for them.
 */
package com.taobao.android.shop.social;

import android.text.TextUtils;

import com.taobao.android.shop.util.BaseUtil;
import com.taobao.social.sdk.SocialSDK;
import com.taobao.social.sdk.data.CountAndStatusParams;
import com.taobao.social.sdk.net.ISocialBusinessListener;

public class SocialUtil {

    public static final String RESULT_KEY_LINK = "link";
    public static final String RESULT_KEY_COUNT = "count";

    /**
     * Shared by the status query and both like actions, so they all address the same namespace.
     */
    public static final long SOCIAL_NAMESPACE_LOFT = 1309L;

    public static final String SOCIAL_ORIGIN_LOFT = "loft|pageName";

    public static void getCountAndStatus(String id, ISocialBusinessListener listener) {
        CountAndStatusParams params = makeCountAndStatusParams(id);
        // Null means the id was empty, and no request is made.
        if (params != null) {
            SocialSDK.getInstance().getCountAndStatus(params, listener);
        }
    }

    public static void like(String id, String origin, ISocialBusinessListener listener) {
        long lId = BaseUtil.stringToLong(id);
        // stringToLong returns -1 for an empty id, so the SDK is called only for positive ids; a
        // non-numeric id throws NumberFormatException instead.
        if (lId > 0) {
            SocialSDK.getInstance().like(SOCIAL_NAMESPACE_LOFT, lId, origin, listener);
        }
    }

    public static void cancelLike(String id, String origin, ISocialBusinessListener listener) {
        long lId = BaseUtil.stringToLong(id);
        if (lId > 0) {
            SocialSDK.getInstance().cancelLike(SOCIAL_NAMESPACE_LOFT, lId, listener);
        }
    }

    private static CountAndStatusParams makeCountAndStatusParams(String id) {
        CountAndStatusParams cParams = null;

        do {
            if (TextUtils.isEmpty(id)) {
                break;
            }
            CountAndStatusParams.Builder cBuilder = new CountAndStatusParams.Builder();
            String[] targetIds = { id };
            cBuilder.setTargetIds(targetIds);
            cBuilder.setLikeNamespace(SOCIAL_NAMESPACE_LOFT);
            cBuilder.setLikeStatus(true);
            cBuilder.setLikeCount(true);
            cParams = new CountAndStatusParams(cBuilder);
        } while (false);

        return cParams;
    }
}
