/*
 * Base list adapter that serves a list of AddressInfo rows and leaves drawing each row to
 * subclasses. The list is stored by reference, not copied, so a caller that changes the list it
 * passed in, or the one returned by getAddressInfos, changes what the adapter shows once
 * notifyDataSetChanged runs.
 */
package com.taobao.android.address.core.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.android.address.core.model.AddressInfo;

import java.util.ArrayList;

public abstract class AbsAddressAdapter extends BaseAdapter {
    protected Context context;
    protected ArrayList<AddressInfo> addressInfos;

    public AbsAddressAdapter(Context context) {
        this.context = context;
    }

    public AbsAddressAdapter(Context context, ArrayList<AddressInfo> addressInfos) {
        this.context = context;
        this.addressInfos = addressInfos;
    }

    public void setAddressInfos(ArrayList<AddressInfo> addressInfos) {
        this.addressInfos = addressInfos;
    }

    public ArrayList<AddressInfo> getAddressInfos() {
        return addressInfos;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so an adapter built with the one-argument constructor shows
        // no rows until a list is set.
        return addressInfos != null ? addressInfos.size() : 0;
    }

    @Override
    public AddressInfo getItem(int position) {
        return addressInfos != null ? addressInfos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when entries are added or removed.
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

}
