/*
 * Shows a shop's promotions in an overlay that slides up over the cart and lets the user claim
 * them. onShow makes the view visible, starts a background fade and a slide, then queries the
 * shop's promotions; replies reach cartPromotionBusinessListener, which fills
 * CartPromotionAdapter. A tap on a row's take button comes back through promotionListener, which
 * sends the claim request to that same listener. mHandler drives the animations: messages 1 and 2
 * end the show and dismiss phases and clear the mIsShowing and mIsDismissing flags that close and
 * onBackPressed check, while messages 3 and 4 step the background alpha every 20 ms.
 */
package com.alibaba.android.cart.kit.extra.promotion;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.cart.kit.core.AbsCartFloatLayer;
import com.alibaba.android.cart.kit.extra.promotion.model.PromotionInfo;
import com.alibaba.android.cart.kit.extra.promotion.response.QueryPromotionResponse;
import com.alibaba.android.cart.kit.model.CartShopComponent;
import com.alibaba.android.cart.kit.protocol.login.ACKLogin;
import com.alibaba.android.cart.kit.protocol.trigger.ACKSwitch;
import com.alibaba.android.cart.kit.protocol.trigger.IACKSwitch;
import com.alibaba.android.cart.kit.protocol.widget.ACKWidgetFactory;
import com.alibaba.android.cart.kit.protocol.widget.IACKProgressDialog;
import com.alibaba.android.cart.kit.track.UserTrackKey;
import com.alibaba.android.cart.kit.track.listener.AbsPageTrackListener;
import com.alibaba.android.cart.kit.utils.StyleRender;
import com.alibaba.android.cart.kit.view.CartScrollRelativeLayout;
import com.taobao.htao.android.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Promotion overlay
 */
public class CartPromotionFloatLayer extends AbsCartFloatLayer {
    /**
     * Used both as the content view's tag and as this layer's getTag value.
     */
    private final String TAG = CartPromotionFloatLayer.class.getSimpleName();
    /** overlay promotion **/
    private View                   contentView;
    private ViewGroup              mLayoutRoot;
    /** frame **/
    private CartScrollRelativeLayout mCartScrollLayout;
    /** top area used to close the overlay **/
    private View                   mCloseHotArea;
    /** Promotion details title **/
    private ViewGroup              mLayoutTitle;
    private TextView               mPromotionTitle;
    private TextView               mPromotionDesc;
    /** Promotion details list **/
    private ListView               mPromotionListView;
    private CartPromotionAdapter   promotionAdapter;
    /** close button**/
    private Button                 mButtonClosed;
    /** Step counter while the background alpha is raised **/
    private int                    mOutAlphaTime = 0;
    /** Step counter while the background alpha is lowered **/
    private int                    mInAlphaTime = 500;
    /** whether the show animation is running **/
    private boolean                mIsShowing = false;
    /** whether the dismiss animation is running **/
    private boolean                mIsDismissing = false;

    /** Handler **/
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message ids: 1 ends the show after the 600 ms slide, 2 ends the dismiss and hides
            // the view, 3 steps the alpha down, 4 steps it up.
            switch (msg.what) {
                case 1:
                    mCartScrollLayout.clearAnimation();
                    mIsShowing = false;
                    break;
                case 2:
                    mCartScrollLayout.clearAnimation();
                    // Once hidden, close and onBackPressed see a view that is not VISIBLE and do
                    // nothing.
                    getContentView().setVisibility(View.INVISIBLE);
                    mIsDismissing = false;
                    break;
                case 3:
                    if (mLayoutRoot != null && mLayoutRoot.getBackground() != null) {
                        // Alpha is mInAlphaTime out of 500 scaled to 255; e.g. after the first
                        // step 480 / 500.0 * 255 = 244.8, cast to 244.
                        mLayoutRoot.getBackground().setAlpha((int) (mInAlphaTime / 500.0 * 255));
                    }
                    // Steps are queued until the counter reaches 0, so a full fade takes 25 steps
                    // of 20 ms; then alpha is forced to 0 and the counter reset to 500 for the
                    // next close.
                    if (mInAlphaTime > 0) {
                        changeBackAlphaIn();
                    } else {
                        mInAlphaTime = 500;
                        if (mLayoutRoot != null && mLayoutRoot.getBackground() != null) {
                            mLayoutRoot.getBackground().setAlpha(0);
                        }
                    }
                    break;
                case 4:
                    if (mLayoutRoot != null && mLayoutRoot.getBackground() != null) {
                        // Alpha is mOutAlphaTime out of 300 scaled to 255; e.g. the first step at
                        // 20 gives 17, and 300 gives 255.
                        mLayoutRoot.getBackground().setAlpha((int) (mOutAlphaTime / 300.0 * 255));
                    }
                    // Steps continue below 300, so the fade takes 15 steps of 20 ms; at 300 the
                    // counter resets to 0 for the next show.
                    if (mOutAlphaTime < 300) {
                        changeBackAlphaOut();
                    } else {
                        mOutAlphaTime = 0;
                    }
                    break;
            }
        }
    };
    /**
     * Last promotion handed to onPromotionTake; take-success tracking reports this one, so a later
     * tap replaces it even if an earlier reply is still pending.
     */
    private PromotionInfo mCurrentPromotion;
    private IACKProgressDialog mProgressDialog;

    private Context mContext;
    private CartShopComponent mCartShopComponent;
    /**
     * page track listener
     */
    private AbsPageTrackListener mPageTrackListener;

    public CartPromotionFloatLayer(Context context, CartShopComponent cartShopComponent, AbsPageTrackListener pageTrackListener) {
        this.mContext = context;
        this.mCartShopComponent = cartShopComponent;
        this.mPageTrackListener = pageTrackListener;
        // Views must exist before styles and listeners are attached to them, so this order is
        // required.
        initViews();
        applyStyle();
        registerActionListener();
    }

    private void initViews() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.ack_view_promotion, null);
        contentView.setTag(TAG);

        mLayoutRoot = (LinearLayout) contentView.findViewById(R.id.layout_cart_getpromotion);
        // The background starts fully transparent so the first show fades it up from 0.
        mLayoutRoot.getBackground().setAlpha(0);

        mCloseHotArea = contentView.findViewById(R.id.layout_cartgetpromotion_top);
        mCartScrollLayout = (CartScrollRelativeLayout) contentView
                .findViewById(R.id.layout_cart_getpromotion_content);
        // title
        mLayoutTitle = (LinearLayout) contentView.findViewById(R.id.layout_cart_promotion_title);
        mPromotionTitle = (TextView) contentView.findViewById(R.id.textview_cartpromotion_title);
        mPromotionDesc = (TextView) contentView.findViewById(R.id.textview_getpromotion);

        // promotion list
        mPromotionListView = (ListView) contentView.findViewById(R.id.listview_cart_promotion);
        // The adapter gets the application context, while dialogs and toasts in this class use
        // mContext.
        promotionAdapter = new CartPromotionAdapter(mContext.getApplicationContext(), mPageTrackListener);
        promotionAdapter.setPromotionListener(promotionListener);
        mPromotionListView.setAdapter(promotionAdapter);

        mButtonClosed = (Button) contentView.findViewById(R.id.button_promotion_closecard);
    }

    /**
     * The action of close button in overlays
     */
    private void registerActionListener() {
        // The action of closing the overlay - tap the top of the area to trigger the action to close the overlay
        mCloseHotArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // close overlay action
        mButtonClosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    private void applyStyle() {
        StyleRender.renderSingleView(mLayoutTitle, "promotion_title_bar");
        StyleRender.renderSingleView(mPromotionTitle, "promotion_promotion_title");
        StyleRender.renderSingleView(mPromotionDesc, "promotion_desc_title");
        StyleRender.renderSingleView(mButtonClosed, "promotion_close_btn");
        StyleRender.renderSingleView(mCartScrollLayout, "promotion_rootLayout");
        StyleRender.renderSingleView(mPromotionListView, "promotion_listView");
    }

    /**
     * set data
     */
    public void setData(List<PromotionInfo> data) {
        if (promotionAdapter != null) {
            promotionAdapter.setData(data);
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void onShow() {
        View view = getContentView();
        if (view != null) {
            // The title is set only when the shop component and its inner component exist;
            // otherwise the previous text stays.
            if (mCartShopComponent != null && mCartShopComponent.getShopComponent() != null) {
                String shopTitle = mCartShopComponent.getShopComponent().getTitle();
                mPromotionTitle.setText(shopTitle);
            }

            // Scrolls the list back to its first row on every show.
            mPromotionListView.setSelection(0);
            view.setVisibility(View.VISIBLE);
            view.bringToFront();

            changeBackAlphaOut();
            mCartScrollLayout.bringToFront();
            // Slides the panel over its own height in 600 ms; message 1 is queued with the same
            // delay to clear mIsShowing.
            mCartScrollLayout.smoothScrollOut(mCartScrollLayout.getHeight(), 600);
            mLayoutTitle.bringToFront();
            mButtonClosed.bringToFront();

            mIsShowing = true;
            mHandler.sendEmptyMessageDelayed(1, 600);
            view.setFocusable(true);
            view.requestFocus();
            view.requestLayout();

            // The query runs only when a shop component exists; its seller id is sent as text and
            // comes back as request context.
            if (mCartShopComponent != null && mCartShopComponent.getShopComponent() != null) {
                requestShopPromotions(String.valueOf(mCartShopComponent.getShopComponent().getSellerId()));
            }
        }
    }

    private void showLoading() {
        // The dialog is created on first use and then reused, and only when the switch enables
        // loading for this scene.
        if (ACKSwitch.isShowLoading(IACKSwitch.Scene.SHOW_PROMOTION)) {
            if (mProgressDialog == null) {
                mProgressDialog = ACKWidgetFactory.newProgressDialog(mContext);
            }
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
        }
    }

    private void dismissLoading() {
        // Checks the same switch as showLoading, so a dialog is dismissed only in the scene where
        // it could have been shown.
        if (ACKSwitch.isShowLoading(IACKSwitch.Scene.SHOW_PROMOTION) && mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * request shop promotions
     */
    private void requestShopPromotions(String sellerId) {
        showLoading();
        CartPromotionBusiness.queryPromotion(ACKLogin.getSid(), sellerId, cartPromotionBusinessListener);
    }

    private void close() {
        // Ignored while the show or dismiss is running or when already hidden; focus is released
        // in every case.
        if (getContentView().getVisibility() == View.VISIBLE
            && !mIsDismissing
            && !mIsShowing) {
            mIsDismissing = true;
            // The fade down lasts 25 steps of 20 ms and the slide 500 ms, while message 2 hides
            // the view and clears mIsDismissing after 400 ms.
            changeBackAlphaIn();
            mCartScrollLayout.smoothScrollIn(mCartScrollLayout.getHeight(), 500);
            mHandler.sendEmptyMessageDelayed(2, 400);
        }

        getContentView().setFocusable(false);
    }

    /**
     * Empties the adapter's list, so a later show has no rows until the new query reply arrives.
     */
    public void destroy() {
        if (promotionAdapter != null) {
            promotionAdapter.destroy();
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean result = false;
        // Consumes the back press only when close would act; while showing, while dismissing or
        // when hidden it returns false so the host can handle it.
        if (getContentView().getVisibility() == View.VISIBLE
            && !mIsDismissing
            && !mIsShowing) {
            close();
            // Adapter data is cleared right after the dismiss starts.
            destroy();
            result = true;
        }
        return result;
    }

    /**
     * Callback to handle promotion data - Should ensure that this method is called IN UI thread
     */
    private IRemoteBaseListener cartPromotionBusinessListener = new IRemoteBaseListener() {
        @Override
        public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
            // The loading dialog is dismissed on every reply before branching on request type.
            dismissLoading();
            if (requestType == CartPromotionBusiness.REQ_QUERY_PROMOTION) {
                // promotion
                String sellerId = (String) requestContext;
                QueryPromotionResponse response = (QueryPromotionResponse) baseOutDo;
                List<PromotionInfo> result = response.getData().getResult();
                // A null or empty result shows a no-promotion toast but is still passed to
                // setData, which leaves the list with no rows.
                if (result != null && result.size() > 0) {
                    for (PromotionInfo promotionInfo : result) {
                        promotionInfo.setSellerId(sellerId);
                    }
                } else {
                    ACKWidgetFactory.showToast(mContext, R.string.ack_no_promotion, Toast.LENGTH_SHORT);
                }
                CartPromotionFloatLayer.this.setData(result);
            } else if (requestType == CartPromotionBusiness.REQ_TAKE_PROMOTION) {
                ACKWidgetFactory.showToast(mContext, R.string.ack_get_promotion_success, Toast.LENGTH_SHORT);
                // Success tracking reports mCurrentPromotion, the promotion from the last tap.
                if (mPageTrackListener != null) {
                    mPageTrackListener.shopCouponDialogItemGetSuccess(mContext,
                            UserTrackKey.UT_SHOP_COUPON_DIALOG_ITEM_GET_SUCCESS.trackName,
                            mCurrentPromotion, null);
                }
            }
        }

        @Override
        public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
            // System errors get the same toasts as other errors.
            onError(requestType, mtopResponse, requestContext);
        }

        @Override
        public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
            dismissLoading();
            // promotion request failed
            if (mtopResponse != null && requestType == CartPromotionBusiness.REQ_QUERY_PROMOTION &&
                    !TextUtils.isEmpty(mtopResponse.getRetMsg())) {
                ACKWidgetFactory.showToast(mContext, mtopResponse.getRetMsg(), Toast.LENGTH_SHORT);
            } else if (requestType == CartPromotionBusiness.REQ_QUERY_PROMOTION) {
                ACKWidgetFactory.showToast(mContext, R.string.ack_query_promotion_fail, Toast.LENGTH_SHORT);

            }
            // take promotion failed
            if (mtopResponse != null && requestType == CartPromotionBusiness.REQ_TAKE_PROMOTION &&
                    !TextUtils.isEmpty(mtopResponse.getRetMsg())) {
                ACKWidgetFactory.showToast(mContext, mtopResponse.getRetMsg(), Toast.LENGTH_SHORT);
            } else if (requestType == CartPromotionBusiness.REQ_TAKE_PROMOTION) {
                ACKWidgetFactory.showToast(mContext, R.string.ack_get_promotion_fail, Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * The callback triggered when you receive the promotion
     */
    private final OnPromotionListener promotionListener = new OnPromotionListener() {
        @Override
        public void onPromotionTake(PromotionInfo promotionInfo) {
            // A null promotion is ignored, with no request and no loading dialog.
            if (promotionInfo != null) {
                mCurrentPromotion = promotionInfo;
                showLoading();
                // take promotion - send mtop request
                CartPromotionBusiness.takePromotion(ACKLogin.getSid(), promotionInfo.getActivityId(),
                        promotionInfo.getSellerId(), promotionInfo.getType(), cartPromotionBusinessListener);
            }
        }
    };

    /**
     * Raises the background alpha step by step
     */
    private void changeBackAlphaOut() {
        if (mPromotionTitle != null) {
            // Each call adds 20 before queuing message 4, so the first rendered alpha is already
            // above 0; while mPromotionTitle is null nothing is queued and the steps stop.
            mOutAlphaTime += 20;
            mHandler.sendEmptyMessageDelayed(4, 20);
        }
    }

    /**
     * Lowers the background alpha step by step
     */
    private void changeBackAlphaIn() {
        if (mPromotionTitle != null) {
            // Each call subtracts 20 before queuing message 3, so the first rendered alpha is
            // already below full.
            mInAlphaTime -= 20;
            mHandler.sendEmptyMessageDelayed(3, 20);
        }
    }
}
