/*
 * Wraps one cell object from order JSON data. It reads the "cellType" string, maps it to a
 * CellType, and turns each "cellData" entry into a Component through ComponentFactory. Storage and
 * dynamic components are attached separately and are copied, by reference, when a cell is built
 * from a prototype. A key string is built from the type string, a hash of the JSON text and the
 * type desc. It must be rebuilt with updateOrderCellKey whenever those inputs change, as
 * setCellType and addComponent with origin update already do.
 */
package com.taobao.order.cell;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;
import com.taobao.order.component.ComponentFactory;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.biz.DynamicComponent;
import com.taobao.order.component.biz.StorageComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderCell {
    /*原始数据cellData数据组装成的Component List*/
    private List<Component> mComponentList;

    /*组装器组装后的组件*/
    private StorageComponent mStorageComponent;
    private DynamicComponent mDynamicComponent;
    /*原始数据*/
    private JSONObject mOriginData;
    /*cellType*/
    private String mCellTypeString;

    /*renderType*/
    private String mUIType;

    /**
     * Null when the cell is built only from a type string.
     */
    private CellType mCellType;

    /**
     * Caches the dynamic template the first time it is asked for; the Boolean is always set to
     * true.
     */
    private Pair<DynamicComponent.TemplateData, Boolean> mTemplateData;

    protected CornerType cornerType = CornerType.NONE;//圆角类型

    /**
     * Stays "null" until updateOrderCellKey builds a non-empty key. The CellType-only and
     * String-only constructors never call it.
     */
    private String cellKey = "null";

    public static enum CornerType{
        TOP,BOTTOM,BOTH,NONE
    }

    /**
     * mCellType is set before updateCellData because the HOLDER fallback there depends on it. With
     * null data, both type fields stay null, no components are built and the key remains "null".
     */
    public OrderCell(JSONObject data) {
        mOriginData = data;
        if (null != data) {
            mCellTypeString = data.getString("cellType");
            mCellType = CellType.getComponentTypeByDesc(data.getString("cellType"));
            this.updateCellData();
        }
        updateOrderCellKey();
    }

    public OrderCell(CellType cellType) {
        mCellType = cellType;
    }

    /**
     * Shares the prototype's JSONObject rather than copying it, so changes to either one's origin
     * data show in both. The component list and type string are not copied and stay null.
     */
    public OrderCell(CellType cellType, OrderCell prototypeOrderCell) {
        mCellType = cellType;
        mStorageComponent = prototypeOrderCell.getStorageComponent();
        mDynamicComponent = prototypeOrderCell.getDynamicComponent();
        mOriginData = prototypeOrderCell.getOriginData();
        updateOrderCellKey();
    }

    /**
     * Copies the prototype's JSON by serialising and re-parsing it, so clearing "cellData" for a
     * child does not touch the prototype. The prototype's origin data must be non-null, or
     * toString throws. The component list is not rebuilt from the copy.
     */
    public OrderCell(CellType cellType, OrderCell prototypeOrderCell, boolean isChildModel) {
        mCellType = cellType;
        mStorageComponent = prototypeOrderCell.getStorageComponent();
        mDynamicComponent = prototypeOrderCell.getDynamicComponent();
        mOriginData = JSONObject.parseObject(prototypeOrderCell.getOriginData().toString());
        if (isChildModel && null != mOriginData && null != mOriginData.getJSONArray("cellData")) {
            mOriginData.getJSONArray("cellData").clear();
        }
        updateOrderCellKey();
    }

    public OrderCell(String cellTypeString) {
        mCellTypeString = cellTypeString;
    }

    /**
     * Shares the prototype's origin JSON by reference, as the CellType variant does. mCellType
     * stays null, so both type-string getters return the given string.
     */
    public OrderCell(String cellTypeString, String uiType, OrderCell prototypeOrderCell) {
        mCellTypeString = cellTypeString;
        mUIType = uiType;
        mStorageComponent = prototypeOrderCell.getStorageComponent();
        mDynamicComponent = prototypeOrderCell.getDynamicComponent();
        mOriginData = prototypeOrderCell.getOriginData();
        updateOrderCellKey();
    }

    public OrderCell(String cellTypeString, OrderCell prototypeOrderCell) {
        this(cellTypeString, null, prototypeOrderCell);
    }

    /**
     * Each call replaces the previous component list. Null JSON entries are skipped. An entry
     * whose factory call throws is logged and left out. A null factory result is stored as null
     * unless the cell is a HOLDER.
     */
    public void updateCellData() {
        if (null != mOriginData) {
            JSONArray cellDataJA = mOriginData.getJSONArray("cellData");
            if (null != cellDataJA) {
                mComponentList = new ArrayList<>();
                for (int i = 0; i < cellDataJA.size(); i++) {
                    JSONObject componentJO = cellDataJA.getJSONObject(i);
                    if (null != componentJO) {
                        try {
                            Component component = ComponentFactory.make(componentJO);
                            // HOLDER cells keep unrecognised entries as plain Components built
                            // from the raw JSON.
                            if (null == component && CellType.HOLDER == mCellType) {
                                component = new Component(componentJO);
                            }
                            mComponentList.add(component);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }


    public void setStorageComponent(StorageComponent component) {
        mStorageComponent = component;
    }

    public StorageComponent getStorageComponent() {
        return mStorageComponent;
    }

    public DynamicComponent getDynamicComponent() {
        return mDynamicComponent;
    }

    public void setDynamicComponent(DynamicComponent dynamicComponent) {
        mDynamicComponent = dynamicComponent;
    }

    /**
     * Computed only once. Later changes to the dynamic component are not picked up, and a null
     * template is cached as well, so it is not retried.
     */
    public DynamicComponent.TemplateData getDynamicTemplateData() {
        if (null == mDynamicComponent) {
            return null;
        }

        if (null == mTemplateData) {
            DynamicComponent.TemplateData templateData = mDynamicComponent.getTemplateData(this);
            mTemplateData = new Pair<>(templateData, true);
        }
        return mTemplateData.first;
    }

    /**
     * Returns the first component of the given type. For BIZ, the tag's desc must also equal the
     * component's tag, and tag must then be non-null. For other types, the tag is ignored.
     */
    public Component getComponent(ComponentType type, ComponentTag tag) {
        Component resultComponent = null;
        if (null != mComponentList && mComponentList.size() > 0) {
            Iterator<Component> iterator = mComponentList.iterator();
            while (iterator.hasNext()) {
                Component component = iterator.next();
                if (null != component && type == component.getType()) {
                    if (type == ComponentType.BIZ) {
                        if (tag.getDesc().equals(component.getTag())) {
                            resultComponent = component;
                            break;
                        }
                    } else {
                        resultComponent = component;
                        break;
                    }
                }
            }
        }
        return resultComponent;
    }

    /**
     * A number at or past the size gives null. A negative number still reaches ArrayList.get,
     * which throws.
     */
    public Component getComponent(int number) {
        Component resultComponent = null;
        int index = number;
        if (null != mComponentList && mComponentList.size() > 0 && index < mComponentList.size()) {
            Component component = mComponentList.get(index);
            if (null != component) {
                resultComponent = component;
            }
        }
        return resultComponent;
    }

    public String getCellTypeString() {
        // Prefers the enum's desc. For JSON with "cellType":"foo", this returns "unknown" while
        // getDynamicCellTypeString returns "foo".
        return null != mCellType ? mCellType.getDesc().toString() : mCellTypeString;
    }

    public String getUIType(){
        return mUIType;
    }

    public String getDynamicCellTypeString() {
        return mCellTypeString != null ? mCellTypeString : mCellType != null ? mCellType.getDesc().toString() : null;
    }

    public JSONObject getOriginData() {
        return mOriginData;
    }

    public CellType getCellType() {
        return mCellType;
    }

    /**
     * The key includes the type desc, so it is rebuilt here.
     */
    public void setCellType(CellType type) {
        mCellType = type;
        updateOrderCellKey();
    }

    public List<Component> getComponentList() {
        return mComponentList;
    }

    public void addComponent(Component component) {
        if(null == mComponentList){
            mComponentList = new ArrayList<Component>();
        }
        mComponentList.add(component);
    }

    /**
     * Also appends the component's JSON to "cellData", creating the array if it is missing. The
     * key is then rebuilt because the JSON hash has changed. When the origin data is shared with a
     * prototype, the prototype's JSON changes too.
     */
    public void addComponent(Component component, boolean isUpdateOriginData) {
        addComponent(component);
        if (isUpdateOriginData) {
            if (null != component && null != component.getData() && null != mOriginData) {
                if (mOriginData.getJSONArray("cellData") == null) {
                    mOriginData.put("cellData", new JSONArray());
                }
                mOriginData.getJSONArray("cellData").add(component.getData());
                updateOrderCellKey();
            }
        }
    }

    /**
     * 最好在update cell后 调用updateOrderCellKey 来更新key
     */
    public String getCellKey() {
        return cellKey;
    }


    /**
     * Example: type string "pay", JSON hash h and type PAY give "typeString: pay hashCode: h
     * type:pay". Each part is left out when its source is null. If all three are null, the
     * previous key is kept.
     */
    public void updateOrderCellKey(){
        String result = "";
        if (null != mCellTypeString) {
            result += "typeString: " + mCellTypeString;
        }
        if (null != mOriginData) {
            String itemJSONString = mOriginData.toString();
            if (null != itemJSONString) {
                result += " hashCode: " + itemJSONString.hashCode();
            }
        }
        if (null != mCellType) {
            result += " type:" + mCellType.desc;
        }
        if(!TextUtils.isEmpty(result)){
            cellKey = result;
        }
    }

    public CornerType getCornerType() {
        return cornerType;
    }

    /**
     * Defaults to NONE and is only changed through this setter.
     */
    public void setCornerType(CornerType cornerType) {
        this.cornerType = cornerType;
    }

}
