/*
 * Renders a shop header row in the cart and reports its taps and checkbox changes to the host as
 * operator events. The row holds the shop checkbox, the title, the shop type icon, and the
 * promotion and edit/done texts. bindData keeps the last CartShopComponent and hides the row only
 * if none was ever bound. Otherwise it runs setShopView, which ends in setStatus, then fades the
 * title's right drawable, then runs setShopIcon. setStatus combines the base holder's isEditStatus
 * with this shop's own edit flag. Shop-type drawables can be cached in a map shared across rows
 * through setMapMultiplexIcon.
 */
package com.taobao.cart.kit.view.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.cart.kit.R;
import com.taobao.cart.kit.utils.CartUtils;
import com.taobao.cart.protocol.global.CartFromPage;
import com.taobao.cart.protocol.global.CartGlobal;
import com.taobao.cart.protocol.inject.wrapper.ImageLoaderWrapper;
import com.taobao.cart.protocol.model.CartShopComponent;
import com.taobao.cart.protocol.view.holder.CartBaseViewHolder;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mcart.sdk.co.biz.BundleComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ShopComponent;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CartListItemViewShop extends CartBaseViewHolder implements CompoundButton.OnCheckedChangeListener {

    protected ShopComponent      mShopComponent;
    protected CartShopComponent  mCartShopComponent;

    protected CheckBox           mCheckBoxShop;
    protected TextView           mTextViewShopIcon;//C店
    protected TextView           mTextViewShopTitle;//店铺oname
    protected ImageView          mImageViewShopIcon;

    protected TextView           mTextViewPromotion;

    protected TextView           mTextViewEdit;

    protected View               mViewSplitLine;

    /**
     * This shop's own edit flag, copied from the component on each bind. isEditStatus, from the
     * base holder, is the second flag setStatus checks.
     */
    private boolean              mItemEditStatus = false;

    public CartListItemViewShop(Context context) {
        super(context);
        // Field initialisers run before this body, so the page read from CartGlobal replaces the
        // TAOBAO default. setStatus uses the page to hide the promotion text on TMALL_SUPERMARKET.
        CartGlobal cartGlobal = CartGlobal.getInstance();
        if(null != cartGlobal) {
            mCartFromPage = cartGlobal.getCartFromPage();
        }
    }

	private void initView() {
		mImageViewShopIcon = (ImageView) mViewLayout.findViewById(R.id.imageview_shop_icon);
		mTextViewShopIcon = (TextView) mViewLayout.findViewById(R.id.textview_shop_icon);
		mTextViewShopTitle = (TextView) mViewLayout.findViewById(R.id.textview_shop_title);
 
		mTextViewEdit = (TextView) mViewLayout.findViewById(R.id.textview_edit);
		mViewSplitLine = mViewLayout.findViewById(R.id.view_split_line);
		mTextViewPromotion = (TextView) mViewLayout.findViewById(R.id.textview_promotion);
		mCheckBoxShop = (CheckBox) mViewLayout.findViewById(R.id.checkbox_shop);
	}

    @Override
    protected View makeView() {
        mViewLayout = View.inflate(mContext, R.layout.cart_listview_item_shop, null);
        initView();
        return mViewLayout;
    }

    private CartFromPage mCartFromPage = CartFromPage.TAOBAO;
    @Override
    protected void bindData() {
        // A non-shop component leaves the earlier shop in place rather than clearing it.
        if(mComponent instanceof CartShopComponent) {
            mCartShopComponent = (CartShopComponent) mComponent;
        }
        if(mCartShopComponent == null) {
            mViewLayout.setVisibility(View.GONE);
        } else {
        	mItemEditStatus = mCartShopComponent.getEditStatus();
        	setShopView();
        	// getCompoundDrawables returns the left, top, right and bottom drawables, so index 2
        	// is the right one. It is mutated before its alpha changes so views sharing it stay
        	// unaffected. Alpha is 255 when the seller id is above 0 and 0 otherwise, which keeps
        	// the drawable's space either way.
        	Drawable[] titleDrawables = mTextViewShopTitle.getCompoundDrawables();
        	if (titleDrawables != null && titleDrawables.length == 4) {
        	    Drawable rightDrawable = titleDrawables[2];
        	    if (rightDrawable != null) {
        	        rightDrawable = rightDrawable.mutate();
        	        if (null != mShopComponent && mShopComponent.getSellerId() > 0) {
        	            rightDrawable.setAlpha(255);
        	        } else {
        	            rightDrawable.setAlpha(0);
        	        }
        	    }
        	}

        	setShopIcon();

			// The shared listener reads mCartShopComponent when the click happens, so it always
			// acts on the shop bound most recently.
			mTextViewPromotion.setOnClickListener(mOnClickListener);
			mTextViewEdit.setOnClickListener(mOnClickListener);
		}
    }

    private void setShopView() {
		mViewLayout.setVisibility(View.VISIBLE);
		mShopComponent = mCartShopComponent.getShopComponent();
		if (mShopComponent != null) {
			final String oname = mShopComponent.getTitle();
			mTextViewShopTitle.setText(CartUtils.getCartTextViewString(oname));

			mCheckBoxShop.setVisibility(View.VISIBLE);
			// The listener is detached while the stored state is restored, so a recycled row does
			// not fire onCheckedChanged or send event 20024 during binding.
			mCheckBoxShop.setOnCheckedChangeListener(null);
			mCheckBoxShop.setChecked(mShopComponent.isChecked());
			mCheckBoxShop.setOnCheckedChangeListener(this);
		} else {
			mTextViewShopTitle.setText("");
			mCheckBoxShop.setVisibility(View.INVISIBLE);
		}

		setStatus();
	}

	/**
	 * 编辑状态下的店铺条目样式
	 */
	public void setStatus() {
		// The first block depends only on the list-wide flag. The second block then overrides the
		// promotion text, so that text's final visibility depends on both flags.
		if (isEditStatus) {
			mTextViewPromotion.setVisibility(View.GONE);
			mViewSplitLine.setVisibility(View.GONE);
			mTextViewEdit.setVisibility(View.GONE);
		} else {
			mTextViewPromotion.setVisibility(View.VISIBLE);
			mViewSplitLine.setVisibility(View.VISIBLE);
			mTextViewEdit.setVisibility(View.VISIBLE);
			if (mItemEditStatus) {
				mTextViewEdit.setText(R.string.cart_text_done);
			} else {
				mTextViewEdit.setText(R.string.cart_text_edit);
			}
		}
        // For example, when the list is not in edit mode but this shop is, the edit text reads
        // "done" and the promotion is hidden. The promotion shows only when neither flag is set,
        // the shop has a bonus and the source page is not TMALL_SUPERMARKET.
        if (isEditStatus || mItemEditStatus) {
            mTextViewPromotion.setVisibility(View.GONE);
        } else {
            if (mShopComponent != null && mShopComponent.isHasBonus() && mCartFromPage != CartFromPage.TMALL_SUPERMARKET) {
                mTextViewPromotion.setVisibility(View.VISIBLE);
            } else {
                mTextViewPromotion.setVisibility(View.GONE);
            }
        }
	}

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The promotion text sends event 20015. The edit text sends 20001 on every tap, but it
            // is tracked only when the shop's edit flag is still false.
            if(v.getId() == R.id.textview_promotion) {
                onViewTrack(v, null);
                onViewOperator(v, 20015, mCartShopComponent);
            } else if(v.getId() == R.id.textview_edit) {
            	if (mCartShopComponent != null){
            		boolean isItemEdit = mCartShopComponent.getEditStatus();
            		if (!isItemEdit){
            			onViewTrack(v, null);
            		}
            	}
                onViewOperator(v, 20001, mCartShopComponent);
            }
        }
    };

    /**
     * Both icon views are reset first because the holder is recycled. A non-empty icon URL wins
     * and is loaded into the image view. Otherwise an empty type shows nothing, and type "C" shows
     * the text badge. Any other type uses a drawable from the shared map, or from resources for B,
     * SM, HK and YY.
     */
    private void setShopIcon() {
    	mTextViewShopIcon.setVisibility(View.INVISIBLE);
    	mImageViewShopIcon.setImageDrawable(null);
    	mImageViewShopIcon.setVisibility(View.GONE);
    	mImageViewShopIcon.setBackgroundDrawable(null);
    	
        if(mShopComponent != null) {
            String iconString = mShopComponent.getType();
            String iconUrl = mShopComponent.getIcon();

            if (!TextUtils.isEmpty(iconUrl)){
            	ImageLoaderWrapper.loadImage(iconUrl, mImageViewShopIcon);
            	mImageViewShopIcon.setVisibility(View.VISIBLE);
            	return;
            }else if (TextUtils.isEmpty(iconString)){
            	return;
            }

        	if ("C".equals(iconString)) {
        		mTextViewShopIcon.setVisibility(View.VISIBLE);
        		mImageViewShopIcon.setVisibility(View.GONE);
	        	return;
	        }

            Drawable d = null;

            if (mMapMultiplexIcon != null) {
                d = mMapMultiplexIcon.get(iconString);
            }
            
            // For any type outside those four, d stays null, and the image view is shown below
            // with no background.
            if (d == null) {
                if (("B").equals(iconString)) {
                    d = mContext.getResources().getDrawable(R.drawable.tb_icon_public_shoptype_tmall);
                } else if (("SM").equals(iconString)) {
                    d = mContext.getResources().getDrawable(R.drawable.tb_icon_public_shoptype_sm);
                } else if (("HK").equals(iconString)) {
                    d = mContext.getResources().getDrawable(R.drawable.tb_icon_public_shoptype_hk);
                } else if (("YY").equals(iconString)) {
                    d = mContext.getResources().getDrawable(R.drawable.tb_icon_public_shoptype_yy);
                }
                
                // The drawable is stored under its type string so other rows using the same map
                // reuse it instead of loading the resource again.
                if (mMapMultiplexIcon != null) {
                    mMapMultiplexIcon.put(iconString, d);
                }
            }

            mImageViewShopIcon.setBackgroundDrawable(d);
            mImageViewShopIcon.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Stays null until setMapMultiplexIcon is called. Until then, every bind loads shop-type
     * drawables from resources.
     */
    private Map<String, Drawable> mMapMultiplexIcon = null;
    public void setMapMultiplexIcon(Map<String, Drawable> map) {
        mMapMultiplexIcon = map;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The model changes only when the box and the shop disagree, and tracking runs only when
        // the box becomes checked. Event 20024 is still sent every time, with the bundle's item
        // list, which may be null.
        if(mShopComponent != null) {
            if(isChecked) {
                if(!mShopComponent.isChecked()) {
                    onViewTrack(buttonView, null);
                    mShopComponent.setChecked(true, true);
                }
            } else {
                if(mShopComponent.isChecked()) {
                    mShopComponent.setChecked(false, true);
                }
            }
            List<Component> list = getItemComponentIdsByBundleId(mShopComponent);
            onViewOperator(buttonView, 20024, list);
        }
    }
    
    /**
     * A bundle id is taken only when the shop's parent tag maps to ComponentTag.BUNDLE and the
     * parent is a BundleComponent. Otherwise a null id is passed to the engine. The returned
     * ItemComponent list is copied into a new List<Component> to match the event payload, and a
     * null result stays null.
     */
    private List<Component> getItemComponentIdsByBundleId (ShopComponent shopComponent) {
    	String bundleId = null;
        Component shopParentComponent = shopComponent.getParent();
        if (shopParentComponent != null) {
            if (ComponentTag.getComponentTagByDesc(shopParentComponent.getTag())== ComponentTag.BUNDLE && shopParentComponent instanceof BundleComponent) {
            	BundleComponent bundleComponent = (BundleComponent) shopParentComponent;
                bundleId = bundleComponent.getComponentId();
            }
        }

        List<ItemComponent> listItem = CartEngineForMtop.getInstance().getItemComponentIdsByBundleId(bundleId);
        List<Component> listCom; 
        if(listItem == null) {
        	listCom =  null;
        } else {
        	listCom = new ArrayList<Component>(listItem.size());
        	listCom.addAll(listItem);
        }
        	
		return listCom;
    }
}
