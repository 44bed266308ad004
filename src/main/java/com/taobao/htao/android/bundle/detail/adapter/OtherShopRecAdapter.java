/*
 * Feeds a list view of recommended goods, one row layout per GuessRecommendInfo. Each getView call
 * reuses the recycled row when one is passed in and rebinds it in full: a square image sized to a
 * third of the usable screen width, the title, the price and a click handler that opens the item's
 * detail page through the router.
 */
package com.taobao.htao.android.bundle.detail.adapter;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.user.mobile.utils.DensityUtil;
import com.alibaba.taffy.core.util.lang.ScreenUtil;
import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.bundle.detail.R;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.recommend.GuessRecommendInfo;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.utils.PriceUtils;

import java.util.List;

public class OtherShopRecAdapter extends BaseAdapter {

    private List<GuessRecommendInfo> mData;

    private int cellWidth;

    @Override
    public int getCount() {
        // An adapter with no list set yet reports zero rows instead of reading the list.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are inflated once and then recycled; bindView overwrites the image, title, price
        // and click handler, so nothing from the previous item remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(TApplication.instance().getApplicationContext()).inflate(R.layout.view_detail_more_shop_item, parent, false);

        }
        bindView(convertView, mData.get(position));

        return convertView;
    }

    private void bindView(View viewItem, GuessRecommendInfo guessRecommendInfo) {

        int padding = DensityUtil.dip2px(viewItem.getContext(), 8);

        int interval = DensityUtil.dip2px(viewItem.getContext(), 10);

        // Width of one of three square cells: screen width minus 8 dp padding on both sides and
        // five 10 dp gaps, split three ways. For example, on a 1080 px screen where 8 dp is 24 px
        // and 10 dp is 30 px, (1080 - 48 - 150) / 3 = 294 px.
        cellWidth = (ScreenUtil.getDeviceWidthPixels(TAF.application().getApplicationContext()) - padding * 2 - interval * 5) / 3;

        ImageView itemImg = (ImageView) viewItem.findViewById(R.id.goods_image);
        TextView itemTitle = (TextView) viewItem.findViewById(R.id.goods_title);
        TextView price = (TextView) viewItem.findViewById(R.id.price);
        TextView priceSuffix = (TextView) viewItem.findViewById(R.id.price_suffix);
        itemImg.getLayoutParams().width = cellWidth;
        itemImg.getLayoutParams().height = cellWidth;
        TImageLoader.displayImage(guessRecommendInfo.getPic(), itemImg);
        itemTitle.setText(guessRecommendInfo.getItemName());
        final String itemId = guessRecommendInfo.getItemId();
        viewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The id is kept as a string and is parsed into a long only when the row is
                // clicked, then put into the bundle under "itemId".
                bundle.putLong("itemId", Long.valueOf(itemId));
                RouterAdapter.forward("htao://detail", bundle);
            }
        });
        PriceUtils.setPriceView(guessRecommendInfo.getPrice(), price, priceSuffix);
    }

    public void setData(List<GuessRecommendInfo> shopRecList) {
        mData = shopRecList;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Only non-null observers are passed to the base class, whose observable rejects null.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }


}
