/*
 * Customizes the filler library's grid adapter for this screen. Each row is inflated from a host
 * layout and wrapped in a view holder that restyles the cart button, the price colour and the
 * image size, then re-renders the promotion price with a currency symbol. On each bind the adapter
 * also sends an analytics exposure event, once per RecommendItem, guarded by that item's exposured
 * flag. A rebind after scrolling does not report the same item object again.
 */
package com.taobao.android.trade.cart.addon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.cart.kit.utils.Price;
import com.alibaba.android.cart.kit.utils.ViewMetrics;
import com.taobao.android.filleritem.RecommendItem;
import com.taobao.android.filleritem.view.CartFillerAdapter;
import com.taobao.android.filleritem.view.FillerItemViewHolder;
import com.taobao.htao.android.R;
import com.taobao.tao.util.Constants;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

public class CartFillerAdapterExt extends CartFillerAdapter {

    public class FillerItemViewHolderExt extends FillerItemViewHolder {


        public FillerItemViewHolderExt(View view) {
            super(view);

        }

        @Override
        protected void setStaus() {


            cartBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.cart_icon_add_bag));

            promotionPrice.setTextColor(mContext.getResources().getColor(R.color.cart_orange_1));

            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            int margin = ViewMetrics.dp2px(mContext, 3);
            layoutParams.width = (Constants.screen_width - margin) / 2;
            layoutParams.height = layoutParams.width;
            image.setLayoutParams(layoutParams);

        }


        @Override
        public void bindData(RecommendItem item) {
            super.bindData(item);

          // Takes the text the base bindData set, passes it through ViewMetrics.delZeroAndDot, and
          // renders it again with the ￥ symbol. This must run after super.bindData, or it would
          // read stale text.
          String text = promotionPrice.getText().toString();
            text = ViewMetrics.delZeroAndDot(text);
            Price.renderPromotionPrice(promotionPrice, text, "￥");
        }
    }

    /**
     * Kept so the inner view holder can load drawables and colours.
     */
    private Context mContext;


    public CartFillerAdapterExt(Context context) {
        super(context);

        mContext = context;
    }

    @Override
    public  FillerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filleritem_griditem_coudan, parent, false);
        // Returned as the base type so the library's onBindViewHolder can bind it like any other
        // holder.
        FillerItemViewHolder vh = new FillerItemViewHolderExt(view);

        return vh;
    }


    @Override
    public void onBindViewHolder(FillerItemViewHolder fillerItemViewHolder, int position) {

        // The base class binds the data first; only then is the exposure event considered.
        super.onBindViewHolder(fillerItemViewHolder, position);

        RecommendItem recommendItem = recommendItemList.get(position);
        // The flag lives on the item object, so a reload that creates new items reports them
        // again. The index property is the zero-based adapter position.
        if (!recommendItem.exposured) {
            recommendItem.exposured = true;
            UTHitBuilders.UTCustomHitBuilder hitBuilder = new UTHitBuilders.UTCustomHitBuilder("CartGatherOrderShow_poolorder");
            hitBuilder.setEventPage(CartAddOnActivity.ADDON_PAGE_NAME);
            hitBuilder.setProperty("item_id", recommendItem.itemId);
            hitBuilder.setProperty("scm",scm);
            hitBuilder.setProperty("pvid",pvid);
            hitBuilder.setProperty("index",String.valueOf(position));
            UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
        }
    }
}
