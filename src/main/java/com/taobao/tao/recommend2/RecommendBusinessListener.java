package com.taobao.tao.recommend2;

import com.taobao.tao.recommend2.data.RecommendDataRecord;

/**
 * The business module would interact with RecommendManager within this listener.
 * For each recommend request, it would update the data with RecommendDataRepository.
 */
public interface RecommendBusinessListener {

    /**
     * 数据请求成功回调接口，所有的UI层面的刷新将在此方法中进行，例如区分initial、paging或refresh情况
     * @param dataRecord
     */
    void onSuccess(RecommendDataRecord dataRecord);

    /**
     * Called on request failure. RecommendCallback only forwards this while the listener is still
     * reachable.
     */
    void onError();

    /**
     * Data set changed action indicator.
     * @param dataSetChangedEvent
     */
    void onDataSetChanged(int dataSetChangedEvent, int dataItemsCountIncrement, RecommendDataRecord recommendDataRecord);

}
