/*
 * Builds the header for a swipe panel: makeView inflates the title and the back control, and a
 * back tap dismisses the panel given through setPanel. bindData does nothing, because setTitle
 * writes the title directly. makeView must run before setTitle, and setPanel before any back tap.
 */
package com.taobao.android.purchase.ext.event.panel.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.purchase.ext.event.panel.SwipePanel;
import com.taobao.htao.android.R;

public class PanelActionBarViewHolder extends PurchaseViewHolder {

  /** 面板 */
  protected SwipePanel panel;

  /** 头部控件 */
  protected View vBack;
  protected TextView tvTitle;

  public PanelActionBarViewHolder(Context context) {
    super(context);
  }

  public void setPanel(SwipePanel swipePanel) {
    this.panel = swipePanel;
  }

  @Override
  protected void bindData() {}

  @Override
  protected View makeView() {
    View view = View.inflate(context, R.layout.ali_purchase_ext_panel_header, null);
    tvTitle = (TextView) view.findViewById(R.id.tv_title);
    vBack = view.findViewById(R.id.v_back);
    vBack.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        panel.dismiss();
      }
    });
    return view;
  }

  public void setTitle(String title) {
    tvTitle.setText(title);
  }

}
