/*
 * Shows recommended sellers as pages in a slider, one seller card per page. The nested adapter
 * builds each card, reusing a cached card view when one is available, and binds up to three goods
 * images plus the shop name and its overseas rate, order count and delivery days. Tapping any card
 * logs the click and routes to a single fixed landing page. onStatusChanged lets the owner show or
 * hide the whole slider, and it reports the change to a listener.
 */
package com.taobao.htao.android.bundle.home.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.taffy.core.util.TLog;
import com.taobao.htao.android.bundle.home.R;
import com.taobao.htao.android.bundle.home.model.seller.RecommendSellerGoodsItem;
import com.taobao.htao.android.bundle.home.model.seller.RecommendSellerInfo;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.monitor.MonitorUtil;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.slider.BaseSliderAdapter;
import com.taobao.htao.android.common.slider.BaseSliderView;
import com.taobao.statistic.TBS;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecommendedSellersEntranceView extends BaseSliderView {

    private static final String                 TAG = "RecommendedSellersEntranceView";
    /**
     * Optional. While it is null, onStatusChanged does nothing at all, not even change visibility.
     */
    private StatusChangedListener statusChangedListener;

    public void setStatusChangedListener(StatusChangedListener statusChangedListener) {
        this.statusChangedListener = statusChangedListener;
    }

    public RecommendedSellersEntranceView(Context context){
        super(context);
        initView();
    }


   public RecommendedSellersEntranceView(Context context, AttributeSet attr) {
        super(context, attr);
        initView();
    }

    /**
     * Both constructors call this, so the dot indicator position is the same whichever way the
     * view is created.
     */
    private void initView() {
        setDotIndicationPos(1);
    }

    /**
     * With a listener set, visibility is changed first and the matching callback fires after it:
     * SHOW makes the view VISIBLE, and HIDE makes it GONE so it takes no layout space.
     */
    public void onStatusChanged(Status newStatus){
        if (statusChangedListener != null) {
            switch (newStatus) {
                case SHOW:
                    setVisibility(View.VISIBLE);
                    statusChangedListener.onShow();
                    break;
                case HIDE:
                    setVisibility(View.GONE);
                    statusChangedListener.onHide();
                    break;
            }
        }
    }

    public static interface StatusChangedListener {

        public void onHide();

        public void onShow();
    }

    public enum Status {
        SHOW,
        HIDE
    }


    @Override
    public BaseSliderAdapter getSliderAdaptor() {
        // Each call creates a new adapter bound to this view.
        return new RecommendedSellersAdapter(this);
    }

    @Override
    public int getCustomHeight() {
        // The slider height follows the card content instead of a fixed value.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Static, and it reaches the view only through a weak reference, so the adapter holds no
     * strong reference to the view.
     */
    private static class RecommendedSellersAdapter extends BaseSliderAdapter {
        private LayoutInflater inflater = null;
        private WeakReference<RecommendedSellersEntranceView> sellerViewRef;
        /**
         * Filled in by instantiateItem before it calls initCellView, and bindData reads it to
         * format the text; bindData must not run before an item has been instantiated.
         */
        private Resources resources;

        public RecommendedSellersAdapter(RecommendedSellersEntranceView sellerView) {
            sellerViewRef = new WeakReference<RecommendedSellersEntranceView>(sellerView);
            inflater = LayoutInflater.from(sellerView.getContext());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View cell = null;
            if (mDataSource != null && mDataSource.size() > 0) {
                RecommendedSellersEntranceView sellerView = sellerViewRef.get();
                if (sellerView != null) {
                    resources = sellerView.getResources();
                    View cachedCellView = null;
                    if (mCachedItems.size() > 0) {
                        WeakReference<Object> objectRef = null;
                        // The oldest cached entry is taken. If its view has already been
                        // collected, cachedCellView stays null and a new cell is inflated.
                        if ((objectRef = mCachedItems.remove(0)) != null) {
                            cachedCellView = (View) objectRef.get();
                        }
                    }
                    // The position wraps around the data, so a slider can ask for more pages than
                    // there are sellers: with 4 sellers, position 9 binds seller 9 % 4 = 1.
                    cell = initCellView(cachedCellView, position % mDataSource.size());
                    container.addView(cell);
                }
            } else {
                TLog.e(
                        TAG,
                        "instantiateItem failed: mDatasource=" + (mDataSource == null ? "null" : mDataSource)
                                + ", position=" + position);
            }
            return cell;
        }

        /**
         * A new cell gets a ViewHolder stored as its tag, and a reused cell reads its holder back
         * from that tag. Any cached view passed in must therefore come from this method.
         */
        private View initCellView(View cachedCellView, int position) {
            ViewHolder viewHolder;
            if (cachedCellView == null) {
                cachedCellView = inflater.inflate(R.layout.view_recommend_seller_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.mImageViewGoods1 = (ImageView) cachedCellView.findViewById(R.id.recommend_seller_imageView1);
                viewHolder.mImageViewGoods2 = (ImageView) cachedCellView.findViewById(R.id.recommend_seller_imageView2);
                viewHolder.mImageViewGoods3 = (ImageView) cachedCellView.findViewById(R.id.recommend_seller_imageView3);
                viewHolder.mTextViewShopName = (TextView) cachedCellView.findViewById(R.id.textView_shopName);
                
                viewHolder.mTextViewPositiveFeedback = (TextView) cachedCellView.findViewById(R.id.textView_positive_feedback);
                viewHolder.mTextViewOverseaOrders = (TextView) cachedCellView.findViewById(R.id.textView_oversea_orders);
                viewHolder.mTextViewDeliveryPeriod = (TextView) cachedCellView.findViewById(R.id.textView_delivery_period);
                // One listener is made per new cell and kept in the holder. It ignores which
                // seller was tapped.
                viewHolder.onClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        processClick();
                    }
                };
                //bind viewHolder with cell
                cachedCellView.setTag(viewHolder);
            } else {
                viewHolder =(ViewHolder) cachedCellView.getTag();
            }
            // Each item in the data source must be a RecommendSellerInfo.
            bindData(viewHolder, (RecommendSellerInfo)mDataSource.get(position));
            // Set again on every bind so that reused cells keep the click behaviour.
            cachedCellView.setOnClickListener(viewHolder.onClickListener);
            return cachedCellView;
        }

        /**
         * The seller's goods list must not be null, since its size is read directly.
         */
        public void bindData(final ViewHolder viewHolder, RecommendSellerInfo sellerInfo){

            //load goods images
            List<RecommendSellerGoodsItem> goodsItemsList = sellerInfo.getRecSellerItems();
            int goodsSize = goodsItemsList.size();
            // With zero goods, all three image views are left as they were; with more than three,
            // the first three are shown. Unused slots get the placeholder through a null URL.
            switch (Math.min(goodsSize, 3)) {
                case 3:
                    TImageLoader.displayImage(goodsItemsList.get(0).getPic(), viewHolder.mImageViewGoods1, false, true, R
                            .drawable.common_no_pic_taobao);
                    TImageLoader.displayImage(goodsItemsList.get(1).getPic(), viewHolder.mImageViewGoods2, false, true, R
                            .drawable.common_no_pic_taobao);
                    TImageLoader.displayImage(goodsItemsList.get(2).getPic(), viewHolder.mImageViewGoods3, false, true, R
                            .drawable.common_no_pic_taobao);
                    break;
                case 2:
                    TImageLoader.displayImage(goodsItemsList.get(0).getPic(), viewHolder.mImageViewGoods1, false, true, R
                            .drawable.common_no_pic_taobao);
                    TImageLoader.displayImage(goodsItemsList.get(1).getPic(), viewHolder.mImageViewGoods2, false, true, R
                            .drawable.common_no_pic_taobao);
                    TImageLoader.displayImage(null, viewHolder.mImageViewGoods3, R.drawable.common_no_pic_taobao);
                    break;
                case 1:
                    TImageLoader.displayImage(goodsItemsList.get(0).getPic(), viewHolder.mImageViewGoods1, false, true, R
                            .drawable.common_no_pic_taobao);
                    TImageLoader.displayImage(null, viewHolder.mImageViewGoods2, false, true, R.drawable.common_no_pic_taobao);
                    TImageLoader.displayImage(null, viewHolder.mImageViewGoods3, false, true, R.drawable.common_no_pic_taobao);
                    break;
                default:
                    break;
            }

            //load shop info
            viewHolder.mTextViewShopName.setText(sellerInfo.getShopName()); 
            // The rate is scaled by 100 before formatting, so a rate of 0.98 is passed to the
            // percentage string as about 98.
            viewHolder.mTextViewPositiveFeedback.setText(String.format(resources.getString(R.string.unit_percentage), sellerInfo.getOvsGoodRate() * 100));
            viewHolder.mTextViewOverseaOrders.setText(String.format(resources.getString(R.string.unit_order_cnt), sellerInfo.getOvsTrdCnt()));
            viewHolder.mTextViewDeliveryPeriod.setText(String.format(resources.getString(R.string.unit_period_day), sellerInfo.getOvsConsignDay()));

        }

        /**
         * Logs the click, records a button click and a page-click monitor event, then forwards to
         * a fixed landing page URL through the router.
         */
        private void processClick() {
            TLog.d(TAG, "click recommend seller, goto seller list");
            TBS.Page.buttonClicked("Button-reviews");
            MonitorUtil.Page.click("a1z5f.7875555.reviews.1");
            RouterAdapter.forward("http://m.shop.example/native/favshop_landingpage.html");
        }


        /**
         * Caches the child views of one card and its click listener, so a reused card is rebound
         * without looking its views up again.
         */
        static class ViewHolder {
            public ImageView mImageViewGoods1;
            public ImageView mImageViewGoods2;
            public ImageView mImageViewGoods3;
            public TextView mTextViewShopName;
            public TextView mTextViewPositiveFeedback;
            public TextView mTextViewOverseaOrders;
            public TextView mTextViewDeliveryPeriod;
            public View.OnClickListener onClickListener;
        }

    }
}
