/*
 * Renders the bottom row of a bundle in the cart list: a promotion line, an optional coudan icon
 * and a gather-order button. makeView inflates the layout and calls initView, which caches the
 * views and reads the cart page from CartGlobal. bindData then fills the views from a
 * CartBundleBottomComponent and keeps the coudan URL. A click on the coudan container does
 * something only while the button is visible. It tracks the click, then builds a parameter string
 * from that URL plus seller_id, aucs, fee and weight values taken from the shop's collect info.
 */
package com.taobao.cart.kit.view.holder;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.trade.protocol.ImageLoadEvent;
import com.taobao.android.trade.protocol.ImageLoadListener;
import com.taobao.android.trade.protocol.ImageOption;
import com.taobao.cart.kit.R;
import com.taobao.cart.kit.utils.CartUtils;
import com.taobao.cart.protocol.global.CartFromPage;
import com.taobao.cart.protocol.global.CartGlobal;
import com.taobao.cart.protocol.inject.wrapper.ImageLoaderWrapper;
import com.taobao.cart.protocol.model.CartBundleBottomComponent;
import com.taobao.cart.protocol.view.holder.CartBaseViewHolder;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ComponentCollectInfo;
import com.taobao.wireless.trade.mcart.sdk.co.biz.Coudan;
import com.taobao.wireless.trade.mcart.sdk.co.biz.PromotionComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ShopComponent;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;

public class CartListItemViewBundleBottom extends CartBaseViewHolder {

	protected View coudanView;

	protected TextView mNextTitle;
	protected TextView mTextViewPromotion;
	
	protected View mButtonGatherOrder;

	protected ImageView iconView;
	
	
	protected CartBundleBottomComponent mCartBundleBottomComponent = null;
	/**
	 * When false, the coudan title is never shown and the button stays hidden, so the promotion
	 * title or nothing is shown instead.
	 */
	protected boolean showCoudan=true;
	/**
	 * Stays TAOBAO until initView reads the global value. TMALL_SUPERMARKET turns off show
	 * tracking and makes clicks track a null tag.
	 */
	private CartFromPage mCartFromPage = CartFromPage.TAOBAO;

	/**
	 * Reset on each bind and then taken from the coudan, so the click handler uses the URL of the
	 * component bound last.
	 */
	private String mCoudanUrl;

	public CartListItemViewBundleBottom(Context $context) {
		super($context);
	}

	public void initView(){
		iconView = (ImageView) mViewLayout.findViewById(R.id.image_view_icon);
		coudanView=mViewLayout.findViewById(R.id.rl_coudan_view);
		mTextViewPromotion = (TextView) mViewLayout
				.findViewById(R.id.textview_promotion);
		mButtonGatherOrder = mViewLayout
				.findViewById(R.id.button_gather_order);
		mNextTitle=(TextView)mButtonGatherOrder.findViewById(R.id.tv_next_title);
		CartGlobal cartGlobal = CartGlobal.getInstance();
		if (cartGlobal != null) {
			mCartFromPage = cartGlobal.getCartFromPage();
		}
		coudanView.setOnClickListener(mOnClickListener);
	}

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mButtonGatherOrder.getVisibility() == View.VISIBLE) {
				// 表示凑单组件
				if (v.getId() == R.id.rl_coudan_view) {
					if(mCartFromPage == CartFromPage.TMALL_SUPERMARKET){
						onViewTrack(v,null);
					}else{
						onViewTrack(v, mButtonGatherOrder.getTag());
					}
					
					// The button is visible only when this URL is non-empty, so the prefix is set
					// here. The pairs follow it with no separator added, e.g. a prefix ending in
					// "?" gives "...?seller_id=S&aucs=A&fee=F&weight=W".
					StringBuilder param = new StringBuilder();
					param.append(mCoudanUrl);
					ShopComponent shopComponent = mCartBundleBottomComponent.getShopComponent();
					if (null != shopComponent) {
						ComponentCollectInfo componentCollectInfo = CartEngineForMtop
								.getInstance().getComponentCollectInfoByBundleId(shopComponent);
						// Nothing is sent when the shop or its collect info is missing, though the
						// click was already tracked above.
						if(null != componentCollectInfo) {
							param.append("seller_id=").append(componentCollectInfo.getSellerId()).append("&");
							param.append("aucs=").append(componentCollectInfo.getAucs()).append("&");
							param.append("fee=").append(componentCollectInfo.getSumPrice()).append("&");
							param.append("weight=").append(componentCollectInfo.getSumWeight());
							onViewOperator(v, 20023, param.toString());
						}
					}
				}
			}
		}
	};

	/**
	 * 是否都是空格
	 */
	private boolean isAllBlank(String str) {
		// Null and empty strings count as blank. Only ASCII space, ideographic space U+3000 and
		// tab count as blank characters, so a string holding a newline is not blank.
		if (str != null) {
			boolean b = true;
			for (int i = 0; i < str.length(); i++) {
				int ch = (int) str.charAt(i);
				if (ch != 32 && ch != 12288 && ch != 9){
					b = false;
					break;
				}
				
			}
			return b;
		}else{
			return true;
		}
	}

	@Override
	protected View makeView() {
		mViewLayout = View.inflate(mContext,
				R.layout.cart_listview_item_bundlebottom, null);
		initView();
		return mViewLayout;
	}

	@Override
	protected void bindData() {
		// The field is replaced only on a matching type. It starts null, so the row stays hidden
		// until a CartBundleBottomComponent has been bound.
		if (mComponent instanceof CartBundleBottomComponent) {
			mCartBundleBottomComponent = (CartBundleBottomComponent) mComponent;

		}

		if (mCartBundleBottomComponent == null) {
			mViewLayout.setVisibility(View.GONE);
		} else {
			mCoudanUrl = null;
			mViewLayout.setVisibility(View.VISIBLE);
			
			Coudan Coudan = null;
			ShopComponent shopComponent = mCartBundleBottomComponent.getShopComponent();
			PromotionComponent PromotionComponent = mCartBundleBottomComponent.getPromotionComponent();
			if(shopComponent!=null){
				Coudan = shopComponent.getCoudan();
				// This tag is what a click tracks outside the supermarket page, e.g. "shopid=123".
				mButtonGatherOrder.setTag("shopid="+shopComponent.getShopId());
			}
			
			// Text priority: a coudan title with at least one non-blank character, then the first
			// promotion title; otherwise the line is hidden.
			if (showCoudan&&Coudan != null&&!isAllBlank(Coudan.getTitle())) {
				mTextViewPromotion.setVisibility(View.VISIBLE);
				mTextViewPromotion.setText(Coudan.getTitle());
			} else if (PromotionComponent != null
					&& PromotionComponent.getTitles() != null
					&& PromotionComponent.getTitles().size() > 0) {
				String shopPromotionTipString = PromotionComponent.getTitles().get(0);
				mTextViewPromotion.setText(CartUtils
						.getCartTextViewString(shopPromotionTipString));
				mTextViewPromotion.setVisibility(View.VISIBLE);
			} else {
				mTextViewPromotion.setVisibility(View.GONE);
			}
			// The icon is hidden first and shown only for a coudan with a picture URL, so a row
			// bound again does not keep an old icon.
			iconView.setVisibility(View.GONE);
			if (Coudan != null) {
				String coudanPicUrl = Coudan.getPic();
				if(!TextUtils.isEmpty(coudanPicUrl)) {
					iconView.setVisibility(View.VISIBLE);
					ImageOption option = new ImageOption.ImageOptionBuilder()
							.setBizId(97)
							.build();
					ImageLoaderWrapper.loadImage(coudanPicUrl,iconView,option, new ImageLoadListener() {
						@Override
						public void onSuccess(ImageLoadEvent imageLoadEvent) {
							Drawable drawable = imageLoadEvent.drawable;
							if(drawable instanceof BitmapDrawable){
								int height = ((BitmapDrawable)drawable).getBitmap().getHeight();
								int width = ((BitmapDrawable)drawable).getBitmap().getWidth();
								ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
								// Keeps the layout height and scales the width to the bitmap's
								// aspect ratio. With height 40 and a 200x100 bitmap, 40 * (200 /
								// 100) gives width 80.
								layoutParams.width = (int)(layoutParams.height *(width * 1.0 / height));
								iconView.setLayoutParams(layoutParams);
							}

						}

						@Override
						public void onFailure(ImageLoadEvent imageLoadEvent) {
						}
					});
				}
				mCoudanUrl = Coudan.getUrl();
				// The button appears only when showCoudan is set, the URL is non-empty and there
				// is no picture. With a picture, the icon is shown and the button is hidden.
				if(showCoudan&&!TextUtils.isEmpty(mCoudanUrl)&&TextUtils.isEmpty(Coudan.getPic())){
					String nextTitle = Coudan.getNextTitle();
					if(TextUtils.isEmpty(nextTitle)){
						nextTitle = "去凑单";
					}
					mNextTitle.setText(nextTitle);
					mButtonGatherOrder.setVisibility(View.VISIBLE);
					// Show tracking records which variant was displayed. shopComponent is non-null
					// here, because Coudan is only ever read from it.
					if(mCartFromPage != CartFromPage.TMALL_SUPERMARKET) {
						String[] args = new String[2];
						args[0] = "_Show-poolorder";
						args[1] = shopComponent.getShopId();
						onViewTrack(mButtonGatherOrder, args);
					}
				}else{
					mButtonGatherOrder.setVisibility(View.GONE);
					if(mCartFromPage != CartFromPage.TMALL_SUPERMARKET) {
						String[] args = new String[2];
						args[0] = "_Show-discount";
						args[1] = shopComponent.getShopId();
						onViewTrack(mButtonGatherOrder, args);
					}
				}
			}else{
				// Without coudan data the button is hidden and no show event is tracked.
				mButtonGatherOrder.setVisibility(View.GONE);
			}
		}
	}

}
