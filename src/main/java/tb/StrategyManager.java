package tb;

import android.text.TextUtils;

import com.taobao.cainiao.logistic.ui.view.amap.model.AmapMarker;
import com.taobao.milavan.logistic.response.model.LdAdsCommonEntity;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.response.model.ReminderDTO;

/**
 * Decides what the bubbles of the logistics map's markers say: the ad bubble (an ad's title and
 * link), or the package's exception bubble (its reminder; the hurry strategies C3, B and A4 ask the
 * courier to hurry), styled with the map's atmosphere picture when there is one.
 */
public class StrategyManager {

    /** the reminder strategies that hurry the courier (the goods header's hurry button takes the same) */
    public static final String STRATEGY_HURRY_1 = StrategyIds.STRATEGY_C3;
    public static final String STRATEGY_HURRY_2 = StrategyIds.STRATEGY_B;
    public static final String STRATEGY_HURRY_3 = StrategyIds.STRATEGY_A4;

    private static final StrategyManager INSTANCE = new StrategyManager();

    private LogisticsPackageDO mBagObject;
    private LdAdsCommonEntity mAdsDto;
    private LdAdsCommonEntity mAtmosphereEntity;
    /** the ad bubble is already on this package's map */
    private boolean mAdsApplied;

    public static StrategyManager getInstance() {
        return INSTANCE;
    }

    public void setBagObject(LogisticsPackageDO bagObject) {
        if (bagObject != mBagObject) {
            mAdsApplied = false;
        }
        mBagObject = bagObject;
    }

    public void setAdsDto(LdAdsCommonEntity adsDto) {
        mAdsDto = adsDto;
    }

    public void setAtmosphereEntity(LdAdsCommonEntity atmosphereEntity) {
        mAtmosphereEntity = atmosphereEntity;
    }

    public boolean hasAdsData() {
        return mAdsApplied;
    }

    /** the ad's title in the bubble; a tap opens the ad's link */
    public void applyBubble(AmapMarker marker, NormalMarkerEntity entity) {
        if (mAdsDto == null || mAdsDto.materialContentMapper == null) {
            return;
        }
        entity.showBubble = true;
        entity.title = mAdsDto.materialContentMapper.title;
        entity.content = null;
        entity.clickable = true;
        marker.clickType = AmapMarker.CLICK_TYPE.ADS_JUMP_PAGE;
        marker.jumpUrl = mAdsDto.materialContentMapper.linkUrl;
        marker.clickId = mAdsDto.id;
        mAdsApplied = true;
    }

    /** the atmosphere's bubble picture (a Lottie package), null without one */
    public String getBubbleStyle() {
        if (mAtmosphereEntity == null || mAtmosphereEntity.materialContentMapper == null) {
            return null;
        }
        return mAtmosphereEntity.materialContentMapper.materialImg;
    }

    /**
     * The package's exception bubble on the marker (a hurry strategy's tap hurries the courier,
     * another reminder's tap opens its link or window); else the atmosphere's picture, whose tap
     * opens the atmosphere's link.
     */
    public void applyBubbleStyle(String bubbleStyle, AmapMarker marker, NormalMarkerEntity entity) {
        ReminderDTO reminder = getReminder();
        if (reminder != null && !TextUtils.isEmpty(reminder.title)) {
            entity.showBubble = true;
            entity.title = reminder.title;
            entity.content = reminder.subTitle;
            entity.clickable = true;
            marker.clickType = isHurry(reminder.strategyId) ? AmapMarker.CLICK_TYPE.HURRY : AmapMarker.CLICK_TYPE.CUSTOM_BUBBLE;
            marker.jumpUrl = reminder.jumpUrl;
        } else if (!TextUtils.isEmpty(bubbleStyle)) {
            entity.lottieUrl = bubbleStyle;
            entity.clickable = true;
            marker.clickType = AmapMarker.CLICK_TYPE.ATMOSPHERE_JUMP_PAGE;
            marker.jumpUrl = mAtmosphereEntity.materialContentMapper.linkUrl;
        }
    }

    private ReminderDTO getReminder() {
        if (mBagObject == null || mBagObject.extPackageAttr == null || mBagObject.extPackageAttr.LSA_EXCEPTION_SERVICE == null) {
            return null;
        }
        return mBagObject.extPackageAttr.LSA_EXCEPTION_SERVICE.BUBBLE;
    }

    private static boolean isHurry(String strategyId) {
        return STRATEGY_HURRY_1.equals(strategyId) || STRATEGY_HURRY_2.equals(strategyId) || STRATEGY_HURRY_3.equals(strategyId);
    }
}
