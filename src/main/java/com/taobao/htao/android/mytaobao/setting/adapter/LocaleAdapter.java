/*
 * Shows a list of locales with a check mark on the selected one and reports each tap to a
 * listener. setData copies the given items into the adapter's own list, and getView reuses rows
 * through a holder in the row tag. bindData puts each item in its row root's tag. onClick moves
 * the selection flag from the item that LocaleHelper reports as selected to the tapped one, then
 * calls the listener.
 */
package com.taobao.htao.android.mytaobao.setting.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.htao.android.mytaobao.setting.locale.LocaleHelper;
import com.taobao.htao.android.mytaobao.setting.model.LocaleItem;

import java.util.ArrayList;
import java.util.List;

import tb.ComponentRegistry;

public class LocaleAdapter extends BaseAdapter implements View.OnClickListener {

    static {
        ComponentRegistry.register(1600793539);
        ComponentRegistry.register(-1201612728);
    }

    /**
     * Owned by the adapter: setData refills this list instead of keeping the caller's list, though
     * the items themselves are shared with the caller.
     */
    private List<LocaleItem> mlocales = new ArrayList<>();

    private OnLocaleSelectedListener mOnLocaleSelectedListener;

    private static final int COLOR_ORANGE = Color.parseColor("#FF5000");

    private static class ViewHolder {
        public View mRoot;
        public TextView mName;

        public ImageView mChecker;

        public ViewHolder(View root) {
            mRoot = root;
            mName = (TextView) root.findViewById(R.id.linear_item_name);
            mChecker = (ImageView) root.findViewById(R.id.linear_item_checker);
        }

        static {
            ComponentRegistry.register(1381797970);
        }
    }

    public LocaleAdapter(OnLocaleSelectedListener listener) {
        mOnLocaleSelectedListener = listener;
    }

    /**
     * A null or empty list leaves the adapter empty; a redraw is requested in every case.
     */
    public void setData(List<LocaleItem> data) {
        mlocales.clear();
        if (null != data && data.size() > 0) {
            mlocales.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<LocaleItem> getMlocales() {
        return mlocales;
    }

    @Override
    public int getCount() {
        return mlocales.size();
    }

    @Override
    public LocaleItem getItem(int position) {
        return mlocales.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A row is inflated and given a holder and this adapter as its click listener only when no
     * recycled view is passed in.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = onCreateView(parent);
            viewHolder = new ViewHolder(convertView);
            viewHolder.mRoot.setOnClickListener(this);
            convertView.setTag(R.id.MYTAOBAO_VIEWHOLDER, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.MYTAOBAO_VIEWHOLDER);
        }
        bindData(viewHolder, mlocales.get(position));
        return convertView;
    }

    private void bindData(ViewHolder holder, LocaleItem localeItem) {
        holder.mRoot.setTag(R.id.MYTAOBAO_VIEWDATA, localeItem);
        holder.mName.setText(localeItem.mName);

        // Unselected rows hide the check with GONE, and selected rows set it VISIBLE again,
        // because a recycled row may still carry the previous row's state.
        if (localeItem.mIsSelected) {
            holder.mChecker.setVisibility(View.VISIBLE);
            holder.mChecker.setImageResource(R.drawable.mytaobao_ic_toggle);
        } else {
            holder.mChecker.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag(R.id.MYTAOBAO_VIEWDATA) instanceof LocaleItem) {
            // Only the item that LocaleHelper returns is cleared, so a single selection holds as
            // long as at most one item was flagged before; tapping the selected row clears its
            // flag and sets it again.
            LocaleItem currentLocale = LocaleHelper.getSelectItem(mlocales);
            if (currentLocale != null) {
                currentLocale.mIsSelected = false;
            }
            LocaleItem item = (LocaleItem) v.getTag(R.id.MYTAOBAO_VIEWDATA);
            item.mIsSelected = true;
            notifyDataSetChanged();
            // The listener is optional; the visible selection changes even without one.
            if (null != mOnLocaleSelectedListener) {
                mOnLocaleSelectedListener.onLocaleSelected((LocaleItem) v.getTag(R.id.MYTAOBAO_VIEWDATA));
            }
        }
    }

    private View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.mytaobao_view_linear_item, parent, false);
    }

    public interface OnLocaleSelectedListener {
        public void onLocaleSelected(LocaleItem item);
    }
}
