/*
 * Implements the follow proxy for a mini app page by handing follow, unfollow and status checks to
 * FavorStatusUpdater and turning its Boolean results into calls on the caller's Callback. A
 * successful follow or unfollow sends a local broadcast with the appId and the new state, then
 * updates the follow-bar popup. That popup lives in one static field shared by every instance.
 * showFollowBar creates and stores it, hideFollowBar dismisses and clears it, and a successful
 * follow schedules its dismissal on the main thread two seconds later. A per-instance map caches
 * follow state by appId for isFavored and updateFavorStatus.
 */
package com.alibaba.triver.kit.pub.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.triver.kit.api.common.CommonCallback;
import com.alibaba.triver.kit.api.proxy.IFollowProxy;
import com.alibaba.triver.kit.impl.FavorStatusUpdater;
import com.alibaba.triver.kit.pub.widget.TBCommonTipPopupWindow;

import java.util.HashMap;

import tb.AppPage;
import tb.FollowExtra;
import tb.ComponentRegistry;

public class TBFollowProxyImpl implements IFollowProxy {

    /**
     * 关注引导弹窗
     */
    public static TBCommonTipPopupWindow favorBarPopupWindow;
    /**
     * Holds the follow state for each appId. Only updateFavorStatus writes it and only isFavored
     * reads it. Because the map is an instance field, each instance keeps its own cache, while the
     * popup field is shared.
     */
    private HashMap<String, Boolean> favorStatusMap = new HashMap<>();
    /**
     * Built on the main looper in the constructor, so the delayed popup dismissal runs on the UI
     * thread whichever thread delivers the follow result.
     */
    private Handler mainHandler;

    static {
        ComponentRegistry.register(-671999231);
        ComponentRegistry.register(730951161);
    }

    public TBFollowProxyImpl() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void doFollow(final AppPage app, String version, FollowExtra extraInfo, final Callback callback) {
        // The version goes to FavorStatusUpdater; extraInfo is not used. The result is cast to
        // Boolean and only TRUE counts as success. Null or false is reported as code "5"
        // "FavorError", and updater failures pass through unchanged.
        FavorStatusUpdater.doFollow(app, version, new CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResult((Boolean) result);
            }

            public void handleResult(Boolean favourSuccess) {
                // The null check comes before unboxing, so a null result takes the failure branch
                // instead of throwing.
                if (null != favourSuccess && favourSuccess) {
                    sendFavorBroadcast(app.getAppId(), true);
                    if (favorBarPopupWindow != null) {
                        favorBarPopupWindow.followBarFavored();
                        // Captures the popup that exists now. If hideFollowBar clears the field,
                        // or showFollowBar replaces it, within the two seconds, the identity check
                        // in run fails and the newer popup is left alone.
                        final TBCommonTipPopupWindow favoredPopup = favorBarPopupWindow;
                        // The popup is dismissed 2000 ms after it has been told the follow
                        // succeeded.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (favorBarPopupWindow != null && favorBarPopupWindow == favoredPopup
                                        && favorBarPopupWindow.isShowing()) {
                                    favorBarPopupWindow.dismiss();
                                }
                            }
                        }, 2000);
                    }
                    // The callback fires after the broadcast and the popup update, so listeners
                    // already hold the new state when the caller hears of success.
                    if (null != callback) {
                        callback.onSuccess(favourSuccess);
                    }
                } else {
                    if (null != callback) {
                        callback.onFailure("5", "FavorError");
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                if (null != callback) {
                    callback.onFailure(errorCode, message);
                }
            }
        });
    }

    @Override
    public void unFollow(@NonNull final AppPage app, @Nullable FollowExtra extraInfo, @Nullable final Callback callback) {
        // Uses the same result mapping as doFollow, but nothing is dismissed afterwards: a visible
        // popup stays on screen in its unfavored state. extraInfo is not used.
        FavorStatusUpdater.unFollow(app, new CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResult((Boolean) result);
            }

            public void handleResult(Boolean isUnfollow) {
                if (null != isUnfollow && isUnfollow) {
                    sendFavorBroadcast(app.getAppId(), false);
                    if (favorBarPopupWindow != null) {
                        favorBarPopupWindow.followBarUnfavored();
                    }
                    if (null != callback) {
                        callback.onSuccess(isUnfollow);
                    }
                } else {
                    if (null != callback) {
                        callback.onFailure("5", "FavorError");
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                if (null != callback) {
                    callback.onFailure(errorCode, message);
                }
            }
        });
    }

    @Override
    public void checkFollowStatus(@NonNull final AppPage app, @Nullable final Callback callback) {
        // Any non-null Boolean is a success, whether true (followed) or false (not followed). Only
        // a null result becomes code "5".
        FavorStatusUpdater.checkFollowStatus(app, new CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResult((Boolean) result);
            }

            public void handleResult(Boolean result) {
                if (null != result) {
                    if (null != callback) {
                        callback.onSuccess(result);
                    }
                } else {
                    if (null != callback) {
                        callback.onFailure("5", "FavorError");
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                if (null != callback) {
                    if (TextUtils.equals(errorCode, "108")) {
                        // error 108 is reported as "not followed"
                        callback.onSuccess(false);
                    } else {
                        // Every error code other than "108" reaches the caller unchanged.
                        callback.onFailure(errorCode, message);
                    }
                }
            }
        });
    }

    /**
     * Sends action "wml_broadcast_update_favor" with extras appId and isFavored through
     * LocalBroadcastManager, so only receivers in this process get it. The application context
     * comes from RVEnvironmentService, so the broadcast does not depend on any page context.
     */
    private void sendFavorBroadcast(@NonNull String appId, boolean isFavored) {
        Intent intent = new Intent("wml_broadcast_update_favor");
        intent.putExtra("appId", appId);
        intent.putExtra("isFavored", isFavored);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(
                RVProxy.get(RVEnvironmentService.class).getApplicationContext());
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * 显示关注引导气泡
     */
    @Override
    public void showFollowBar(Context context, AppPage app, View anchorView, HashMap params, @Nullable final Callback callback) {
        // With null params, nothing is shown and the callback is never called. Every rejection
        // uses code "3".
        if (params != null) {
            // params must hold a Boolean under "isFavored", because the cast unboxes it directly.
            boolean isFavored = (boolean) params.get("isFavored");
            if (isFavored) {
                //已被关注
                if (null != callback) {
                    callback.onFailure("3", "小程序已被关注 或 视图正在被显示");
                }
                return;
            }

            // Only one popup can show at a time: a popup that is already showing blocks a new
            // request.
            if (favorBarPopupWindow != null && favorBarPopupWindow.isShowing()) {
                //已发起过展示请求
                if (null != callback) {
                    callback.onFailure("3", "小程序已被关注 或 视图正在被显示");
                }
                return;
            }

            // The new popup is stored in the static field before it is shown, so the isShowing
            // checks and the delayed dismissal in doFollow see it.
            favorBarPopupWindow = new TBCommonTipPopupWindow(context, app, 9996);
            boolean showSuccess = favorBarPopupWindow.showAsDropDown(anchorView, params);
            // On success, onSuccess is called with null.
            if (null != callback && showSuccess) {
                callback.onSuccess(null);
            } else {
                if (null != callback) {
                    callback.onFailure("3", "已有关注弹窗，显示失败");
                    favorBarPopupWindow = null;
                }
                return;
            }
        }
    }

    /**
     * 隐藏关注引导气泡
     */
    @Override
    public void hideFollowBar(HashMap param, @Nullable final Callback callback) {
        // param is not used. Success is reported even when no popup exists. Clearing the field
        // lets a later showFollowBar create a fresh popup and makes any pending delayed dismissal
        // skip.
        if (favorBarPopupWindow != null) {
            favorBarPopupWindow.dismiss();
            favorBarPopupWindow = null;
        }
        if (null != callback) {
            callback.onSuccess(null);
        }
    }

    @Override
    public boolean isFavored(AppPage remotePage) {
        // An appId that was never recorded counts as not followed, for example a page whose status
        // has not been stored through updateFavorStatus yet.
        if (!favorStatusMap.containsKey(remotePage.getAppId())) {
            return false;
        }
        return favorStatusMap.get(remotePage.getAppId());
    }

    @Override
    public void updateFavorStatus(AppPage remotePage, Boolean result) {
        // Overwrites any earlier value for the same appId, so the latest call wins.
        favorStatusMap.put(remotePage.getAppId(), result);
    }
}
