/*
 * Depth-effect image view that loads a source image and a matching depth map from one URL and
 * tilts the picture with device orientation. setImageUrl fetches both bitmaps independently
 * through Phenix and hands each to the parent view when it arrives, skipping results for URLs that
 * have since been replaced. startAnimation and stopAnimation switch the parent's updating together
 * with a shared orientation subscription that drives setOffset.
 */
package com.taobao.aiimage.sdk.tbcommon;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.alibaba.epic.utils.Utils;
import com.alibaba.epic.v2.view.DepthImageView;
import com.taobao.aiimage.sdk.common.appcontext.AppContext;
import com.taobao.aiimage.sdk.common.log.MLog;
import com.taobao.aiimage.sdk.common.utils.ObjectConvetUtil;
import com.taobao.aiimage.sdk.sensor.GyroscopeSensorUtil;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.TaobaoImageUrlStrategy;

public class TBDepthImageView extends DepthImageView {

    private GyroscopeSensorUtil.GyroscopeListener mGyroscopeListener;
    /**
     * Largest offset on each axis. Orientation values in [-1, 1] are multiplied by it, so the
     * default 5 yields offsets from -5 to 5.
     */
    private int mMaxOffset = 5;
    /**
     * Raw URL of the latest setImageUrl call; the load callbacks compare against it to drop stale
     * bitmaps.
     */
    private String mURL = null;


    public TBDepthImageView(Context context) {
        super(context);
        // Sets up the shared SDK services first, so that AppContext can hand the application to
        // the parent's helper.
        TBCommon.init(context);
        Utils.setApplication(AppContext.getApplication());
    }

    public TBDepthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TBCommon.init(context);
        Utils.setApplication(AppContext.getApplication());
    }

    public TBDepthImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TBCommon.init(context);
        Utils.setApplication(AppContext.getApplication());
        // Only this constructor applies the 1.12 scale and focus type 2; the one- and two-argument
        // constructors keep the parent's defaults.
        setScale(1.12f);
        setFocusType(2);
    }


    /**
     * Generic key/value setter that ignores unknown keys. The converters receive 5, 1.12f and 2 as
     * fallback values.
     */
    public void setAttribute(String key, Object value) {
        switch (key) {
            case "maxOffset":{
                setMaxOffset(ObjectConvetUtil.obj2Int(value, 5));
                break;
            }
            case "scale":{
                setScale(ObjectConvetUtil.obj2Float(value, 1.12f));
                break;
            }
            case "focusType":{
                setFocusType(ObjectConvetUtil.obj2Int(value, 2));
                break;
            }
            default:
                break;
        }
    }

    public void setMaxOffset(int maxOffset) {
        mMaxOffset = maxOffset;
    }

    public void setImageUrl(String url) {
        if(!TextUtils.isEmpty(url)){
            mURL = url;
            final String loadUrl = url;
            // Requests the image at the larger of the layout width and height, so layout params
            // must exist before this call; e.g. 300×500 asks for 500.
            int size = getLayoutParams().width > getLayoutParams().height ? getLayoutParams().width : getLayoutParams().height;
            // The strategy picks the sized q90 URL. If that URL lacks the *1_!! marker, the depth
            // URL equals it and the same image is fetched for both bitmaps.
            String scrUrl = TaobaoImageUrlStrategy.getInstance().decideUrl(url, size, ImageStrategyConfig.newBuilderWithName("default")
                    .setFinalImageQuality(TaobaoImageUrlStrategy.ImageQuality.q90).build());
            // depth map lives next to the source image under a derived name
            String depUrl = scrUrl.replace("*1_!!", "*1*3_!!");

            IPhenixListener<SuccPhenixEvent> succListener = new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    // A later setImageUrl has changed mURL, so this bitmap belongs to an older
                    // request and is skipped.
                    if (!TextUtils.equals(loadUrl, mURL)) {
                        return false;
                    }
                    MLog.logd("TBDepthImageView", "setSrcBitmap");
                    setSrcBitmap(succPhenixEvent.getDrawable().getBitmap());
                    return false;
                }
            };
            // Failures are only logged, and the view keeps whatever bitmaps it already holds.
            IPhenixListener<FailPhenixEvent> failListener = new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    MLog.logd("TBDepthImageView", "src ImageLoadFailed");
                    return false;
                }
            };
            Phenix.instance().load(scrUrl).succListener(succListener).failListener(failListener).fetch();

            IPhenixListener<SuccPhenixEvent> succListener1 = new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    if (!TextUtils.equals(loadUrl, mURL)) {
                        return false;
                    }
                    MLog.logd("TBDepthImageView", "setDepBitmap");
                    setDepBitmap(succPhenixEvent.getDrawable().getBitmap());
                    return false;
                }
            };
            IPhenixListener<FailPhenixEvent> failListener1 = new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    MLog.logd("TBDepthImageView", "dep ImageLoadFailed");
                    return false;
                }
            };
            // The two fetches may complete in either order, so the parent can receive the depth
            // bitmap before the source bitmap.
            Phenix.instance().load(depUrl).succListener(succListener1).failListener(failListener1).fetch();
        }
    }

    public void startAnimation() {
        startUpdating();
        // Created once and reused, so stopAnimation removes the same instance that was registered.
        // Each startAnimation adds another list entry, so each call should be paired with a
        // stopAnimation.
        if (mGyroscopeListener == null) {
            mGyroscopeListener = new GyroscopeSensorUtil.GyroscopeListener() {
                @Override
                public void onSensorChanged(float roll, float pitch) {
                    setOffset(new float[]{mMaxOffset * roll, mMaxOffset * pitch});
                }
            };
        }

        GyroscopeSensorUtil.registOrientationListener(mGyroscopeListener);
        MLog.loge("TBDepthImageView", "startAnimation = " + mURL);
    }

    public void stopAnimation() {
        stopUpdating();
        // Removing the last listener releases the orientation sensor; a null listener is ignored.
        GyroscopeSensorUtil.unregisterGyroscopeListener(mGyroscopeListener);
        MLog.loge("TBDepthImageView", "stopAnimation = " + mURL);
    }
}
