/*
 * Lists the products inside one logistics order and serves as the nested list of each
 * LogisticsListAdapter row. Each row shows the title, SKU text, per-unit price, quantity and
 * picture. It also stores the auction id as the row view's tag, which the outer adapter's item
 * click reads to open the product.
 */
package com.taobao.htao.android.bundle.mytaobao.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.bundle.mytaobao.R;
import com.taobao.htao.android.bundle.mytaobao.model.logisticslist.BizOrderDTO;
import com.taobao.htao.android.common.imageloader.TImageLoader;

import java.util.List;

public class LogisticsListProductAdapter extends BaseAdapter {
    private List<BizOrderDTO> data;
    /**
     * Holds the unit price computed by the latest bind; it is overwritten on each bind and only
     * read inside bindView.
     */
    private Long              Probuyprice;

    @Override
    public int getCount() {
         // A null list, before addItems is called, counts as zero rows.
         return data == null ? 0 : data.size();
    }

    @Override
    public BizOrderDTO getItem(int position) {
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addItems(List<BizOrderDTO> list) {
        // Keeps the given list itself, not a copy.
        this.data = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // Inflates with the application context because this adapter is built without any
            // context of its own.
            convertView = LayoutInflater.from(TApplication.instance().getApplicationContext()).inflate(R.layout.logistics_list_product_item, parent, false);
        }
        bindView(convertView, data.get(position), position);
        return convertView;
    }
    private void bindView(View viewItem, BizOrderDTO BizOrderDTO1, int position) {
            TextView goodsTitle = (TextView) viewItem.findViewById(R.id.goods_title);
            TextView goodsSku = (TextView) viewItem.findViewById(R.id.goods_sku);
            TextView goodsBuyprice = (TextView) viewItem.findViewById(R.id.goods_buyprice);
            TextView goodsBuynum = (TextView) viewItem.findViewById(R.id.goods_buynum);
            ImageView goodsimageView = (ImageView) viewItem.findViewById(R.id.goods_image);

            String ProTitle = BizOrderDTO1.getAuctionTitle();
            String ProSKU = BizOrderDTO1.getSkuDesc();
            String ProBuynum = String.valueOf(BizOrderDTO1.getBuyAmount());
            String AuctionId = Long.toString(BizOrderDTO1.getAuctionId());
            // Unit price = (auction price × quantity + adjust fee − discount fee) / quantity, in
            // hundredths: price 1000, quantity 2, adjust 0 and discount 200 give (2000 + 0 − 200)
            // / 2 = 900. A result of zero or below is replaced by the discount fee.
            Probuyprice = (BizOrderDTO1.getAuctionPrice() * BizOrderDTO1.getBuyAmount() + BizOrderDTO1.getAdjustFee() -BizOrderDTO1.getDiscountFee())/BizOrderDTO1.getBuyAmount();
            if (Probuyprice <= 0) {
                Probuyprice = BizOrderDTO1.getDiscountFee();
            }
            // Divides by 100 and formats with two decimals, so 900 shows as "9.00".
            double buyPriceShow = Probuyprice / 100.00;
            String ProBuyprice = String.format("%.2f",buyPriceShow);
            goodsTitle.setText(ProTitle);
            goodsSku.setText(ProSKU);
            goodsBuyprice.setText(ProBuyprice);
            goodsBuynum.setText(ProBuynum);
            TImageLoader.displayImage(BizOrderDTO1.getAuctionPictUrl(), goodsimageView, R.drawable.common_no_pic_taobao, true, true);
            viewItem.setTag(AuctionId);
    }

    public void clear() {
          data.clear();
      }
}
