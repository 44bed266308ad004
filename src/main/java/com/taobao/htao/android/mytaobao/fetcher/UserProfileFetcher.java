/*
 * Fetches the user's profile and shows the resulting display nickname in the TextView passed
 * first. The request is built directly from an API name and version and marked as needing a
 * session, with no local login check; error responses leave the view untouched.
 */
package com.taobao.htao.android.mytaobao.fetcher;

import android.text.TextUtils;
import android.widget.TextView;

import com.taobao.htao.android.common.util.ViewSetter;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * 江湖名称
 */
public class UserProfileFetcher implements IAsyncFetcher<TextView> {
    private static final String API_NAME = "mtop.taobao.mclaren.getUserProfile";
    private static final String API_VERSION = "1.0";

    @Override
    public void fetch(final TextView... params) {
        if (params == null || params.length <= 0)
            return;
        final TextView view = params[0];
        MtopRequest request = new MtopRequest();
        request.setApiName(API_NAME);
        request.setVersion(API_VERSION);
        request.setNeedSession(true);
        // Unlike the other fetchers, startRequest is called here without an output class.
        RemoteBusiness.build(request)
                .addListener(new IRemoteBaseListener() {
                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        // The view is captured from params, so it must still be usable when the
                        // response is delivered.
                        UserProfile result = new UserProfile(mtopResponse.getDataJsonObject());
                        ViewSetter.showIfNotNull(view, result.mJianghuNick);
                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {

                    }

                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

                    }
                })
                .startRequest();
    }

    /**
     * Parses the simpleInfo object of the response data; when the data or simpleInfo is absent,
     * every field stays null.
     */
    private static final class UserProfile {
        public String mUserNick;
        public String mJianghuNick;
        public String mUserLogo;
        public String mJianghuNickNotice;

        public UserProfile(JSONObject data) {
            if (data != null) {
                JSONObject simpleInfo = data.optJSONObject("simpleInfo");
                if (simpleInfo != null) {
                    mUserNick = simpleInfo.optString("userNick");
                    mJianghuNick = simpleInfo.optString("jianghuNick");
                    // optString gives an empty string for a missing key, so a missing or empty
                    // jianghuNick falls back to userNick; for example, {userNick:"a"} yields
                    // mJianghuNick "a".
                    if (TextUtils.isEmpty(mJianghuNick)) {
                        mJianghuNick = mUserNick;
                    }
                    mUserLogo = simpleInfo.optString("userLogo");
                    mJianghuNickNotice = simpleInfo.optString("jianghuNickNotice");
                }
            }
        }
    }
}
