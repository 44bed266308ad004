/*
 * Feeds the photo grid of the feedback screen from a list of image URLs that starts out holding
 * only the marker ADD_PIC, which is drawn as a camera tile. addData puts new URLs in front of the
 * marker, getItemCount caps how many tiles are shown, and getImageAddrs turns every entry before
 * the marker into a JSON array for the request.
 */
package com.taobao.htao.android.mytaobao.setting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.taobao.htao.android.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tb.ComponentRegistry;

public class PicAdapter extends RecyclerView.Adapter<PicAdapter.ViewHolder> {

    static {
        ComponentRegistry.register(642269431);
    }

    static final String ADD_PIC = "addPicIcon";

    static final int MAX_COUNT = 5;

    View.OnClickListener onClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    LinkedList<String> data;

    {
        data = new LinkedList<String>() {
            {
                add(ADD_PIC);
            }
        };
    }

    public List<String> getData() {
        return data;
    }

    /**
     * Adding at the front keeps the marker last and shows the newest photo first.
     */
    public void addData(String url) {
        data.addFirst(url);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.mytaobao_feedback_pic_item, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String url = data.get(position);
        TUrlImageView tUrlImageView = holder.tUrlImageView;
        // A recycled view may have been the camera tile, so photo tiles are made non-clickable to
        // stop them from firing the camera listener.
        if (ADD_PIC.equals(url)) {
            tUrlImageView.setImageUrl("");
            tUrlImageView.setPlaceHoldImageResId(R.drawable.feed_camera);
            tUrlImageView.setOnClickListener(onClickListener);
            tUrlImageView.setClickable(true);
        } else {
            tUrlImageView.setImageUrl(url);
            tUrlImageView.setClickable(false);
        }
    }

    @Override
    public int getItemCount() {
        // With four photos the list has five entries and the camera tile is the fifth one shown;
        // after a fifth photo the tile falls outside the count, so no more photos can be added
        // from the grid.
        return Math.min(data.size(), MAX_COUNT);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TUrlImageView tUrlImageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tUrlImageView = itemView.findViewById(R.id.feedback_pic_item_img);
        }

        static {
            ComponentRegistry.register(1466233502);
        }
    }

    public String getImageAddrs() {
        // Copies every entry but the last one, the marker: for data b, a, marker the result is an
        // array of b and a, and with only the marker it is an empty array.
        if (data.size() > 1) {
            int size = data.size();
            List<Object> realData = new ArrayList<>();
            for (int i = 0; i < size - 1; i++) {
                realData.add(data.get(i));
            }
            return new JSONArray(realData).toJSONString();
        } else {
            return new JSONArray().toJSONString();
        }
    }
}
