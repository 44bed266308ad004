/*
 * Carries a home-page data-source refresh notice under event id 50001, naming the target container
 * and the data-source type that changed. The constructors differ in what they set: the
 * container-only one leaves type null and isDataRefreshed false, while the type-and-container form
 * marks the data as refreshed. No constructor sets the section or index-list fields. They are
 * public so they can be assigned directly.
 */
package com.taobao.homepage.event;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.trade.event.Event;
import com.taobao.homepage.datasource.OnDataSourceUpdatedListener;

import java.util.List;

public class DataSourceRefreshedEvent implements Event {

    private OnDataSourceUpdatedListener.DataSourceType type;
    private boolean isDataRefreshed;
    public String containerId;
    /**
     * Stays -1 unless the four-argument constructor supplies a value.
     */
    public int from = -1;

    public JSONObject hotSearchSection;
    public List<JSONObject> totalSections;
    public JSONObject baseExt;

    //更新的时候
    public List<Integer> removeList; //要删除的item
    public List<Integer> insertList;//要插入的item
    public List<Integer> updateList;//要更新的item
    public boolean isGateway;
    public int refreshType;

    public DataSourceRefreshedEvent(OnDataSourceUpdatedListener.DataSourceType type, boolean isDataRefreshed,String containerId) {
        this.type = type;
        this.isDataRefreshed = isDataRefreshed;
        this.containerId = containerId;
    }

    public DataSourceRefreshedEvent(OnDataSourceUpdatedListener.DataSourceType type, boolean isDataRefreshed,
                                    String containerId,int from) {
        this.type = type;
        this.isDataRefreshed = isDataRefreshed;
        this.containerId = containerId;
        this.from = from;
    }

    public DataSourceRefreshedEvent(String containerId){
        this.containerId = containerId;
    }

    public DataSourceRefreshedEvent(OnDataSourceUpdatedListener.DataSourceType type,String containerId) {
        this.type = type;
        this.isDataRefreshed = true;
        this.containerId = containerId;
    }

    @Override
    public Object getParam() {
        // There is no param object; receivers read the getters and public fields instead.
        return null;
    }

    @Override
    public int getEventId() {
        return 50001;
    }

    public OnDataSourceUpdatedListener.DataSourceType getDataSourceType() {
        return type;
    }

    public boolean isDataRefreshed() {
        return isDataRefreshed;
    }

    public String getContainerId() {
        return containerId;
    }
}
