package tb;

import android.app.Activity;
import android.view.View;

import com.taobao.cainiao.logistic.ui.view.entity.LogisticDetailEntryParams;

/**
 * What a host app adds to the logistics detail page: the view under the "not found" text. The
 * host's service is a {@link GuoguoBusinessService}, which the page's presenter finds in
 * {@link ListenerManager}.
 */
public interface BusinessService {

    View createExtraView(Activity activity, LogisticDetailEntryParams params);
}
