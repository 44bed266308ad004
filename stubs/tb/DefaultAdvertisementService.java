package tb;

import android.content.Context;

import com.taobao.cainiao.service.AdvertisementService;
import com.velrinix.wrieless.advertisenment.api.service.listener.GetAdInfoListener;

import java.util.List;

/**
 * Stand-in for the ad SDK's service (ads are not rebuilt): it has no ad server, holds no ads and
 * answers every position with a failure, as the SDK does offline.
 */
public class DefaultAdvertisementService implements AdvertisementService {

    /** the SDK's error of a request that reached no server */
    public static final int ERROR_NO_NETWORK = -1;

    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public <T> List<T> getAdInfo(long pitId, String adType, long timestamp, String extra, GetAdInfoListener<T> listener) {
        if (listener != null) {
            listener.onFail((int) pitId, ERROR_NO_NETWORK, "no ad server");
        }
        return null;
    }
}
