/*
 * Binds each TradeDebugData's moduleDesc to a row and stores the object itself as the row view's
 * tag. A row click reads that tag and, when it is a TradeDebugData, starts TradeSettingActivity
 * with it as the serializable "moduleData" extra.
 */
package com.taobao.trade.debug.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.trade.debug.TradeSettingActivity;
import com.taobao.trade.debug.business.TradeDebugData;

import java.io.Serializable;
import java.util.List;

public class TradeDebugAdapter extends RecyclerView.Adapter {
  /**
   * setData keeps the caller's list as is, without copying it and without sending a change
   * notification.
   */
  private List<TradeDebugData> list;

  public TradeDebugAdapter(List<TradeDebugData> list) {
    setData(list);
  }

  public void setData(List<TradeDebugData> list) {
    this.list = list;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_debug_item, parent, false);
    return new TradeDebugHolder(v);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof TradeDebugHolder) {
      ((TradeDebugHolder) holder).tv.setText(list.get(position).moduleDesc);
      // The tag is reset on every bind, so a recycled view opens the module now at its position,
      // not the one it first showed.
      holder.itemView.setTag(list.get(position));
    }
  }

  @Override
  public int getItemCount() {
    return list == null ? 0 : list.size();
  }

  private static class TradeDebugHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView tv;

    public TradeDebugHolder(View itemView) {
      super(itemView);
      if (itemView != null) {
        tv = (TextView) itemView.findViewById(R.id.debug_item_tv);
        itemView.setOnClickListener(this);
      }
    }

    @Override
    public void onClick(View v) {
      // A view with no tag yet, or with a tag of another type, ignores the click.
      if (v.getTag() instanceof TradeDebugData) {
        Intent intent = new Intent(v.getContext(), TradeSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("moduleData", (Serializable) v.getTag());
        intent.putExtras(bundle);
        v.getContext().startActivity(intent);
      }
    }
  }
}
