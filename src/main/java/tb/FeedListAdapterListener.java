package tb;

import android.view.View;

import com.taobao.cainiao.logistic.entity.FeedsItem;
import com.taobao.cainiao.logistic.entity.TraceItem;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;

import java.util.ArrayList;
import java.util.List;

/**
 * The business listener that builds the views (pictures, operations) under a trace row; the feeds
 * list adapter asks for them as a {@link FeedsAdapterListener}.
 */
public interface FeedListAdapterListener extends FeedsAdapterListener {

    List<View> buildFeedViews(LogisticsPackageDO logisticsPackageDO, List<TraceItem> traceItems, int decisionPosition);

    @Override
    default List<View> createOperationViews(LogisticsPackageDO packageDO, List<FeedsItem> data, int position) {
        return buildFeedViews(packageDO, new ArrayList<TraceItem>(data), position);
    }
}
