/*
 * Extends the cart's bottom charge bar with a manage layout holding add-to-favourites, delete and
 * quick-clean buttons. onBind swaps between the normal layout and the manage layout according to
 * the global CartManageUtil flag. Favourite and delete post events carrying the checked goods, or
 * show a toast when none are checked. Clean opens the cart-clean view when a network is available.
 * The charge button is restyled for festival skins when styles are applied and on resume events.
 */
package com.taobao.android.trade.cart.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartSubscriber;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.core.EditMode;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.IViewHolderFactory;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.alibaba.android.cart.kit.holder.BottomChargeViewHolder;
import com.alibaba.android.cart.kit.model.BottomChargeComponent;
import com.alibaba.android.cart.kit.protocol.widget.ACKWidgetFactory;
import com.alibaba.android.cart.kit.utils.CartUIBusiness;
import com.alibaba.android.cart.kit.utils.Network;
import com.alibaba.android.cart.kit.utils.ViewMetrics;
import com.taobao.android.trade.cart.CartBaseActivity;
import com.taobao.android.trade.cart.clean.usertrack.UserTrackerHelper;
import com.taobao.android.trade.cart.util.SkinUtil;
import com.taobao.android.trade.event.EventResult;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.utils.CartManageUtil;

import java.util.List;

public class TaobaoBottomViewChargeViewHolder extends BottomChargeViewHolder {

    public static final IViewHolderFactory<View, BottomChargeComponent, TaobaoBottomViewChargeViewHolder> FACTORY = new IViewHolderFactory<View, BottomChargeComponent, TaobaoBottomViewChargeViewHolder>() {
        @Override
        public TaobaoBottomViewChargeViewHolder create(Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine) {
            return new TaobaoBottomViewChargeViewHolder(context, engine, BottomChargeComponent.class);
        }
    };

    /**
     * The manage-mode bottom layout; only this subclass shows or hides it.
     */
    private ViewGroup mBottomManageLayout;

    /**
     * onBind registers it only for EVENT_ON_RESUME, so any event it receives reapplies the
     * festival styling.
     */
    protected AbsCartSubscriber mSubscriber = new AbsCartSubscriber() {
        @Override
        protected EventResult onHandleEvent(CartEvent event) {
            onApplyFestival();
            return EventResult.SUCCESS;
        }
    };

    public TaobaoBottomViewChargeViewHolder(Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine, Class<? extends BottomChargeComponent> dataClass) {
        super(context, engine, dataClass);
    }

    @Override
    public View onCreateView(@Nullable ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.cart_bottom_charge_view, parent, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        mBottomManageLayout = (ViewGroup)view.findViewById(R.id.bottom_manage_layout);
        view.findViewById(R.id.button_add_favorite_layout).setOnClickListener(this);
        view.findViewById(R.id.button_delete_layout).setOnClickListener(this);
        view.findViewById(R.id.button_clean_layout).setOnClickListener(this);

    }

    @Override
    protected void onBind(BottomChargeComponent data) {
        super.onBind(data);
        mEventCenter.register(EventDefs.EVENT_ON_RESUME, mSubscriber);
        // The TSM native entry replaces the delete and favourite backgrounds with two-colour
        // gradients.
        if(mEngine.getCartFrom() == CartFrom.TSM_NATIVE_TAOBAO){
            Drawable deleteBackground = getButtonBackground(new int[]{
                    Color.parseColor("#FF7700"),
                    Color.parseColor("#FF4900"),
            });
            mViewDelete.setBackgroundDrawable(deleteBackground);

            Drawable addFavouriteBackground = getButtonBackground(new int[]{
                    Color.parseColor("#FFC400"),
                    Color.parseColor("#FF9402"),
            });
            mViewAddFavourite.setBackgroundDrawable(addFavouriteBackground);
        }


        EditMode mode = data.getEditMode();
        // Only the NON edit mode is switched here, by the global managing flag; other modes keep
        // whatever the superclass set.
        if(mode == EditMode.NON){
            if(CartManageUtil.isManaging()){
                mLayoutNormalStatus.setVisibility(View.GONE);
                mBottomManageLayout.setVisibility(View.VISIBLE);
            }else{
                mLayoutNormalStatus.setVisibility(View.VISIBLE);
                mBottomManageLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The superclass handles its own buttons first; the ids below belong to the manage layout.
        super.onClick(v);
        // 购物车新埋点
        if(v.getId()==R.id.button_add_favorite_layout){
            // A null or empty list of checked goods shows the "nothing selected" toast instead of
            // posting the event.
            List<Component> components = CartUIBusiness.getCheckedGoodsItems(mEngine.getCartFrom());
            if(components!=null && components.size() > 0){
                mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_BIZ_ADD_FAVOURITE, mEngine)
                        .putParam(components).build());
                UserTrackerHelper.onClick("Button-NewEditCollect",null);
            }else
                ACKWidgetFactory.showToast(mContext, R.string.ack_msg_select_none, Toast.LENGTH_SHORT);

        }else if(v.getId() == R.id.button_delete_layout){
            List<Component> components = CartUIBusiness.getCheckedGoodsItems(mEngine.getCartFrom());
            if(components!=null && components.size() > 0){
                // The delete event is marked as not a combo deletion.
                mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_BIZ_DELETE, mEngine)
                        .putParam(components)
                        .putExtraByKeyValue("isCombo", false).build());
                UserTrackerHelper.onClick("Button-NewEditDelete",null);
            } else
                ACKWidgetFactory.showToast(mContext, R.string.ack_msg_select_none, Toast.LENGTH_SHORT);

        }else if(v.getId()==R.id.button_clean_layout){
            // Without a network only a toast is shown and the clean view is not opened.
            if (!Network.available(mContext)) {
                ACKWidgetFactory.showToast(mContext, R.string.ack_msg_network_error, Toast.LENGTH_SHORT);
                return;
            }
            // The clean view opens only when the context is a CartBaseActivity, with the source
            // tag "CARTS_AUTO".
            if(mContext instanceof CartBaseActivity){
                ((CartBaseActivity)mContext).getFragment().showCartClean("CARTS_AUTO");
                UserTrackerHelper.onClick("Button-NewEditQuickDelete",null);
            }
        }
    }

    @Override
    protected void onApplyStyle() {
        super.onApplyStyle();
        // Festival styling runs after the superclass styling, so its charge-button colours take
        // effect last.
        onApplyFestival();
    }

    /**
     * 适配皮肤
     */
    private void onApplyFestival(){
        boolean isFestival =  SkinUtil.isFestival();

        // A festival uses the skin's trade colour as a solid fill, falling back to cart orange.
        // Otherwise a fixed two-stop orange gradient is used.
        if(isFestival){

            final int defaultBgColor = mContext.getResources().getColor(R.color.cart_orange_1);
            int bgColor = SkinUtil.getTradeButtonColor(defaultBgColor);
            Drawable drawable = getButtonBackground(new int[]{bgColor});
            mButtonCharge.setBackgroundDrawable(drawable);

        }else{
            Drawable drawable = getButtonBackground(new int[] { Color.parseColor("#FF8400"), Color.parseColor("#FF5C0D")});
            mButtonCharge.setBackgroundDrawable(drawable);
        }
        // 皮肤 文字颜色
        final int defaultTextColor = Color.WHITE;
        // Text colour comes from the skin whether or not a festival is active, defaulting to
        // white.
        int color = SkinUtil.getTradeTextColor(defaultTextColor);
        mButtonCharge.setTextColor(color);
    }

    /**
     * Two or more colours give a left-to-right gradient, and a single colour gives a solid fill.
     * All callers here pass non-null, non-empty arrays.
     */
    private Drawable getButtonBackground(int[] background){
        GradientDrawable gradientDrawable = null;
        if (background != null && background.length > 1) {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, background);
        } else if (background != null) {
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(background[0]);
        }
        int radius = ViewMetrics.dp2px(mContext, 20);
        // Eight values, an x and a y radius for each of the four corners, all 20dp converted to
        // pixels.
        float[] radii = new float[]{radius,radius,radius,radius,radius,radius,radius,radius};
        gradientDrawable.setCornerRadii(radii);
        return gradientDrawable;
    }
}
