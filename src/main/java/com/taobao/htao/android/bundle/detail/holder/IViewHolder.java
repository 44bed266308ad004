/*
 * Contract for view holders: attach a root view, then bind data.
 */
package com.taobao.htao.android.bundle.detail.holder;

import android.view.View;

public interface IViewHolder {

    public void bindData(Object data);

    public void setView(View view);

}
