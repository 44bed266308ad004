/*
 * Wraps one good slot of a live card. setParams fills the slot's price and cover image from a
 * LiveItem and stores the jump URL. setOnClickHandler attaches a listener that navigates to that
 * URL with the item's details as extras and logs the click. The listener reads these fields at tap
 * time, so it can be attached before setParams; until an item is set, a tap does nothing.
 */
package com.taobao.taolive.uikit.cardsuite.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taolive.uikit.mtop.LiveItem;
import com.taobao.uikit.extend.feature.view.TPriceTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;

public class TBLiveGoodView {

	public TUrlImageView mGoodCover;
	public TPriceTextView mGoodPrice;
	private View mGoodView;
	private Context mContext;
    private LiveItem mItemInfo;
    private String mJumpUrl;
    private TBLiveBaseCard mCard;
	/**
	 * If any argument is null, every field stays null, so setParams only stores the item and URL
	 * and setOnClickHandler attaches nothing.
	 */
	public TBLiveGoodView(Context context,TBLiveBaseCard card,View goodView) {
        if (context != null && card != null && goodView != null) {
            mCard = card;
            mContext = context;
            mGoodView = goodView;
            mGoodCover = (TUrlImageView) mGoodView.findViewById(R.id.taolive_card_good_pic);
            mGoodPrice = (TPriceTextView) mGoodView.findViewById(R.id.taolive_card_good_price);
        }
	}

	/**
	 * A null item leaves the previous item, URL and displayed values in place.
	 */
	public void setParams(LiveItem itemInfo, String url) {
		if (itemInfo == null) {
			return;
		}
        mItemInfo = itemInfo;
        if (mGoodView != null) {
            mGoodPrice.setPrice(itemInfo.itemPrice);
            mGoodCover.setImageUrl(itemInfo.itemPic);
        }
        mJumpUrl = url;
	}

    public void setOnClickHandler() {
        if (mGoodView != null) {
            mGoodView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemInfo != null && mCard != null) {
                        Bundle bundle = new Bundle();
                        HashMap<String, String> goodInfoMap = new HashMap<String, String>();
                        goodInfoMap.put("itemUrl", mItemInfo.itemUrl);
                        // The price goes in as text; for example, 12.5f becomes "12.5".
                        goodInfoMap.put("itemPrice", Float.toString(mItemInfo.itemPrice));
                        goodInfoMap.put("itemTitle", mItemInfo.itemName);
                        goodInfoMap.put("itemImg", mItemInfo.itemPic);
                        // All four item fields travel as one serializable extra under this key.
                        bundle.putSerializable("goodInfoWeitao", goodInfoMap);
                        Nav.from(mContext).withExtras(bundle).toUri(mJumpUrl);
                        TBS.Adv.ctrlClicked("Page_TBLiveUIKit", CT.Button, "AliLiveCardClick", "card_type=" + mCard.getCardType(), "card_subtype=" + mCard.getSubType(), "card_scenetype=" + mCard.getSceneType(),"card_good_item_id=" + mItemInfo.itemId);
                    }
                }
            });
        }
    }
}
