/*
 * Gives a ViewPager one page per sticker group. Each page is a fresh five-column RecyclerView
 * grid, built in instantiateItem and removed in destroyItem. The grid's inner adapter reads the
 * group's sticker strings and loads each one into its cell through the shared image loader. On
 * click it passes that string to the single OnPasterClickListener held by the pager adapter. The
 * group list is kept as given, so getCount and the page titles read it directly.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.album.entities.PasterGroup;
import com.taobao.htao.android.R;

import java.util.List;

/** The sticker bar's pages: one grid of sticker images a group; a click hands the sticker's image file to the listener. */
public class PasterPagerAdapter extends PagerAdapter {

    private static final int COLUMNS = 5;

    private final Context mContext;

    private final List<PasterGroup> mGroups;

    private OnPasterClickListener mOnPasterClickListener;

    public interface OnPasterClickListener {
        void onPasterClick(String paster);
    }

    public PasterPagerAdapter(Context context, List<PasterGroup> groups) {
        mContext = context;
        mGroups = groups;
    }

    public void setOnPasterClickListener(OnPasterClickListener onPasterClickListener) {
        mOnPasterClickListener = onPasterClickListener;
    }

    @Override
    public int getCount() {
        return mGroups.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The grid returned by instantiateItem is both the page's view and its key, so identity is
        // the whole test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView grid = new RecyclerView(mContext);
        grid.setLayoutManager(new GridLayoutManager(mContext, COLUMNS));
        grid.setAdapter(new PasterGridAdapter(mGroups.get(position).getPasters()));
        // The grid must be added to the container here, because destroyItem removes this same
        // object, cast back to a View.
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mGroups.get(position).getName();
    }

    private class PasterGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<String> mPasters;

        PasterGridAdapter(List<String> pasters) {
            mPasters = pasters;
        }

        @Override
        public int getItemCount() {
            return mPasters.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.pissarro_paster_item, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // inflated view.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String paster = mPasters.get(position);
            // The item layout's root must be an ImageView for this cast to hold.
            PissarroManager.getImageLoader().displayImage(paster, null, (ImageView) holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener field is read at click time, so a listener set after the pages
                    // were built still gets the clicks.
                    if (mOnPasterClickListener != null) {
                        mOnPasterClickListener.onPasterClick(paster);
                    }
                }
            });
        }
    }
}
