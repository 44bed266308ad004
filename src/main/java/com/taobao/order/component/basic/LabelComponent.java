/*
 * Wraps a label's "fields" JSON in a lazily converted LabelField and exposes each value through
 * getters that tolerate a missing field. When no fields object exists, the string, list and CSS
 * getters return null and the boolean getters return false; otherwise each returns the value as
 * parsed, which may itself be null.
 */
package com.taobao.order.component.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;
import com.taobao.order.model.CSS;

import java.util.List;

public class LabelComponent extends Component {

    private LabelField mLabelField;

    public LabelComponent() {
    }

    public LabelComponent(JSONObject data) {
        super(data);
    }

    /**
     * The converted field is cached only after conversion yields non-null, so a component without
     * "fields" repeats the lookup on each getter call.
     */
    public LabelField getLabelField() {
        if (mLabelField == null) {
            mLabelField = mData.getObject("fields", LabelField.class);
        }
        return mLabelField;
    }


    public String getTitle() {
        return getLabelField() == null ? null : mLabelField.title;
    }

    public String getDesc() {
        return getLabelField() == null ? null : mLabelField.desc;
    }

    public String getIcon() {
        return getLabelField() == null ? null : mLabelField.icon;
    }

    public boolean isTriggerEvent() {
        return getLabelField() != null && mLabelField.triggerEvent;
    }

    public boolean isShowArrow() {
        return getLabelField() != null && mLabelField.showArrow;
    }

    public String getUrl() {
        return getLabelField() == null ? null : mLabelField.url;
    }

    public String getAlign() {
        return getLabelField() == null ? null : mLabelField.align;
    }

    public boolean isHighLight() {
        return getLabelField() != null && mLabelField.highLight;
    }

    /**
     * Returns the richTexts list, where each RichText pairs a string with its own CSS.
     */
    public List<RichText> getRickText() {
        return getLabelField() == null ? null : mLabelField.richTexts;
    }

    public List<LabelDesc> getValues() {

        return getLabelField() == null ? null : mLabelField.values;
    }

    public CSS getCSS() {
        return getLabelField() == null ? null : mLabelField.css;
    }

    @Override
    public String toString() {
        return super.toString() + " - MLabelComponent []";
    }

    /**
     * fastjson fills these public fields by name from the "fields" JSON; a key missing from the
     * JSON leaves the field null or false.
     */
    public static class LabelField {
        public String title;
        public String desc;
        public String align;
        public String icon;
        public boolean triggerEvent;
        public boolean showArrow;
        public String url;
        public boolean highLight;
        public List<LabelDesc> values;
        public List<RichText> richTexts;
        public CSS css;
    }

    public static class RichText{
        public String richStr;
        public CSS css;
    }

}
