/*
 * Adapts the follow interface onto FavorStatusUpdater, turning its Boolean results into
 * FollowCallback success or failure. Follow and unfollow count only TRUE as success and report
 * anything else as failure "5". The status check accepts any non-null result and maps error code
 * "108" to "not followed". isFavored, updateFavorStatus and the follow-bar methods hold no logic:
 * they return false, do nothing, or report failure "3". Every callback is optional and is checked
 * for null before use.
 */
package com.alibaba.triver.kit.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.triver.kit.api.common.CommonCallback;
import com.alibaba.triver.kit.api.proxy.IFollowProxy;

import java.util.HashMap;

import tb.ComponentRegistry;
import tb.TriverApp;
import tb.TriverWidget;

@Keep
public class TriverFollowProxyImpl implements IFollowProxy {

    static {
        ComponentRegistry.register(-75164123);
        ComponentRegistry.register(730951161);
    }

    @Override
    public void doFollow(@NonNull final TriverApp app, String spm, @Nullable TriverWidget followBar, @Nullable final FollowCallback callback) {
        // spm and followBar are not used; the second argument to addFavor is null.
        FavorStatusUpdater.addFavor(app, null, new CommonCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                handleFollowResult(aBoolean);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (null != callback) {
                    callback.onFailure(errorCode,errorMessage);
                }
            }

            // Only Boolean.TRUE reaches onSuccess; a false or null result becomes onFailure("5",
            // "FavorError").
            private void handleFollowResult(Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    if (null != callback) {
                        callback.onSuccess(aBoolean);
                    }
                } else {
                    if (null != callback) {
                        callback.onFailure("5","FavorError");
                    }
                }

            }
        });
    }

    @Override
    public void unFollow(@NonNull TriverApp app, @Nullable TriverWidget followBar, @Nullable final FollowCallback callback) {
        // followBar is not used; the result is handled the same way as in doFollow.
        FavorStatusUpdater.removeFavor(app, new CommonCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                handleFollowResult(aBoolean);

            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (null != callback) {
                    callback.onFailure(errorCode,errorMessage);
                }
            }

            // As in doFollow, only TRUE counts as success; false or null is reported as failure
            // "5".
            private void handleFollowResult(Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    if (null != callback) {
                        callback.onSuccess(aBoolean);
                    }
                } else {
                    if (null != callback) {
                        callback.onFailure("5","FavorError");
                    }
                }
            }
        });
    }

    @Override
    public void checkFollowStatus(@NonNull TriverApp app, @Nullable final FollowCallback callback) {
        FavorStatusUpdater.checkFavorStatus(app, new CommonCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                handleFollowResult(aBoolean);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (null != callback) {
                    // Error code "108" is reported as a successful check with false, so callers
                    // see it as not followed rather than as an error.
                    if (TextUtils.equals(errorCode,"108")) {
                        callback.onSuccess(false);
                    } else {
                        callback.onFailure(errorCode,errorMessage);
                    }
                }
            }

            private void handleFollowResult(Boolean aBoolean) {
                // Unlike follow and unfollow, both true and false count as success here; only null
                // becomes failure "5".
                if (aBoolean != null) {
                    if (null != callback) {
                        callback.onSuccess(aBoolean);
                    }
                } else {
                    if (null != callback) {
                        callback.onFailure("5","FavorError");
                    }
                }
            }
        });
    }

    @Override
    public boolean isFavored(@NonNull TriverApp app) {
        // Always false, regardless of the app.
        return false;
    }

    @Override
    public void updateFavorStatus(@NonNull TriverApp app, Boolean isFavorEnabled) {

    }

    @Override
    public void showFollowBar(Context context, TriverApp app, View container, @NonNull HashMap strategy, @Nullable FollowCallback callback) {
        // Showing a follow bar is not supported; the callback, when present, gets failure "3" "NOT
        // SUPPORT".
        if (null != callback) {
            callback.onFailure("3","NOT SUPPORT");
        }
    }

    @Override
    public void hideFollowBar(HashMap extraParams, @Nullable FollowCallback callback) {
        // Hiding is likewise unsupported and reports the same "3" failure.
        if (null != callback) {
            callback.onFailure("3","NOT SUPPORT");
        }
    }
}
