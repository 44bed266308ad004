/*
 * Shows a row of recommended goods, where each slot is a clickable RelativeLayout holding an image
 * and a price and opens that item's link. initView walks the inflated layout once and fills three
 * parallel lists with images, price TextViews and slot layouts in the order they are found.
 * bindData fills position i of each list from entry i of a RecommendGoodsComponent and stores the
 * item URL as the slot's tag, which onClick reads to navigate.
 */
package com.taobao.order.search.ui.holder.itemholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.order.pojo.search.RecommendItem;
import com.order.pojo.search.component.Component;
import com.order.pojo.search.component.RecommendGoodsComponent;
import com.taobao.android.nav.Nav;
import com.taobao.android.order.kit.utils.TextPriceHelper;
import com.taobao.htao.android.R;
import com.taobao.order.helper.ImageViewHelper;
import com.taobao.order.search.common.ListItemViewHolder;
import com.taobao.order.search.ui.RecommendListManager;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面--宝贝推荐holder
 * 
 */
public class RecommendGoodsHolder extends ListItemViewHolder implements View.OnClickListener{
	
    /**
     * These three lists are indexed together, so slot i's image, price and container must be found
     * at the same position during the walk.
     */
    private List<TUrlImageView> mGoodsIvs;
    private List<ViewGroup> mGoodsLayout;
    private List<TextView> mPriceLayout;
    /**
     * Root of the inflated layout, kept so bindData can set its content description.
     */
    private View view;
    public RecommendGoodsHolder(Activity act) {
        super(act);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_recommend_holder;
    }

    @Override
    protected void initView(View view) {
        if (view != null) {
            this.view = view;
            mGoodsIvs = new ArrayList<TUrlImageView>();
            mGoodsLayout = new ArrayList<ViewGroup>();
            mPriceLayout = new ArrayList<TextView>();
            // The cast means the root must be a ViewGroup; any other view type throws here.
            initView((ViewGroup) view, mGoodsIvs, mGoodsLayout,mPriceLayout);
        }
    }

    @Override
    public void bindData(Component component) {
        if (component != null && component instanceof RecommendGoodsComponent) {
            RecommendGoodsComponent recommendGoodsComponent = (RecommendGoodsComponent) component;
            List<RecommendItem> itemGoodsList = recommendGoodsComponent.result;
            if (itemGoodsList != null && !itemGoodsList.isEmpty()) {
                // At most LINE_MAX_RECOMMEND_GOODS items are bound, and the price and image lists
                // need an entry for every bound index or get(i) throws.
                for (int i = 0; i < itemGoodsList.size() && i < RecommendListManager.LINE_MAX_RECOMMEND_GOODS; i++) {
                    TextView priceTv = mPriceLayout.get(i);
                    RecommendItem rec = itemGoodsList.get(i);
                                                            
                    String tempStr = rec.promotionPrice;
                    if (!TextUtils.isEmpty(tempStr)) {
                    	// The price gets a ￥ prefix, so "12.50" shows as "￥12.50". An empty price
                    	// hides the view.
                    	TextPriceHelper.setPriceText(priceTv, "￥" + tempStr, true);
                        priceTv.setVisibility(View.VISIBLE);
                     } else {
                        priceTv.setVisibility(View.INVISIBLE);
                     }
                    
                    tempStr = rec.pic;
                    if (!TextUtils.isEmpty(tempStr)) {
                        mGoodsIvs.get(i).setImageUrl(tempStr);
                    } else {
                        mGoodsIvs.get(i).setImageUrl(null);
                        mGoodsIvs.get(i).setImageDrawable(mAct.getResources().getDrawable(R.drawable.order_default_goods_bg));
                    } 
                    if (!TextUtils.isEmpty(rec.itemName)) {
                    	// The description is set on the root view, not the slot, so the last named
                    	// item wins; with three named items the root describes the third.
                    	view.setContentDescription(rec.itemName);
                    }
                    // This tag is the link onClick reads; an item with a null url leaves the slot
                    // with no tag, so taps on it are ignored.
                    mGoodsLayout.get(i).setTag(rec.url);
                }
                // Visibility is set on every slot, not only the capped range: slots past the item
                // count become INVISIBLE and keep their width.
                for (int i = 0; i < mGoodsLayout.size(); i++) {
                    if (i >= itemGoodsList.size()) {
                        mGoodsLayout.get(i).setVisibility(View.INVISIBLE);
                    } else {
                        mGoodsLayout.get(i).setVisibility(View.VISIBLE);
                    }
                }
               
            }
        }
    }
    
    
    /**
     * Only RelativeLayouts are descended into, so slots must be direct children of the root or
     * nested in other RelativeLayouts. Any TextView the walk reaches is taken as a price, which
     * shifts the indices if a non-price TextView lies on the path.
     */
    private void initView(ViewGroup viewGroup, List<TUrlImageView> goodsIvs, List<ViewGroup> goodsLayout,List<TextView> priceLayout) {
        if (viewGroup != null) {
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof TUrlImageView) {
                    ((TUrlImageView) child).setPlaceHoldImageResId(R.drawable.order_default_goods_bg);
                    ((TUrlImageView) child).setStrategyConfig(ImageViewHelper.getImageStrategyConfig());
                    goodsIvs.add((TUrlImageView) child);
                } else if(child instanceof TextView){
                	priceLayout.add((TextView) child);
                }  else if (child instanceof RelativeLayout) {
                    goodsLayout.add((RelativeLayout) child);
                    // The container is the click target for the whole slot, and recursing into it
                    // collects the slot's own image and price.
                    child.setOnClickListener(this);
                    initView((ViewGroup) child, goodsIvs, goodsLayout,priceLayout);
                } 
            }
        }
    }

	@Override
	public void onClick(View v) {
		if (v!=null && v instanceof RelativeLayout) {
			Object urlObject = v.getTag();
			if (urlObject != null && urlObject instanceof String) {//防止没有链接的情况
				// The click is recorded only for slots that carry a link, just before navigation
				// to it.
				OrderProfiler.onClick(new String[]{"RepurchaseDetail"});
				String targetUrl = (String) urlObject;
				Nav.from(mAct).toUri(targetUrl);
			}
		}
		
	}

}
