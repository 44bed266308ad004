/*
 * Shows a component's coupon options in a sheet that is 60% of the screen height. makeView
 * inflates the layout once and fixes its size. bindData then reads the CouponComponent set on the
 * page: it writes the detail title, wires the close button to back(), and fills the list through
 * an adapter. The adapter takes the option list once, when it is built, and recycles row views
 * through a ViewHolder kept in each row's tag.
 */
package com.taobao.android.purchase.kit.subpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.purchase.kit.R;
import com.taobao.android.purchase.kit.utils.PurchaseExtUtils;
import com.taobao.android.trade.protocol.ImageManager;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.Lazy;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.CouponComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.CouponOption;

import java.util.List;

public class CouponPage extends PurchaseExtPage {
    /**
     * Image loader for option icons, filled by InjectEngine.inject in the constructor.
     */
    @ExternalInject
    public Lazy<ImageManager> imageManagerLazy;

    private View view;

    public CouponPage(Context context) {
        super(context);
        InjectEngine.inject(this);
    }

    @Override
    protected View makeView() {
        // The view is inflated once and reused on later calls.
        if (view == null) {
            view = View.inflate(context, R.layout.purchase_page_coupon, null);

            int sheight = PurchaseExtUtils.screenHeight(context);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Inflating with a null parent leaves the root without layout params, so they are
            // created here; the width and height are then set on both paths. A screen 2000 px high
            // gives a sheet 1200 px high.
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, (int)(sheight * 0.6));
                view.setLayoutParams(lp);
            }
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = (int)(sheight * 0.6);
        }
        return view;
    }

    @Override
    protected void bindData() {
        // Relies on view having been set by makeView, and on component being a CouponComponent.
        initControlViews();
    }

    /**
     * Data added from outside is ignored; the page reads everything from component.
     */
    @Override
    public void addData(Object o) {

    }

    private void initControlViews() {
        TextView title = (TextView)view.findViewById(R.id.coupon_title);
        title.setText(((CouponComponent)component).getDetailTitle());

        Button closeBtn = (Button)view.findViewById(R.id.coupon_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(v);
            }
        });

        ListView listView = (ListView)view.findViewById(R.id.coupon_list);
        listView.setAdapter(new CouponAdapter());
    }

    @Override
    public String title() {
        return "";
    }

    @Override
    public PageType type() {
        return PageType.COUPON;
    }

    private class CouponAdapter extends BaseAdapter {
        private List<CouponOption> options;

        public CouponAdapter() {
            // The option list is read only once, here, so options replaced on the component later
            // are not seen by this adapter.
            this.options = ((CouponComponent)component).getOptions();
        }

        @Override
        public int getCount() {
            // A null option list shows as an empty list.
            return options != null ? options.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return options.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            CouponOption option = (CouponOption)getItem(i);
            ViewHolder viewHolder;
            // New rows inflate the item layout and cache their child views in a ViewHolder stored
            // as the tag. Recycled rows read the holder back, so each row view runs findViewById
            // once.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(
                                R.layout.purchase_page_coupon_item, parent, false
                        );

                viewHolder = new ViewHolder();
                viewHolder.iconIV = (AliImageView)convertView.findViewById(R.id.item_icon);
                viewHolder.titleTV = (TextView)convertView.findViewById(R.id.item_title);
                viewHolder.valueTV = (TextView)convertView.findViewById(R.id.item_value);
                viewHolder.descTV = (TextView)convertView.findViewById(R.id.item_desc);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            final String iconUrl = option.getIcon();
            // Rows without an icon URL hide the icon with GONE, so the text takes its space.
            // Visibility is set on both paths because a recycled row may carry the other state.
            if (!TextUtils.isEmpty(iconUrl)) {
                viewHolder.iconIV.setVisibility(View.VISIBLE);
                imageManagerLazy.get().loadImage(option.getIcon(), viewHolder.iconIV);
            } else {
                viewHolder.iconIV.setVisibility(View.GONE);
            }
            // The store name goes to the title, the option's type to the value field, and its
            // value to the description.
            viewHolder.titleTV.setText(option.getStoreName());
            viewHolder.valueTV.setText(option.getType());
            viewHolder.descTV.setText(option.getValue());
            return convertView;
        }

        class ViewHolder {
            AliImageView iconIV;
            TextView titleTV;
            TextView valueTV;
            TextView descTV;
        }
    }
}
