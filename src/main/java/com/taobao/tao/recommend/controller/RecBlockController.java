/*
 * Deprecated controller kept only for its signatures: getView and getItemModels return null and
 * destory does nothing.
 */
package com.taobao.tao.recommend.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tao.recommend.model.RecommendItemModel;

/**
 * @deprecated use RecommendCellController
 */
@Deprecated
public class RecBlockController extends BaseController {

    public RecBlockController(Context context) {
        super(context);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void destory() {

    }

    /**
     * not use
     *
     * @return
     */
    @Deprecated
    public RecommendItemModel[] getItemModels() {
        return null;
    }
}
