package com.taobao.milavan.logistic.util;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.taobao.cainiao.logistic.ui.view.entity.LogisticDetailGaodeEntity;
import com.taobao.cainiao.logistic.ui.view.entity.LogisticDetailLatLngEntity;
import com.taobao.milavan.logistic.response.model.BaseWeather;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.response.model.PolyLineInfo;
import com.taobao.milavan.logistic.response.model.RealTimePositionEntity;
import com.taobao.milavan.logistic.response.model.TraceService;

import com.taobao.login4android.Login;

import tb.ArcPathUtil;
import tb.ConfigManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks on a package's data, and the encoding of mini-app query strings.
 */
public final class LogisticCheckUtil {

    private LogisticCheckUtil() {
    }

    /** whether the package names its logistics companies */
    public static boolean hasCompanyList(LogisticsPackageDO packageDO) {
        return packageDO != null && packageDO.companyList != null && !packageDO.companyList.isEmpty();
    }

    /** the same as {@link #hasServiceProviderService} */
    public static boolean hasServiceProvider(LogisticsPackageDO packageDO) {
        return hasServiceProviderService(packageDO);
    }

    /** whether the package carries a service provider (station or cabinet) */
    public static boolean hasServiceProviderService(LogisticsPackageDO packageDO) {
        return packageDO != null && packageDO.extPackageAttr != null
                && packageDO.extPackageAttr.SERVICE_PROVIDER_SERVICE != null;
    }

    /** whether the package waits at a station for pick-up (its service provider is a station, type 2) */
    public static boolean isStationPickUp(LogisticsPackageDO packageDO) {
        return hasServiceProviderService(packageDO) && packageDO.extPackageAttr.SERVICE_PROVIDER_SERVICE.type == 2;
    }

    /** whether the package waits in a cabinet for pick-up (its service provider is a cabinet, type 3) */
    public static boolean isCabinetPickUp(LogisticsPackageDO packageDO) {
        return hasServiceProviderService(packageDO) && packageDO.extPackageAttr.SERVICE_PROVIDER_SERVICE.type == 3;
    }

    /** whether the package has a sending card to show (its SERVICE_PROVIDER_VICE) */
    public static boolean isSendCardVisible(LogisticsPackageDO packageDO) {
        return packageDO != null && packageDO.extPackageAttr != null
                && packageDO.extPackageAttr.SERVICE_PROVIDER_VICE != null;
    }

    /** whether the rating card shows: a service provider to rate and a rating service that allows it */
    public static boolean canShowFeedbackCard(LogisticsPackageDO packageDO) {
        return hasServiceProviderService(packageDO) && isValidBag(packageDO)
                && packageDO.extPackageAttr.PINGJIA_V2_SERVICE.canPingjia;
    }

    /** whether the package can be rated: it carries its rating service (PINGJIA_V2_SERVICE) */
    public static boolean isValidBag(LogisticsPackageDO packageDO) {
        return packageDO != null && packageDO.extPackageAttr != null
                && packageDO.extPackageAttr.PINGJIA_V2_SERVICE != null;
    }

    /** the city code of the package's current place: its last trace row's, null without rows */
    public static String getCityCode(LogisticsPackageDO packageDO) {
        if (packageDO == null || packageDO.detailList == null || packageDO.detailList.isEmpty()) {
            return null;
        }
        return packageDO.detailList.get(packageDO.detailList.size() - 1).cityCode;
    }

    /** whether the package's courier takes rewards: a courier with a reward page */
    public static boolean isValid(LogisticsPackageDO packageDO) {
        return packageDO != null && packageDO.extPackageAttr != null
                && packageDO.extPackageAttr.EXPRESS_MAN_SERVICE != null
                && !android.text.TextUtils.isEmpty(packageDO.extPackageAttr.EXPRESS_MAN_SERVICE.rewardUrl);
    }

    /** whether the courier reward entry stays hidden: the package's courier takes no rewards */
    public static boolean isRewardHidden(LogisticsPackageDO packageDO) {
        return !isValid(packageDO);
    }

    /** whether the package has an estimated time to show: a first time service entry with its text */
    public static boolean isTimeDisplay(LogisticsPackageDO packageDO) {
        return packageDO != null && packageDO.extPackageAttr != null
                && packageDO.extPackageAttr.TEMPORALITY_SERVICE != null
                && !packageDO.extPackageAttr.TEMPORALITY_SERVICE.isEmpty()
                && packageDO.extPackageAttr.TEMPORALITY_SERVICE.get(0) != null
                && !android.text.TextUtils.isEmpty(packageDO.extPackageAttr.TEMPORALITY_SERVICE.get(0).desc);
    }

    /** the first of a goods item's picture addresses (separated by commas or semicolons) */
    public static String extractFirstPicUrl(String allPicUrl) {
        if (allPicUrl == null) {
            return null;
        }
        for (String url : allPicUrl.split("[,;]")) {
            if (url.trim().length() > 0) {
                return url.trim();
            }
        }
        return "";
    }

    /** the text URL-encoded as UTF-8 */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /** an image address as the loader takes it: a scheme-less "//host/..." gets https */
    public static String checkImageUrl(String url) {
        if (url != null && url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }

    /** whether the package names a company with a name or a mail number */
    public static boolean hasCompanyInfo(LogisticsPackageDO packageDO) {
        if (!hasCompanyList(packageDO)) {
            return false;
        }
        for (com.taobao.milavan.logistic.response.model.newlogisticdetail.LogisticsCompanyDO company : packageDO.companyList) {
            if (company != null && (!android.text.TextUtils.isEmpty(company.companyName)
                    || !android.text.TextUtils.isEmpty(company.mailNo))) {
                return true;
            }
        }
        return false;
    }

    /** whether the package has its own mail number */
    public static boolean hasMailNoInfo(LogisticsPackageDO packageDO) {
        return packageDO != null && !android.text.TextUtils.isEmpty(packageDO.mailNo);
    }

    /** whether the package's company rows carry a mail number */
    public static boolean hasMailInfo(LogisticsPackageDO packageDO) {
        if (!hasCompanyList(packageDO)) {
            return false;
        }
        for (com.taobao.milavan.logistic.response.model.newlogisticdetail.LogisticsCompanyDO company : packageDO.companyList) {
            if (company != null && !android.text.TextUtils.isEmpty(company.mailNo)) {
                return true;
            }
        }
        return false;
    }

    /** whether copying the mail number shows the tip dialog: the package's number is encrypted */
    public static boolean needsCopyDialog(LogisticsPackageDO packageDO) {
        return packageDO != null && packageDO.extPackageAttr != null
                && "true".equals(packageDO.extPackageAttr.encrypted);
    }

    /** whether the source (prompt) row stays hidden: the package carries no ads */
    public static boolean shouldHideGuoguo(LogisticsPackageDO packageDO) {
        return packageDO == null || packageDO.extPackageAttr == null
                || packageDO.extPackageAttr.ADS_SERVICE_V2 == null
                || packageDO.extPackageAttr.ADS_SERVICE_V2.isEmpty();
    }

    /** the map switch as the open page read it (logistic_detail_map_disabled); null until read */
    private static Boolean sMapDisabled;

    /** whether the page shows the package on a map: its trace has a place the map can show, unless the map is switched off */
    public static boolean isMapAvailable(LogisticsPackageDO packageDO) {
        if (sMapDisabled == null) {
            sMapDisabled = "true".equals(ConfigManager.getInstance().getConfig("logistic_detail", "logistic_detail_map_disabled", "false"));
        }
        if (sMapDisabled || packageDO == null || packageDO.extPackageAttr == null || packageDO.extPackageAttr.TRACE_SERVICE == null) {
            return false;
        }
        TraceService trace = packageDO.extPackageAttr.TRACE_SERVICE;
        return !merge(trace.START_TRACE_CODING, trace.PAST_TRACE_CODING, trace.XJY_TRACE_CODING, trace.END_TRACE_CODING).isEmpty();
    }

    /** forgets what the closed page read, so that the next page reads the switches anew */
    public static void reset() {
        sMapDisabled = null;
    }

    /** whether the end card asks for its ads (logistic_detail_end_card_ads_enabled) */
    public static boolean isEndCardAdsEnabled(LogisticsPackageDO packageDO) {
        return packageDO != null && "true".equals(ConfigManager.getInstance().getConfig("logistic_detail", "logistic_detail_end_card_ads_enabled", "false"));
    }

    /** whether the package is delivered a second time from a station (its station delivery service) */
    public static boolean isStationTwoBusiness(LogisticsPackageDO packageDO) {
        return packageDO != null && packageDO.extPackageAttr != null && packageDO.extPackageAttr.STATION_DELIVERY_SERVICE != null;
    }

    /** whether a station (service provider type 2) took the package for the receiver */
    public static boolean isSignedByAgent(LogisticsPackageDO packageDO) {
        return hasServiceProviderService(packageDO) && packageDO.extPackageAttr.SERVICE_PROVIDER_SERVICE.type == 2;
    }

    /** whether the package has its sending card (the same as isSendCardVisible) */
    public static boolean isSendCardBusiness(LogisticsPackageDO packageDO) {
        return isSendCardVisible(packageDO);
    }

    /** whether the package shows its company card (the same as hasCompanyInfo) */
    public static boolean isCpBusiness(LogisticsPackageDO packageDO) {
        return hasCompanyInfo(packageDO);
    }

    /** whether the package has a station prediction */
    public static boolean isStationPredict(LogisticsPackageDO packageDO) {
        return packageDO != null && packageDO.extPackageAttr != null && packageDO.extPackageAttr.STATION_PREDICT_SERVICE != null;
    }

    /** "1" when the package's last station is a society station */
    public static String getSocietyStationFlag(LogisticsPackageDO packageDO) {
        return packageDO == null || packageDO.extPackageAttr == null || packageDO.extPackageAttr.LAST_ONE_SERVICE == null
                ? null : packageDO.extPackageAttr.LAST_ONE_SERVICE.societyStation;
    }

    /** "1" when the package's last station keeps all of the receiver's packages */
    public static String getOneStationFlag(LogisticsPackageDO packageDO) {
        return packageDO == null || packageDO.extPackageAttr == null || packageDO.extPackageAttr.LAST_ONE_SERVICE == null
                ? null : packageDO.extPackageAttr.LAST_ONE_SERVICE.oneStation;
    }

    /** the package's id at the station (its package center id) */
    public static String getStationPackageId(LogisticsPackageDO packageDO) {
        return packageDO == null || packageDO.extPackageAttr == null ? null : packageDO.extPackageAttr.lpcPackageId;
    }

    /** the station business the package count is asked for */
    public static String getPackageNumberType(LogisticsPackageDO packageDO) {
        return packageDO == null || packageDO.extPackageAttr == null || packageDO.extPackageAttr.LAST_ONE_SERVICE == null
                ? null : packageDO.extPackageAttr.LAST_ONE_SERVICE.bizType;
    }

    /** the package's id at the station, as the station's package count is asked for it */
    public static String fromPackage(LogisticsPackageDO packageDO) {
        return getStationPackageId(packageDO);
    }

    /** the account the station's package count is asked for: the logged-in user's */
    public static String getDefaultParam() {
        return getCurrentAccount();
    }

    /** the logged-in user's id */
    public static String getCurrentAccount() {
        return Login.getUserId();
    }

    /** whether the map's weather is switched off ("true" under logistic_detail_map_weather_disabled) */
    public static boolean isWeatherDisabled() {
        return "true".equals(ConfigManager.getInstance().getConfig("logistic_detail", "logistic_detail_map_weather_disabled", "false"));
    }

    /** whether the weather is one the particle views draw: rain (W02, W03) or snow (W07) */
    public static boolean isParticleWeather(BaseWeather weather) {
        return weather != null && ("W02".equals(weather.weatherCode) || "W03".equals(weather.weatherCode)
                || "W07".equals(weather.weatherCode));
    }

    /** the weather where the package now is, null when there is none or the map's weather is off */
    public static BaseWeather getWeather(LogisticsPackageDO packageDO) {
        if (packageDO == null || packageDO.extPackageAttr == null || isWeatherDisabled()) {
            return null;
        }
        BaseWeather weather = packageDO.extPackageAttr.WEATHER_SERVICE;
        return weather == null || TextUtils.isEmpty(weather.weatherCode) ? null : weather;
    }

    /** whether the package goes back to its sender (a return or an exchange's return) */
    public static boolean isGoAwayPackage(LogisticsPackageDO packageDO) {
        return packageDO != null && packageDO.extPackageAttr != null
                && (packageDO.extPackageAttr.isReverseExchange || !TextUtils.isEmpty(packageDO.extPackageAttr.retPack));
    }

    /** whether the package has a delivery time promise (its first one's desc is the map bubble's text) */
    public static boolean hasTemporalityService(LogisticsPackageDO packageDO) {
        return packageDO != null && packageDO.extPackageAttr != null
                && packageDO.extPackageAttr.TEMPORALITY_SERVICE != null
                && !packageDO.extPackageAttr.TEMPORALITY_SERVICE.isEmpty()
                && packageDO.extPackageAttr.TEMPORALITY_SERVICE.get(0) != null;
    }

    /**
     * The map's points in order: each item a point (LogisticDetailLatLngEntity) or a list of them;
     * nulls, and points without valid coordinates, are left out.
     */
    public static List<LogisticDetailLatLngEntity> merge(Object... items) {
        List<LogisticDetailLatLngEntity> points = new ArrayList<>();
        if (items == null) {
            return points;
        }
        for (Object item : items) {
            if (item instanceof LogisticDetailLatLngEntity) {
                addPoint(points, (LogisticDetailLatLngEntity) item);
            } else if (item instanceof List) {
                for (Object point : (List<?>) item) {
                    if (point instanceof LogisticDetailLatLngEntity) {
                        addPoint(points, (LogisticDetailLatLngEntity) point);
                    }
                }
            }
        }
        return points;
    }

    private static void addPoint(List<LogisticDetailLatLngEntity> points, LogisticDetailLatLngEntity point) {
        if (ArcPathUtil.isValidCoordinate(point.cityLat) && ArcPathUtil.isValidCoordinate(point.cityLng)) {
            points.add(point);
        }
    }

    /** a place of the trace that the map can show; null when it has no valid coordinates */
    public static LogisticDetailLatLngEntity parse(LogisticDetailLatLngEntity place) {
        List<LogisticDetailLatLngEntity> points = merge(place);
        return points.isEmpty() ? null : points.get(0);
    }

    /** a real-time position of the courier's route, null when the map can't place it */
    public static LogisticDetailLatLngEntity parse(RealTimePositionEntity position) {
        if (position == null) {
            return null;
        }
        LogisticDetailLatLngEntity place = new LogisticDetailLatLngEntity();
        place.cityLat = position.latitude;
        place.cityLng = position.longitude;
        return parse(place);
    }

    /** the places of the trace that the map can show, in order */
    public static List<LogisticDetailLatLngEntity> parse(List<LogisticDetailLatLngEntity> places) {
        return merge(places);
    }

    /** the map coordinates of merge(items) */
    public static List<LatLng> parse(Object... items) {
        List<LatLng> coordinates = new ArrayList<>();
        for (LogisticDetailLatLngEntity point : merge(items)) {
            coordinates.add(new LatLng(point.cityLat, point.cityLng));
        }
        return coordinates;
    }

    /**
     * A route leg as the map's route service gives it: its polyline ("lng,lat;lng,lat;...") and its
     * length in meters; a point that does not parse is left out.
     */
    public static LogisticDetailGaodeEntity parse(PolyLineInfo route) {
        LogisticDetailGaodeEntity entity = new LogisticDetailGaodeEntity();
        entity.polylineList = new ArrayList<>();
        if (route == null) {
            return entity;
        }
        entity.totalDistnce = route.totalDistnce;
        if (TextUtils.isEmpty(route.polylines)) {
            return entity;
        }
        for (String pair : route.polylines.split(";")) {
            String[] lngLat = pair.split(",");
            if (lngLat.length != 2) {
                continue;
            }
            try {
                entity.polylineList.add(new LatLng(Double.parseDouble(lngLat[1].trim()), Double.parseDouble(lngLat[0].trim())));
            } catch (NumberFormatException e) {
                // a broken point is left out
            }
        }
        return entity;
    }

    /** the legs of a route, in order; null for no route */
    public static List<LogisticDetailGaodeEntity> parseGaodeRoutes(List<PolyLineInfo> routes) {
        if (routes == null) {
            return null;
        }
        List<LogisticDetailGaodeEntity> legs = new ArrayList<>();
        for (PolyLineInfo route : routes) {
            legs.add(parse(route));
        }
        return legs;
    }

    /**
     * The index of the path's point from which the rest of the path, to its end, is at least
     * distance meters long (0 when the whole path is shorter).
     */
    public static int findIndexByDistance(List<LatLng> path, float distance) {
        if (path == null || path.size() < 2) {
            return 0;
        }
        double length = 0;
        for (int i = path.size() - 1; i > 0; i--) {
            length += distanceBetween(path.get(i - 1), path.get(i));
            if (length >= distance) {
                return i - 1;
            }
        }
        return 0;
    }

    /**
     * The index of the path's point where the path, from its start, reaches length meters (the last
     * point when the whole path is shorter).
     */
    public static int findIndexByLength(List<LatLng> path, float length) {
        if (path == null || path.size() < 2) {
            return 0;
        }
        double walked = 0;
        for (int i = 1; i < path.size(); i++) {
            walked += distanceBetween(path.get(i - 1), path.get(i));
            if (walked >= length) {
                return i;
            }
        }
        return path.size() - 1;
    }

    private static double distanceBetween(LatLng from, LatLng to) {
        return ArcPathUtil.calculateDistance(from.longitude, from.latitude, to.longitude, to.latitude);
    }
}
