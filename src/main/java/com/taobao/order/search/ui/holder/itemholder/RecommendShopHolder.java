/*
 * Shows a row of recommended shops, each in its own LinearLayout with a logo image and a name.
 * initView collects the root's direct LinearLayout children in order, and bindData fills the first
 * ones from a RecommendShopComponent and hides the rest. Each filled slot is tagged with its
 * RecommendShop, so onClick can open that shop by its id.
 */
package com.taobao.order.search.ui.holder.itemholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.order.pojo.search.RecommendShop;
import com.order.pojo.search.component.Component;
import com.order.pojo.search.component.RecommendShopComponent;
import com.taobao.htao.android.R;
import com.taobao.order.helper.ImageViewHelper;
import com.taobao.order.helper.NavigateHelper;
import com.taobao.order.search.common.ListItemViewHolder;
import com.taobao.order.search.ui.RecommendListManager;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面--店铺推荐holder
 * 
 */
public class RecommendShopHolder extends ListItemViewHolder implements
		View.OnClickListener {
	
	/**
	 * Direct LinearLayout children of the root in layout order; slot i shows list entry i.
	 */
	private List<ViewGroup> mViewList;

	public RecommendShopHolder(Activity act) {
		super(act);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.search_recommend_shop_holder;
	}

	@Override
	protected void initView(View view) {
		if (view != null && view instanceof ViewGroup) {
			mViewList = new ArrayList<ViewGroup>();
			// Only direct children are checked, so a LinearLayout nested one level deeper is never
			// collected.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if(((ViewGroup) view).getChildAt(i) instanceof LinearLayout){
					mViewList.add((ViewGroup) ((ViewGroup) view).getChildAt(i));
				}
			}
		}
	}

	@Override
	public void bindData(Component component) {
		if (component != null && component instanceof RecommendShopComponent) {
			RecommendShopComponent recommendShopComponent = (RecommendShopComponent) component;
			List<RecommendShop> list = recommendShopComponent.recommendShop;
			if (list != null) {
				// The count is capped at LINE_MAX_RECOMMEND_SHOP, which requires that many
				// LinearLayout slots. Slots past the list, up to that cap, are hidden.
				for (int i = 0; i < RecommendListManager.LINE_MAX_RECOMMEND_SHOP && i < list.size(); i++) {
					ViewGroup layout = mViewList.get(i);
					layout.setVisibility(View.VISIBLE);
					bindDataItem(layout, list.get(i));
				}
				// Hiding starts at the list size; if the cap were 3 and one shop came back, slot 0
				// is filled and slots 1 and 2 become GONE, which collapses their space.
				for (int i = list.size(); i < RecommendListManager.LINE_MAX_RECOMMEND_SHOP && i < mViewList.size(); i++) {
					mViewList.get(i).setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The tag and listener are set again on each bind, so a rebound slot opens the newest shop.
	 * Children are scanned one level deep: each TUrlImageView gets the logo and each TextView the
	 * shop name.
	 */
	private void bindDataItem(ViewGroup view, RecommendShop recommendShop) {
		if (view != null && recommendShop != null) {
			view.setTag(recommendShop);
			view.setOnClickListener(this);
			for (int i = 0; i < view.getChildCount(); i++) {
				View childView = view.getChildAt(i);
				if (childView instanceof TUrlImageView) {
					((TUrlImageView) childView)
							.setStrategyConfig(ImageViewHelper
									.getImageStrategyConfig(false));
					((TUrlImageView) childView)
							.setPlaceHoldImageResId(R.drawable.order_tb_icon_detail_shop);
					// With no picture URL, the shop placeholder drawable is set directly instead
					// of loading an image.
					if (!TextUtils.isEmpty(recommendShop.pictUrl)) {
						((TUrlImageView) childView)
								.setImageUrl(recommendShop.pictUrl);
					} else {
						((TUrlImageView) childView)
								.setImageDrawable(mAct
										.getResources()
										.getDrawable(
												R.drawable.order_tb_icon_detail_shop));

					}
				} else if (childView instanceof TextView) {
					((TextView) childView).setText(recommendShop.shopName);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			Object obj = v.getTag();
			if (obj != null) {
				if (obj instanceof RecommendShop) {
					// The shop is opened by the shopId carried in the tag; views tagged with
					// anything other than a RecommendShop ignore the tap.
					NavigateHelper.navigate2ShopByShopId(mAct,
							((RecommendShop) obj).shopId);
					OrderProfiler.onClick(new String[]{"RepurchaseSeller"});
				}
			}
		}
	}

}
