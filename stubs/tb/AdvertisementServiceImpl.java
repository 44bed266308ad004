package tb;

import com.taobao.milavan.service.MilavanAdService;

/**
 * Stand-in for the ad SDK's service under the name the card fragment uses; see
 * {@link DefaultAdvertisementService}.
 */
public class AdvertisementServiceImpl extends DefaultAdvertisementService implements MilavanAdService {
}
