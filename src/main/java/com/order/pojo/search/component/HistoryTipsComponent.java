package com.order.pojo.search.component;

import android.content.Context;

import com.taobao.htao.android.R;
import com.taobao.order.OrderSdk;

/** The header of the search history: its title and the "clear" action. */
public class HistoryTipsComponent extends Component {
    public String historyTips;
    public String clearHistory;

    public HistoryTipsComponent() {
        Context context = OrderSdk.getAppContext();
        if (context != null) {
            historyTips = context.getString(R.string.order_search_history);
            clearHistory = context.getString(R.string.order_search_clear_history);
        }
    }
}
