/*
 * Shows a card with a title and up to six similar shops, each a square image plus a name in its
 * own pre-inflated slot, and opens a shop when its slot is tapped. onBind hands the inner bean to
 * render, which sets the title, then renderSimilarShopsIfNeed fills or hides slots, then
 * bindListeners points each filled slot's listener at its shop. Slots and listeners are created
 * once in the constructor and reused, so each bind must overwrite or hide what the previous item
 * left. Clicks read the search keyword from the adapter's scope data source at tap time.
 */
package com.taobao.search.sf.widgets.list.listcell.similarshop;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.list.WidgetViewHolder;
import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.htao.android.R;
import com.taobao.search.common.uikit.SearchUrlImageView;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.util.JumpModule;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.util.ScreenAdaptUtil;
import com.taobao.tao.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类似店铺卡片模块
 */
public class SimilarShopCellWidget extends WidgetViewHolder<SimilarShopCellBean, CommonModelAdapter> {
    private static final String LOG_TAG = SimilarShopCellWidget.class.getSimpleName();
    /**
     * Matches the six slot ids looked up in generateSimilarShopViewHolders and sizes the listener
     * array.
     */
    private static final int SIMILAR_SHOP_CELLNUM = 6;

    private TextView mTitle;
    private List<SimilarShopCellWidget.SimilarShopViewHolder> mSimilarShopViewHolders;

    /**
     * One listener per slot index, reused across binds; toJumpWith overwrites its shop, cell and
     * index each time.
     */
    private SimilarShopJumpListener[] mSimilarShopJumpListeners = new SimilarShopJumpListener[SIMILAR_SHOP_CELLNUM];

    public SimilarShopCellWidget(int layoutId, @NonNull Activity activity, @NonNull IWidgetHolder parent,  @NonNull ViewGroup parentView, @NonNull ListStyle style, int indexOfBucket, CommonModelAdapter dxModel) {
        super(LayoutInflater.from(activity).inflate(layoutId, parentView, false), activity, parent, style, indexOfBucket, dxModel);

        mTitle = (TextView) itemView.findViewById(R.id.similar_shop_cell_title);

        // Slot holders must exist before render runs, since both rendering and listener binding
        // index into mSimilarShopViewHolders.
        generateSimilarShopViewHolders(itemView);

        for (int i = 0; i < SIMILAR_SHOP_CELLNUM; i++) {
            mSimilarShopJumpListeners[i] = new SimilarShopJumpListener();
        }
    }

    public void render(com.taobao.search.mmd.datasource.bean.SimilarShopCellBean similarShopCell, int indexOfAdapter) {
        // A null cell returns before touching any view, so a recycled card keeps its previous
        // content.
        if (similarShopCell == null) {
            return;
        }

        mTitle.setText(similarShopCell.title);

        // Rendering runs before binding; slots hidden here may keep an older listener, but a GONE
        // slot receives no taps.
        renderSimilarShopsIfNeed(similarShopCell);

        bindListeners(similarShopCell);
    }

    /**
     * Builds the holders in slot order 0 to 5, so list position i always maps to layout slot
     * similar_shop_i.
     */
    private void generateSimilarShopViewHolders(View itemView) {
        mSimilarShopViewHolders = new ArrayList<>();
        mSimilarShopViewHolders.add(new SimilarShopCellWidget.SimilarShopViewHolder(itemView.findViewById(R.id.similar_shop_0)));
        mSimilarShopViewHolders.add(new SimilarShopCellWidget.SimilarShopViewHolder(itemView.findViewById(R.id.similar_shop_1)));
        mSimilarShopViewHolders.add(new SimilarShopCellWidget.SimilarShopViewHolder(itemView.findViewById(R.id.similar_shop_2)));
        mSimilarShopViewHolders.add(new SimilarShopCellWidget.SimilarShopViewHolder(itemView.findViewById(R.id.similar_shop_3)));
        mSimilarShopViewHolders.add(new SimilarShopCellWidget.SimilarShopViewHolder(itemView.findViewById(R.id.similar_shop_4)));
        mSimilarShopViewHolders.add(new SimilarShopCellWidget.SimilarShopViewHolder(itemView.findViewById(R.id.similar_shop_5)));
    }

    private void bindListeners(com.taobao.search.mmd.datasource.bean.SimilarShopCellBean similarShopCell) {
        if (similarShopCell == null) {
            return;
        }

        List<com.taobao.search.mmd.datasource.bean.SimilarShopCellBean.SimilarShopBean> similarShops = similarShopCell.similarShops;

        // With no shops there is nothing to bind; renderSimilarShopsIfNeed has already hidden the
        // whole card in that case.
        if (similarShops == null || similarShops.size() == 0) {
            return;
        }

        int brandNumbers = similarShops.size();
        // Bounded by both the shop count and the slot count, so a list of nine shops binds only
        // slots 0 to 5, and a list of two binds slots 0 and 1.
        for (int i = 0; i < brandNumbers && i < mSimilarShopViewHolders.size(); i++) {
            SimilarShopJumpListener similarShopJumpListener;
            if (i < SIMILAR_SHOP_CELLNUM) {
                similarShopJumpListener = mSimilarShopJumpListeners[i];
            } else {
                similarShopJumpListener = new SimilarShopJumpListener();
            }

            // Index i is stored with the shop and cell and passed to the jump on click. A null
            // entry in the list is still bound here; onClick then logs and returns.
            similarShopJumpListener.toJumpWith(similarShops.get(i), similarShopCell, i);

            mSimilarShopViewHolders.get(i).mSimilarShop.setOnClickListener(similarShopJumpListener);
        }
    }

    private void renderSimilarShopsIfNeed(com.taobao.search.mmd.datasource.bean.SimilarShopCellBean similarShopCell) {
        if (similarShopCell.similarShops == null || similarShopCell.similarShops.size() == 0) {
            // An empty or missing shop list hides the entire card, title included, even though the
            // title was already set.
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);

            // Screen width minus twice a 14dp margin (the shift by 1 doubles it), split in three.
            // For example, a 1080px screen at density 3 gives 14dp = 42px, so (1080 - 84) / 3 =
            // 332px per square image.
            int WIDTH_PICTURE = (ScreenAdaptUtil.getScreenWidth() - (DensityUtil.dip2px(mActivity, 14.0f) << 1)) / 3;
            // One LayoutParams object, square at WIDTH_PICTURE by WIDTH_PICTURE, is set on every
            // visible slot image.
            LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(WIDTH_PICTURE, WIDTH_PICTURE);
            for (int i = 0; i < mSimilarShopViewHolders.size(); i++) {
                SimilarShopCellWidget.SimilarShopViewHolder similarShopViewHolder = mSimilarShopViewHolders.get(i);
                if (similarShopViewHolder == null) {
                    continue;
                }

                com.taobao.search.mmd.datasource.bean.SimilarShopCellBean.SimilarShopBean similarShop = null;

                // Slots past the end of the list get no shop and fall through to the hidden branch
                // below.
                if (i < similarShopCell.similarShops.size()) {
                    similarShop = similarShopCell.similarShops.get(i);
                }

                // Missing or null shops hide just their slot, so three shops show slots 0 to 2 and
                // hide 3 to 5.
                if (similarShop == null) {
                    similarShopViewHolder.mSimilarShop.setVisibility(View.GONE);
                } else {
                    similarShopViewHolder.mSimilarShopImage.setLayoutParams(imageLp);

                    if (!TextUtils.isEmpty(similarShop.shopImage)) {
                        similarShopViewHolder.mSimilarShopImage.setImageUrl(similarShop.shopImage);
                    } else {
                        // Passing null for an empty URL replaces the image a recycled slot showed
                        // for an earlier shop.
                        similarShopViewHolder.mSimilarShopImage.setImageUrl(null);
                    }

                    if (!TextUtils.isEmpty(similarShop.shopName)) {
                        similarShopViewHolder.mSimilarShopTitle.setText(similarShop.shopName);
                    } else {
                        // Empty names are written as an empty string for the same reason: a reused
                        // slot must not keep the previous shop's name.
                        similarShopViewHolder.mSimilarShopTitle.setText("");
                    }

                    similarShopViewHolder.mSimilarShop.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onBind(int position, SimilarShopCellBean cellBean) {
        // Only the wrapped inner bean is rendered; position is forwarded as indexOfAdapter.
        render(cellBean.oldSimilarShopCellBean, position);
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    public static class SimilarShopViewHolder {
        public View mSimilarShop;
        public SearchUrlImageView mSimilarShopImage;
        public TextView mSimilarShopTitle;

        public SimilarShopViewHolder(View similarShop) {
            mSimilarShop = similarShop;

            mSimilarShopImage = (SearchUrlImageView) mSimilarShop.findViewById(R.id.similar_shop_image);
            // The placeholder is set once per slot at construction and applies to every later
            // image load in that slot.
            mSimilarShopImage.setPlaceHoldImageResId(R.drawable.tbsearch_auction_item_bg);
            mSimilarShopTitle = (TextView) mSimilarShop.findViewById(R.id.similar_shop_title);
        }
    }

    private class SimilarShopJumpListener implements View.OnClickListener {
        private com.taobao.search.mmd.datasource.bean.SimilarShopCellBean.SimilarShopBean mSimilarShopBean;
        private com.taobao.search.mmd.datasource.bean.SimilarShopCellBean mSimilarShopCell;
        private int mIndex;
        @Override
        public void onClick(View v) {
            // The shop and cell are checked separately so the log line tells which of the two was
            // missing when a slot was tapped.
            if (mSimilarShopBean == null) {
                SearchLog.Loge(LOG_TAG, "similar shop jump to null auctionBean");
                return;
            }

            if (mSimilarShopCell == null) {
                SearchLog.Loge(LOG_TAG, "similar shop jump to null shopBean");
                return;
            }

            // The data source is looked up on each click rather than cached, so the keyword sent
            // is the current one when the tap happens.
            CommonBaseDatasource dataSource = getModel().getScopeDatasource();

            if (dataSource == null) {
                SearchLog.Loge(LOG_TAG, "similar shop jump while dataSource is null");
                return;
            }
           // Sends the tapped shop, its enclosing cell, the current search keyword and the slot
           // index set by toJumpWith.
           JumpModule.similarShopClickAndJump(mActivity, mSimilarShopBean, mSimilarShopCell, dataSource.getKeyword(), mIndex);
        }

        /**
         * Stores the target for the next click and returns this listener so bindListeners can
         * attach it directly; a later call replaces all three values.
         */
        public SimilarShopJumpListener toJumpWith(com.taobao.search.mmd.datasource.bean.SimilarShopCellBean.SimilarShopBean auctionBean,
                com.taobao.search.mmd.datasource.bean.SimilarShopCellBean shopBean, int index) {
            mSimilarShopBean = auctionBean;
            mSimilarShopCell = shopBean;
            mIndex = index;
            return this;
        }
    }

}
