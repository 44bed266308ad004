package com.alibaba.triver.ebiz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.triver.ebiz.model.SearchTipsData;
import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Places found by a keyword or near a point, or the input tips of a typed keyword: each row the name,
 * then the address. A tap hands on the place, and whether it is a tip (whose place is still to be asked
 * for by its id).
 */
public class KeyWordSearchAdapter extends BaseAdapter {

    public interface ItemClickListener {
        void onItemClick(WlcPoiNearbyInfo info, int pos, boolean isFromTips);
    }

    private final Context context;
    private final ItemClickListener listener;
    private final List<WlcPoiNearbyInfo> data = new ArrayList<>();
    private boolean tips;

    public KeyWordSearchAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void clearData() {
        data.clear();
        tips = false;
        notifyDataSetChanged();
    }

    public void setData(List<WlcPoiNearbyInfo> pois) {
        data.clear();
        tips = false;
        addData(pois);
    }

    /** Adds a page of places after the ones shown; the caller redraws the list. */
    public void addData(List<WlcPoiNearbyInfo> pois) {
        if (tips) {
            data.clear();
            tips = false;
        }
        if (pois != null) {
            data.addAll(pois);
        }
        notifyDataSetChanged();
    }

    /** Shows the tips in place of what is listed. */
    public void setTipsData(List<SearchTipsData> tipsData) {
        data.clear();
        tips = true;
        if (tipsData != null) {
            for (SearchTipsData tip : tipsData) {
                WlcPoiNearbyInfo poi = new WlcPoiNearbyInfo();
                poi.setId(tip.id);
                poi.setName(tip.name);
                poi.setAddress(tip.address);
                poi.setAdcode(tip.adcode);
                poi.setAdname(tip.district);
                poi.setLocation(tip.location);
                data.add(poi);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public WlcPoiNearbyInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        final WlcPoiNearbyInfo poi = getItem(position);
        final boolean fromTips = tips;
        ((TextView) view.findViewById(android.R.id.text1)).setText(poi.getName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(poi.getAddress());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(poi, position, fromTips);
                }
            }
        });
        return view;
    }
}
