/*
 * The example view for a CoordinatorLayout root, paired with the example presenter interface, plus
 * a CREATOR factory that builds a new instance on each call and ignores its Void input. The
 * example widget takes this factory as its default view creator, so replacing it changes which
 * view every new example widget gets.
 */
package com.taobao.android.searchbaseframe.business.srp.example;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.creator.Creator;
import com.taobao.android.searchbaseframe.widget.AbsView;

public class BaseSrpExampleView extends AbsView<CoordinatorLayout, IBaseSrpExamplePresenter> implements IBaseSrpExampleView {
    @Override
    public CoordinatorLayout createView(Context context, ViewGroup parent) {
        return null;
    }

    @Override
    public CoordinatorLayout getView() {
        return null;
    }

    public static final Creator<Void, BaseSrpExampleView> CREATOR = new Creator<Void, BaseSrpExampleView>() {
        @Override
        @NonNull
        public BaseSrpExampleView create(Void data) {
            return new BaseSrpExampleView();
        }
    };

}
