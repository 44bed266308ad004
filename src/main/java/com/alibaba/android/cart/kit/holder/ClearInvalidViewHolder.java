/*
 * Shows the header of the invalid-goods section: a count of invalid items and two actions, clear
 * all and move to favourites. The list of invalid goods is fetched from CartUIBusiness for the
 * engine's cart source at click time, not at bind time. Each action posts an event carrying that
 * list to the event centre, so the actual clearing or moving is handled by whoever subscribes to
 * the event.
 */
package com.alibaba.android.cart.kit.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartViewHolder;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.IViewHolderFactory;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.alibaba.android.cart.kit.model.CartClearInvalidComponent;
import com.alibaba.android.cart.kit.utils.CartUIBusiness;
import com.alibaba.android.cart.kit.utils.HolderCornerUtils;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.utils.CartLogProfiler;

import java.util.List;

public class ClearInvalidViewHolder extends AbsCartViewHolder<View, CartClearInvalidComponent> {

    /** 日志TAG */
    public static final String                                                                                    TAG     = "ClearInvalidViewHolder";

    public static final IViewHolderFactory<View, CartClearInvalidComponent, ClearInvalidViewHolder> FACTORY = new IViewHolderFactory<View, CartClearInvalidComponent, ClearInvalidViewHolder>() {
        @Override
        public ClearInvalidViewHolder create(final Context context,
                                             final AbsCartEngine<?, ? extends ICartAdapterView<?>> engine) {
            return new ClearInvalidViewHolder(context, engine, CartClearInvalidComponent.class);
        }
    };

    /**
     * Text view showing the formatted invalid-item count; it is filled on each bind.
     */
    protected TextView mInvalidNumText;

    public ClearInvalidViewHolder(@NonNull final Context context, final AbsCartEngine<?, ? extends ICartAdapterView<?>> engine, final Class<? extends CartClearInvalidComponent> dataClass){
        super(context, engine, dataClass, ClearInvalidViewHolder.class);
    }

    @Override
    protected View onCreateView(@Nullable final ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.ack_listview_item_clearinvalid, parent, false);
    }

    @Override
    protected void onViewCreated(@NonNull final View view) {
        // Both action views share one listener, which tells them apart by view id.
        View textViewClearInvalid = mRootView.findViewById(R.id.textview_clearinvalid_goods);
        textViewClearInvalid.setOnClickListener(mOnClickListener);
        View textViewFavorite = mRootView.findViewById(R.id.textview_favorite);
        textViewFavorite.setOnClickListener(mOnClickListener);
        mInvalidNumText = (TextView)mRootView.findViewById(R.id.textview_invalid_num);
    }

    @Override
    protected void onBind(final CartClearInvalidComponent data) {
        // Null data hides the whole row; the text and corners are left untouched.
        if(data == null){
            mRootView.setVisibility(View.GONE);
        }else {
            // 1、处理圆角风格
            if (data.getCornerType() == Component.CornerType.TOP) {
                HolderCornerUtils.setCorner(mRootView, Color.WHITE, Component.CornerType.TOP,
                        HolderCornerUtils.getCornerSize(mEngine.getCartFrom())); // 如果是顶部圆角的，给其设置圆角
            }

            // The count is passed as an int into the ack_clear_invalid_title format string, so
            // that resource's placeholder must accept an integer.
            int invalidNum = data.getNum();
            // 2、处理文案
            mInvalidNumText.setText(String.format(mContext.getResources().getString(R.string.ack_clear_invalid_title), invalidNum));

            mRootView.setVisibility(View.VISIBLE);
        }
    }

    private final View.OnClickListener            mOnClickListener              = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The list is re-read on every click, so it reflects the cart as it is now. A null
            // result makes both buttons do nothing, while an empty list is still posted.
            final List<Component> list = CartUIBusiness.getAllInvalidGoods(mEngine.getCartFrom());
            if(list != null) {
                if (view.getId() == R.id.textview_clearinvalid_goods) { //清空失效宝贝
                    mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_BIZ_CLEAR_INVALID, mEngine).putParam(
                        list).build());
                    // The click is logged with CartLogProfiler.e after the clear event has been
                    // posted.
                    CartLogProfiler.e(TAG, "onClick:textview_clearinvalid_goods");
                } else if (view.getId() == R.id.textview_favorite) {  //移至收藏
                    // For the favourite action, the log line comes before the event is posted.
                    CartLogProfiler.e(TAG, "onClick:textview_favorite");
                    mEventCenter.postEvent(
                        CartEvent.Builder.of(EventDefs.EVENT_BIZ_ADD_FAVOURITE, mEngine).putParam(list).build());
                }
            }

        }
    };
}
