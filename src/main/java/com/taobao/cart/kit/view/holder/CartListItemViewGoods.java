/*
 * Renders one goods row of a cart list and turns taps on it into quantity changes and operation
 * requests. makeView inflates the row and caches its views through initView, and bindData must run
 * after it because every view it touches comes from that cache. bindData reads the bound
 * CartGoodsComponent and picks one of three presentations: normal, per-item edit, or the inherited
 * list-wide edit mode. The edit panel is a ViewStub that is inflated once, on the first bind that
 * needs it. Quantity bounds copied from the item during binding drive the shared click listener's
 * +/- logic, and clicks and checkbox changes are reported through onViewTrack and onViewOperator
 * with numeric operation codes.
 */
package com.taobao.cart.kit.view.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.taobao.cart.protocol.model.CartGoodsComponent;
import com.taobao.cart.protocol.utils.DiffSizeTextUtils;
import com.taobao.cart.protocol.view.holder.CartBaseViewHolder;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.BizIconType;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ComponentBizUtil;
import com.taobao.wireless.trade.mcart.sdk.co.biz.GroupComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.Icon;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemQuantity;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemSkuExt;
import com.taobao.wireless.trade.mcart.sdk.co.biz.Sku;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the views of one goods row and listens to its checkbox, so a single instance both renders
 * the item and reacts when its check state changes.
 */
public class CartListItemViewGoods extends CartBaseViewHolder implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Quantity rules copied from the item's ItemQuantity in bindData; these defaults apply until
	 * an item with a quantity is bound.
	 */
	private int mMax = 1;
	private int mMin = 0;
	private int mMultiple = 1;

	/**
	 * Cart id of the bound item, replaced with an empty string when the item has none.
	 */
	private String mCartId = null;
	/**
	 * URL reported by the image loader after the goods picture loads; reset to null on every bind,
	 * so it is null until the current load succeeds.
	 */
	private String mRealPicUrl = null;
	/**
	 * Source page of the cart, read from the CartGlobal singleton in initView; the weight label is
	 * hidden for one CartFromPage value.
	 */
	private CartFromPage mCartFromPage = CartFromPage.TAOBAO;

	private TextView mTextViewGoodsOriPrice;
	private TextView mTextViewGoodsRealPrice;
	private TextView mTextViewGoodsPromotion;
	private TextView mTextViewGoodsTitle;
	private TextView mTextViewGoodsTag;
	private TextView mTextViewGoodsWeight;

	private TextView mTextViewGoodsSku;
	private TextView mTextViewEditGoodsSku;
	private TextView mTextViewGoodsTaxRate;
	private TextView mTextviewDelete;
	private TextView mTextViewGoodsCount;

	private ImageView mImageViewGoodsIcon;
	private CheckBox mCheckbox;
	private ImageView mImageViewGoodsTag;
	private ImageView mImageViewGoodsTag2;
	private ImageView mImageViewWirelessPrice;

	private ImageView mImageViewNumDecrease;
	private ImageView mImageViewNumIncrease;
	private Button mBtnEditNum;
	
	private View mLayoutGoodsPrice;
	// 正常显示
	private View mLayoutNormal;
	// 编辑状态
	private View mLayoutEdit;
	private View mLayoutSku;

	private View mViewBottomLine;

	/**
	 * Edit flag of this item alone, as opposed to the inherited isEditStatus flag, which takes
	 * precedence in bindData.
	 */
	private boolean mItemEditStatus;

	private CartGoodsComponent mCartGoodsComponent;
	private ItemComponent mItemComponent;

	/**
	 * Handles the delete view, the +/- buttons, the SKU row and the count button, dispatching on
	 * the view id because the same instance is set on all of them.
	 */
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.imagebutton_num_decrease) {
				if (mItemComponent != null
						&& mItemComponent.getItemQuantity() != null
						&& mItemComponent.getItemQuantity().isEditable()
						&& mBtnEditNum != null) {
					onViewTrack(view, null);

					// An empty count text counts as 0; a non-numeric one throws, is printed below
					// and leaves both the text and the quantity unchanged.
					int num = 0;
					try {
						String numStr = mBtnEditNum.getText().toString();
						if (!TextUtils.isEmpty(numStr)) {
							num = Integer.parseInt(numStr);
						}

						// For example, count 5 with multiple 2 gives 3; with count 7, max 4 and
						// multiple 2, 5 exceeds the max and is rounded down to the largest
						// multiple within it, (4/2)*2 = 4.
						int num_new = num - mMultiple;
						
						if (num_new > mMax) {
							num_new = (mMax / mMultiple) * mMultiple;
						}
						
						// Below the minimum nothing changes, e.g. min 1, count 2, multiple 2 gives
						// 0 and only the cannot-reduce toast is shown.
						if (num_new >= mMin) {
							mBtnEditNum.setText("" + num_new);
							mItemComponent.setQuantity(num_new);
						} else {
							CartUtils.showToast(mContext,
									R.string.cart_msg_cannot_reduce, 0);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} else if (mItemComponent != null
						&& mItemComponent.getItemQuantity() != null
						&& !mItemComponent.getItemQuantity().isEditable()) {
					CartUtils.showToast(mContext,
							R.string.cart_msg_cannot_modify_count, 0);
				}
			} else if (view.getId() == R.id.imagebutton_num_increase) {
				if (mItemComponent != null
						&& mItemComponent.getItemQuantity() != null
						&& mItemComponent.getItemQuantity().isEditable()
						&& mBtnEditNum != null) {
					onViewTrack(view, null);

					int num = 0;
					try {
						String numStr = mBtnEditNum.getText().toString();
						if (!TextUtils.isEmpty(numStr)) {
							num = Integer.parseInt(numStr);
						}

						// Steps up by the multiple and refuses to pass the max, e.g. count 4,
						// multiple 2, max 5 gives 6 and shows the cannot-buy-more toast instead.
						int num_new = num + mMultiple;

						if (num_new <= mMax) {
							mBtnEditNum.setText("" + num_new);
							mItemComponent.setQuantity(num_new);
						} else {
							CartUtils.showToast(mContext,
									R.string.cart_msg_cannot_buy_more, 0);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} else if (mItemComponent != null
						&& mItemComponent.getItemQuantity() != null
						&& !mItemComponent.getItemQuantity().isEditable()) {
					CartUtils.showToast(mContext,
							R.string.cart_msg_cannot_modify_count, 0);
				}
			} else if (view.getId() == R.id.textview_delete_item) {
				if (mItemComponent == null) {
					CartUtils.showToast(mContext,
							R.string.cart_msg_cannot_package_goods, 0);
				} else {
					// Reads the item through the goods component again; after bindData this is the
					// same object as mItemComponent.
					if (mCartGoodsComponent.getItemComponent() != null) {
						onViewTrack(view, null);
						onViewOperator(view, 20003,
								mCartGoodsComponent.getItemComponent());
					}
				}
			} else if (view.getId() == R.id.layout_edit_sku) {
				if (mItemComponent != null) {
					if (mItemComponent.getSku() != null) {
						String skuStatusStr = mItemComponent.getSku().getSkuStatus();
						// A SKU that cannot change still gets a click listener in
						// updateEditLayout, so the tap ends here with a toast rather than doing
						// nothing.
						if (!TextUtils.isEmpty(skuStatusStr) && skuStatusStr.equals("CAN_NOT_CHANGE_SKU")) {
							CartUtils.showToast(mContext, R.string.cart_msg_cannot_modify, 0);
						} else {
							// Passes the whole goods component, not just the item, unlike the
							// delete and quantity operations.
							onViewOperator(view, 20009,
									CartListItemViewGoods.this.mCartGoodsComponent);
						}
					}
				}
			} else if (view.getId() == R.id.button_edit_num) {
				// The count button only has this listener when the multiple is 1 or, in normal
				// layout, when the quantity is editable; see bindData and updateNormalLayout.
				if (mItemComponent != null
						&& mItemComponent.getItemQuantity() != null) {
					if (mItemComponent.getItemQuantity().isEditable()) {
						showEditCountDlg(view);
					} else {
						CartUtils.showToast(mContext,
								R.string.cart_msg_cannot_modify_count, 0);
					}
				}
			}
		}
	};

	public CartListItemViewGoods(Context context) {
		super(context);
	}

	/**
	 * Caches the views of the always-present layout; the edit panel views are left null until
	 * initViewByViewStub runs.
	 */
	private void initView() {
		CartGlobal cartGlobal = CartGlobal.getInstance();
		if (cartGlobal != null) {
			mCartFromPage = cartGlobal.getCartFromPage();
		}

		mTextViewGoodsTag = (TextView) mViewLayout
				.findViewById(R.id.textview_goods_tag);
		mTextViewGoodsWeight = (TextView) mViewLayout
				.findViewById(R.id.textview_weight);
		mViewBottomLine = mViewLayout.findViewById(R.id.view_bottom_line);

		mImageViewGoodsIcon = (ImageView) mViewLayout
				.findViewById(R.id.imageview_goods_icon);

		mCheckbox = (CheckBox) mViewLayout.findViewById(R.id.checkbox_goods);
		// Registered here so the first bind can detach and re-attach it around setChecked.
		mCheckbox.setOnCheckedChangeListener(this);

		mLayoutNormal = mViewLayout.findViewById(R.id.layout_normal_detail);
		mLayoutGoodsPrice = mViewLayout.findViewById(R.id.layout_goods_price);
		mTextViewGoodsTitle = (TextView) mViewLayout
				.findViewById(R.id.textview_goods_title);
		mTextViewGoodsSku = (TextView) mViewLayout
				.findViewById(R.id.textview_goods_sku_normal);
		mTextViewGoodsTaxRate = (TextView) mViewLayout
				.findViewById(R.id.textview_goods_tax_rate);
		mTextViewGoodsRealPrice = (TextView) mViewLayout
				.findViewById(R.id.textview_real_price);
		mTextViewGoodsOriPrice = (TextView) mViewLayout
				.findViewById(R.id.textview_ori_price);
		// Draws the original price struck through, keeping the paint's other flags.
		mTextViewGoodsOriPrice.getPaint().setFlags(
				mTextViewGoodsOriPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		mTextViewGoodsPromotion = (TextView) mViewLayout
				.findViewById(R.id.textview_wireless_price);

		mImageViewWirelessPrice = (ImageView) mViewLayout
				.findViewById(R.id.imageview_wireless_price);
		mTextViewGoodsCount = (TextView) mViewLayout
				.findViewById(R.id.textview_count);
		mImageViewGoodsTag = (ImageView) mViewLayout
				.findViewById(R.id.imageview_goods_tag);
		mImageViewGoodsTag2 = (ImageView) mViewLayout
				.findViewById(R.id.imageview_goods_tag2);
	}

	/**
	 * Inflates the edit panel and caches its views. A ViewStub can be inflated only once, which is
	 * why bindData calls this only while mLayoutEdit is still null.
	 */
	private void initViewByViewStub() {
		ViewStub viewStub = (ViewStub) mViewLayout.findViewById(R.id.layout_edit_detail);
		viewStub.inflate();
		// Looks up the edit panel by the stub's id once inflation has replaced the stub.
		mLayoutEdit = mViewLayout.findViewById(R.id.layout_edit_detail);
		
		mTextviewDelete = (TextView) mLayoutEdit.findViewById(R.id.textview_delete_item);
		mTextviewDelete.setOnClickListener(mOnClickListener);
		
		mTextViewEditGoodsSku = (TextView) mLayoutEdit.findViewById(R.id.textview_goods_sku);
		// Looked up from the whole row, not the edit panel; updateEditLayout null-checks it.
		mLayoutSku = mViewLayout.findViewById(R.id.layout_edit_sku);

		mImageViewNumDecrease = (ImageView) mLayoutEdit.findViewById(R.id.imagebutton_num_decrease);
		mImageViewNumDecrease.setOnClickListener(mOnClickListener);
		mImageViewNumIncrease = (ImageView) mLayoutEdit.findViewById(R.id.imagebutton_num_increase);
		mImageViewNumIncrease.setOnClickListener(mOnClickListener);
		mBtnEditNum = (Button) mLayoutEdit.findViewById(R.id.button_edit_num);
	}

	/**
	 * Changes only the two price views, and checks for null because this can run before makeView
	 * has cached them.
	 */
	@Override
	public void setTypeface(Typeface tf) {
		if (mTextViewGoodsRealPrice != null) {
			mTextViewGoodsRealPrice.setTypeface(tf);
		}
		if (mTextViewGoodsOriPrice != null) {
			mTextViewGoodsOriPrice.setTypeface(tf);
		}
	}

	@Override
	protected View makeView() {
		// Inflated without a parent; initView then fills the view fields that bindData depends on.
		mViewLayout = View.inflate(mContext, R.layout.cart_listview_item_goods,
				null);
		initView();
		return mViewLayout;
	}

	@Override
	protected void bindData() {
		if (mComponent instanceof CartGoodsComponent) {
			mCartGoodsComponent = (CartGoodsComponent) mComponent;
			mViewLayout.setVisibility(View.VISIBLE);
			mItemComponent = mCartGoodsComponent.getItemComponent();
			if (mItemComponent == null) {
				mCheckbox.setVisibility(View.INVISIBLE);
			} else {
				mCartId = mItemComponent.getCartId();
				if (mCartId == null) {
					mCartId = "";
				}

				mItemEditStatus = mCartGoodsComponent.getEditStatus();
				// Must run before the quantity block below, which skips the count button while it
				// is still null.
				if ((mItemEditStatus || isEditStatus) && mLayoutEdit == null) {
					initViewByViewStub();
				}

				// Uses the first ITEM_REGION icon: with a picture, the picture and an optional
				// second picture are shown and the text tag is hidden; with no picture, the icon
				// container is hidden and the icon's text is shown if present.
				if (mItemComponent.getBizIcon() != null
						&& mItemComponent.getBizIcon().get(
								BizIconType.ITEM_REGION.getCode()) != null
						&& !mItemComponent.getBizIcon()
								.get(BizIconType.ITEM_REGION.getCode())
								.isEmpty()) {
					List<Icon> itemIcon = mItemComponent.getBizIcon().get(
							BizIconType.ITEM_REGION.getCode());
					String goodsTagPicUrl = itemIcon.get(0).getPic();
					if (TextUtils.isEmpty(goodsTagPicUrl)) {
						// 隐藏布局
						((ViewGroup) mImageViewGoodsTag.getParent())
								.setVisibility(View.GONE);

						String goodsTagString = itemIcon.get(0).getText();
						if (TextUtils.isEmpty(goodsTagString)) {
							mTextViewGoodsTag.setVisibility(View.GONE);
						} else {
							mTextViewGoodsTag.setVisibility(View.VISIBLE);
							mTextViewGoodsTag.setText(goodsTagString);
						}
					} else {
						// 显示布局
						mTextViewGoodsTag.setVisibility(View.GONE);

						((ViewGroup) mImageViewGoodsTag.getParent())
								.setVisibility(View.VISIBLE);

						mImageViewGoodsTag.setVisibility(View.VISIBLE);
						ImageLoaderWrapper.loadImage(
								getOriPicLinker(goodsTagPicUrl),
								mImageViewGoodsTag);

						if (itemIcon.size() > 1) {
							String goodsTagPicUrl2 = itemIcon.get(1).getPic();
							mImageViewGoodsTag2.setVisibility(View.VISIBLE);
							ImageLoaderWrapper.loadImage(
									getOriPicLinker(goodsTagPicUrl2),
									mImageViewGoodsTag2);
						} else {
							mImageViewGoodsTag2.setVisibility(View.GONE);
						}
					}
				} else {
					mTextViewGoodsTag.setVisibility(View.GONE);
					((ViewGroup) mImageViewGoodsTag.getParent())
							.setVisibility(View.GONE);
				}

				// Clearing the old URL and drawable first keeps a reused row from showing or
				// reporting the previous item's picture while the new one loads.
				mRealPicUrl = null;
				mImageViewGoodsIcon.setImageDrawable(null);
				String url = getOriPicLinker(mItemComponent.getPic());
				if (url != null && !url.isEmpty()) {
					ImageOption imageOption = new ImageOption.ImageOptionBuilder().setBizId(
							97).build();
					ImageLoaderWrapper.loadImage(url,
							mImageViewGoodsIcon, imageOption, new ImageLoadListener() {
								@Override
								public void onSuccess(
										ImageLoadEvent imageLoadEvent) {
									// Stores the URL the loader reports, both here for
									// getRealPicUrl and on the goods component.
									mRealPicUrl = imageLoadEvent.url;
									if (mCartGoodsComponent != null) {
										mCartGoodsComponent.setRealPicUrl(mRealPicUrl);
									}
								}

								@Override
								public void onFailure(
										ImageLoadEvent imageLoadEvent) {
								}
							});
				}

				// The listener is detached before setChecked so that restoring the stored state
				// does not fire onCheckedChanged and report a change the user did not make.
				if (!mItemComponent.isShowCheckBox()) {
					mCheckbox.setOnCheckedChangeListener(null);
					mCheckbox.setChecked(mItemComponent.isChecked());
					mCheckbox.setEnabled(false);
				} else {
					mCheckbox.setEnabled(true);
					mCheckbox.setVisibility(View.VISIBLE);
					mCheckbox.setOnCheckedChangeListener(null);
					mCheckbox.setChecked(mItemComponent.isChecked());
					mCheckbox.setOnCheckedChangeListener(this);
				}


				if (mItemComponent.getItemQuantity() != null && mBtnEditNum != null) {
					ItemQuantity mQuantityComponent = mItemComponent
							.getItemQuantity();
					mBtnEditNum.setText(""
							+ mQuantityComponent.getQuantity());
					// The max is cast from its getter's type to int; these three values are what
					// the +/- handler checks against.
					mMax = (int) mQuantityComponent.getMax();
					mMin = mQuantityComponent.getMin();
					mMultiple = mQuantityComponent.getMultiple();
					// With a step other than 1 the count button gets no listener, so the count can
					// only be changed with +/-; updateNormalLayout may replace this choice in
					// normal layout.
					if (mMultiple != 1) {
						mBtnEditNum.setOnClickListener(null);
					} else {
						mBtnEditNum.setOnClickListener(mOnClickListener);
					}
				}
				
				// List-wide edit shows the edit panel with the price still visible and no delete;
				// item edit hides the price but keeps its space (INVISIBLE) and shows delete;
				// otherwise the normal layout is used.
				if (isEditStatus) {
					updateEditLayout();
					updateNormalPriceLayout();
					if (mTextviewDelete != null) {
						mTextviewDelete.setVisibility(View.GONE);
					}
				} else if (mItemEditStatus) {
					updateEditLayout();
					updateEditPriceLayout();
					if (mTextviewDelete != null) {
						mTextviewDelete.setVisibility(View.VISIBLE);
					}
				} else {
					updateNormalLayout();
					updateNormalPriceLayout();
					if (mTextviewDelete != null) {
						mTextviewDelete.setVisibility(View.GONE);
					}
				}

				if (mItemComponent.getItemPay() != null) {
					String realPriceString = mItemComponent.getItemPay()
							.getNowTitle();
					String oldPriceString = mItemComponent.getItemPay()
							.getOriginTitle();
					if (!TextUtils.isEmpty(realPriceString)) {
						realPriceString = CartUtils
								.delZeroAndDot(realPriceString);
						DiffSizeTextUtils.setPriceText(
								mTextViewGoodsRealPrice, realPriceString);
						mTextViewGoodsRealPrice.setVisibility(View.VISIBLE);
					} else {
						mTextViewGoodsRealPrice.setVisibility(View.GONE);
					}

					// The struck-through original price appears only when both titles are present
					// and the numeric current price is below the original, e.g. now 80 and origin
					// 100 shows it, and equal prices hide it.
					if (!TextUtils.isEmpty(realPriceString)
							&& !TextUtils.isEmpty(oldPriceString)
							&& mItemComponent.getItemPay().getNow() < mItemComponent
									.getItemPay().getOrigin()) {
						oldPriceString = CartUtils
								.delZeroAndDot(oldPriceString);
						mTextViewGoodsOriPrice.setText(oldPriceString);
						mTextViewGoodsOriPrice.setVisibility(View.VISIBLE);
					} else {
						mTextViewGoodsOriPrice.setVisibility(View.GONE);
					}
				}

				// Same picture-or-text choice as the ITEM_REGION tags, using the first
				// PRICE_REGION icon for the promotion image or tip text.
				if (mItemComponent.getBizIcon() != null
						&& mItemComponent.getBizIcon().get(
								BizIconType.PRICE_REGION.getCode()) != null
						&& !mItemComponent.getBizIcon()
								.get(BizIconType.PRICE_REGION.getCode())
								.isEmpty()) {
					List<Icon> mPromotionIconComponent = mItemComponent
							.getBizIcon() .get(
									BizIconType.PRICE_REGION.getCode());
					String goodsPromotionPicUrl = mPromotionIconComponent.get(0)
							.getPic();
					if (TextUtils.isEmpty(goodsPromotionPicUrl)) {
						// 隐藏布局
						mImageViewWirelessPrice.setVisibility(View.GONE);

						String tips = mPromotionIconComponent.get(0).getText();
						if (TextUtils.isEmpty(tips)) {
							mTextViewGoodsPromotion.setVisibility(View.GONE);
						} else {
							mTextViewGoodsPromotion.setVisibility(View.VISIBLE);
							mTextViewGoodsPromotion.setText(tips);
						}
					} else {
						// 显示布局
						mImageViewWirelessPrice.setVisibility(View.VISIBLE);
						ImageLoaderWrapper.loadImage(
								getOriPicLinker(goodsPromotionPicUrl),
								mImageViewWirelessPrice);

						mTextViewGoodsPromotion.setVisibility(View.GONE);
					}
				} else {
					mImageViewWirelessPrice.setVisibility(View.GONE);
					mTextViewGoodsPromotion.setVisibility(View.GONE);
				}

				if (mItemComponent.getItemQuantity() != null) {
					mTextViewGoodsCount.setText("x"
							+ mItemComponent.getItemQuantity().getQuantity());
					mTextViewGoodsCount.setVisibility(View.VISIBLE);
				} else {
					mTextViewGoodsCount.setVisibility(View.GONE);
				}
				
				if (mItemComponent.getWeight() != null && 
						(mCartFromPage != CartFromPage.TMALL_SUPERMARKET)) {
					mTextViewGoodsWeight.setText(mItemComponent.getWeight().getTitle());
					mTextViewGoodsWeight.setVisibility(View.VISIBLE);
				} else {
					mTextViewGoodsWeight.setVisibility(View.GONE);
				}

				// The last row of a group hides its divider.
				if (mCartGoodsComponent.getIsLastOne()) {
					mViewBottomLine.setVisibility(View.GONE);
				} else {
					mViewBottomLine.setVisibility(View.VISIBLE);
				}
				
				// Rows whose group carries a promotion get the group's color, with a default when
				// it is empty and a leading "#" added when missing, e.g. "FFAA00" becomes
				// "#FFAA00"; a value Color.parseColor rejects is swallowed and the background
				// stays as it was.
				GroupComponent groupComponent = ComponentBizUtil.getItemComponentsGroupComponent(mItemComponent);
				if (groupComponent != null 
						&& groupComponent.getGroupPromotion() != null) {
					String bgColor = groupComponent.getBackgroundColor();
					if (TextUtils.isEmpty(bgColor)) {
						bgColor = "#FEF7EA";
					} else {
						if (!bgColor.startsWith("#")) {
							bgColor = "#" + bgColor;
						}
					}
					try {
						mViewLayout.setBackgroundColor(Color.parseColor(bgColor));
					} catch (Exception e) {
					}
				} else {
					mViewLayout.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		} else {
			mViewLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the normal detail and hides the edit panel if it has been inflated.
	 */
	private void updateNormalLayout() {
		mLayoutNormal.setVisibility(View.VISIBLE);
		if (mLayoutEdit != null) {
			mLayoutEdit.setVisibility(View.GONE);
		}
		
		// In normal layout the count button's listener depends only on editability, overriding the
		// multiple-based choice made earlier in bindData.
		if (mBtnEditNum != null) {
			if (mItemComponent != null && mItemComponent.getItemQuantity() != null && 
					mItemComponent.getItemQuantity().isEditable()) {
				mBtnEditNum.setOnClickListener(mOnClickListener);
			} else {
				mBtnEditNum.setOnClickListener(null);
			}
		}

		if (mItemComponent != null) {
			String title = mItemComponent.getTitle();
			try {
				if (!TextUtils.isEmpty(title)) {
					mTextViewGoodsTitle.setText(title);
					mTextViewGoodsTitle.setVisibility(View.VISIBLE);
				} else {
					mTextViewGoodsTitle.setText("");
					mTextViewGoodsTitle.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}
		} else {
			mTextViewGoodsTitle.setVisibility(View.GONE);
		}

		// An empty SKU title keeps its space (INVISIBLE with a blank text), while a missing SKU
		// removes the line (GONE).
		if (mItemComponent != null && mItemComponent.getSku() != null) {
			String title = mItemComponent.getSku().getTitle();
			if (!TextUtils.isEmpty(title)) {
				mTextViewGoodsSku.setText(TextUtils.isEmpty(title) ? "" : title);
				mTextViewGoodsSku.setVisibility(View.VISIBLE);
			} else {
				mTextViewGoodsSku.setText(" ");
				mTextViewGoodsSku.setVisibility(View.INVISIBLE);
			}
		} else {
			mTextViewGoodsSku.setText(" ");
			mTextViewGoodsSku.setVisibility(View.GONE);
		}

		// Shows the value of the first sku extension whose name matches the tax-rate label; no
		// match or an empty value hides the line.
		if (mItemComponent != null && mItemComponent.getItemSkuExt() != null) {
			List<ItemSkuExt> skuExtList = mItemComponent
					.getItemSkuExt();
			String value = "";
			for (ItemSkuExt itemSkuExt : skuExtList) {
				if ("税率".equals(itemSkuExt.getName())) {
					value = itemSkuExt.getValue();
					break;
				}
			}

			if (!TextUtils.isEmpty(value)) {
				mTextViewGoodsTaxRate.setText("税率:" + value);
				mTextViewGoodsTaxRate.setVisibility(View.VISIBLE);
			} else {
				mTextViewGoodsTaxRate.setText("");
				mTextViewGoodsTaxRate.setVisibility(View.GONE);
			}
		} else {
			mTextViewGoodsTaxRate.setText("");
			mTextViewGoodsTaxRate.setVisibility(View.GONE);
		}
	}

	/**
	 * The price block stays visible in normal and list-wide edit modes.
	 */
	private void updateNormalPriceLayout() {
		mLayoutGoodsPrice.setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE rather than GONE, so the row keeps its height while the item is edited.
	 */
	private void updateEditPriceLayout() {
		mLayoutGoodsPrice.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the edit panel over an invisible normal detail and sets up the SKU row by status:
	 * NO_SKU hides it, NEED_SELECT_SKU shows a select prompt, CAN_CHANGE_SKU and
	 * CAN_NOT_CHANGE_SKU show the SKU title and stay clickable, and any other or empty status
	 * hides it.
	 */
	private void updateEditLayout() {
		if (mLayoutEdit != null) {
			mLayoutEdit.setVisibility(View.VISIBLE);
		}
		mLayoutNormal.setVisibility(View.INVISIBLE);

		if (mItemComponent != null 
				&& mItemComponent.getSku() != null) {
			Sku mSkuComponent = mItemComponent.getSku();

			if (mTextViewEditGoodsSku != null) {
				mTextViewEditGoodsSku
						.setText(TextUtils.isEmpty(mSkuComponent.getTitle()) ? ""
								: mSkuComponent.getTitle());
			}

			String skuStatusStr = mSkuComponent.getSkuStatus();
			if (mLayoutSku != null && !TextUtils.isEmpty(skuStatusStr) 
					&& skuStatusStr.equals("NO_SKU")) {
				mLayoutSku.setVisibility(View.GONE);
				mLayoutSku.setOnClickListener(null);
			} else if (!TextUtils.isEmpty(skuStatusStr) 
					&& skuStatusStr.equals("NEED_SELECT_SKU")) {
				if (mTextViewEditGoodsSku != null) {
					mTextViewEditGoodsSku.setText(R.string.cart_dialog_select_type);
				}
				if (mLayoutSku != null) {
					mLayoutSku.setOnClickListener(mOnClickListener);
					mLayoutSku.setVisibility(View.VISIBLE);
				}
			} else if (!TextUtils.isEmpty(skuStatusStr) 
					&& skuStatusStr.equals("CAN_CHANGE_SKU")) {
				if (mTextViewEditGoodsSku != null) {
					mTextViewEditGoodsSku.setText(
							TextUtils.isEmpty(mSkuComponent.getTitle()) ? ""
									: mSkuComponent.getTitle());
				}
				if (mLayoutSku != null) {
					mLayoutSku.setOnClickListener(mOnClickListener);
					mLayoutSku.setVisibility(View.VISIBLE);
				}
			} else if (!TextUtils.isEmpty(skuStatusStr) 
					&& skuStatusStr.equals("CAN_NOT_CHANGE_SKU")) {
				if (mTextViewEditGoodsSku != null) {
					mTextViewEditGoodsSku.setText(
							TextUtils.isEmpty(mSkuComponent.getTitle()) ? ""
									: mSkuComponent.getTitle());
				}
				if (mLayoutSku != null) {
					mLayoutSku.setOnClickListener(mOnClickListener);
					mLayoutSku.setVisibility(View.VISIBLE);
				}
			} else {
				if (mLayoutSku != null) {
					mLayoutSku.setVisibility(View.GONE);
				}
			}
		} else {
			if (mLayoutSku != null) {
				mLayoutSku.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reached from the count button's click; reports the item with operation 20028 only when it
	 * has a quantity.
	 */
	private void showEditCountDlg(View v) {
		if (mItemComponent != null && mItemComponent.getItemQuantity() != null) {
			onViewTrack(v, null);
			onViewOperator(v, 20028,
					mItemComponent);
		}
	}

	@SuppressWarnings("unused")
	private void toSetCartCount(View v) {
		if (mCartGoodsComponent.getItemComponent() != null) {
			onViewOperator(v, 20002,
					mCartGoodsComponent.getItemComponent());
		}
	}

	/**
	 * Requires that a CartGoodsComponent has been bound, since it dereferences mCartGoodsComponent
	 * directly.
	 */
	public Component getLinkageCompoment() {
		return mCartGoodsComponent.getItemComponent();
	}

	public String getRealPicUrl() {
		return mRealPicUrl;
	}

	/**
	 * Runs only for user changes, because bindData detaches this listener while it restores the
	 * state. Tracking fires only when the item goes from unchecked to checked, but the single-item
	 * list is reported with operation 20024 after every callback, even when the item already held
	 * that state.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (mItemComponent != null) {
			if (isChecked) {
				if (!mItemComponent.isChecked()) {
					onViewTrack(buttonView, null);
					mItemComponent.setChecked(true, true);
				}
			} else {
				if (mItemComponent.isChecked()) {
					mItemComponent.setChecked(false, true);
				}
			}

			List<Component> listComponent = new ArrayList<Component>(1);
			listComponent.add(mItemComponent);
			onViewOperator(buttonView, 20024,
					listComponent);
		}
	}

	/**
	 * Strips a trailing 8-character "_sum.jpg", e.g. "x.jpg_sum.jpg" becomes "x.jpg"; other URLs
	 * and null are returned unchanged.
	 */
	private String getOriPicLinker(String picUrl) {
		return (picUrl != null && picUrl.endsWith("_sum.jpg")) ? (picUrl
				.substring(0, picUrl.length() - 8)) : picUrl;
	}
}
