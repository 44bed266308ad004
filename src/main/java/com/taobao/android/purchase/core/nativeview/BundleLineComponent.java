/*
 * Placeholder component of type "bundleLine" whose key, type and tag are all that one constant. It
 * carries no data, events, hidden, stash or container info (each getter returns null), and record,
 * rollBack, updateModifiedCount and writeFields do nothing, so anything written through the
 * component interface is dropped.
 */
package com.taobao.android.purchase.core.nativeview;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.common.model.IDMEvent;
import com.taobao.android.ultron.common.model.LinkageType;

import java.util.List;
import java.util.Map;

/**
 * The line that the requester puts before a component with a top corner; shown by
 * BundleLineViewHolder, it has no data and takes no events.
 */
public class BundleLineComponent implements IDMComponent {
    public static final String TYPE = "bundleLine";

    /**
     * Returned by getFields instead of null, so a caller reading fields gets an empty object;
     * since writeFields ignores writes, it stays empty.
     */
    private final JSONObject mFields = new JSONObject();

    @Override
    public String getKey() {
        return TYPE;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public String getTag() {
        return TYPE;
    }

    @Override
    public int getStatus() {
        return 1;
    }

    @Override
    public JSONObject getData() {
        return null;
    }

    @Override
    public Map<String, List<IDMEvent>> getEventMap() {
        return null;
    }

    @Override
    public JSONObject getFields() {
        return mFields;
    }

    @Override
    public JSONObject getHidden() {
        return null;
    }

    @Override
    public LinkageType getLinkageType() {
        return LinkageType.REFRESH;
    }

    @Override
    public void updateModifiedCount() {
    }

    @Override
    public void record() {
    }

    @Override
    public JSONObject getStashData() {
        return null;
    }

    @Override
    public void rollBack() {
    }

    /**
     * Writes are dropped on purpose here; reading the key back through getFields finds nothing.
     */
    @Override
    public void writeFields(String key, Object value) {
    }

    @Override
    public JSONObject getContainerInfo() {
        return null;
    }
}
