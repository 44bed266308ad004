/*
 * Binds a list of VideoInfo entries to grid cells, each showing the entry's frame bitmap and its
 * duration as minutes and seconds. Cells are recycled through a ViewHolder kept in each view's
 * tag, so child views are looked up only when a cell is first inflated.
 */
package com.alibaba.triver.embed.video.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.htao.android.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import tb.StaticInitTracker;

public class GridViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list is held as given; grid position i always maps to index i of this list.
     */
    List<VideoInfo> videoInfos;

    static {
        StaticInitTracker.track(1160265508);
    }

    public GridViewAdapter(Context mContext, List<VideoInfo> videoInfos) {
        this.mContext = mContext;
        this.videoInfos = videoInfos;
    }

    @Override
    public int getCount() {
        return videoInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return videoInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id stays tied to an entry only while the list
        // order does not change.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means no recycled cell is available, so one is inflated and its child views
        // are cached in a ViewHolder tag; otherwise the holder is read back from the tag.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.triver_gridview_item, null);
            holder = new ViewHolder();
            holder.imageView = view.findViewById(R.id.trv_img);
            holder.textView = view.findViewById(R.id.trv_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            holder.imageView.setImageBitmap(videoInfos.get(i).frame);
            // duration is turned into text, parsed as a long and divided by 1000, so it is treated
            // as milliseconds; for example 125000 gives 125 seconds and minute = 2.
            long minute = TimeUnit.SECONDS.toMinutes(Long.parseLong(videoInfos.get(i).duration + ""
            ) / 1000);
            // Seconds left over after whole minutes: 125 - 120 = 5 in the example above.
            long second = TimeUnit.SECONDS.toSeconds(Long.parseLong(videoInfos.get(i).duration + ""
            ) / 1000) - TimeUnit.MINUTES.toSeconds(minute);
            // Minutes are padded to width 2 with a space and seconds get a leading zero below 10,
            // so 125000 shows as " 2:05".
            String duration = String.format("%2d", minute) + ":" + (second < 10 ? "0" + second : second);
            holder.textView.setText(duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Holds a cell's two child views so recycled cells skip findViewById.
     */
    static class ViewHolder {
        ImageView imageView;
        TextView textView;

        static {
            StaticInitTracker.track(594822737);
        }
    }
}
