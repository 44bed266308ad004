package com.taobao.search.jarvis;

import android.os.SystemClock;
import android.view.View;

import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.sf.datasource.CommonBaseDatasource;

import java.util.HashMap;
import java.util.Map;

/**
 * What the user looked at in the result lists, as input of the on-device (Jarvis) models: when
 * each goods cell came on screen, and how long it stayed.
 */
public class SearchUserBehaviorRecorder {
    private static final Map<String, Long> sAppearTimes = new HashMap<>();
    private static final Map<String, Long> sStayTimes = new HashMap<>();

    public static synchronized void recordItemAppear(AuctionBaseBean bean, int position, CommonBaseDatasource datasource, View itemView) {
        if (bean != null && bean.itemId != null) {
            sAppearTimes.put(bean.itemId, SystemClock.elapsedRealtime());
        }
    }

    public static synchronized void recordItemDisappear(AuctionBaseBean bean, View itemView) {
        Long appear = bean == null ? null : sAppearTimes.remove(bean.itemId);
        if (appear != null) {
            Long stayed = sStayTimes.get(bean.itemId);
            sStayTimes.put(bean.itemId, (stayed == null ? 0 : stayed) + SystemClock.elapsedRealtime() - appear);
        }
    }
}
