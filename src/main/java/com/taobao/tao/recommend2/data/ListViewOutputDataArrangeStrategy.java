/*
 * Arranges incoming models into rows. A full-span model becomes its own row, while half-span
 * models are paired left and right inside a HybridWholeLineModel. The strategy remembers the last
 * half-filled row, so one instance serves one list, with models added in display order. Every row
 * it creates gets this instance's single hybrid raw model and showing-track parameter.
 */
package com.taobao.tao.recommend2.data;

import android.support.annotation.Nullable;

import com.taobao.tao.recommend2.model.HybridWholeLineModel;
import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.model.remote.RawModel;
import com.taobao.tao.recommend2.model.widget.UserTrackParam;
import com.taobao.tao.recommend2.util.RLog;

import java.util.List;

public class ListViewOutputDataArrangeStrategy implements RecommendDataArrangeStrategy {
    private RawModel rawModel = new RawModel();
    private UserTrackParam showTrackParam = new UserTrackParam();
    @Nullable
    private HybridWholeLineModel lastWholeLineModel;

    public ListViewOutputDataArrangeStrategy() {
        rawModel.setType("hybrid");
        rawModel.setBizName("hybrid");
    }

    @Override
    public boolean add(RecommendBaseModel adding, List<RecommendBaseModel> raw) {
        RLog.d("Adding model:" + adding.getRawData().getBizName());
        if (adding.isFullSpan()) {
            raw.add(adding);
        } else if (lastWholeLineModel != null && raw.get(raw.size() - 1) == lastWholeLineModel) {
            lastWholeLineModel.setRightModel(adding);
            lastWholeLineModel = null;
        } else {
            lastWholeLineModel = new HybridWholeLineModel();
            HybridWholeLineModel.RawModelModifier rawModelModifier = lastWholeLineModel.new RawModelModifier();
            rawModelModifier.replaceRawModel(rawModel);
            rawModelModifier.replaceUserTrackShowingParam(showTrackParam);
            lastWholeLineModel.setLeftModel(adding);
            raw.add(lastWholeLineModel);
        }
        return true;
    }
}
