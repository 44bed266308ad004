/*
 * Loads the three home page panels in parallel and collects their results in one map keyed by
 * panel position. loadData walks HOME_URLS and picks a transport for each entry. Entries
 * containing "mtop." go to the typed category-tree and guess queries; the rest are fetched as raw
 * HTTP strings and parsed by position. Each success writes its slot and calls the inherited
 * mListener.onFinished once the map holds PANEL_SIZE entries. Each failure calls onFinished at
 * once and forwards the error to customCallback when one is set.
 */
package com.taobao.htao.android.bundle.home.business;

import android.util.Log;

import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.core.config.EnvironmentMode;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.HttpRequest;
import com.alibaba.taffy.net.request.Mtop2Request;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.common.bussiness.BaseDataBusiness;
import com.taobao.htao.android.common.model.guess.GuessRecommendRequest;
import com.taobao.htao.android.common.model.guess.GuessRecommendResponse;
import com.taobao.htao.android.common.model.slider.PosterSlideInfo;
import com.taobao.htao.android.common.model.tbovs.MtopDosTbovsServiceResponse;
import com.taobao.htao.android.common.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页的载入业务类
 */
public class HomeLoadBusiness extends BaseDataBusiness {
    private static final String TAG = "HomeLoadBusiness";

    private static final String MTOP_CATEGORY_TREE_ROOT = "mtop.category.tree.root";
    private static final String MTOP_RECMEND_URI = "mtop.relationrecommend.WirelessRecommend.recommend";

    /**
     * Panel keys in mHomeDataList. They match the order of HOME_URLS, so 0 is the HTTP poster
     * entry, 1 the category tree and 2 the guess recommendation.
     */
    public static final int POS_VIEW_POSTER = 0;
    public static final int POS_VIEW_TREE = 1;
    public static final int POS_VIEW_MAY_LIKE = 2;

    /**
     * Order matters: loadData uses the array index as the panel key for plain HTTP entries, and
     * PANEL_SIZE is taken from the array's length.
     */
    public static String[] HOME_URLS = {
            "http://portal.example/go/rgn/tw/app_homepage_banner.php",
            MTOP_CATEGORY_TREE_ROOT,
            MTOP_RECMEND_URI
    };
    /**
     * Completion threshold: with three URLs, a success callback fires onFinished only when the
     * third distinct key has been stored.
     */
    private static final int PANEL_SIZE = HOME_URLS.length;

    // 存储数据区
    private HashMap<Integer, Object> mHomeDataList = new HashMap<>(PANEL_SIZE);

    private MayYouLikeListener mMayYouLikeListener;

    /**
     * Optional. When it is null, errors are still signalled through onFinished but are not
     * reported any further.
     */
    private HomeLoadingCallback customCallback;

    /**
     * 加载数据
     */
    @Override
    public void loadData(ErrorListener errListener) {
        TLog.i(TAG, "loadData");
        // Requests are fired one after another without waiting, so callbacks may arrive in any
        // order; completion is judged by map size, not by call order.
        for (int i = 0; i < PANEL_SIZE; i++) {
            String url = HOME_URLS[i];
            // Dispatch is by substring. Any URL containing "mtop." goes to loadMtopApiData, whose
            // exact-match checks decide which query runs. An mtop URL matching neither constant
            // sends nothing.
            if (url.contains("mtop.")) {
                loadMtopApiData(url);
            } else {
                loadOnePanelData(i, url);
            }
        }
    }

    /**
     * Re-runs only the guess query, and only when a listener has been registered. Its result
     * overwrites key 2, so the map size does not grow.
     */
    public void reloadMayLike() {
        if(mMayYouLikeListener != null){
            doQueryGuess();
        }
    }

    public void doQueryRecommendTree(){
        RecommendBusiness recommendBusiness = new RecommendBusiness();
        recommendBusiness.queryRootCategory(new SuccessListener<MtopDosTbovsServiceResponse>() {
            @Override
            public void onSuccess(MtopDosTbovsServiceResponse mtopDosTbovsServiceResponse) {
                // The tree is stored only when the payload status is 200. Any other status, or
                // missing data, stores nothing and only calls onFinished.
                if (mtopDosTbovsServiceResponse.getData() != null && mtopDosTbovsServiceResponse.getData().getStatusCode() == 200) {
                    mHomeDataList.put(POS_VIEW_TREE, mtopDosTbovsServiceResponse.getData());
                    // Keys are overwritten rather than added, so a repeat success for the same
                    // panel cannot push the size past PANEL_SIZE.
                    if (mHomeDataList.size() == PANEL_SIZE) {
                        mListener.onFinished();
                    }
                } else {
                    mListener.onFinished();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onError(TRemoteError tRemoteError) {
                mListener.onFinished();
                Log.e(TAG, tRemoteError.getMessage(), tRemoteError);
                if(customCallback != null){
                    customCallback.onDataError(tRemoteError);
                }
            }
        });
    }

    public void doQueryGuess(){
        GuessRecommendRequest guessRequest = new GuessRecommendRequest();
        // Same environment switch as GuessRecommendBusiness.query, but the non-DAILY id differs
        // and no locale flag is set.
        if(Environment.getInstance().getEnvironmentMode() == EnvironmentMode.DAILY){
            guessRequest.setAppId(20297L);
        }
        else{
            guessRequest.setAppId(1441L);
        }
        guessRequest.setIsRandom(true);
        guessRequest.setCount(100);//这里设置请求条数
        Mtop2Request<GuessRecommendResponse> request = RequestUtil.toMtopReuqest(guessRequest, GuessRecommendResponse.class);
        TNetBuilder.instance().async(request, new SuccessListener<GuessRecommendResponse>() {
            @Override
            public void onSuccess(GuessRecommendResponse guessRecommendResponse) {
                // The whole response object is stored under the key, not a list extracted from it.
                mHomeDataList.put(POS_VIEW_MAY_LIKE, guessRecommendResponse);
                if (mHomeDataList.size() == PANEL_SIZE) {
                    mListener.onFinished();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onError(TRemoteError tRemoteError) {
                mListener.onFinished();
                if(customCallback != null){
                    customCallback.onDataError(tRemoteError);
                }
            }
        });
    }

    private void loadMtopApiData(String url) {
        if (url.equals(MTOP_RECMEND_URI)) {
            doQueryGuess();
        } else if (url.equals(MTOP_CATEGORY_TREE_ROOT)) {
            doQueryRecommendTree();
        }
    }

    /**
     * 加载某个位置的数据
     */
    private void loadOnePanelData(final int pos, String url) {
        HttpRequest<String> request = new HttpRequest<>(String.class);
        request.setUrl(url);
        // A failed HTTP panel calls onFinished and reports the error, and its slot stays empty.
        TNetBuilder.instance().async(request, new SuccessListener<String>() {
            @Override
            public void onSuccess(String result) {
                Object obj = parseDataToObj(result, pos);
                mHomeDataList.put(pos, obj);
                if (mHomeDataList.size() == PANEL_SIZE) {
                    mListener.onFinished();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onError(TRemoteError tRemoteError) {
                mListener.onFinished();
                if(customCallback != null){
                    customCallback.onDataError(tRemoteError);
                }
            }
        });
    }

    /**
     * 解析Json数据为对应的Java对象
     */
    private Object parseDataToObj(String result, int pos) {

        Object obj = null;
        // Only POS_VIEW_POSTER has a parser. Any other position logs and returns null, and that
        // null is still put into the map and counted toward PANEL_SIZE.
        switch (pos) {
            case POS_VIEW_POSTER:
                ArrayList<PosterSlideInfo> slideInfos = JSONUtils.parseArray(result, PosterSlideInfo.class);
                obj = slideInfos;
                break;

            default:
                TLog.e(TAG, "onError at HomeLoadBusiness url and type define");
                break;
        }
        return obj;
    }

    @Override
    public HashMap<Integer, Object> getData() {
        // Returns the live map itself. Callers therefore see later callback writes, and any change
        // they make also affects isDataLoaded.
        return mHomeDataList;
    }

    @Override
    public boolean isDataLoaded() {
        // True once every panel key has been written, even when a stored value is null. A failed
        // panel leaves it false.
        return mHomeDataList.size() == PANEL_SIZE;
    }

    public void setmMayYouLikeListener(MayYouLikeListener mMayYouLikeListener) {
        this.mMayYouLikeListener = mMayYouLikeListener;
    }

    public void setCustomCallback(HomeLoadingCallback customCallback) {
        this.customCallback = customCallback;
    }

    public interface HomeLoadingCallback {
        public void onDataError(TRemoteError tRemoteError);
        public void onDataFinished();
    }

    public interface MayYouLikeListener{
        public void onDateChage(GuessRecommendResponse newData);
    }
}
