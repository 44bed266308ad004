package tb;

import com.taobao.milavan.logistic.response.model.BaseWeather;

/**
 * What the logistics map's animated weather marker (MapMarkerLottieView) shows: the weather at the
 * package's place, as a weather marker entity.
 */
public class LottieMarkerEntity extends MapMarkerEntity {

    public LottieMarkerEntity(BaseWeather weather) {
        super(weather);
    }
}
