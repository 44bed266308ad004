/*
 * Wires the four buttons of a bottom action bar to a caller-supplied callback and restyles the
 * cart button from trade data. setView looks up the views and attaches listeners that forward
 * clicks to the callback, with the favor click passing its icon view. bindData stores a
 * DetailTradeInfo and applies its cart text, size and colors. setView has to run first, because
 * styling is skipped while the cart view is still null and setView does not reapply stored data.
 */
package com.taobao.htao.android.bundle.detail.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.alibaba.taffy.core.util.lang.StringUtil;
import com.taobao.htao.android.bundle.detail.R;
import com.taobao.htao.android.bundle.detail.model.DetailTradeInfo;
import com.taobao.htao.android.common.utils.HexColorValidator;

public class BottomBarViewHolder implements IViewHolder {

    /**
     * Implemented by the owner; each method is called from a click listener, so it runs on the
     * main thread when the matching bar button is tapped.
     */
    public interface onBottomBarCallback {
        void onCartClick();
        void onBuyClick();
        void onContartClick();
        void onFavorClick(View favorView);
    }
    /**
     * Every listener calls this directly, so it must be non-null once setView has attached them.
     */
    private final onBottomBarCallback mCallback;
    private DetailTradeInfo mActivityInfo;
    private TextView cartView;
    private View mFavorView;
    private View mFavorViewIcon;

    public BottomBarViewHolder(final onBottomBarCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void bindData(Object data) {
        // Data of any other type is ignored, and earlier state stays in place.
        if (data instanceof DetailTradeInfo) {
            mActivityInfo = (DetailTradeInfo) data;
            bindActivityInfo();
        }
    }


    @Override
    public void setView(View view) {
        view.findViewById(R.id.detail_bar_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onBuyClick();
            }
        });
        cartView = (TextView) view.findViewById(R.id.detail_bar_cart);
        cartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onCartClick();
            }
        });
        view.findViewById(R.id.detail_bar_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onContartClick();
            }
        });

        mFavorView = view.findViewById(R.id.detail_bar_favor);
        mFavorViewIcon = view.findViewById(R.id.detail_bar_favor_icon);
        mFavorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the icon view found under detail_bar_favor_icon, not the clicked
                // container v.
                mCallback.onFavorClick(mFavorViewIcon);
            }
        });
    }

    private void bindActivityInfo() {
        if (cartView != null) {
            // Only a non-empty cartText triggers restyling; otherwise the cart button keeps its
            // layout text and the onCartClick listener from setView.
            if (mActivityInfo != null && StringUtil.isNotEmpty(mActivityInfo.cartText)) {
                cartView.setText(mActivityInfo.cartText);
                // With custom cart text the cart button acts as a buy button: this listener
                // replaces the one from setView, so taps call onBuyClick instead of onCartClick.
                cartView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallback.onBuyClick();
                    }
                });
                int dpSize = mActivityInfo.cartTextSize;
                // A size of 0 or below keeps the layout size; a positive value such as 14 goes to
                // setTextSize, which reads it as scaled pixels.
                if (dpSize > 0) {
                    cartView.setTextSize(dpSize);
                }

                // Colors are parsed only after the validator accepts them, since Color.parseColor
                // throws IllegalArgumentException on strings it cannot read.
                if (HexColorValidator.validate(mActivityInfo.cartTextColor)) {
                    cartView.setTextColor(Color.parseColor(mActivityInfo.cartTextColor));
                }

                if (HexColorValidator.validate(mActivityInfo.cartBackgroundColor)) {
                    cartView.setBackgroundColor(Color.parseColor(mActivityInfo.cartBackgroundColor));
                }
            }
        }
    }
}
