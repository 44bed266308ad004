/*
 * Sends a user's feedback to the server. sendFeedBack first asks Utils for the app info string.
 * Only inside that callback does it fill a FeedbackRequest and start the mtop call, whose outcome
 * goes to the caller's listener. getInstance hands out a single lazily created instance.
 */
package com.taobao.htao.android.mytaobao.network;

import android.content.Context;

import com.taobao.htao.android.mytaobao.util.Utils;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;

import tb.ComponentRegistry;

public class FeedbackApi {

    static {
        ComponentRegistry.register(861680545);
    }

    private static FeedbackApi INSTANCE;
    public static FeedbackApi getInstance(){
        if (INSTANCE == null) {
            INSTANCE = new FeedbackApi();
        }
        return INSTANCE;
    }
    private FeedbackApi(){}

    public void  sendFeedBack(final Context context, final String content, final String type,
                              final String imgAddrs, final IRemoteBaseListener listener) {
        // The request is built inside this callback rather than up front because appInfo is only
        // known once getAppInfo delivers it.
        Utils.IGetInfo getter = new Utils.IGetInfo() {
            @Override
            public void onFinish(String s) {
                FeedbackRequest feedbackRequest = new FeedbackRequest();
                feedbackRequest.content = content;
                feedbackRequest.semanticCategory = type;
                feedbackRequest.appInfo = s;
                feedbackRequest.imageAddrs = imgAddrs;
                RemoteBusiness.build(feedbackRequest)
                        .addListener(listener)
                        .startRequest(BaseOutDo.class);
            }
        };
        Utils.getAppInfo(context, getter);

    }
}
