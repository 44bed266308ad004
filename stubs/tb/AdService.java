package tb;

import com.velrinix.wrieless.advertisenment.api.request.model.AdRequest;
import com.velrinix.wrieless.advertisenment.api.request.model.StationRequest;
import com.velrinix.wrieless.advertisenment.api.response.model.BaseAdsBean;
import com.velrinix.wrieless.advertisenment.api.response.model.StationAdsBean;
import com.velrinix.wrieless.advertisenment.api.service.listener.GetAdInfoJsonListener;
import com.velrinix.wrieless.advertisenment.api.service.listener.GetAdInfoListener;
import com.velrinix.wrieless.advertisenment.api.service.listener.GetStationAdInfoListener;

import java.util.List;

/**
 * Stand-in for the ad SDK's service base (ads are not rebuilt): the queries and reports that
 * AdEngine hands on to its AdServiceImpl.
 */
@SuppressWarnings("rawtypes")
public abstract class AdService {

    public abstract void getAdsInfo(AdRequest request);

    public abstract void getAdsInfoByPage(AdRequest request, GetAdInfoListener<? extends BaseAdsBean> listener);

    public abstract List<BaseAdsBean> getAdInfoByPitId(AdRequest request, GetAdInfoListener<? extends BaseAdsBean> listener, boolean cacheFlag);

    public abstract String getAdInfoByPitIdWithJson(AdRequest request, GetAdInfoJsonListener listener, boolean cacheFlag);

    public abstract void syncStationAdByBoothId(StationRequest stationRequest);

    public abstract StationAdsBean queryStationAdByBoothId(long boothId, long pitId, GetStationAdInfoListener listener, boolean useCache, boolean cacheFlag);

    public abstract void userFeedback(String utArgs, String aid, String userFeedbackType);

    public abstract List<BaseAdsBean> queryAdsInfoByPitId(long pitId, GetAdInfoListener<? extends BaseAdsBean> listener, boolean cacheFlag);

    public abstract List<BaseAdsBean> queryAdsInfoByPitId(long pitId, Class<? extends BaseAdsBean> cls);

    public abstract StationAdsBean queryStationAdCache(long boothId, long pitId, Class stationAdCls, boolean cacheFlag);

    public abstract List<BaseAdsBean> queryAdsInfoByPitId(long[] pitId, GetAdInfoListener<? extends BaseAdsBean> listener, boolean cacheFlag);

    public abstract List<BaseAdsBean> queryAdsInfoByPitId(long[] pitId, Class<? extends BaseAdsBean> cls);

    public abstract String queryAdsInfoByPitIdWithJson(long pitId);

    public abstract String queryAdsInfoByPitIdWithJson(long pitId, GetAdInfoJsonListener listener, boolean cacheFlag);
}
