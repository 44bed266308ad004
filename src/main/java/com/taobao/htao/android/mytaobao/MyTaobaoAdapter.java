/*
 * Feeds the component list to a ListView, turning each component into a row view through a view
 * holder from the shared indexer. getItemViewType maps a row's component class to the indexer's
 * type for that class. getView creates a holder for a new row, or reuses the holder tagged on a
 * recycled view, then binds the row's component together with the action listener.
 * onMovedToScrapHeap unbinds the tagged holder of a recycled view.
 */
package com.taobao.htao.android.mytaobao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.taobao.htao.android.R;
import com.taobao.htao.android.mytaobao.co.Component;
import com.taobao.htao.android.mytaobao.holder.AbsViewHolder;
import com.taobao.htao.android.mytaobao.holder.ActionListener;

import java.util.ArrayList;
import java.util.List;

public class MyTaobaoAdapter extends BaseAdapter implements AbsListView.RecyclerListener {

    private List<Component> mComponents = new ArrayList<Component>();
    private Context mContext;
    private ActionListener mListener;

    public MyTaobaoAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<Component> components) {
        // The rows are copied into this adapter's own list, and null or empty input leaves it
        // empty. getData returns that list itself, so callers who edit it must call
        // notifyDataSetChanged afterwards.
        mComponents.clear();
        if (components != null && components.size() > 0) {
            mComponents.addAll(components);
        }
        notifyDataSetChanged();
    }

    public void setListener(ActionListener listener) {
        this.mListener = listener;
    }

    /**
     * get adapter data list
     */
    public List<Component> getData() {
        return mComponents;
    }

    @Override
    public int getCount() {
        return mComponents.size();
    }

    @Override
    public Object getItem(int pos) {
        return mComponents.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position serves as the id, so ids shift whenever rows are inserted or removed.
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsViewHolder<? extends View, ? extends Component> viewHolder = null;
        if (convertView == null) {
            viewHolder = ViewHolderIndexerImpl.INSTANCE.create(mContext, getItemViewType(position));
            if (viewHolder != null) {
                View view = viewHolder.createView(parent);
                // The holder is stored under a resource-id tag so a recycled view can be rebound
                // later without creating a new holder.
                view.setTag(R.id.MYTAOBAO_VIEWHOLDER, viewHolder);
            } else {
                // No factory for this view type: an empty placeholder View is returned and nothing
                // is bound.
                convertView = new View(parent.getContext());
            }
        } else {
            if (convertView.getTag(R.id.MYTAOBAO_VIEWHOLDER) != null) {
                viewHolder = (AbsViewHolder<? extends View, ? extends Component>) convertView.getTag(R.id.MYTAOBAO_VIEWHOLDER);
            }
        }

        if (viewHolder != null) {
            viewHolder.bind(mComponents.get(position), position, mListener);
            // For a new row, convertView stays null until this line, where it takes the holder's
            // view.
            convertView = viewHolder.getView();
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per registered component class, so the ListView keeps a separate recycling
        // pool for each class.
        return ViewHolderIndexerImpl.INSTANCE.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ViewHolderIndexerImpl.INSTANCE.type(mComponents.get(position).getClass());
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        AbsViewHolder<? extends View, ? extends Component> viewHolder = (AbsViewHolder<? extends View, ? extends Component>) view.getTag(R.id.MYTAOBAO_VIEWHOLDER);
        if (viewHolder != null) {
            viewHolder.unbind();
        }
    }

}
