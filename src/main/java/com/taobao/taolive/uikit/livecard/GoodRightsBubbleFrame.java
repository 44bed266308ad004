/*
 * Shows one product in a bubble inside a card. onCreateView inflates a fixed layout into the given
 * ViewStub and caches its picture, title and price views. setGoodInfo copies a LiveItem's picture
 * URL, price and name into those views. hide and the two animation helpers then act on the
 * inflated view, so onCreateView must first run with a non-null stub.
 */
package com.taobao.taolive.uikit.livecard;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.taolive.uikit.mtop.LiveItem;
import com.taobao.taolive.uikit.utils.AnimationUtils;
import com.taobao.uikit.extend.feature.view.TPriceTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class   GoodRightsBubbleFrame{

    private TUrlImageView mGoodPic;
    private TextView mGoodTitle;
    private TPriceTextView mGoodPrice;
    View mContentView;

    private boolean mShouldShow = false;

    public GoodRightsBubbleFrame(Context context) {
    }

    /**
     * A ViewStub can be inflated only once, so this runs once per frame. With a null stub nothing
     * is inflated and every view field stays null.
     */
    public void onCreateView(ViewStub stub){
        if(stub != null){
            stub.setLayoutResource(R.layout.tbliveuikit_bubble_good_frame);
            mContentView = stub.inflate();
            mGoodPic = (TUrlImageView)mContentView.findViewById(R.id.taolive_video_item_good_pic);
            mGoodTitle = (TextView)mContentView.findViewById(R.id.taolive_video_item_good_name);
            mGoodPrice = (TPriceTextView)mContentView.findViewById(R.id.taolive_video_item_good_price);
        }
    }

    public void setGoodInfo(LiveItem liveItem){
        mGoodPic.setImageUrl(liveItem.itemPic);
        mGoodPrice.setPrice(liveItem.itemPrice);
        mGoodTitle.setText(liveItem.itemName);
    }

    public void hide(){
        mShouldShow = false;
        mContentView.setVisibility(View.INVISIBLE);
    }

    public void startShowAnimation(){
        AnimationUtils.startBubbleShowAnimation(mContentView);
    }

    public void startHideAnimation(){
        AnimationUtils.startBubbleHideAnimation(mContentView);
    }



}
