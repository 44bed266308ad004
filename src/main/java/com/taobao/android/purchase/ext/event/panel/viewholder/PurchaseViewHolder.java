/*
 * Base view holder: subclasses supply makeView() and bindData(). The public makeView(parent)
 * creates the view and can attach it to a parent, and bindData(component) stores the component
 * before calling the hook.
 */
package com.taobao.android.purchase.ext.event.panel.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class PurchaseViewHolder implements TradeViewHolder<Object, View> {

  public Context context;
  public Object component;
  public View view;

  public PurchaseViewHolder(Context context) {
    this.context = context;
  }

  /**
   * 绑定携带的本地数据
   * 
   * @return 总是返回 true
   */
  public boolean bindData(Object component) {
    this.component = component;
    bindData();
    // The result is always true, whatever the subclass hook does.
    return true;
  }

  /**
   * 绑定的本地数据
   */
  protected abstract void bindData();

  /**
   * 创建控件，并在父容器为ViewGroup时将其添加进去
   * 
   * @param parent 父容器，可为null
   * @return 创建的控件，或添加后的父容器
   */
  public View makeView(View parent) {
    view = makeView();
    if (parent != null && parent instanceof ViewGroup) {
      ViewGroup viewGroup = ((ViewGroup) parent);
      // 父容器即为新创建的控件时不再添加
      if (viewGroup != view) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewGroup.addView(view, lp);
        // Once the view is attached, the stored and returned view becomes the parent container,
        // not the inflated child.
        view = viewGroup;
      }
    }
    return view;
  }

  /**
   * 创建控件
   * 
   * @return 创建的控件
   */
  protected abstract View makeView();

}
