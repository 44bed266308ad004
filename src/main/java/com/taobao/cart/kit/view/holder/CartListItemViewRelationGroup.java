/*
 * Renders the header row of a cart group and sends the group's promotion link when the row is
 * tapped. For relation-item groups, bindData shows a fixed title, hides the next-title text and
 * arrow, and makes the background transparent. Other groups that have a promotion get its title,
 * picture, next-title text and a background colour. Every clickable part shares one onClick, which
 * acts only when the stored promotion has a URL.
 */
package com.taobao.cart.kit.view.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.cart.kit.R;
import com.taobao.cart.protocol.inject.wrapper.ImageLoaderWrapper;
import com.taobao.cart.protocol.view.holder.CartBaseViewHolder;
import com.taobao.wireless.trade.mcart.sdk.co.biz.GroupComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.GroupPromotion;

public class CartListItemViewRelationGroup extends CartBaseViewHolder implements View.OnClickListener {
	
	private TextView  groupTextView;
	
	private View showPromotionView;
	
	private ImageView promotionIcon;
	
	/**
	 * Set on each bind of a GroupComponent and read by onClick. When it is null, taps do nothing.
	 */
	private GroupPromotion groupPromotion;

    public CartListItemViewRelationGroup(Context context) {
        super(context);
    }

    /**
     * The row, the title and the promotion area all send clicks to onClick, so a tap anywhere on
     * the header has the same effect.
     */
    private void initView() {
    	mViewLayout.setOnClickListener(this);
    	groupTextView = (TextView)mViewLayout.findViewById(R.id.tv_relation_item_group);
    	groupTextView.setOnClickListener(this);
    	showPromotionView = mViewLayout.findViewById(R.id.ll_show_promotion);
    	showPromotionView.setOnClickListener(this);
    	promotionIcon = (ImageView) mViewLayout.findViewById(R.id.iv_promotion_icon);
    }

    @Override
    protected View makeView() {
        mViewLayout = View.inflate(mContext, R.layout.cart_listview_item_relation_item_group, null);
        initView();
        return mViewLayout;
    }

    @Override
    protected void bindData() {
    	if(mComponent instanceof GroupComponent) {
    		mViewLayout.setVisibility(View.VISIBLE);
    		GroupComponent groupComponent = (GroupComponent)mComponent;
    		groupPromotion = groupComponent.getGroupPromotion();
    		// This branch loads no promotion picture and sets background colour 0 (transparent).
    		// groupPromotion is still stored, so a tap can still send its URL.
    		if(groupComponent.getIsRelationItem()) {
    			groupTextView.setText("搭配宝贝套餐");
    			showPromotionView.findViewById(R.id.tv_next_title).setVisibility(View.GONE);
    			showPromotionView.findViewById(R.id.icon_allow).setVisibility(View.GONE);
    			mViewLayout.setBackgroundColor(0);
    		} else {
        		// A non-relation group with no promotion updates nothing, so the views keep
        		// whatever an earlier bind of this recycled holder set.
        		if(groupPromotion != null) {
        			String bgColor = groupComponent.getBackgroundColor();
        			// An empty colour defaults to #FEF7EA, and a colour without a leading # gets
        			// one, so "FF0000" becomes "#FF0000". Color.parseColor needs that prefix.
        			if (TextUtils.isEmpty(bgColor)) {
        				bgColor = "#FEF7EA";
        			}else if(!bgColor.startsWith("#")){
        				bgColor = "#"+bgColor;
        			}
        			// Color.parseColor throws IllegalArgumentException for a malformed string. The
        			// exception is swallowed here, and the previous background stays.
        			try {
        				int bgColorint = Color.parseColor(bgColor);
        				mViewLayout.setBackgroundColor(bgColorint);
        			} catch (Exception e) {
        			}

        			groupTextView.setText(groupPromotion.getTitle());
        			ImageLoaderWrapper.loadImage(groupPromotion.getPic(), promotionIcon);
        			if (!TextUtils.isEmpty(groupPromotion.getNextTitle())) {
        				TextView showPromotionTV = (TextView)showPromotionView.findViewById(R.id.tv_next_title);
        				showPromotionTV.setText(groupPromotion.getNextTitle());
        				showPromotionTV.setOnClickListener(this);
        			} else {
        				((TextView)showPromotionView.findViewById(R.id.tv_next_title)).setText("");
        			}
        			
        			// The relation-item branch hides these two views, so they are shown again here
        			// for a reused holder.
        			showPromotionView.findViewById(R.id.tv_next_title).setVisibility(View.VISIBLE);
        			showPromotionView.findViewById(R.id.icon_allow).setVisibility(View.VISIBLE);
        		}
    		}
    		
    	} else {
    		mViewLayout.setVisibility(View.GONE);
    	}
    }

	@Override
	public void onClick(View v) {
		// Whichever view was tapped, event 20017 with the URL and the tracking call both use
		// showPromotionView as their source view.
		if (groupPromotion != null && !TextUtils.isEmpty(groupPromotion.getUrl())) {
			onViewOperator(showPromotionView, 20017,
					groupPromotion.getUrl());
			onViewTrack(showPromotionView, null);
		}
	}


}
