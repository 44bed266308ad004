/*
 * Feeds a grid of album images, reusing recycled item views, forcing each image to the height
 * ImageBinder gives, and showing a selector overlay on positions marked as selected. Selection is
 * kept as a set of positions. getView reads that set whenever an item is bound, while select adds
 * to it and sets the overlay on the visible child at once, so it appears without a rebind.
 */
package com.cyrarex.feimagesearch.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.taobao.htao.android.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tb.ComponentRegistry;

public class ImageAdapter extends BaseAdapter {

    private Context mContext;
    private List<AlbumImage> mImages;
    /**
     * Holds adapter positions, not image ids; entries are only ever added, by select.
     */
    private final Set<Integer> mSelectedPositions = new HashSet<>();

    static {
        ComponentRegistry.register(1637316899);
    }

    public ImageAdapter(Context context, List<AlbumImage> images) {
        mContext = context;
        mImages = images;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public AlbumImage getItem(int i) {
        return mImages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The stable id is the image's own id, so the grid can match items across data changes by
        // image rather than by slot.
        return getItem(i).getImageId();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A recycled view keeps its old selector state, which is why the visibility below is set
        // both ways on every bind.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.feis_album_item,null);
        }

        ImageView imageView = (ImageView)convertView.findViewById(R.id.image);
        // The height is reapplied on every bind because a recycled view can carry layout params
        // from an earlier pass.
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.height = ImageBinder.getItemHeight(mContext);
        imageView.setLayoutParams(lp);

        ImageBinder.bind(imageView,getItem(i));
        convertView.findViewById(R.id.selector)
                .setVisibility(mSelectedPositions.contains(i) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public void select(GridView gridView,int position){
        mSelectedPositions.add(position);
        refreshView(gridView,position);
    }

    /**
     * Visible children are indexed from the first visible position, so position 10 with first 8 is
     * child 2. A position that is off screen is left alone and gets its overlay from getView when
     * it scrolls in.
     */
    private void refreshView(GridView gridView,int position) {
        int first = gridView.getFirstVisiblePosition();
        int last = gridView.getLastVisiblePosition();
        for (int i=first; i<=last ;i++ ){
            if(position == i){
                View itemView = gridView.getChildAt(i - first);
                View select = itemView.findViewById(R.id.selector);
                select.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
}
