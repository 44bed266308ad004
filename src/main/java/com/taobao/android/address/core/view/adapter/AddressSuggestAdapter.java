/*
 * Lists address suggestions in a RecyclerView, highlighting the first match of the current search
 * key in each building name and showing the road below it. setData copies the given list into the
 * adapter's own list and refreshes the view. Each bound row stores its position as the view tag.
 * The single shared click handler reads that tag back to find the item, sends a tracking event and
 * passes the item to the registered listener. setSearchKey should be called before rows are bound
 * so highlighting uses the current key.
 */
package com.taobao.android.address.core.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.address.core.model.SuggestAddressInfo;
import com.taobao.android.address.core.utils.UserTrackAdapter;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class AddressSuggestAdapter extends RecyclerView.Adapter<AddressSuggestAdapter.AreaHolder> implements
        View.OnClickListener {
    /**
     * Null until setOnItemClickListener is called; clicks are ignored while it stays null.
     */
    private OnItemClickListener mOnItemClickListener = null;
    private String mSearchKey;
    protected List<SuggestAddressInfo> mData;
    private Context mContext;

    public AddressSuggestAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the adapter position set in onBindViewHolder, so it indexes mData
            // directly.
            int pos = (Integer) v.getTag();
            SuggestAddressInfo addressInfo = mData.get(pos);
            // UserTrack
            String spmParam = "";
            if (addressInfo != null) {
                // The tracking label joins road and building with no separator, e.g. "Main Rd" and
                // "Block 3" give "Main RdBlock 3".
                spmParam = addressInfo.road + addressInfo.building;
            }
            Properties properties = new Properties();
            properties.setProperty("position", "" + pos);
            properties.setProperty("addressId", addressInfo == null ? "" : "" + addressInfo.addressId);
            UserTrackAdapter.sendUT("Page_Address", "Page_Address_Connection", spmParam, mSearchKey, properties);

            // Do real work;
            mOnItemClickListener.onItemClick(addressInfo);
        }
    }

    public static interface OnItemClickListener {
        public void onItemClick(SuggestAddressInfo addressInfo);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Reuses one list across calls, so later edits to the caller's list do not reach the adapter;
     * a null argument makes addAll throw after the old rows are already cleared.
     */
    public void setData(List<SuggestAddressInfo> data) {
        if (this.mData == null) {
            this.mData = new ArrayList<SuggestAddressInfo>();
        }
        this.mData.clear();
        this.mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setSearchKey(String searchKey) {
        this.mSearchKey = searchKey;
    }

    @Override
    public AreaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.addr_item_address_suggest, parent, false);
        AreaHolder holder = new AreaHolder(view);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(AreaHolder holder, int position) {
        SuggestAddressInfo suggestAddressInfo = mData.get(position);
        if (suggestAddressInfo != null) {
            String addrBuilding = suggestAddressInfo.building;
            try{
                // The key is used as a regular expression, so a null key, a null building or an
                // invalid pattern throws here and the building is shown without highlight; with
                // key "A1" and building "A1 Tower" the text becomes a red "A1" followed by "
                // Tower".
                addrBuilding = addrBuilding.replaceFirst(mSearchKey,"<font color=\"red\">"+mSearchKey+"</font>");
            }catch (Throwable e){
                e.printStackTrace();
            }
            holder.name.setText(Html.fromHtml(addrBuilding));
            holder.address.setText(suggestAddressInfo.road);
        }

        // Set on every bind because recycled views keep the tag of their previous position.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Holds the name and address text views of one suggestion row, looked up once when the row is
     * inflated.
     */
    public static class AreaHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView address;

        public AreaHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.addr_name);
            address = (TextView) view.findViewById(R.id.addr_address);
        }
    }

}
