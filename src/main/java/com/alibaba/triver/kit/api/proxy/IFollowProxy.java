package com.alibaba.triver.kit.api.proxy;

import android.content.Context;
import android.view.View;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.HashMap;

import tb.AppPage;
import tb.FollowExtra;

/**
 * The host's follow (favour) of a mini app: follow, unfollow, the follow state, the follow guide bar and the state
 * kept for each app. Its implementation is the pub kit's TBFollowProxyImpl.
 */
@DefaultImpl("com.alibaba.triver.kit.pub.impl.TBFollowProxyImpl")
public interface IFollowProxy extends Proxiable {
    void doFollow(AppPage app, String version, FollowExtra extraInfo, Callback callback);

    void unFollow(AppPage app, FollowExtra extraInfo, Callback callback);

    void checkFollowStatus(AppPage app, Callback callback);

    void showFollowBar(Context context, AppPage app, View anchorView, HashMap params, Callback callback);

    void hideFollowBar(HashMap params, Callback callback);

    boolean isFavored(AppPage app);

    void updateFavorStatus(AppPage app, Boolean result);

    interface Callback {
        void onSuccess(Object result);

        void onFailure(String errorCode, String errorMessage);
    }
}
