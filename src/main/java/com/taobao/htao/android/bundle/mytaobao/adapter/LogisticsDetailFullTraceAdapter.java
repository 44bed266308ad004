/*
 * Shows a shipment's trace as a timeline list, one row per TraceDetailDO with its description and
 * its timestamp formatted as year-month-day hour:minute:second. The row at position 0 is drawn as
 * the head of the timeline, with an extra top margin on the connecting line, the alternate node
 * marker and green bold text. Every other row uses the plain node and gray normal text.
 */
package com.taobao.htao.android.bundle.mytaobao.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.user.mobile.utils.DensityUtil;
import com.taobao.htao.android.bundle.mytaobao.R;
import com.taobao.htao.android.bundle.mytaobao.model.logisticsdetail.TraceDetailDO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogisticsDetailFullTraceAdapter extends BaseAdapter {

    private Context         context;
    private List<TraceDetailDO> data = new ArrayList<TraceDetailDO>();

    public LogisticsDetailFullTraceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    public void addItem(TraceDetailDO item) {
        this.data.add(item);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the backing list with the given one instead of copying it, so later addItem and
     * clear calls act on the caller's list.
     */
    public void addItems(List<TraceDetailDO> list) {
        this.data = list;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.logistics_detail_item, parent, false);
        }
        bindView(convertView, data.get(position), position);
        return convertView;
    }

    private void bindView(View viewItem, TraceDetailDO traceDetailDO, int position) {
        TextView logisticsNodeDes = (TextView) viewItem.findViewById(R.id.logistics_node_des);
        TextView logisticsNodeTime = (TextView) viewItem.findViewById(R.id.logistics_node_time);
        View line = null;

        Date Time=traceDetailDO.getTime();
        String Desc = traceDetailDO.getDesc();
        // A new formatter is made on each bind; SimpleDateFormat uses the device's default time
        // zone and locale.
        DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        logisticsNodeDes.setText(Desc);
        logisticsNodeTime.setText(format2.format(Time));
        line = viewItem.findViewById(R.id.gary_line);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) line.getLayoutParams();
        // Both branches set the same margin, visibility, color and typeface fields because rows
        // are recycled: a view drawn at position 0 can be reused at another position and would
        // otherwise keep the green head styling.
        if(position==0) {
            // dip2px converts 20 dp to pixels for the current screen density before it is stored
            // as the line's top margin.
            lp.topMargin = DensityUtil.dip2px(viewItem.getContext(), 20);
            viewItem.findViewById(R.id.time_node).setVisibility(View.GONE);
            viewItem.findViewById(R.id.recv_time_node).setVisibility(View.VISIBLE);
            logisticsNodeDes.setTextColor(context.getResources().getColor(R.color.green_2aaf18));
            logisticsNodeTime.setTextColor(context.getResources().getColor(R.color.green_2aaf18));
            logisticsNodeDes.setTypeface(null, Typeface.BOLD);
        } else {
            lp.topMargin = 0;
            viewItem.findViewById(R.id.time_node).setVisibility(View.VISIBLE);
            viewItem.findViewById(R.id.recv_time_node).setVisibility(View.GONE);
            logisticsNodeDes.setTextColor(context.getResources().getColor(R.color.gray_color_8b));
            logisticsNodeTime.setTextColor(context.getResources().getColor(R.color.gray_color_8b));
            logisticsNodeDes.setTypeface(null, Typeface.NORMAL);
        }
    }

    public void clear() {
        data.clear();
    }
}
