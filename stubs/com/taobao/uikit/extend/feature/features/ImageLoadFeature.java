/*
 * Stand-in for the UI kit's image load feature (com.taobao.uikit.extend.feature.features.ImageLoadFeature):
 * the url image view's loading, to which a caller hands the load's listeners; they go to the view.
 */
package com.taobao.uikit.extend.feature.features;

import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ImageLoadFeature {
    private final TUrlImageView mHost;

    public ImageLoadFeature(TUrlImageView host) {
        mHost = host;
    }

    public ImageLoadFeature succListener(IPhenixListener<SuccPhenixEvent> listener) {
        return mHost.succListener(listener);
    }

    public ImageLoadFeature failListener(IPhenixListener<FailPhenixEvent> listener) {
        return mHost.failListener(listener);
    }

    /** the url loaded into the view; the loader here takes none of the options */
    public void setImageUrl(String url, String cacheKey4PlaceHolder, boolean autoRelease, boolean skipAutoSize, PhenixOptions options) {
        mHost.setImageUrl(url, cacheKey4PlaceHolder, options);
    }
}
