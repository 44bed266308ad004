/*
 * Requests the user's favorite, follow and footprint counts with their target links, writes them
 * into the UserInfoComponent held by the adapter passed first, then asks that adapter to redraw.
 * Nothing is requested when no adapter is given or the login session is invalid. Error and
 * system-error responses are ignored, so the component keeps its previous values.
 */
package com.taobao.htao.android.mytaobao.fetcher;

import com.taobao.htao.android.mytaobao.MyTaobaoAdapter;
import com.taobao.htao.android.mytaobao.co.Component;
import com.taobao.htao.android.mytaobao.co.ComponentFinder;
import com.taobao.htao.android.mytaobao.co.biz.UserInfoComponent;
import com.taobao.htao.android.mytaobao.network.CollectionCountRequest;
import com.taobao.htao.android.mytaobao.network.CollectionCountResult;
import com.taobao.login4android.api.Login;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * 收藏&订单&足迹
 * */
public class CollectionCountFetcher implements IAsyncFetcher<MyTaobaoAdapter> {
    @Override
    public void fetch(final MyTaobaoAdapter... params) {
        if (params == null || params.length == 0) {
            return;
        }

        if (!Login.checkSessionValid()) {
            return;
        }

        // The listener captures params, so the adapter must still be usable when the response is
        // delivered.
        CollectionCountRequest collectionCountRequest = new CollectionCountRequest();
        RemoteBusiness.build(collectionCountRequest)
                .addListener(new IRemoteBaseListener() {
                    @Override
                    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
                        JSONObject dataJsonObject = response.getDataJsonObject();
                        CollectionCountResult result = new CollectionCountResult(dataJsonObject);
                        // Only a result with status info updates anything; otherwise the adapter
                        // is not refreshed.
                        if (result != null && result.collectionCountStatusInfo != null) {
                            try {
                                List<Component> componentList = params[0].getData();
                                UserInfoComponent uc = ComponentFinder.findUserInfoComponent(componentList);

                                if (uc != null) {
                                    uc.mFavoriteCnt = result.collectionCountStatusInfo.FAVORITE_COUNT;
                                    uc.mFollowCnt = result.collectionCountStatusInfo.FOLLOW_COUNT;
                                    uc.mFootprintCnt = result.collectionCountStatusInfo.FOOT_PRINT_COUNT;
                                    uc.mFavoriteUrl = result.collectionCountStatusInfo.FAVORITE_URL;
                                    uc.mFollowUrl = result.collectionCountStatusInfo.FOLLOW_URL;
                                    uc.mFootprintUrl = result.collectionCountStatusInfo.FOOT_PRINT_URL;
                                }

                                // The refresh runs even when no UserInfoComponent is found, but
                                // not if any step above throws, since the catch skips it.
                                params[0].notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {

                    }

                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

                    }
                })
                .startRequest(BaseOutDo.class);
    }


    /**
     * Cuts the message into pieces of at most 2001 minus the tag length characters; for a
     * 3-character tag each piece is 1998 characters, and a remaining piece no longer than that
     * ends the loop.
     */
    public static void i(String tag, String message)
    {
        final int MAX_STR_CONST  = 2001;
        int max_str_length = MAX_STR_CONST - tag.length();

        // split limiting each chunk to max string length
        while (message.length() > 0) {
            if (message.length() > max_str_length)
            {
                String toPrint = message.substring(0, max_str_length);
                message = message.substring(max_str_length);
            }
            else
            {
                break;
            }
        }
    }
}
