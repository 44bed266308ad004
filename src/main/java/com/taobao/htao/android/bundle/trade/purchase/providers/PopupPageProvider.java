/*
 * Hosts a sub-page in a full-screen, focusable PopupWindow: setPage stores the page and component,
 * builds the window and shows it at once, and show then binds the component into the page. COUPON
 * pages get a dimmed backdrop with a fade-in and a slide-up, and on exit they slide down and fade,
 * with the window closed when the fade ends. Other pages use the platform translucent window
 * animation and close at once. The back key and back() lead to the same exits, but back() only
 * when the page allows it.
 */
package com.taobao.htao.android.bundle.trade.purchase.providers;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.taobao.android.purchase.kit.subpage.Page;
import com.taobao.android.purchase.kit.subpage.PageContainer;
import com.taobao.tao.purchase.inject.Implementation;
import com.taobao.tao.purchase.utils.PurchaseUtils;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

@Implementation
public class PopupPageProvider implements PageContainer {

    protected Context context;
    protected PopupWindow popupWindow;

    /**
     * This and the two translate animations are created only for COUPON pages and stay null for
     * other types.
     */
    private AlphaAnimation alphaAnimationOut; // 渐变退出
    private TranslateAnimation translateAnimationIn; // 坐标系纵轴向下平移 - 进入
    private TranslateAnimation translateAnimationOut; // 坐标系纵轴向下平移 - 退出
    private Page page;
    private Component component;
    /**
     * Set only for COUPON pages: the dimmed, bottom-aligned layout around vContent.
     */
    private LinearLayout llMediator;
    /**
     * Page view with its header, made once in setPage and hosted by either the COUPON layout or
     * the window itself.
     */
    private View vContent;

    private static final String TAG = PopupPageProvider.class.getSimpleName();

    /**
     * Must run before show, back or dismiss, which read the page, window and animations set up
     * here; the popup is already on screen when this returns.
     */
    @Override
    public PageContainer setPage(Context ctx, final Page page, Component component) {
        this.context = ctx;
        this.page = page;
        this.component = component;
        // The page gets this container, so it can reach back, dismiss and showMsg.
        this.page.setPageContainer(this);
        // vContent has to exist before buildView, which places it in the backdrop or straight into
        // the window.
        vContent = page.makeViewWithHeader(null);
        View view = buildView(ctx, page);
        // Focus lets the root view receive the back key through the listener below.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on ACTION_DOWN only, yet returns true for every key and action, so the
                // popup consumes all key events while it is shown.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            switch (page.type()) {
                                case COUPON:
                                    // The COUPON exit skips page.canBack; the fade-out's end
                                    // listener closes the window.
                                    vContent.startAnimation(translateAnimationOut);
                                    llMediator.startAnimation(alphaAnimationOut);
                                    break;
                                default:
                                    // Closes right away, then posts back(null) so the page's
                                    // canBack check runs after this key event has returned.
                                    popupWindow.dismiss();
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            back(null);
                                        }
                                    });
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                }
                return true;
            }
        });
        return this;
    }

    /**
     * Returns the root that takes focus, the FrameLayout for COUPON and vContent for other types;
     * both branches also create and show the popup.
     */
    private View buildView(Context ctx, Page page) {
        View view = null;
        switch (page.type()) {
            case COUPON: {
                //出现上下动画
                llMediator = new LinearLayout(ctx);
                llMediator.setGravity(Gravity.BOTTOM);
                // #7F000000 is black at about half opacity (0x7F = 127 of 255), which dims the
                // screen behind the page.
                llMediator.setBackgroundColor(Color.parseColor("#7F000000"));

                llMediator.addView(vContent);

                ViewGroup.LayoutParams lp =
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                FrameLayout flContainer = new FrameLayout(ctx);
                flContainer.addView(llMediator, lp);

                final AlphaAnimation alphaAnimationIn = new AlphaAnimation(0, 1);
                alphaAnimationIn.setDuration(300);
                // The fade-out drives the exit: when it ends, the window is dismissed, while the
                // slide-out runs alongside for the same 300 ms.
                alphaAnimationOut = new AlphaAnimation(1, 0);
                alphaAnimationOut.setDuration(300);
                alphaAnimationOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        popupWindow.dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Y goes from 1 to 0 of the view's own height, so the page starts one full height
                // below its place and slides up; translateAnimationOut runs the reverse.
                translateAnimationIn = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1,
                        Animation.RELATIVE_TO_SELF, 0);
                translateAnimationIn.setDuration(300);
                translateAnimationOut = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1);
                translateAnimationOut.setDuration(300);

                // The true flag makes the window focusable, which lets key events reach the view's
                // key listener.
                popupWindow = new PopupWindow(flContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.showAtLocation(flContainer, Gravity.BOTTOM, 0, 0);
                view = flContainer;

                // The animations start after showAtLocation, once both views are inside the shown
                // window.
                llMediator.startAnimation(alphaAnimationIn);
                vContent.startAnimation(translateAnimationIn);

                break;
            }
            default: {
                //出现底部动画
                popupWindow = new PopupWindow(vContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                // No backdrop or custom exit here: the platform translucent style animates the
                // window, and dismiss closes it at once.
                popupWindow.setAnimationStyle(android.R.style.Animation_Translucent);
                popupWindow.showAtLocation(vContent, Gravity.BOTTOM, 0, 0);
                view = vContent;
                break;
            }
        }
        return view;
    }

    /**
     * Binds the component stored by setPage into the page, so it needs setPage to have run first.
     */
    @Override
    public void show() {
        page.bindData(component);
    }

    /**
     * sender is not read; when page.canBack is false nothing happens and the popup stays open.
     */
    @Override
    public void back(Object sender) {
        if (page.canBack()) {
            dismiss();
        }
    }

    /**
     * For COUPON this only starts both exit animations and leaves the real dismiss to the fade's
     * end listener; other types close at once.
     */
    @Override
    public void dismiss() {
        switch (page.type()) {
            case COUPON: {
                vContent.startAnimation(translateAnimationOut);
                llMediator.startAnimation(alphaAnimationOut);
                break;
            }
            default: {
                popupWindow.dismiss();
                break;
            }
        }
    }

    /**
     * Shows the text as a toast through PurchaseUtils.
     */
    @Override
    public void showMsg(String receiver) {
        PurchaseUtils.showToast(receiver);
    }

    @Override
    public void showDialog(String errorMsg) {
    }

    @Override
    public void option(Object object) {

    }
}
