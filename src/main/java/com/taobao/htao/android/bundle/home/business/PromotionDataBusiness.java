/*
 * Gathers data for the promotion page into a string-keyed map, exposed through a shared instance
 * created in a static block. queryPageData starts three independent asynchronous requests:
 * hot-sell goods, portal shops and the daily banner. It keeps each returned task so destroy can
 * cancel them. Each success callback writes its own key in mData. Error listeners do nothing, so a
 * failed request simply leaves its key absent. Callers read the map through getData after the
 * callbacks have run.
 */
package com.taobao.htao.android.bundle.home.business;

import com.alibaba.taffy.net.TNetTask;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.response.Response;
import com.taobao.htao.android.bundle.home.model.MtopHotSellGoodsResponse;
import com.taobao.htao.android.bundle.home.model.banner.PromotionBannerResponse;
import com.taobao.htao.android.bundle.home.model.portalshop.MtopHtaoGetTaobaoPortalShopResponse;
import com.taobao.htao.android.common.model.location.AreaCode;
import com.taobao.htao.android.common.utils.LocationUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 热卖页面数据业务类
 */
public class PromotionDataBusiness {

    public static final String DATA_INDEX_HOT = "DAILY_HOT";
    public static final String DATA_INDEX_DAILY_ONE = "DAILY_ONE";
    public static final String DATA_INDEX_DAILY_DOUBLE = "DAILY_DOUBLE";
    public static final String DATA_INDEX_SHOP = "GOOD_SHOP";
    /**
     * Created eagerly when the class is initialised, and getInstance always returns this same
     * object. The public constructor still allows other instances.
     */
    private static PromotionDataBusiness sInstance;

    static {
        sInstance = new PromotionDataBusiness();
    }

    private TNetTask<Response<MtopHotSellGoodsResponse>> queryHotSellTask;
    private TNetTask<Response<MtopHtaoGetTaobaoPortalShopResponse>> queryDailyShopTask;
    private TNetTask<Response<PromotionBannerResponse>> queryPromotionBannerTask;

    private HotSellBusiness hotSellBusiness = new HotSellBusiness();
    private DailyShopBusiness dailyShopBusiness = new DailyShopBusiness();
    private PromotionBannerBusiness promotionBannerBusiness = new PromotionBannerBusiness();
    private HashMap<String, Object> mData = new HashMap<>();

    public PromotionDataBusiness() {
        init();
    }

    public static PromotionDataBusiness getInstance() {
        return sInstance;
    }

    private void init() {}

    public HashMap<String, Object> getData() {
        return mData;
    }

    private void doHotSellProInfo() {
        queryHotSellTask = hotSellBusiness.queryHotSell(new SuccessListener<MtopHotSellGoodsResponse>() {
            @Override
            public void onSuccess(MtopHotSellGoodsResponse mtopHotSellGoodsResponse) {
                // Only a payload status of 200 is stored; any other status writes nothing.
                if (mtopHotSellGoodsResponse.getData().getStatusCode() == 200) {
                    // The node list is indexed by region: parseLocationIndex gives 0 for TW, 1 for
                    // HK, 2 for SG and ASAN, and 3 otherwise. The chosen node's children become
                    // the hot-sell list.
                    int locationPos = parseLocationIndex();
                    mData.put(DATA_INDEX_HOT, mtopHotSellGoodsResponse.getData().getNodeList().get(locationPos).getChildren());
                    renderHotSell();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onError(TRemoteError tRemoteError) {

            }
        });
    }

    private void renderHotSell() {
        List hotSellList = (List) mData.get(DATA_INDEX_HOT);

    }

    private void doDailyShopInfo(){
        queryDailyShopTask = dailyShopBusiness.queryHotSell(new SuccessListener<MtopHtaoGetTaobaoPortalShopResponse>() {
            @Override
            public void onSuccess(MtopHtaoGetTaobaoPortalShopResponse mtopHtaoGetTaobaoPortalShopResponse) {
                // This takes the first four shops as a view backed by the response list. Fewer
                // than four shops yields all of them.
                mData.put(DATA_INDEX_SHOP, mtopHtaoGetTaobaoPortalShopResponse.getData().getModel().getList().subList(0, Math.min(4, mtopHtaoGetTaobaoPortalShopResponse.getData().getModel().getList().size())));
            }
        }, new ErrorListener() {
            @Override
            public void onError(TRemoteError tRemoteError) {

            }
        });
    }

    private void doPromotionBannerInfo(){
        queryPromotionBannerTask = promotionBannerBusiness.queryBannerList(new SuccessListener<PromotionBannerResponse>() {
            @Override
            public void onSuccess(PromotionBannerResponse promotionBannerResponse) {
                // Stores the banner response's everyDayTen value under DATA_INDEX_DAILY_ONE.
                mData.put(DATA_INDEX_DAILY_ONE, promotionBannerResponse.getEveryDayTen());
            }
        }, new ErrorListener() {
            @Override
            public void onError(TRemoteError tRemoteError) {

            }
        });
    }

    /**
     * Maps the current area code from LocationUtils to a node index. SG and ASAN share index 2,
     * every region not listed falls to 3, and HK, for example, gives 1.
     */
    private int parseLocationIndex(){
        int tagIndex = -1;
        AreaCode areaCode = LocationUtils.getInstance().getAreaCode();
        switch(areaCode){
            case TW:
                tagIndex = 0;
                break;
            case HK:
                tagIndex = 1;
                break;
            case SG:
                tagIndex = 2;
                break;
            case ASAN:
                tagIndex = 2;
                break;
            default:
                tagIndex = 3;
                break;
        }
        return tagIndex;
    }

    /**
     * The three requests start without waiting on each other, so their results land in mData in
     * whatever order the responses arrive.
     */
    public void queryPageData(){
        doHotSellProInfo();
        doDailyShopInfo();
        doPromotionBannerInfo();
    }

    public void destroy(){
        // Calls cancel(true) on every stored task. Each task field is set only by queryPageData,
        // so this relies on queryPageData having run first.
        queryHotSellTask.cancel(true);
        queryDailyShopTask.cancel(true);
        queryPromotionBannerTask.cancel(true);
    }
}
