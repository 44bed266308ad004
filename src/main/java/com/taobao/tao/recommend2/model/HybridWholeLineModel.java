package com.taobao.tao.recommend2.model;

import com.taobao.tao.recommend2.model.remote.RawModel;
import com.taobao.tao.recommend2.model.widget.UserTrackParam;

/**
 * One row of a one-column feed that holds two half-width cards, left and right (the right one may
 * be missing at the end of a page).
 */
public class HybridWholeLineModel extends RecommendBaseModel {
    private RecommendBaseModel leftModel;
    private RecommendBaseModel rightModel;

    public HybridWholeLineModel() {
        super(null);
        rawModel.setType(NativeModelType.HYBRID.name);
    }

    @Override
    public int getType() {
        return NativeModelType.HYBRID.type;
    }

    @Override
    public boolean isFullSpan() {
        return true;
    }

    public RecommendBaseModel getLeftModel() {
        return leftModel;
    }

    public void setLeftModel(RecommendBaseModel leftModel) {
        this.leftModel = leftModel;
    }

    public RecommendBaseModel getRightModel() {
        return rightModel;
    }

    public void setRightModel(RecommendBaseModel rightModel) {
        this.rightModel = rightModel;
    }

    /** Lets the one who packs the rows give a row its section and show tracking. */
    public class RawModelModifier {
        public void replaceRawModel(RawModel raw) {
            rawModel = raw;
        }

        public void replaceUserTrackShowingParam(UserTrackParam param) {
            trackShowInfo = param;
        }
    }
}
