package com.taobao.android.trade.cart.clean.list.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.wireless.trade.mcart.sdk.co.Component;

/**
 * Base ViewHolder to bind views from itemView and bind component data to them.
 *
 */
public abstract class BaseHolder<C extends Component> extends RecyclerView.ViewHolder {

    /**
     * Construct a ViewHolder with view provided from parent onCreateViewHolder method.
     * Should init the views required from itemView.
     *
     * @param itemView Inflate view from xml
     */
    public BaseHolder(View itemView) {
        // Calls onCreateViewHolder from the constructor, before any subclass field initializer has
        // run.
        super(itemView);
        onCreateViewHolder(itemView);
    }

    /**
     * Bind view with component data index by position from data list.
     *
     * @param position Position of component in data list.
     * @param data Data contains required datas to bind to view.
     */
    public abstract void onBindViewHolder(int position, C data);

    /**
     * Runs during construction, so fields it assigns must have no initializer, or the initializer
     * resets them once it returns.
     */
    public abstract void onCreateViewHolder(View itemView);
}
