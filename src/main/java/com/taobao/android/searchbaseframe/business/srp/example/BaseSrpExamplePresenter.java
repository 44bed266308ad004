/*
 * A presenter for the example widget whose init does nothing, plus a CREATOR factory that builds a
 * new instance on each call and ignores its Void input; the example widget uses this factory as
 * its default presenter creator.
 */
package com.taobao.android.searchbaseframe.business.srp.example;

import android.support.annotation.NonNull;

import com.taobao.android.searchbaseframe.creator.Creator;
import com.taobao.android.searchbaseframe.widget.AbsPresenter;

public class BaseSrpExamplePresenter extends AbsPresenter<IBaseSrpExampleView, BaseSrpExampleWidget> implements IBaseSrpExamplePresenter {

    @Override
    public void init() {

    }

    public static final Creator<Void, BaseSrpExamplePresenter> CREATOR = new Creator<Void, BaseSrpExamplePresenter>() {
        @Override
        @NonNull
        public BaseSrpExamplePresenter create(Void data) {
            return new BaseSrpExamplePresenter();
        }
    };
}
