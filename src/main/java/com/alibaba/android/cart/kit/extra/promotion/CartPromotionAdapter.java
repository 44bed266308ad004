/*
 * Binds a list of PromotionInfo records to list rows, each showing the discount price,
 * description, valid time and a take button. setData stores the caller's list and refreshes the
 * list view. getView recycles rows through a ViewHolder kept in the row's tag and writes the row
 * position into the take button's tag. One shared click listener reads that position back, passes
 * the matching promotion to the OnPromotionListener and reports the click to the page track
 * listener; destroy empties and drops the list.
 */
package com.alibaba.android.cart.kit.extra.promotion;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.cart.kit.extra.promotion.model.PromotionInfo;
import com.alibaba.android.cart.kit.track.UserTrackKey;
import com.alibaba.android.cart.kit.track.listener.AbsPageTrackListener;
import com.alibaba.android.cart.kit.utils.Price;
import com.alibaba.android.cart.kit.utils.StyleRender;
import com.taobao.htao.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is the class to render the promotions using listview
 *
 */
public class CartPromotionAdapter extends BaseAdapter {
    private Context               mContext;
    /**
     * Holds the caller's list by reference, not a copy; null means the adapter shows no rows.
     */
    private List<PromotionInfo>   mData;
    private OnPromotionListener    mPromotionListener;
    private AbsPageTrackListener  mPageTrackListener;

    public CartPromotionAdapter(Context context, AbsPageTrackListener pageTrackListener) {
        this.mContext = context;
        this.mPageTrackListener = pageTrackListener;
    }

    public void setPromotionListener(OnPromotionListener promotionListener) {
        this.mPromotionListener = promotionListener;
    }

    /**
     * Keeps the given list as it is and asks the list view to rebind; passing null leaves zero
     * rows.
     */
    public void setData(List<PromotionInfo> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.mData != null ? this.mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list or the position is at or past its size.
        return this.mData != null && position < this.mData.size() ? this.mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when the list view has none to recycle; the holder and the shared
        // click listener are attached once here and reused on later binds.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ack_promotion_listview_item, null);
            viewHolder.textviewPrice = (TextView) convertView.findViewById(R.id.textview_promotion_price);
            viewHolder.textviewInfo = (TextView) convertView.findViewById(R.id.textview_promotion_info);
            viewHolder.textviewTime = (TextView) convertView.findViewById(R.id.textview_promotion_time);
            viewHolder.textviewGetPromotion = (TextView) convertView.findViewById(R.id.textview_getpromotion);
            viewHolder.textviewPromotionUnit = (TextView) convertView.findViewById(R.id.textview_promotion_unit);
            viewHolder.textviewGetPromotion.setOnClickListener(takePromotionClickListener);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The button tag is set on every bind because a recycled row may have held another
        // position; the click listener reads it back as the index into mData.
        if (viewHolder.textviewGetPromotion != null) {
            viewHolder.textviewGetPromotion.setTag(position);
        }

        if (mData != null) {
            // render the data to item view
            PromotionInfo promotionInfo = mData.get(position);
            Price.renderPromotionPrice(viewHolder.textviewPrice, promotionInfo.getDiscountFee(), "");
            viewHolder.textviewInfo.setText(promotionInfo.getDesc());
            viewHolder.textviewTime.setText(promotionInfo.getValidTime());
            // The owned count stays 0 unless the text is non-empty and all digits, so parseInt
            // only sees digit strings; e.g. "2" gives 2, while "a" or "-1" stay 0.
            int onwNum = 0;
            String ownNum = promotionInfo.getOwnNum();
            if (!TextUtils.isEmpty(ownNum) && TextUtils.isDigitsOnly(ownNum)) {
                onwNum = Integer.parseInt(ownNum);
            }
            // The button is disabled only when the promotion can no longer be applied and the user
            // already owns at least one; e.g. canApply false with ownNum "0" still gets the
            // normal, clickable button.
            if (!promotionInfo.isCanApply() && onwNum > 0) {
                // disable click button
                viewHolder.textviewGetPromotion.setClickable(false);
                StyleRender.renderSingleView(viewHolder.textviewGetPromotion, "promotion_item_take_btn_disable");
            } else {
                viewHolder.textviewGetPromotion.setClickable(true);
                viewHolder.textviewGetPromotion.setTag(position);
                StyleRender.renderSingleView(viewHolder.textviewGetPromotion, "promotion_item_take_btn_normal");
            }
        }
        // Text styles are applied on every bind, even when mData is null.
        applyStyle(viewHolder);
        return convertView;
    }

    private void applyStyle(ViewHolder viewHolder) {
        // set the color
        StyleRender.renderSingleView(viewHolder.textviewInfo, "promotion_item_info");
        StyleRender.renderSingleView(viewHolder.textviewTime, "promotion_item_time");
        StyleRender.renderSingleView(viewHolder.textviewPromotionUnit, "promotion_item_unit");
    }

    /**
     * Action listener - take the promotion
     */
    private final View.OnClickListener takePromotionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() ==  R.id.textview_getpromotion){
                // The tag holds the row position written in getView.
                Integer index = (Integer) v.getTag();
                if (index != null && mData != null) {
                    PromotionInfo promotionInfo = mData.get(index);
                    if (mPromotionListener != null && index < mData.size()) {
                        // take the promotion
                        mPromotionListener.onPromotionTake(promotionInfo);
                    }
                    // The click is tracked with the row position even when no promotion listener
                    // is set.
                    if (mPageTrackListener != null) {
                        Map<String, Object> args = new HashMap<String, Object>();
                        args.put("position", v.getTag());
                        mPageTrackListener.shopCouponDialogItemClick(v.getContext(),
                                UserTrackKey.UT_SHOP_COUPON_DIALOG_ITEM_CLICK.trackName,
                                promotionInfo, args);
                    }
                }
            }
        }
    };

    /**
     * Clears the list object itself, which is the instance passed to setData, so the caller's list
     * is emptied too; the refresh then leaves the view with no rows.
     */
    public void destroy() {
        mPageTrackListener = null;
        if (mData != null) {
            mData.clear();
            mData = null;
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the row's text views in the row tag so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        /** 优惠信息 */
        TextView textviewPrice;
        TextView textviewInfo;
        TextView textviewTime;
        /** 领取优惠 */
        TextView textviewGetPromotion;
        TextView textviewPromotionUnit;
    }
}
