package tb;

import com.taobao.milavan.service.MilavanAdService;

/**
 * Stand-in for the ad SDK's service under the name the card fragment uses; see
 * {@link DefaultAdvertisementService}: the rating card's ad fails as every position does.
 */
public class AdvertisementServiceImpl extends DefaultAdvertisementService implements MilavanAdService {

    @Override
    public <T> void requestAd(AdInfoListener<T> listener) {
        if (listener != null) {
            listener.onFail(0, ERROR_NO_NETWORK, "no ad server");
        }
    }

    /** no ad server: nothing at hand, and the listener's ask fails */
    @Override
    public <T> java.util.List<T> getAllPackageAds(long pitId, AdInfoListener<T> listener) {
        if (listener != null) {
            listener.onFail(0, ERROR_NO_NETWORK, "no ad server");
        }
        return null;
    }

    /** no ad server: a scene has no ads */
    @Override
    public void queryAdsByScene(long scene, String pageName, int index, String condition) {
    }

    @Override
    public void onBack() {
    }
}
