/*
 * Subclass of VRView whose only constructor is protected and passes null to the superclass.
 */
package com.alibaba.ais.vrsdk.panovr.image;

import com.alibaba.ais.vrsdk.panovr.video.VRVideoView;
import com.alibaba.ais.vrsdk.vrbase.base.VRView;

public class VRImageView extends VRView {

    private static final String TAG = VRVideoView.class.getSimpleName();

    protected VRImageView() {
        super(null);
    }

}
