/*
 * Shows a web page in a full-screen popup over the activity and turns a pay message from that page
 * into a native pay flow. The constructor registers the instance with WVEventService and builds
 * the web view, a half-transparent backing layout and the popup; show() fades the backing in while
 * the web view slides up. dismiss() plays the reverse animations, and the end of the fade-out
 * closes the popup. Each close path unregisters the listener and destroys the web view, and
 * because each one nulls webView, coreDestroy runs at most once. onEvent acts on event 3005 whose
 * JSON names TBOrderDismissStepPayFloat: it closes the window, parses param into PayResultH5, then
 * toasts a failure or starts simple pay.
 */
package com.taobao.order.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.taobao.TBActionBar;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.service.WVEventService;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.festival.FestivalMgr;
import com.taobao.htao.android.R;
import com.taobao.order.helper.PayHelper;
import com.taobao.order.result.DoPayResult;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.tao.util.DensityUtil;

import java.util.ArrayList;

public class FullScreenWebViewPopWindow implements WVEventListener {
    private final String TAG = "FullScreenWebViewPopWindow";
    private Activity activity;
    private LinearLayout llMediator;
    private WVUCWebView webView;
    /**
     * Replaced in initView by the same URL with the isFloatWindow flag appended.
     */
    private String url;

    private PopupWindow mPopupWindow;

    public FullScreenWebViewPopWindow(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
        // Registration happens here; the animation end, the dismiss listener, a failed show and
        // the handled web event each undo it.
        WVEventService.getInstance().addEventListener(this);
        initView();
    }


    /**
     * 做成两层结构
     * 底层为半透明背景
     * 顶层展示webview
     */
    private void initView() {
        //计算可见区域去掉标题栏后剩余的高度
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int displayHeight = rect.bottom - rect.top;

        int actionBarHeight = DensityUtil.dip2px(activity,48);
        // Height left after a 48dp bar, e.g. a 1920px visible frame at density 3 loses 144px and
        // leaves 1776px.
        int height = displayHeight - actionBarHeight;
        ViewGroup.LayoutParams webViewLayoutParam = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height);
        webView = new WVUCWebView(activity);
        webView.setLayoutParams(webViewLayoutParam);

        // Picks the separator from whether a query exists, e.g. a/b becomes a/b?isFloatWindow=true
        // and a/b?x=1 becomes a/b?x=1&isFloatWindow=true.
        if (url.indexOf("?") == -1) {
            url = url + "?isFloatWindow=true";
        } else {
            url = url + "&isFloatWindow=true";
        }

        webView.loadUrl(url);

        OrderProfiler.e(TAG, "initView url: " + url);
        //创建mediator，用它来处理并展示动画效果
        llMediator = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.order_full_screen_layout, (ViewGroup) activity.getWindow().getDecorView(),
                false);

        // The bar view may be absent from the layout; festival styling is applied only when it is
        // found.
        View topBarView = llMediator.findViewById(R.id.order_full_screen_actionbar);
        if(topBarView != null){
        	FestivalMgr.getInstance().setBgUI4CustomActionbar(activity, topBarView, TBActionBar.ActionBarStyle.NORMAL);
        }

        llMediator.setGravity(Gravity.BOTTOM);

        //设置半透明的背景色
        llMediator.setBackgroundColor(Color.parseColor("#7F000000"));
        ViewGroup webView_container = (ViewGroup) llMediator.findViewById(R.id.web_container);
        webView_container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        View backbtn = llMediator.findViewById(R.id.order_full_screen_back_btn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llMediator.setEnabled(false);
                // This only starts the exit animations; the popup itself closes when the fade-out
                // ends.
                dismiss();
            }
        });
        alphaAnimationIn = new AlphaAnimation(0.0f, 1.0f);
        // Enter and exit animations all last 200 ms, so the fade and the slide finish together.
        alphaAnimationIn.setDuration(200);//设置动画持续时间
        alphaAnimationOut = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimationOut.setDuration(200);
        alphaAnimationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Closing the popup also fires its dismiss listener, which repeats this teardown;
                // the webView null check keeps coreDestroy from running twice.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                WVEventService.getInstance().removeEventListener(FullScreenWebViewPopWindow.this);
                if (webView != null) {
                    webView.coreDestroy();
                    webView = null;
                }
            }


            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Moves the view from one full height of itself below its place (Y from 1.0 to 0.0 of its
        // own height) up into place; the out animation reverses this.
        translateAnimationIn = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimationIn.setDuration(200);
        translateAnimationOut = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        translateAnimationOut.setDuration(200);

        ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout flContainer = new FrameLayout(webView.getContext());
        flContainer.addView(llMediator, lp1);

        // The last argument makes the popup focusable so the page can take key and text input, and
        // ADJUST_RESIZE below lets the soft keyboard shrink the window instead of covering it.
        mPopupWindow = new PopupWindow(flContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // PopupWindow needs a background drawable before outside touches and the back key can
        // close it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Handles closes that skip the exit animation, such as the back key, an outside
                // touch or the web event.
                WVEventService.getInstance().removeEventListener(FullScreenWebViewPopWindow.this);
                if (webView != null) {
                    webView.coreDestroy();
                    webView = null;
                }
            }
        });
    }

    private AlphaAnimation alphaAnimationIn;
    private AlphaAnimation alphaAnimationOut;
    private TranslateAnimation translateAnimationIn;
    private TranslateAnimation translateAnimationOut;

    public void show() {
        if (activity != null && !activity.isFinishing()) {
            llMediator.startAnimation(alphaAnimationIn);
            webView.startAnimation(translateAnimationIn);
            // If showing throws, the instance tears itself down so it is not left registered for
            // web events with a live web view.
            try {
                mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            } catch (Exception e) {
                WVEventService.getInstance().removeEventListener(FullScreenWebViewPopWindow.this);
                if (webView != null) {
                    webView.coreDestroy();
                    webView = null;
                }
            }
        }
    }

    /**
     * The null checks let this run safely after a teardown path has already nulled webView.
     */
    public void dismiss() {
        if (llMediator != null) {
            llMediator.startAnimation(alphaAnimationOut);
        }
        if (webView != null) {
            webView.startAnimation(translateAnimationOut);
        }
    }

    @Override
    public WVEventResult onEvent(int id, WVEventContext wvEventContext, Object... objects) {
        // 3005: H5页面派发的事件
        if (id == 3005) {
            // Payloads that are empty or whose first element is not a String are answered with a
            // false result.
            if (objects == null || objects.length == 0) {
                return new WVEventResult(false);
            }

            if (!(objects[0] instanceof String)) {
                return new WVEventResult(false);
            }

            try {
                String params = String.valueOf(objects[0]);
                // parseObject returns null for blank text; malformed JSON throws and the catch
                // below also answers false.
                JSONObject jsonObj = JSON.parseObject(params);
                if (jsonObj == null) {
                    return new WVEventResult(false);
                }
                String event = jsonObj.getString("event");
                if (TextUtils.equals("TBOrderDismissStepPayFloat", event)) {
                    OrderProfiler.e(TAG ,"onEvent","TBOrderDismissStepPayFloat data: \n" + jsonObj.toString());

                    // Closes at once without the exit animation, before the pay flow starts.
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }

                    WVEventService.getInstance().removeEventListener(FullScreenWebViewPopWindow.this);
                    if (webView != null) {
                        webView.coreDestroy();
                        webView = null;
                    }

                    // A missing param key yields null, which executePay treats as failure and
                    // shows the default message.
                    PayResultH5 payResult = jsonObj.getObject("param", PayResultH5.class);
                    executePay(payResult);
                    return new WVEventResult(true);
                } else {
                    return new WVEventResult(false);
                }
            } catch (Exception e) {
                return new WVEventResult(false);
            }
        }
        return new WVEventResult(false);
    }
    /**
     * 支付
     */
    private void executePay(PayResultH5 payResultH5) {
        // A status other than success or failure falls through both checks and does nothing.
        if (isFail(payResultH5)) {
            // 支付失败
            Toast.makeText(activity, getMsg(payResultH5), Toast.LENGTH_LONG).show();
            return;
        }
        if (isSuccess(payResultH5)) {
            // 支付成功
            DoPayResult nativePay = getNativePay(payResultH5);
            PayHelper.goToSimplePay(activity, nativePay);
            return;
        }
    }

    private DoPayResult getNativePay(PayResultH5 payH5) {
        DoPayResult nativePay = new DoPayResult();

        // orderIds is left unset when the page sends no bizOrderId.
        if (!TextUtils.isEmpty(payH5.bizOrderId)) {
            ArrayList<String> orderIds = new ArrayList<String>();
            orderIds.add(payH5.bizOrderId);
            nativePay.orderIds = orderIds;
        }

        // canPay is always true here; the signature, the simple-pay flag and both URLs come from
        // the page, with nextUrl stored as alipayUrl.
        nativePay.canPay = true;
        nativePay.signStr = payH5.signStr;
        boolean simplePay = getSimplePay(payH5.simplePay);
        nativePay.simplePay = simplePay;
        nativePay.backUrl = payH5.backUrl;
        nativePay.alipayUrl = payH5.nextUrl;

        return nativePay;
    }

    /**
     * A null or empty value counts as true; otherwise only the exact string "true" does, so "TRUE"
     * or "1" give false.
     */
    private boolean getSimplePay(String simplePay) {
        if (TextUtils.isEmpty(simplePay)) {
            return true;
        }
        return TextUtils.equals("true", simplePay);
    }

    private String getMsg(PayResultH5 payResultH5) {
        String msg = "操作失败，请稍后再试！";
        // Falls back to the fixed text when the result is null or carries no message.
        if (payResultH5 != null && !TextUtils.isEmpty(payResultH5.message)) {
            msg = payResultH5.message;
        }
        return msg;
    }

    private boolean isFail(PayResultH5 payResultH5) {
        return (payResultH5 == null || TextUtils.equals("failure", payResultH5.status));
    }

    private boolean isSuccess(PayResultH5 payResultH5) {
        return (payResultH5 != null && TextUtils.equals("success", payResultH5.status));
    }
}
