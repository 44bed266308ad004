/*
 * Binds a cart item row: it loads the item picture, shows an invalid tag for items that are not
 * valid, and sets a check box from the item's checked flag. Box toggles go to one
 * OnCheckedChangeListener along with the position of the last bind. Each getter call is wrapped,
 * so a null or throwing component falls back to a default instead of failing the bind.
 */
package com.taobao.android.trade.cart.clean.list.holder;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.cart.kit.utils.Image;
import com.taobao.android.trade.cart.clean.component.ItemComponentExt;
import com.taobao.android.trade.cart.clean.widget.CleanCheckBox;
import com.taobao.htao.android.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * Default ItemHolder to manage item view.
 *
 */
public class ItemHolder extends BaseHolder<ItemComponentExt> {
    /**
     * Like the other views, this is assigned from the superclass constructor before this class's
     * field initializers run, so none of these view fields can take an initializer.
     */
    private TextView mInvalidTag;
    private TUrlImageView mImageView;
    private CleanCheckBox mCheckedBox;
    /**
     * Stays -1 until the first bind; a toggle before that reports -1.
     */
    private int mPosition = -1;
    private OnCheckedChangeListener mCheckedListener;

    public ItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onCreateViewHolder(View itemView) {
        if (itemView != null) {
            mInvalidTag = (TextView) itemView.findViewById(R.id.cart_clean_invalid_tag);
            mImageView = (TUrlImageView) itemView.findViewById(R.id.cart_clean_image_icon);
            mCheckedBox = (CleanCheckBox) itemView.findViewById(R.id.cart_clean_advanced_checked_box);
            initListener();
        }
    }

    private void initListener() {
        mCheckedBox.setOnCheckedChangeListener(new CleanCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CleanCheckBox buttonView, boolean isChecked) {
                if (mCheckedListener != null) {
                    mCheckedListener.onCheckedChanged(mPosition, buttonView, isChecked);
                }
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mCheckedListener = listener;
    }

    @Override
    public void onBindViewHolder(int position, ItemComponentExt data) {
        mPosition = position;
        if (mImageView != null) {
            String url = "";
            // With null data this call throws, and the empty URL is still passed through
            // Image.getOriPicLinker and set on the image view.
            try {
                url = data.getPic();
            } catch (Throwable throwable) {
            }
            mImageView.setImageUrl(Image.getOriPicLinker(url));
        }

        if (mInvalidTag != null) {
            // Defaults to valid, so the invalid tag is hidden when the flag cannot be read.
            boolean isValid = true;
            try {
                isValid = data.isValid();
            } catch (Throwable throwable) {
            }
            //Update invalid tag
            if (isValid) {
                mInvalidTag.setVisibility(View.GONE);
            } else {
                mInvalidTag.setVisibility(View.VISIBLE);
            }
        }

        if (mCheckedBox != null) {
            // Defaults to unchecked when the flag cannot be read.
            boolean isChecked = false;
            try {
                isChecked = data.isChecked();
            } catch (Throwable throwable) {
            }

            //Update checked state
            if (isChecked) {
                mCheckedBox.setChecked(true);
            } else {
                mCheckedBox.setChecked(false);
            }
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int position, View view, boolean isChecked);
    }
}
