package tb;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.htao.android.R;
import com.taobao.live.home.dinamic.model.DinamicDataObject;
import com.taobao.live.home.dinamic.view.DinamicCardViewHolder;
import com.taobao.live.home.dinamic.view.LiveRecyclerFragment;
import com.taobao.live.home.dinamic.view.ShowUtListener;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The cells of a live home list: its headers first (each made and bound by its callback), then
 * the cards, then, once the list has ended, its "no more" footer. A card that shows tells the
 * list page, which tracks it and reports its ad's exposure. Cards are {@link DinamicCardViewHolder}s,
 * headers {@link DinamicViewHolder}s.
 */
public class ItemViewFactory extends RecyclerView.Adapter<ItemHolder> {

    /** A header of the list: makes its view, then binds it each time it shows. */
    public interface ItemViewCallback {
        View createView(ViewGroup parent);

        void bindView(View view);
    }

    private static final int TYPE_CARD = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_HEADER = 2;

    private final LiveRecyclerFragment mFragment;
    private final List<ItemViewCallback> mHeaders = new ArrayList<>();
    private final List<Integer> mHeaderTypes = new ArrayList<>();
    private int mNextHeaderType = TYPE_HEADER;
    private final List<IMTOPDataObject> mItems = new ArrayList<>();
    private int mNoMoreResId = 0;

    public ItemViewFactory(LiveRecyclerFragment fragment) {
        mFragment = fragment;
    }

    /** The cards, headers and footer aside. */
    public int getCount() {
        return mItems.size();
    }

    public void setData(List<IMTOPDataObject> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        mNoMoreResId = 0;
        notifyDataSetChanged();
    }

    public void addData(List<IMTOPDataObject> items) {
        if (items != null && !items.isEmpty()) {
            int start = mHeaders.size() + mItems.size();
            mItems.addAll(items);
            notifyItemRangeInserted(start, items.size());
        }
    }

    public void addHeader(ItemViewCallback header) {
        mHeaders.add(header);
        mHeaderTypes.add(mNextHeaderType++);
        notifyDataSetChanged();
    }

    public void clearHeader() {
        if (!mHeaders.isEmpty()) {
            mHeaders.clear();
            mHeaderTypes.clear();
            notifyDataSetChanged();
        }
    }

    /** Shows the given layout after the last card (0: none). */
    public void setNoMore(int layoutResId) {
        mNoMoreResId = layoutResId;
        notifyDataSetChanged();
    }

    /** Whether the cell at the position spans the list's whole width (headers and footer). */
    public boolean isFullSpan(int position) {
        return getItemViewType(position) != TYPE_CARD;
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mItems.size() + (mNoMoreResId != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaders.size()) {
            return mHeaderTypes.get(position);
        }
        return position - mHeaders.size() < mItems.size() ? TYPE_CARD : TYPE_FOOTER;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CARD) {
            final DinamicCardViewHolder holder = new DinamicCardViewHolder(parent.getContext(), parent,
                    R.layout.live_dinamic_card_container);
            holder.setShowUtListener(new ShowUtListener() {
                @Override
                public void onShowUtParams(CardViewContainer viewContainer, DinamicDataObject dataObject) {
                    mFragment.onShowUtParams(holder, dataObject);
                    viewContainer.setShowUtPending(false);
                }

                @Override
                public boolean handleAdExposureIfNecessary(DinamicDataObject dataObject) {
                    return mFragment.handleAdExposureIfNecessary(dataObject);
                }
            });
            return holder;
        }
        if (viewType == TYPE_FOOTER) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(mNoMoreResId, parent, false));
        }
        return new DinamicViewHolder(mHeaders.get(mHeaderTypes.indexOf(viewType)).createView(parent));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        int type = getItemViewType(position);
        if (type >= TYPE_HEADER) {
            mHeaders.get(position).bindView(holder.itemView);
        } else if (type == TYPE_CARD && holder instanceof DinamicCardViewHolder) {
            int index = position - mHeaders.size();
            ((DinamicCardViewHolder) holder).bindData(mItems.get(index), index);
        }
    }
}
