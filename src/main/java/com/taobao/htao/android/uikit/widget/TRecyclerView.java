/*
 * Wraps the caller's adapter in HeaderViewAdapter, which lists the headers, then the caller's
 * items, then the footers, counted from the live header and footer lists. Positions are shifted by
 * the header count in both directions: on changes from the caller's adapter and on clicks reported
 * back. Header and footer rows get reserved view types that carry their index, so a holder is
 * built straight from that view. Grid and staggered layouts give these rows a whole row.
 */
package com.taobao.htao.android.uikit.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header and footer views and item clicks. The adapter set on it is wrapped
 * so that headers come before its items and footers after them; click positions are those of the
 * caller's adapter (negative for a header).
 */
public class TRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(TRecyclerView parent, View view, int position, long id);
    }

    /**
     * Header types run up from the lowest int and footer types from 1000 above it, with the index
     * added to each. The caller's adapter's own types must stay out of these ranges.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1000;

    private final List<View> headers = new ArrayList<View>();
    private final List<View> footers = new ArrayList<View>();
    private OnItemClickListener onItemClickListener;
    private HeaderViewAdapter wrapAdapter;

    public TRecyclerView(Context context) {
        super(context);
    }

    public TRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void addHeaderView(View view) {
        headers.add(view);
        // The wrapper reads the header and footer lists live, so a full refresh is all that is
        // needed. Before an adapter is set there is nothing to refresh.
        changed();
    }

    public void addFooterView(View view) {
        footers.add(view);
        changed();
    }

    public boolean removeFooterView(View view) {
        // This notifies even when the view was not a footer; the return value says whether it was.
        boolean removed = footers.remove(view);
        changed();
        return removed;
    }

    public int getHeaderViewsCount() {
        return headers.size();
    }

    public int getFooterViewsCount() {
        return footers.size();
    }

    /** The number of the caller's items, headers and footers not counted. */
    public int getItemCount() {
        return wrapAdapter == null ? 0 : wrapAdapter.inner.getItemCount();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter clears the wrapper as well, and getItemCount then reads 0.
        wrapAdapter = adapter == null ? null : new HeaderViewAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            // headers and footers take a whole row
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example with 4 spans and 1 header: position 0 takes all 4 spans, and each of
                    // the caller's items takes 1.
                    return isItem(position) ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    private boolean isItem(int position) {
        // True only for positions of the caller's items. With no wrapper, every position counts as
        // a header or footer row.
        return wrapAdapter != null && position >= headers.size()
                && position < headers.size() + wrapAdapter.inner.getItemCount();
    }

    private void changed() {
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds a header or footer view. Binding, attach and detach check for this class and leave the
     * caller's adapter out.
     */
    private static class FixedHolder extends ViewHolder {
        FixedHolder(View view) {
            super(view);
        }
    }

    /** The adapter that the list shows: the header rows, the caller's items, the footer rows. */
    public class HeaderViewAdapter extends Adapter<ViewHolder> {

        final Adapter inner;

        HeaderViewAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // The caller's positions are shifted by the current header count; with 2
                    // headers, an insert at 0 is reported at 2.
                    notifyItemRangeChanged(positionStart + headers.size(), itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + headers.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        public int getHeadersCount() {
            return headers.size();
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) {
                return TYPE_HEADER + position;
            }
            int itemPos = position - headers.size();
            if (itemPos < inner.getItemCount()) {
                return inner.getItemViewType(itemPos);
            }
            // Example with 2 headers, 5 items and 1 footer: position 7 gives itemPos 5 and type
            // TYPE_FOOTER + 0.
            return TYPE_FOOTER + itemPos - inner.getItemCount();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A reserved type maps back to its header or footer view by subtracting the base.
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
                return new FixedHolder(headers.get(viewType - TYPE_HEADER));
            }
            if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size()) {
                return new FixedHolder(footers.get(viewType - TYPE_FOOTER));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            if (holder instanceof FixedHolder) {
                // In a staggered grid a header or footer is marked full span so it takes a whole
                // row.
                if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                    if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                        ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                    }
                }
                return;
            }
            inner.onBindViewHolder(holder, position - headers.size());
            if (onItemClickListener == null && holder.itemView.hasOnClickListeners()) {
                // without an item listener, an item keeps the click listener its own binding gave it
                return;
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up at click time, so one set after binding still
                    // works.
                    if (onItemClickListener != null) {
                        // The position is read at click time, so rows inserted or removed since
                        // binding are counted. Subtracting the headers gives the caller's index.
                        int pos = holder.getAdapterPosition() - headers.size();
                        onItemClickListener.onItemClick(TRecyclerView.this, v, pos, holder.getItemId());
                    }
                }
            });
        }

        /** An item of the caller's comes on screen or leaves it: its adapter hears of it (a header or footer has none). */
        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                inner.onViewDetachedFromWindow(holder);
            }
        }
    }
}
