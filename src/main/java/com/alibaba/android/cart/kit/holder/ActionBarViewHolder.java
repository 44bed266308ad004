/*
 * Builds the cart's header action bar, with a back button, a title and an edit/done toggle, from
 * an ActionBarComponent, and handles taps on it. The engine creates instances through FACTORY.
 * onViewCreated fills the view fields that onBind and onClick later use, so it must run first.
 * Back finishes the hosting Activity. Edit posts a tracking event chosen by the CartStatus editing
 * flag, then posts EVENT_BIZ_EDIT_ALL_GOODS through the event center; the holder never changes the
 * edit mode itself.
 */
package com.alibaba.android.cart.kit.holder;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartViewHolder;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.core.CartStatus;
import com.alibaba.android.cart.kit.core.EditMode;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.IViewHolderFactory;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.alibaba.android.cart.kit.model.ActionBarComponent;
import com.alibaba.android.cart.kit.track.UserTrackEvent;
import com.alibaba.android.cart.kit.track.UserTrackKey;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.utils.CartLogProfiler;

public class ActionBarViewHolder extends AbsCartViewHolder<View, ActionBarComponent> implements View.OnClickListener {
    /**
     * Factory handed to the engine; it always passes ActionBarComponent.class as the data class.
     */
    public static final IViewHolderFactory<View, ActionBarComponent, ActionBarViewHolder> FACTORY = new IViewHolderFactory<View, ActionBarComponent, ActionBarViewHolder>() {
        @Override
        public ActionBarViewHolder create(Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine) {
            return new ActionBarViewHolder(context, engine, ActionBarComponent.class);
        }
    };

    public static final String TAG = "ActionBarViewHolder";
    protected TextView mButtonBack;
    protected TextView mTextViewCartTitle;
    protected TextView mButtonEdit;
    /**
     * Cart source read from the engine once, at construction.
     */
    protected CartFrom mCartFrom;

    public ActionBarViewHolder(Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine, Class<? extends ActionBarComponent> dataClass) {
        super(context, engine, dataClass, ActionBarViewHolder.class);
        mCartFrom = engine.getCartFrom();
    }

    @Override
    public View onCreateView(@Nullable ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.ack_header_actionbar_view, parent, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        mButtonBack = (TextView) view.findViewById(R.id.button_back);

        // The back button is shown and wired only when the engine reports comesFromTSM();
        // otherwise its listener is cleared so a reused view cannot react to taps.
        if (mEngine.comesFromTSM()) {
            mButtonBack.setVisibility(View.VISIBLE);
            mButtonBack.setOnClickListener(this);
        } else {
            mButtonBack.setVisibility(View.GONE);
            mButtonBack.setOnClickListener(null);
        }
        mTextViewCartTitle = (TextView) view.findViewById(R.id.textview_title);
        mButtonEdit = (TextView) view.findViewById(R.id.button_edit);
        mButtonEdit.setOnClickListener(this);
    }

    @Override
    protected void onBind(ActionBarComponent data) {
        // Any edit mode other than EditMode.NON counts as editing and shows the done label.
        if (data.getEditMode() == EditMode.NON) {
            mButtonEdit.setText(R.string.ack_text_edit);
        } else {
            mButtonEdit.setText(R.string.ack_text_done);
        }

        // The edit toggle is hidden when the cart is empty: getGoodsNum() of 0 gives GONE, and 3
        // gives VISIBLE.
        mButtonEdit.setVisibility(data.getGoodsNum() > 0 ? View.VISIBLE : View.GONE);
        // An empty or null title leaves whatever text the view already had.
        if (!TextUtils.isEmpty(data.getTitle())) {
            mTextViewCartTitle.setText(data.getTitle());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                CartLogProfiler.e(TAG, "onClick:button_back");

                // The back tap finishes only an Activity context; with any other context it only
                // logs.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                break;
            case R.id.button_edit:
                CartLogProfiler.e(TAG, "onClick:button_edit");

                if (mEngine != null) {
                    CartStatus status = mEngine.getService(CartStatus.class);
                    // The tracking key depends on the editing flag before the toggle event goes
                    // out: editing picks the uncheck key and not editing picks the checked key.
                    if (status.mIsEditing) {
                        // 点击的取消
                        UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_ACTIONBAR_EDIT_ALL_UNCHECK)
                                .build());
                    } else {
                        // 点击的编辑
                        UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_ACTIONBAR_EDIT_ALL_CHECKED)
                                .build());
                    }
                }

                // Posted on every edit tap after tracking; listeners of this event perform the
                // actual mode switch.
                mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_BIZ_EDIT_ALL_GOODS, mEngine).build());
                break;
        }
    }

}
