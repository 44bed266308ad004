/*
 * Shows the delivery methods as rows built from parallel title and description arrays, plus a hint
 * chosen by the user's area. Each row is tagged with its array index: tapping index 0 opens the
 * address chooser and index 1 opens the supermarket chooser. Both targets share
 * buildCommonUrlParams, which copies the purchase details from the fragment arguments into the URL
 * query before RouterAdapter.forward is called.
 */
package com.taobao.htao.android.bundle.trade.delivery;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.mvc.annotation.Page;
import com.taobao.htao.android.bundle.trade.R;
import com.taobao.htao.android.common.fragment.BaseFragment;
import com.taobao.htao.android.common.model.location.AreaCode;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.utils.LocationUtils;
import com.taobao.htao.android.common.utils.UrlUtils;

@Page(name = "Page_Select_Shipping")
public class SelectShippingFragment extends BaseFragment {

    private static final String TAG = "SelectShippingFragment";

    /**
     * These are indexes into the select_ships arrays, and the click handler compares each row's
     * tag against them, so they must match the array order.
     */
    private static final int DELIVERY_TYPE_HOME_INDEX = 0;
    private static final int DELIVERY_TYPE_SUPERMARKET_INDEX = 1;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_select_shipping;
    }

    @Override
    protected void initViews() {
        Log.d(TAG, "initViews");
        setTitle(getResources().getString(R.string.deliery_shipping_title));
        LinearLayout deliveryListView = (LinearLayout) mainView.findViewById(R.id.delivery_method_list);
        TextView hintView = (TextView) mainView.findViewById(R.id.delivery_method_hint2);
        hintView.setText(this.getDeliveryHintByLocation());

        // The description array is read at the same index as each title, so it needs at least as
        // many entries.
        String[] titles = getResources().getStringArray(R.array.select_ships);
        String[] hints = getResources().getStringArray(R.array.select_ships_desc);

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < titles.length; i++) {
            // The row is inflated against the list so it gets LinearLayout params, but it is not
            // attached until the addView below.
            View itemView = layoutInflater.inflate(R.layout.view_delivery_shipping_item, deliveryListView, false);
            TextView nameView = (TextView) itemView.findViewById(R.id.delivery_shipping_name);
            TextView descView = (TextView) itemView.findViewById(R.id.delivery_shipping_desc);
            ImageView itemImageView = (ImageView) itemView.findViewById(R.id.delivery_item_img);
            nameView.setText(titles[i]);
            descView.setText(hints[i]);
            deliveryListView.addView(itemView);
            // The loop index is stored as an Integer tag and unboxed again in the click handler.
            itemView.setTag(i);

            // The divider is added right after the first row, so it sits between rows 0 and 1.
            // Rows past index 1 get no icon, and their clicks do nothing.
            if (i == 0) {
                addDividerLine(deliveryListView, layoutInflater);
                itemImageView.setImageResource(R.drawable.delivery_type_home);
            } else if (i == 1) {
                itemImageView.setImageResource(R.drawable.delivery_type_supermarket);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (Integer) v.getTag();
                    if (tag == DELIVERY_TYPE_HOME_INDEX) {
                        performChooAddress();
                    } else if (tag == DELIVERY_TYPE_SUPERMARKET_INDEX) {
                        performChooShop();
                    }
                }
            });
        }

    }

    private void addDividerLine(LinearLayout parent, LayoutInflater layoutInflater) {
        // Inflating with the parent but without attaching normally yields LinearLayout params. For
        // the case where it doesn't, the null branch builds a full-width line of
        // common_bold_line_size height.
        View dividerLine = layoutInflater.inflate(R.layout.view_common_gray_line, parent, false);
        parent.addView(dividerLine);
        int marginLeftRight = this.getResources().getDimensionPixelSize(R.dimen.fragment_select_shipping_dis_12);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dividerLine.getLayoutParams();
        if (null == layoutParams) {
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.common_bold_line_size)
            );
        } else {
            layoutParams.width = LinearLayout.LayoutParams.FILL_PARENT;
        }
        layoutParams.setMargins(marginLeftRight, 0, marginLeftRight, 0);
        dividerLine.setLayoutParams(layoutParams);
    }

    /**
     * Only the Taiwan text is parsed as HTML, so markup in it renders; other areas get the plain
     * string.
     */
    private CharSequence getDeliveryHintByLocation() {
        AreaCode site = LocationUtils.getInstance().getAreaCode();
        if (site == AreaCode.TW) {
            return Html.fromHtml(getString(R.string.label_delivery_shipping_hint2_taiwan));
        } else {
            return getString(R.string.label_delivery_shipping_hint2_other);
        }
    }

    private void performChooShop() {
        Log.d(TAG, "performChooShop");
        StringBuilder builder = new StringBuilder("http://m.intl.taobao.com/logistics/supermarket.html");
        // The area key comes after the shared parameters and holds the area enum's constant name,
        // so AreaCode.TW yields TW.
        this.buildCommonUrlParams(builder);
        UrlUtils.appendKey(builder, "area");
        builder.append(LocationUtils.getInstance().getAreaCode().name());
        String buyUrl = builder.toString();
        TLog.i(TAG, "uri " + buyUrl);
        RouterAdapter.forward(buyUrl);
    }

    private void performChooAddress() {
        Log.d(TAG, "performChooAddress");
        StringBuilder builder = new StringBuilder("http://m.intl.taobao.com/address/choose-addr.html");
        this.buildCommonUrlParams(builder);
        String buyUrl = builder.toString();
        TLog.i(TAG, "choose address url: " + buyUrl);
        RouterAdapter.forward(buyUrl);
    }

    /**
     * Builds the query from the fragment arguments, which must be present. A buy-now purchase
     * sends the single item with its quantity and SKU; otherwise the cart ids are sent. buyNow is
     * always appended last.
     */
    private void buildCommonUrlParams(StringBuilder builder) {
        final Bundle arg = getArguments();

        // A missing buyNow counts as false, and only the exact lowercase string true selects the
        // single-item branch.
        String buyNow = arg.getString("buyNow", "false");
        String itemId = arg.getString("itemId");
        String skuId = arg.getString("skuId");
        String itemCount = arg.getString("quantity");
        String cartIds;


        if ("true".equals(buyNow)) {
            // Each branch opens with appendFirstKey and adds its later parameters with appendKey,
            // keeping that order.
            UrlUtils.appendFirstKey(builder, "itemId");
            // Absent argument values are appended by StringBuilder as the text null.
            builder.append(itemId);

            UrlUtils.appendKey(builder, "quantity");
            builder.append(itemCount);

            UrlUtils.appendKey(builder, "skuId");
            builder.append(skuId);
        } else {
            cartIds = arg.getString("cartIds");
            UrlUtils.appendFirstKey(builder, "cartIds");
            builder.append(cartIds);
        }

        UrlUtils.appendKey(builder, "buyNow");
        builder.append(buyNow);
    }

}
