/*
 * A product bubble that inflates its own layout and shows one item's picture, title and price. The
 * owning card fills it through the setters and decides through the show flag whether it may be
 * animated; the flag is separate from the view's visibility. pause and resume are passed through
 * to the picture view.
 */
package com.taobao.taolive.uikit.cardsuite.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.uikit.extend.feature.view.TPriceTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class TBLiveGoodBubbleComponent extends LinearLayout {
    private Context mContext = null;
    private TUrlImageView mGoodPic = null;
    private TextView mGoodTitle = null;
    private TPriceTextView mGoodPrice = null;
    private boolean mCanShowFlg = false;

    public TBLiveGoodBubbleComponent(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public TBLiveGoodBubbleComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public TBLiveGoodBubbleComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // The layout is inflated into this view, and the child views are looked up only when
        // inflation returned a view.
        View rlt = inflater.inflate(R.layout.tbliveuikit_bubble_good_frame, this);
        if (rlt != null) {
            mGoodPic = (TUrlImageView) findViewById(R.id.taolive_video_item_good_pic);
            mGoodTitle = (TextView) findViewById(R.id.taolive_video_item_good_name);
            mGoodPrice = (TPriceTextView) findViewById(R.id.taolive_video_item_good_price);
        }
    }

    /**
     * A null or empty URL keeps the picture already shown.
     */
    public void setGoodPicUrl(String picUrl){
        if (mGoodPic != null && !TextUtils.isEmpty(picUrl)) {
            mGoodPic.setImageUrl(picUrl);
        }
    }

    /**
     * A null or empty title leaves the previous text in place.
     */
    public void setGoodTitle(String title) {
        if (mGoodTitle != null && !TextUtils.isEmpty(title)) {
            mGoodTitle.setText(title);
        }
    }

    public void setGoodPrice(float price) {
        if (mGoodPrice != null) {
            mGoodPrice.setPrice(price);
        }
    }

    public void pause() {
        if (mGoodPic != null) {
            mGoodPic.pause();
        }
    }

    public void resume() {
        if (mGoodPic != null) {
            mGoodPic.resume();
        }
    }

    public void destroy() {

    }

    /**
     * INVISIBLE keeps the bubble's space in the layout and does not change the show flag.
     */
    public void hide() {
        this.setVisibility(View.INVISIBLE);
    }

    /**
     * Set by the owning card after binding data; only canShow reads it.
     */
    public void setCanShowFlg(boolean flg) {
        mCanShowFlg = flg;
    }

    public boolean canShow() {
        return mCanShowFlg;
    }
}
