/*
 * Renders a module's ModuleInfo items with view holders chosen by each item's type. HolderIndexImp
 * creates the holders after HolderRegister.addViewHolder runs in the constructor, and any type it
 * returns null for falls back to a blank EmptyHolder. Holders that extend AbsHolder get the module
 * name and bind their item. The activity reads the list back through getData to save it.
 */
package com.taobao.trade.debug.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.htao.android.R;
import com.taobao.trade.debug.TradeSettingActivity;
import com.taobao.trade.debug.business.TradeDebugData;
import com.taobao.trade.debug.utils.AbsHolder;
import com.taobao.trade.debug.utils.HolderIndexImp;
import com.taobao.trade.debug.utils.HolderRegister;

import java.util.List;

public class TradeSettingAdapter extends RecyclerView.Adapter implements View.OnClickListener {
  private List<TradeDebugData.ModuleInfo> list;
  private String moduleName;

  public TradeSettingAdapter(List<TradeDebugData.ModuleInfo> list, String moduleTag) {
    HolderRegister.addViewHolder();
    setData(list);
    moduleName = moduleTag;
  }

  public void setData(List<TradeDebugData.ModuleInfo> list) {
    this.list = list;

  }

  /**
   * Returns the list passed in, not a copy; the activity hands it to Tools.saveData.
   */
  public List<TradeDebugData.ModuleInfo> getData() {
    return list;
  }

  @Override
  public int getItemViewType(int position) {
    // A null list or an out-of-range position yields type -1; if HolderIndexImp returns no holder
    // for a type, onCreateViewHolder uses EmptyHolder instead.
    int rst = -1;
    if (list != null && position >= 0 && position <= list.size() - 1) {
      rst = list.get(position).type;
    }
    return rst;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder = HolderIndexImp.INSTANCE.create(viewType, parent);
    if (holder == null) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_setting_item_empty, parent, false);
      holder = new EmptyHolder(v);
    }
    // EmptyHolder is not an AbsHolder, so it gets no module name and binds nothing.
    if (holder instanceof AbsHolder) {
      ((AbsHolder) holder).setModuleTag(moduleName);
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof AbsHolder) {
      ((AbsHolder) holder).onBindViewHolder(list.get(position));
    }
  }

  @Override
  public int getItemCount() {
    return list == null ? 0 : list.size();
  }

  @Override
  public void onClick(View v) {
    if (v.getTag() instanceof TradeDebugData) {
      Intent intent = new Intent(v.getContext(), TradeSettingActivity.class);
      v.getContext().startActivity(intent);
    }
  }

  private static class EmptyHolder extends RecyclerView.ViewHolder {
    public EmptyHolder(View itemView) {
      super(itemView);
    }
  }
}
