package tb;

import android.view.View;

import com.taobao.cainiao.logistic.entity.FeedsItem;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;

import java.util.List;

/**
 * Gives the operation views (buttons, pictures) shown under a trace row of the feeds list.
 */
public interface FeedsAdapterListener {
    List<View> createOperationViews(LogisticsPackageDO packageDO, List<FeedsItem> data, int position);
}
