/*
 * Wraps a memo component's JSON and exposes the title and content of its fields object.
 * getMemoField binds fields to MemoField with fastjson and caches the result, and both getters
 * return null when the binding is null.
 */
package com.taobao.order.component.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;

/**
 * 备注组件的model
 *
 */
public class MemoComponent extends Component {

    private MemoField mMemoField;

    /**
     * constructor
     */
    public MemoComponent(JSONObject data) {
        super(data);
    }

    /**
     * 获取data node
     */
    public MemoField getMemoField() {
        if (mMemoField == null) {
            // A missing fields node yields null, which is not cached, so each call attempts the
            // binding again.
            mMemoField = mData.getObject("fields", MemoField.class);
        }

        return mMemoField;
    }

    /**
     * 获取title
     */
    public String getTitle() {
        return getMemoField() == null ? null : getMemoField().title;
    }

    /**
     * 获取content
     */
    public String getContent() {
        return getMemoField() == null ? null : getMemoField().content;
    }

    /**
     * field部分的字段
     */
    public static class MemoField {
        //属性
        public String title;
        public String content;
    }
}
