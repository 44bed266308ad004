/*
 * Binds an order-list pay summary row: goods-count text, an optional postage label, and the
 * actual-fee prefix and price. If the cell has no pay component, the whole row is hidden. The
 * price is placed left of the postage label when postage exists, otherwise at the right edge with
 * a margin. The root background gets bottom rounded corners when the cell is the bottom of its
 * card.
 */
package com.taobao.android.order.kit.component.biz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.render.ICellHolderFactory;
import com.taobao.android.order.kit.utils.Constants;
import com.taobao.android.order.kit.utils.HolderCornerUtils;
import com.taobao.android.order.kit.utils.TextPriceHelper;
import com.taobao.htao.android.R;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.biz.PayComponent;

public class PayHolder extends AbsHolder<OrderCell> {

	private TextView mPriceTv, mTotalTextTv, mGoodsCountTv;
	private TextView mPostFeeTv;
	private View mRootView;
	
	public PayHolder(Context ctx) {
		super(ctx);
	}

	@Override
	protected View makeViewInternal(ViewGroup parent) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.order_list_item_pay, parent, false);
		mPostFeeTv = (TextView) view.findViewById(R.id.order_list_post_fee_tv);
		mTotalTextTv = (TextView) view.findViewById(R.id.order_list_price_total_tv_text);
		mPriceTv = (TextView) view.findViewById(R.id.order_list_price_tv);
		mGoodsCountTv = (TextView) view.findViewById(R.id.order_list_goods_total_tv_text);
		mRootView = view.findViewById(R.id.order_pay_layout_root);
		return view;
	}

	@Override
    protected boolean bindDataInternal(OrderCell orderCell) {
        // Returning false here skips the visibility and background updates below.
        if (null == orderCell || null == orderCell.getComponentList()) {
            return false;
        }
        
        PayComponent payComponent = (PayComponent) orderCell.getComponent(ComponentType.BIZ, ComponentTag.PAY);
        if (null != payComponent) {
        	PayComponent.PayDesc total = payComponent.getTotal();
        	if (total != null) {
        		mGoodsCountTv.setText(total.getIntactDesc());
        	} else {
        		// Empty strings clear text left from an earlier bind of a reused view.
        		mGoodsCountTv.setText("");
        	}
        	
        	PayComponent.PayDesc postFee = payComponent.getPostFee();
        	if (postFee != null) {
        		mPostFeeTv.setText(postFee.getIntactDesc());
        		mPostFeeTv.setVisibility(View.VISIBLE);
        	} else {
        		mPostFeeTv.setVisibility(View.GONE);
        	}
        	PayComponent.PayDesc totalFee = payComponent.getActualFee();
            if (totalFee != null) {
            	mTotalTextTv.setText(totalFee.prefix);
            	// The last argument 15 is passed through to TextPriceHelper as is.
            	TextPriceHelper.setPriceText(mPriceTv, totalFee.value, true, 15);
            	
            } else {
            	mTotalTextTv.setText("");
            	mPriceTv.setText("");
            }
            
            // Fresh params are built each bind so a LEFT_OF rule from a bind with postage does not
            // linger beside ALIGN_PARENT_RIGHT in a later bind.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            	    RelativeLayout.LayoutParams.WRAP_CONTENT, 
            	    RelativeLayout.LayoutParams.WRAP_CONTENT);
            if(postFee != null) {
            	params.addRule(RelativeLayout.LEFT_OF, R.id.order_list_post_fee_tv);
            	params.rightMargin =0;
            } else {
            	params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            	// 12 is scaled by Constants.screen_density, so at 2.0 the margin is 24px.
            	params.rightMargin = (int)(12 * Constants.screen_density);
            }
            mPriceTv.setLayoutParams(params);
            // The row is shown again here because an earlier bind may have hidden it.
            mView.setVisibility(View.VISIBLE);
        } else {
            mView.setVisibility(View.GONE);
        }
             
        // The background is set whether or not the row is visible, so it is right when the row is
        // shown later.
        if (orderCell.getCornerType() == OrderCell.CornerType.BOTTOM) {
			HolderCornerUtils.setCorner(mRootView, getContext().getResources().getColor(R.color.order_c_white), OrderCell.CornerType.BOTTOM, HolderCornerUtils.getCornerSize());
		} else {
			mRootView.setBackgroundResource(R.color.order_c_white);
		}
        
        return true;
    }

	/**
	 * Creates one holder per context for the cell renderer.
	 */
	public static class Factory implements ICellHolderFactory<PayHolder> {
		@Override
		public PayHolder create(Context context) {
			return new PayHolder(context);
		}
	}
}
