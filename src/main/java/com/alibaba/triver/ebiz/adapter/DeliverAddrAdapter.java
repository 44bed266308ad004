/*
 * A list adapter over its own copy of the delivery addresses, each drawn in the platform's
 * two-line list row. setData fills the copy and setHomeAddressId picks which row is marked; both
 * refresh the list, so they can come in either order. getView rebuilds the texts, colour and tap
 * handler of every row it binds.
 */
package com.alibaba.triver.ebiz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.triver.ebiz.model.DeliverAddrInfo;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's delivery addresses: each row the receiver with the phone, then the full address; the
 * address now in use (the home address id) has its receiver in the title colour. A tap picks the address.
 */
public class DeliverAddrAdapter extends BaseAdapter {

    public interface OnAddressClickListener {
        void onAddressClick(DeliverAddrInfo address, int pos);
    }

    private final Context context;
    private final OnAddressClickListener listener;
    private final List<DeliverAddrInfo> data = new ArrayList<>();
    /**
     * Null marks no row; otherwise it is compared with each address's id using equals.
     */
    private String homeAddressId;

    public DeliverAddrAdapter(Context context, OnAddressClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setHomeAddressId(String homeAddressId) {
        this.homeAddressId = homeAddressId;
        notifyDataSetChanged();
    }

    /**
     * The entries are copied into the adapter's own list, so changing the caller's list later does
     * not change the rows; null clears them.
     */
    public void setData(List<DeliverAddrInfo> addresses) {
        data.clear();
        if (addresses != null) {
            data.addAll(addresses);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DeliverAddrInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so it must come from this same two-line layout for
        // text1 and text2 to be found.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        final DeliverAddrInfo address = getItem(position);
        TextView receiver = (TextView) view.findViewById(android.R.id.text1);
        TextView detail = (TextView) view.findViewById(android.R.id.text2);
        // Empty parts are skipped, so a name "Li" with a null mobile shows just "Li", with no
        // trailing space.
        receiver.setText(join(" ", address.getName(), address.getMobile()));
        // Only the row whose id equals the home address id takes the title colour; with a null
        // home id every row keeps the list text colour.
        receiver.setTextColor(context.getResources().getColor(homeAddressId != null && homeAddressId.equals(address.getId())
                ? R.color.triver_address_title_bg2 : R.color.triver_address_list_item_text_color));
        // The parts are joined with no separator, in province, city, area, street, address order.
        detail.setText(join("", address.getProv(), address.getCity(), address.getArea(), address.getStreet(), address.getAddress()));
        // The handler is set again on every bind, so a recycled row reports its current address
        // and position, not those of its last use.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddressClick(address, position);
                }
            }
        });
        return view;
    }

    /**
     * The separator goes only between non-empty parts: join(" ", "A", "", "B") gives "A B", and
     * all empty parts give "".
     */
    private static String join(String separator, String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? separator : "").append(part);
            }
        }
        return text.toString();
    }
}
