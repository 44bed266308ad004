/*
 * A list cell that keeps the height from its most recent layout so that other code can read it
 * through getPreHeight. The measurement it installs does no measuring of its own and only records
 * that height.
 */
package com.taobao.weex.ui.component.list;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.layout.ContentBoxMeasurement;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * XSCell
 * 扩展 WXCell 并监听高度变化
 */
public class XSCellComponent extends WXCell {


  /**
   * Stays 0 until layoutAfter runs for the first time, and is overwritten on every later layout.
   */
  private float mPreHeight;

  public XSCellComponent(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
    super(instance, parent, lazy, basicComponentData);

    // The measure and layout-before steps are left empty on purpose, because only the height
    // passed to layoutAfter is needed.
    setContentBoxMeasurement(new ContentBoxMeasurement() {
      @Override
      public void measureInternal(float width, float height, int widthMeasureSpec, int heightMeasureSpec) {
      }

      @Override
      public void layoutBefore() {
      }

      @Override
      public void layoutAfter(float width, float height) {
        mPreHeight = height;
      }
    });


  }

  public float getPreHeight() {
    return mPreHeight;
  }
}
