/*
 * Shows a promotion page in a float layer: the WebView panel scrolls into view while the root
 * background fades from transparent to opaque, and the page at the component's URL loads. A single
 * Handler drives the timed steps by message number: 4 for fade-in steps, 3 for fade-out steps, 1
 * to end the show phase and 2 to hide the view after dismissal. The hot area, the close button and
 * the back key all go through close(), which is refused while mIsShowing is set. Otherwise close()
 * runs dismiss() to reverse the animation and then destroy() to release the WebView core.
 * mIsShowing and mIsDismissing are the shared state that gates these transitions.
 */
package com.taobao.android.trade.cart.crossshop;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.android.cart.kit.core.AbsCartFloatLayer;
import com.alibaba.android.cart.kit.view.CartScrollRelativeLayout;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.biz.PromotionBarComponent;
import com.taobao.wireless.trade.mcart.sdk.utils.CartLogProfiler;
import com.taobao.wireless.trade.mcart.sdk.utils.StringUtils;

/*
 *   促销H5页面
 */
public class H5PromotionFloatLayer extends AbsCartFloatLayer {
    /**
     * Used as the log tag and the content view's tag, and returned from getTag().
     */
    private final String TAG = "H5PromotionFloatLayer";
    //关闭热区
    private View mCloseHotArea;
    //根布局View
    private ViewGroup mLayoutRoot;
    //滚动布局View
    private CartScrollRelativeLayout mCartScrollLayout;
    //UC内核WebView
    private WVUCWebView mWebView;
    private Button mButtonClosed;
    //上下文
    private Context mContext;
    //组件
    private PromotionBarComponent promotionBarComponent;
    //独立布局
    private View contentView;
    //透明度时间
    private int mOutAlphaTime = 0;
    /**
     * Counts down from 500 in steps of 20 while dismissing; the background alpha is mInAlphaTime /
     * 500 * 255, and the value is reset to 500 once it reaches 0.
     */
    private int mInAlphaTime = 500;
    /**
     * Length and upper limit of the fade-in, and the base of the other timings: the show scroll
     * and the end-of-show message both use 600 + 300 = 900 ms, the dismiss scroll uses 500 ms and
     * the hide message fires at 400 ms.
     */
    private final int mAlphaShowTime = 600;
    //是否正在显示中
    private boolean mIsShowing = false;
    /**
     * Set when the exit animation starts and cleared by message 2, so back presses are ignored
     * until the view is hidden.
     */
    private boolean mIsDismissing = false;

    public H5PromotionFloatLayer(Context context, PromotionBarComponent promotionBarComponent) {
        this.mContext = context;
        this.promotionBarComponent = promotionBarComponent;
        initView();
        registerActionListener();
    }

    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.cart_cross_shop_web_promotion, null);
        contentView.setTag(TAG);
        mLayoutRoot = (LinearLayout) contentView.findViewById(R.id.layout_cross_shop_promotion);
        // Starts the background fully transparent so the fade-in in onShow begins at alpha 0.
        mLayoutRoot.getBackground().setAlpha(0);
        mCloseHotArea = contentView.findViewById(R.id.layout_content_top);
        mCartScrollLayout = (CartScrollRelativeLayout) contentView.findViewById(R.id.layout_scrollable_content);
        mWebView = (WVUCWebView) contentView.findViewById(R.id.web_promotion);
        mButtonClosed = (Button) contentView.findViewById(R.id.button_promotion_close);

    }

    private void registerActionListener() {
        mCloseHotArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartLogProfiler.i(TAG, "onClick", "CloseHotArea");
                close();
            }
        });
        mButtonClosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartLogProfiler.i(TAG, "onClick", "ButtonClosed");
                close();
            }
        });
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

        CartLogProfiler.i(TAG, "onShow");

        final View view = getContentView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.bringToFront();

            // Starts the fade-in; for example, after 10 steps mOutAlphaTime is 200, and message 4
            // sets the alpha to 200 / 600 * 255 = 85.
            changeBackAlphaOut();
            // 滚入提示的控件
            mCartScrollLayout.bringToFront();
            mCartScrollLayout.smoothScrollOut(mCartScrollLayout.getHeight(), mAlphaShowTime + 300);
            mButtonClosed.bringToFront();

            mIsShowing = true;
            // Message 1 arrives when the 900 ms scroll ends and clears mIsShowing; until then
            // close() returns without doing anything.
            mHandler.sendEmptyMessageDelayed(1, mAlphaShowTime + 300);

            view.setFocusable(true);
            view.requestFocus();
            view.requestLayout();

            // The page loads only when the component exists and has a non-blank URL; otherwise the
            // panel opens with an empty WebView.
            if (promotionBarComponent != null && !StringUtils.isBlank(promotionBarComponent.getUrl())) {
                String url = promotionBarComponent.getUrl();
                mWebView.loadUrl(url);
            }

        }
    }


    private void close() {
        CartLogProfiler.i(TAG, "close");
        // Ignores close requests while the show animation is still running.
        if (mIsShowing) {
            return;
        }
        dismiss();
        destroy();
    }

    public void dismiss() {
        CartLogProfiler.e(TAG, "dismiss");
        if (getContentView() != null) {
            // The exit animation starts only when the layer is visible and not still showing;
            // focus is dropped in every case.
            if (getContentView().getVisibility() == View.VISIBLE && !mIsShowing) {
                mIsDismissing = true;

                changeBackAlphaIn();
                mCartScrollLayout.smoothScrollIn(mCartScrollLayout.getHeight(), mAlphaShowTime - 100);
                // Hides the view at 400 ms, before the 500 ms scroll-in and the roughly 500 ms
                // background fade finish.
                mHandler.sendEmptyMessageDelayed(2, mAlphaShowTime - 200);
            }

            getContentView().setFocusable(false);
        }
    }

    public void destroy() {
        CartLogProfiler.e(TAG, "destroy");
        if (mWebView != null) {
            // close() calls this right after dismiss() returns, so the WebView core is released
            // while the exit animation is still running.
            mWebView.coreDestroy();
        }
    }


    @Override
    public boolean onBackPressed() {
        CartLogProfiler.e(TAG, "onBackPressed");
        // Returns true only when the press starts a close; during show or dismiss animations, or
        // when the layer is not visible, the press is left unconsumed.
        boolean backPressed = false;
        if (getContentView().getVisibility() == View.VISIBLE) {
            if (!mIsDismissing && !mIsShowing) {
                close();
                backPressed = true;
            }
        }
        return backPressed;
    }

    private void changeBackAlphaOut() {
        // Each step adds 20 and posts message 4 after 20 ms; message 4 keeps calling this until
        // the value reaches 600, which takes about 30 steps.
        mOutAlphaTime += 20;
        mHandler.sendEmptyMessageDelayed(4, 20);
    }

    private void changeBackAlphaIn() {
        // Decrements before posting, so the first alpha written is 480 / 500 * 255 = 244.
        mInAlphaTime -= 20;
        mHandler.sendEmptyMessageDelayed(3, 20);
    }

    /**
     * Created with no Looper argument, so it handles messages on the looper of the thread that
     * constructs the layer.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CartLogProfiler.e(TAG, "handleMessage", "msg.what:" + msg.what);
            switch (msg.what) {
                // End of the show phase: clears the scroll animation and allows closing again.
                case 1:
                    mCartScrollLayout.clearAnimation();
                    mIsShowing = false;
                    break;
                // End of dismissal: hides the layer and allows back presses again.
                case 2:
                    mCartScrollLayout.clearAnimation();
                    getContentView().setVisibility(View.INVISIBLE);
                    mIsDismissing = false;
                    break;

                // One fade-out step: writes the alpha, then schedules the next step until the
                // value reaches 0.
                case 3:
                    if (null != mLayoutRoot && null != mLayoutRoot.getBackground()) {
                        mLayoutRoot.getBackground().setAlpha((int) ((double) mInAlphaTime / 500.0 * 255));
                    }
                    if (mInAlphaTime > 0) {
                        changeBackAlphaIn();
                    } else {
                        // Restores the starting value so the next dismissal fades from full
                        // opacity, and leaves the background transparent.
                        mInAlphaTime = 500;
                        if (null != mLayoutRoot && null != mLayoutRoot.getBackground()) {
                            mLayoutRoot.getBackground().setAlpha(0);
                        }
                    }
                    break;
                // One fade-in step: at 600 the alpha is 255 and the steps stop.
                case 4:
                    if (null != mLayoutRoot && null != mLayoutRoot.getBackground()) {
                        mLayoutRoot.getBackground().setAlpha((int) ((double) mOutAlphaTime / mAlphaShowTime * 255));
                    }
                    if (mOutAlphaTime < mAlphaShowTime) {
                        changeBackAlphaOut();
                    } else {
                        // Resets the counter so the next onShow fades in from transparent again.
                        mOutAlphaTime = 0;
                    }
                    break;
            }
        }
    };
}
