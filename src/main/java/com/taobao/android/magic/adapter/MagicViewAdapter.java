/*
 * Routes each list position either to a native view built by the subclass or to a
 * template-rendered dynamic view, as getViewCategory chooses per position. Native view types come
 * from the subclass. Dynamic view types are numbered after them by a lazily created
 * DynamicViewTypeIndex keyed on template id, so recycled views go only to positions that use the
 * same template. Each dynamic view is paired with a DynamicViewHolder kept in the view's tag and
 * rebound on every getView.
 */
package com.taobao.android.magic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.android.magic.render.DynamicViewHolder;
import com.taobao.android.magic.render.NativeViewRestorer;
import com.taobao.android.magic.render.PutiViewHolder;
import com.taobao.android.magic.render.WeAppViewHolder;
import com.taobao.android.magic.template.TemplateDescriptor;

public abstract class MagicViewAdapter extends BaseAdapter {

  public enum MagicViewCategory {

    // 原生实现
    NATIVE,

    // 动态渲染
    DYNAMIC,
  }

  /**
   * Passed to new view holders, so subclasses must set it before any dynamic view is built.
   */
  protected Context context;

  private DynamicViewTypeIndex dynamicViewTypeIndex;

  /**
   * Throws by default, but getDynamicView calls getItem for the data it binds, so subclasses with
   * dynamic rows must override it.
   */
  @Override
  public Object getItem(int position) {
    throw new UnsupportedOperationException();
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getItemViewType(int position) {

    int type;

    switch (getViewCategory(position)) {
      case NATIVE:
        type = getNativeViewType(position);
        break;
      case DYNAMIC:
        type = getDynamicViewType(position);
        break;
      default:
        type = getNativeViewType(position);
        break;
    }

    return type;
  }

  /**
   * The total must cover the native types plus every distinct template id, since ListView expects
   * each view type to be below this count.
   */
  @Override
  public int getViewTypeCount() {
    return getNativeViewTypeCount() + getDynamicViewTypeCount();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    View view;

    switch (getViewCategory(position)) {
      case NATIVE:
        view = getNativeView(position, convertView, parent);
        break;
      case DYNAMIC:
        view = getDynamicView(position, convertView, parent);
        break;
      default:
        view = getNativeView(position, convertView, parent);
        break;
    }

    return view;
  }

  private View getDynamicView(int position, View convertView, ViewGroup parent) {

    NativeViewRestorer restorer = getNativeViewRestorer();
    TemplateDescriptor td = getDynamicTemplateDescriptor(position);
    Object data = getItem(position);
    DynamicViewHolder viewHolder = null;
    // A holder is built only for a fresh view; a recycled view keeps its holder in the tag, which
    // works because the view type ties it to the same template.
    if (convertView == null) {
      switch (td.getRenderMethod()) {
        case WEAPP:
          viewHolder = new WeAppViewHolder(context, restorer);
          break;
        case PUTI:
          viewHolder = new PutiViewHolder(context, restorer);
          break;
        default:
          break;
      }
      convertView = viewHolder.makeView(td, data);
      convertView.setTag(viewHolder);
    }

    viewHolder = (DynamicViewHolder) convertView.getTag();
    viewHolder.bindData(convertView, data);

    return convertView;
  }

  private int getDynamicViewType(int position) {
    if (dynamicViewTypeIndex == null) {
      // Native types are taken to be 0..n-1: with n=3 the offset is 2, so the first template gets
      // 3 and the next 4. The count is read only once, on first use.
      int offset = getNativeViewTypeCount() - 1;
      dynamicViewTypeIndex = new DynamicViewTypeIndex(offset);
    }
    TemplateDescriptor td = getDynamicTemplateDescriptor(position);
    return dynamicViewTypeIndex.getDynamicViewType(td.getId());
  }

  // 以下方法，需要子类来实现
  protected abstract MagicViewCategory getViewCategory(int position);

  // 这些需要子类集成，实现原生View的创建
  protected abstract int getNativeViewType(int position);
  protected abstract int getNativeViewTypeCount();
  protected abstract View getNativeView(int position, View convertView, ViewGroup parent);

  // 这些需要子类集成，完成动态View到原生View的恢复
  protected abstract NativeViewRestorer getNativeViewRestorer();

  // 这些需要子类集成，完成动态View的创建
  protected abstract int getDynamicViewTypeCount();
  protected abstract TemplateDescriptor getDynamicTemplateDescriptor(int position);

}
