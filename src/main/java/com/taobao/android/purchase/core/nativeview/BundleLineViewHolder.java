/*
 * View holder that inflates a fixed bundle-line layout and binds nothing, so every component gets
 * the same static view. CREATOR lets the view engine build instances from an engine alone.
 */
package com.taobao.android.purchase.core.nativeview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.ultron.vfw.core.ViewEngine;
import com.alibaba.android.ultron.vfw.viewholder.AbsViewHolder;
import com.alibaba.android.ultron.vfw.viewholder.IViewHolderCreator;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.htao.android.R;

public class BundleLineViewHolder extends AbsViewHolder {

    public static final IViewHolderCreator CREATOR = new IViewHolderCreator() {

        @Override
        public AbsViewHolder create(ViewEngine engine) {
            return new BundleLineViewHolder(engine);
        }
    };

    public BundleLineViewHolder(ViewEngine engine) {
        super(engine);
    }

    @Override
    protected View onCreateView(@Nullable ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout params and the engine receives
        // the inflated view unattached.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.bundle_line_layout, parent, false);
    }

    @Override
    protected void onBindData(@NonNull IDMComponent component) {

    }
}
