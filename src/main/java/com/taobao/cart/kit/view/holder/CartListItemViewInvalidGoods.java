/*
 * Renders one cart row for goods marked invalid (失效) and turns taps on it into operator events for
 * the hosting list. makeView inflates the row layout and caches its child views. Each later
 * bindData call reads the bound component and sets the picture, the invalid label and its colour,
 * the reason, the title, the quantity and the similar-items button. The click and long-click
 * handlers read the CartGoodsComponent kept by the last bindData call, so bindData must have run
 * with such a component first.
 */
package com.taobao.cart.kit.view.holder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.cart.kit.R;
import com.taobao.cart.kit.utils.CartUtils;
import com.taobao.cart.protocol.event.EventIds;
import com.taobao.cart.protocol.inject.wrapper.ImageLoaderWrapper;
import com.taobao.cart.protocol.model.CartGoodsComponent;
import com.taobao.cart.protocol.view.holder.CartBaseViewHolder;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;

import java.util.ArrayList;
import java.util.List;

public class CartListItemViewInvalidGoods extends CartBaseViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

    protected TextView    mTextViewGoodsCount; // 商品数量
    protected TextView    mTextViewGoodsTitle; // 商品标题
    protected TextView    mTextViewInvalidReason; // 商品失效原因

    protected ViewGroup   mLayoutIcon; // 商品操作图标布局
    protected ViewGroup   mLayoutGoodsDetail; // 商品详情布局
    protected ImageView   mImageViewGoodsIcon; // 商品图片
    protected Button      mButtonInvalid; //已失效按钮
    protected View        mButtonSimilarity; // 相似按钮

    /**
     * Both are set in bindData and read by the click handlers. Nothing clears them when a
     * different component type is bound, so they keep the last CartGoodsComponent's values.
     */
    private ItemComponent         mItemComponent;
    private CartGoodsComponent    mCartInvalidGoodsComponent;

    public CartListItemViewInvalidGoods(Context context) {
        super(context);
    }

    /**
     * Must run after makeView assigns mViewLayout, since every lookup searches it. The icon and
     * detail areas get click and long-click listeners here. The similarity button's listener is
     * set on each bind instead, because bindData removes it when the feature is off.
     */
    private void initView() {
        mTextViewGoodsCount = (TextView) mViewLayout.findViewById(R.id.textview_goods_count);
        mTextViewGoodsTitle = (TextView) mViewLayout.findViewById(R.id.textview_goods_title);
        mTextViewInvalidReason = (TextView) mViewLayout.findViewById(R.id.textview_invalid_reason);

        mLayoutIcon = (ViewGroup) 
        		mViewLayout.findViewById(R.id.layout_icon);
        mLayoutIcon.setOnClickListener(this);
        mLayoutIcon.setOnLongClickListener(this);

        mLayoutGoodsDetail = (ViewGroup) 
        		mViewLayout.findViewById(R.id.layout_goods_detail);
        mLayoutGoodsDetail.setOnClickListener(this);
        mLayoutGoodsDetail.setOnLongClickListener(this);

        mImageViewGoodsIcon = (ImageView) 
        		mViewLayout.findViewById(R.id.imageview_goods_icon);

        mButtonSimilarity = mViewLayout.findViewById(R.id.button_invalid_similarity);
        
        mButtonInvalid = (Button)
    			mViewLayout.findViewById(R.id.button_invalid);
    }

    @Override
    protected View makeView() {
        mViewLayout = View.inflate(mContext, R.layout.cart_listview_item_invalid, null);
        initView();
        return mViewLayout;
    }

    @Override
    protected void bindData() {
        // Any other component type hides the whole row, so a recycled holder never shows stale
        // goods.
        if(mComponent instanceof CartGoodsComponent) { // 当前的组件为失效好物的请求组件
            mCartInvalidGoodsComponent = (CartGoodsComponent) mComponent;
            mViewLayout.setVisibility(View.VISIBLE);

            mItemComponent = mCartInvalidGoodsComponent.getItemComponent();
            if(mItemComponent != null) { // 加载失效商品原始大图
                // The _sum thumbnail suffix is stripped so the full-size picture loads. An empty
                // result clears the picture.
                String url = getOriPicLinker(mItemComponent.getPic());
                if(!TextUtils.isEmpty(url)) {
                    ImageLoaderWrapper.loadImage(url, mImageViewGoodsIcon);
                } else {
                    mImageViewGoodsIcon.setImageDrawable(null);
                }
            } else {
                mImageViewGoodsIcon.setImageDrawable(null);
            }
            
            // The label falls back to the cart_invalid string when the item gives no checkbox
            // title. When no colour is given the border drawable resource is set again, which also
            // undoes a colour applied on an earlier bind of this recycled holder.
            if(mItemComponent != null) {
				String invalidTitle = mItemComponent.getTitleInCheckBox();
				if (invalidTitle != null && invalidTitle.length() > 0) {
					mButtonInvalid.setText(invalidTitle);
				} else {
					mButtonInvalid.setText(R.string.cart_invalid);
				}
				String colorstr = mItemComponent.getTitleInCheckBoxColor();
				if (colorstr != null && colorstr.length() > 0) {
					// 0x999999 is passed to CartUtils.parseColor as its fallback value.
					int color = CartUtils.parseColor(colorstr, 0x999999);
                    // mutate() gives this button its own drawable state, so the new colour does
                    // not spread to other views sharing the same background. The cast requires the
                    // background to be a GradientDrawable.
                    GradientDrawable bgShape = (GradientDrawable) mButtonInvalid.getBackground().mutate();
					bgShape.setColor(color);
				} else {
					mButtonInvalid.setBackgroundResource(R.drawable.cart_invalid_border);
				}
			}

            // 显示失效原因
            if(mItemComponent != null && mItemComponent.getCodeMsg() != null && mItemComponent.getCodeMsg().length() > 0) {
                mTextViewInvalidReason.setVisibility(View.VISIBLE);
                String codeMsg = mItemComponent.getCodeMsg();
                mTextViewInvalidReason.setText(codeMsg);
            } else {
                // GONE rather than INVISIBLE, so a row without a reason takes no vertical space.
                mTextViewInvalidReason.setVisibility(View.GONE);
            }
            
            // 显示商品标题
            if(mItemComponent != null && !TextUtils.isEmpty(mItemComponent.getTitle())) {
                mTextViewGoodsTitle.setText(TextUtils.isEmpty(mItemComponent.getTitle()) ? "" : mItemComponent.getTitle());
                mTextViewGoodsTitle.setVisibility(View.VISIBLE);
            } else {
                mTextViewGoodsTitle.setVisibility(View.GONE);
            }

            // 显示商品数量
            if(mItemComponent != null && mItemComponent.getItemQuantity() != null) {
                // The quantity is prefixed with "x", so a quantity of 3 displays as x3.
                mTextViewGoodsCount.setText("x" + mItemComponent.getItemQuantity().getQuantity());
                mTextViewGoodsCount.setVisibility(View.VISIBLE);
            } else {
                mTextViewGoodsCount.setVisibility(View.GONE);
            }

            // 相似商品按钮事件
            mButtonSimilarity.setOnClickListener(this);

            // 相似商品按钮显示
            if(CartEngineForMtop.getInstance().getInvalidItemRecommendUrl() != null && !TextUtils.isEmpty(CartEngineForMtop.getInstance().getInvalidItemRecommendUrl())) { // 相似模块开启
                mButtonSimilarity.setVisibility(View.VISIBLE);
            } else { // 相似模块关闭
                mButtonSimilarity.setVisibility(View.INVISIBLE);
                mButtonSimilarity.setOnClickListener(null);
            }
        } else {
            mViewLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Removes the 8-character "_sum.jpg" suffix, so "p.jpg_sum.jpg" becomes "p.jpg". Any other
     * value, including null, is returned unchanged.
     */
    private String getOriPicLinker(String picUrl) {
        String ret = picUrl;
        if (picUrl != null && picUrl.endsWith("_sum.jpg")) {
            ret = picUrl.substring(0, picUrl.length() - 8);
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        // The similarity button sends event 20011 with the component itself. The picture and
        // detail areas send 20012 with the component wrapped in ViewEventParams and argInt set to
        // 2, so the receiver gets a different payload shape for each event.
        int id = v.getId();
        if (id == R.id.button_invalid_similarity) { // 相似商品按钮
            onViewTrack(v, null);
            onViewOperator(v, 20011, mCartInvalidGoodsComponent);
        } else if (id == R.id.layout_icon // 失效商品操作图标
                || id == R.id.layout_goods_detail) { // 失效商品详情模块
            EventIds.ViewEventParams viewControllerParams = new EventIds.ViewEventParams();
            viewControllerParams.obj = mCartInvalidGoodsComponent;
            viewControllerParams.argInt = 2;
            onViewOperator(v, 20012, viewControllerParams);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Sends event 20005 with a one-element list holding the row's ItemComponent. It requires
        // that bindData has already bound a CartGoodsComponent, because it reads
        // mCartInvalidGoodsComponent directly.
        onViewTrack(v, mCartInvalidGoodsComponent);
        List<Component> list = new ArrayList<Component>(1);
        list.add(mCartInvalidGoodsComponent.getItemComponent());
        onViewOperator(v, 20005, list);
        // Returning true consumes the long press, so Android does not also deliver onClick
        // when the finger lifts.
        return true;
    }
}
