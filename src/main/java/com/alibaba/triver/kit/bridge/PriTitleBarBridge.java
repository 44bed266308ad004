/*
 * Bridge API that shows a one-time tip popup under a page's custom menu button in the content
 * title bar. showMenuTip checks the page and title bar, the desc, the button, a once-per-page flag
 * in the scene params and the icon domain. It then inflates the tip layout and shows it as a
 * PopupWindow. Later UI passes align its arrow, widen the close button's touch area and call the
 * blur hook. The popup closes on the close button or after four seconds, and the scene params flag
 * makes later calls on the page fail with code 102.
 */
package com.alibaba.triver.kit.bridge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.triver.content.ContentTitleBar;
import com.alibaba.triver.kit.api.common.DomainWhitelistChecker;
import com.alibaba.triver.kit.api.utils.AppCheckUtils;
import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.alibaba.triver.kit.widget.action.CustomMenuButtonAction;
import com.alibaba.triver.utils.CommonUtils;
import com.taobao.htao.android.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.RoundFeature;

import tb.ComponentRegistry;
import tb.TitleBarActions;

@Keep
public class PriTitleBarBridge implements BridgeExtension {

    /**
     * Scene params key marking that the tip has already been shown for this page.
     */
    public static final String SHOW_MENU_TIP = "showMenuTip";

    static {
        ComponentRegistry.register(347109460);
        ComponentRegistry.register(1806634212);
    }

    /**
     * Runs on the UI executor because it inflates views and shows a popup window.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse showMenuTip(@BindingParam("icon") String icon, @BindingParam("desc") String desc,
                                      @BindingNode (Page.class) Page page, @BindingNode(App.class) App app,
                                      @BindingApiContext ApiContext apiContext) {
        // Only pages whose title bar is a ContentTitleBar can show the tip; anything else is
        // forbidden.
        if (page == null || page.getPageContext() == null || !(page.getPageContext().getTitleBar() instanceof ContentTitleBar)) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }

        TitleBarActions titleBarAction = ((ContentTitleBar)page.getPageContext().getTitleBar()).getTitleBarActions();
        // When the title bar has no actions object, every check and the popup are skipped and
        // SUCCESS is still returned.
        if (titleBarAction != null) {
            if (TextUtils.isEmpty(desc)) {
                return BridgeResponse.newError(2, "参数错误：缺少desc");
            }
            if (titleBarAction.getAction(CustomMenuButtonAction.class) == null) {
                return BridgeResponse.newError(101, "当前页面没有设置自定义按钮");
            }
            // The flag is written only after the popup is set up, so a call that fails a later
            // check does not use up the page's one tip.
            if (page.getSceneParams() != null && page.getSceneParams().getBoolean(SHOW_MENU_TIP)) {
                return BridgeResponse.newError(102, "当前页面仅能显示一次Tip");
            }
            boolean isInWhiteList = false;
            // The icon is optional; its domain is checked only when an icon is given and
            // AppCheckUtils says this app needs domain checks.
            if (!TextUtils.isEmpty(icon)) {
                if (AppCheckUtils.needCheckDomain(app)) {
                    isInWhiteList = DomainWhitelistChecker.checkIconDomain(icon, app, apiContext.getPluginId());
                    if (!isInWhiteList) {
                        return BridgeResponse.newError(4, "无权调用该接口：icon url 需使用可信域名");
                    }
                }
            }
            // The popup needs a live Activity window, so a missing or finishing activity ends with
            // error 5.
            if (apiContext.getActivity() == null || apiContext.getActivity().isFinishing()) {
                return BridgeResponse.newError(5, "no Activity Context");
            }
            final View popupLayout = View.inflate(apiContext.getActivity(), R.layout.triver_pri_show_menu_tip, null);
            final View triangle = popupLayout.findViewById(R.id.triangle);
            final View container = popupLayout.findViewById(R.id.container);
            final TUrlImageView iconView = (TUrlImageView) popupLayout.findViewById(R.id.icon);
            final TextView descView = (TextView) popupLayout.findViewById(R.id.desc);
            final View exit = popupLayout.findViewById(R.id.exit);
            // Without an icon the image view is left unset.
            if (!TextUtils.isEmpty(icon)) {
                //请求图片
                iconView.setImageUrl(icon);
                iconView.addFeature(new RoundFeature());
            }
            descView.setText(desc);
            final PopupWindow popupWindow = new PopupWindow(apiContext.getActivity());
            popupWindow.setContentView(popupLayout);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setFocusable(true);
            popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            final View anchor = titleBarAction.getAction(CustomMenuButtonAction.class).getView();
            // measure(0, 0) passes UNSPECIFIED specs so the content view gets its natural size
            // before it is shown.
            popupWindow.getContentView().measure(0, 0);
            Rect anchorViewRect = new Rect();
            anchor.getGlobalVisibleRect(anchorViewRect);
            // The popup top sits 9dp below the anchor's visible bottom in window coordinates. For
            // example, an anchor bottom of 200px at 3 pixels per dp gives y = 200 + 27 = 227.
            int y = anchorViewRect.bottom + DensityUtils.dip2px(apiContext.getAppContext(), 9);
            // With TOP|RIGHT gravity the x offset counts from the right edge, so the popup sits
            // 9dp in from the right.
            popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT,
                    DensityUtils.dip2px(apiContext.getAppContext(), 9), y);
            // Posted so it runs after the popup has been laid out, when on-screen positions and
            // widths are real.
            popupLayout.post(new Runnable() {
                @Override
                public void run() {
                    //设置三角形尖角位置
                    int[] loc = new int[2];
                    anchor.getLocationOnScreen(loc);
                    int[] triLoc = new int[2];
                    triangle.getLocationOnScreen(triLoc);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) triangle.getLayoutParams();
                    // Moves the triangle's centre under the anchor's centre. For example, an
                    // anchor at x=900 with width 60 (centre 930) and a triangle at x=880 with
                    // width 20 (centre 890) give an offset of 40, which becomes the left margin.
                    int offset = loc[0] + anchor.getWidth() / 2 - (triLoc[0] + triangle.getWidth() / 2);
                    params.leftMargin = offset;
                    triangle.setLayoutParams(params);
                    // The blur hook is empty here; a subclass can override it to style the
                    // container.
                    addGaussianBlur(apiContext.getActivity(), container);
                }
            });
            popupLayout.post(new Runnable() {
                @Override
                public void run() {
                    int[] exitLoc = new int[2];
                    exit.getLocationOnScreen(exitLoc);
                    int[] containerLoc = new int[2];
                    container.getLocationOnScreen(containerLoc);
                    // Converts the close button's screen position into the container's
                    // coordinates, which is what TouchDelegate expects for its bounds.
                    int left = exitLoc[0] - containerLoc[0];
                    int top = exitLoc[1] - containerLoc[1];
                    Rect rect = new Rect(left, top, left + exit.getWidth(), top + exit.getHeight());
                    //设置扩展关闭按钮的点击区域
                    rect.bottom += CommonUtils.dpToPx(3);
                    rect.right += CommonUtils.dpToPx(3);
                    rect.left -= CommonUtils.dpToPx(3);
                    rect.top -= CommonUtils.dpToPx(3);
                    container.setTouchDelegate(new TouchDelegate(rect, exit));
                }
            });
            //关闭按钮点击事件
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips dismissing while the activity is finishing.
                    if (apiContext != null && apiContext.getActivity().isFinishing()) {
                        return;
                    }
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            //4s后自动消失
            popupLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The same guard as the close button, run when the 4-second timer fires; the
                    // isShowing check avoids a second dismiss after a manual close.
                    if (apiContext != null && apiContext.getActivity().isFinishing()) {
                        return;
                    }
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }, 1000 * 4);

            // Marks the tip as shown; if the page has no scene params, the once-per-page limit is
            // not recorded.
            if (page.getSceneParams() != null) {
                page.getSceneParams().putBoolean(SHOW_MENU_TIP, true);
            }
        }
        return BridgeResponse.SUCCESS;
    }

    @Override
    public Permission permit() {
        return null;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    /**
     * Empty by default; it is called from the first posted layout task with the popup's container
     * view.
     */
    protected void addGaussianBlur(Context context, View view) {

    }
}
