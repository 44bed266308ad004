package tb;

import com.taobao.milavan.logistic.response.model.BaseWeather;

/**
 * What a weather marker of the logistics map (the particle views) shows: the weather at the
 * package's place.
 */
public class MapMarkerEntity {

    public BaseWeather weather;

    public MapMarkerEntity(BaseWeather weather) {
        this.weather = weather;
    }
}
