/*
 * Renders a parsed form into a given container and handles its submit, back and validation events
 * for the mini window flow. fillForm inflates the main layout, sizes it either full screen or as a
 * centred window whose size can come from height and width strings, sets scan-card visibility on
 * card number inputs, adds the form views, then finds the submit button and schedules the
 * first-layout work. The submit button found there is shared state: checkInput enables or disables
 * it, and setOnloadEvent observes its layout to choose between showing the guide and focusing the
 * first input. checkSubmit, getSubmitParams and onBack all read the element and block lists kept
 * by the base form.
 */
package com.alipay.android.app.ui.quickpay.window;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;

import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.ui.quickpay.event.ActionType;
import com.alipay.android.app.ui.quickpay.uielement.BaseElement;
import com.alipay.android.app.ui.quickpay.uielement.IUIComponet;
import com.alipay.android.app.ui.quickpay.uielement.IUIElement;
import com.alipay.android.app.ui.quickpay.uielement.UIBlock;
import com.alipay.android.app.ui.quickpay.uielement.UIButton;
import com.alipay.android.app.ui.quickpay.uielement.UIInput;
import com.alipay.android.app.ui.quickpay.util.UIPropUtil;
import com.alipay.android.app.util.JsonUtils;
import com.alipay.android.app.util.LogAgent;
import com.alipay.android.app.util.ResUtils;

import java.util.List;

public class UIFormWindow extends AbstractUIForm{
    /**
     * First submit-marked button found by initSubmitButtonAndRedPoint; null before fillForm or
     * when the form has none, in which case setOnloadEvent observes the decor view instead.
     */
    private UIButton mSubmitButton;

    /**
     * Set in parse only when the form asks for a guide; while it is null setOnloadEvent just
     * focuses the first input.
     */
    private GuideWindow mGuide;

    protected UIFormWindow(MiniWindowManager miniWindowManager) {
        super(miniWindowManager);
        // Starts with an empty fixed-element map; setOnloadEvent adds the guide ids to it in debug
        // configs.
        mFixUIElementMap.clear();
    }

    @Override
    public void fillForm(Activity activity, ViewGroup container)
            throws AppErrorException {
        // The form display is logged with the trade number only when a window manager is present.
        if (mWindowManager != null) {
            String instId = mWindowManager.getTradeNo();
            LogAgent.UC_JJ_02(GlobalConstant.APPID, instId, getFormName());
        }

        mContext = activity;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        FrameLayout bg = (FrameLayout) container;
        bg.setBackgroundResource(ResUtils
                .getDrawableId("mini_win_background_draw"));
        LayoutParams bgParam = (LayoutParams) bg.getLayoutParams();

        View layout = mInflater.inflate(
                ResUtils.getLayoutId("mini_activity_main"), container, false);
        FrameLayout.LayoutParams rootParam = (FrameLayout.LayoutParams) layout
                .getLayoutParams();
        // The scroll layout stays hidden unless the form needs scrolling.
        if (mNeedScroll) {
            View scroll = layout
                    .findViewById(ResUtils.getId("mini_scroll_layout"));
            scroll.setVisibility(View.VISIBLE);
        }

        View blockContent = getBlockContent(layout);
        ViewGroup.LayoutParams contentParams = blockContent.getLayoutParams();

        FrameLayout parent = (FrameLayout) mContext
                .findViewById(ResUtils.getId("mini_layout_parent"));

        // Outer layout visibility depends on the container: 'mini_layout' shows the parent and
        // hides the keep-previous layout, the keep-previous layout itself changes neither, and any
        // other container hides both.
        if (container.getId() == ResUtils.getId("mini_layout")) {
            parent.setVisibility(View.VISIBLE);
            FrameLayout keepPre = (FrameLayout) mContext
                    .findViewById(ResUtils.getId("mini_keeppre_layout"));
            keepPre.setVisibility(View.GONE);
        } else if (container.getId() != ResUtils
                .getId("mini_keeppre_layout")) {
            parent.setVisibility(View.GONE);
            FrameLayout keepPre = (FrameLayout) mContext
                    .findViewById(ResUtils.getId("mini_keeppre_layout"));
            keepPre.setVisibility(View.GONE);
        }

        View rootLayout = layout.findViewById(ResUtils.getId("mini_root"));

        setTipsContainer(container);

        // Full screen: the background frame's own params object is edited to fill its parent with
        // no margins or padding, and the root fills it while the content wraps.
        if (mFullscreen) {
            parent.setBackgroundResource(android.R.color.transparent);

            LayoutParams fullParam = bgParam;
            fullParam.setMargins(0, 0, 0, 0);

            fullParam.width = LayoutParams.MATCH_PARENT;
            fullParam.height = LayoutParams.MATCH_PARENT;
            bg.setPadding(0, 0, 0, 0);

            rootLayout.setBackgroundResource(ResUtils
                    .getColorId("mini_page_bg_color"));

            mContext.getWindow().setBackgroundDrawableResource(
                    ResUtils.getDrawableId("mini_win_background_draw"));

            rootParam.height = LayoutParams.MATCH_PARENT;
            rootParam.width = LayoutParams.MATCH_PARENT;
            rootParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            contentParams.height = LayoutParams.WRAP_CONTENT;
        } else {

            // Windowed: the parent is dimmed with half-transparent black only while the
            // keep-background layout is visible, otherwise it is fully transparent.
            View keepBackGround = mContext
                    .findViewById(ResUtils
                            .getId("mini_keepbackground_layout"));
            if (keepBackGround.getVisibility() == View.VISIBLE) {
                parent.setBackgroundColor(Color.parseColor("#80000000"));
            } else {
                parent.setBackgroundColor(Color.parseColor("#00000000"));
            }

            // Window size defaults to the current usable height and window width and is replaced
            // when percentage strings are given; those percentages are worked against the screen
            // size, not the window size.
            final int maxHeight = UIPropUtil.getRealCurrentHeight(mContext);
            final int maxWidth = UIPropUtil.getCurrentWinWidth(mContext);

            int normalWinHeight = maxHeight;
            int normalWinWidth = maxWidth;

            if (!TextUtils.isEmpty(mHeightStr)) {
                normalWinHeight = UIPropUtil.getHeightByPersent(mHeightStr,
                        mContext, UIPropUtil.getScreenHeight(mContext));
            }
            if (!TextUtils.isEmpty(mWidthStr)) {
                normalWinWidth = UIPropUtil.getWidthByPersent(mWidthStr,
                        mContext, UIPropUtil.getScreenWidth(mContext));
            }

            // 必须重新设置一下
            LayoutParams normalParam = bgParam;
            // bgParam is the same object the full-screen branch edits, so margins, padding and
            // gravity are reset here instead of carrying over from an earlier render.
            normalParam.setMargins(0, 0, 0, 0);
            bg.setPadding(0, 0, 0, 0);
            normalParam.gravity = Gravity.CENTER;
            // A keep-previous container fills the screen with a dim overlay and drops its click
            // listener; any other container wraps the form.
            if (container.getId() == ResUtils
                    .getId("mini_keeppre_layout")) {
                normalParam.width = LayoutParams.MATCH_PARENT;
                normalParam.height = LayoutParams.MATCH_PARENT;
                container.setBackgroundColor(Color.parseColor("#80000000"));
                container.setOnClickListener(null);
            } else {
                normalParam.width = LayoutParams.WRAP_CONTENT;
                normalParam.height = LayoutParams.WRAP_CONTENT;
            }

            rootLayout
                    .setBackgroundResource(ResUtils.getDrawableId("mini_bg"));

            mContext.getWindow().setBackgroundDrawableResource(
                    ResUtils.getDrawableId("mini_win_background_draw"));

            rootParam.height = normalWinHeight;
            rootParam.width = normalWinWidth;
            rootParam.gravity = Gravity.CENTER;
            contentParams.height = LayoutParams.WRAP_CONTENT;
            // Without scrolling, weight 1 lets the content block take the remaining height of a
            // LinearLayout parent.
            if (contentParams instanceof LinearLayout.LayoutParams
                    && !mNeedScroll) {
                ((LinearLayout.LayoutParams) contentParams).weight = 1;
            }
        }

        container.removeAllViews(); // 移除所有的已经渲染的元素然后再次渲染

        layout.setVisibility(View.VISIBLE);
        container.addView(layout);
        List<IUIElement> elements = mMiniUiParser.getElements();
        // Card number inputs offer card scanning unless the window manager's source id equals one
        // of the two listed values.
        for (IUIElement element : elements) {
            if (element instanceof UIInput) {
                if (TextUtils.equals(
                        ((UIInput) element).getContentType(), "card_no")) {
                    String sourceId = mWindowManager.getSourceId();
                    boolean showScan = !TextUtils.equals(sourceId, "10000007")
                            && !TextUtils.equals(sourceId, "20000053");

                    ((UIInput) element).setShowScanCard(showScan ? true : false);
                }
            }
        }

        // Form views are added to the background frame, except for the 'mini_layout' container
        // where the parent frame is used.
        FrameLayout containerTmp = bg;
        if (container.getId() != ResUtils.getId("mini_layout")) {
            containerTmp = bg;
        } else {
            containerTmp = parent;
        }

        addFormView(activity, (ViewGroup) layout, containerTmp);
        // Order matters: the submit button must be known before setOnloadEvent picks the view to
        // observe.
        initSubmitButtonAndRedPoint();
        setOnloadEvent();
    }

    @Override
    public void parse(JSONObject data) throws AppErrorException {
        super.parse(data);
        // The guide singleton is fetched only after the base parse has set mNeedGuide.
        if (mNeedGuide) {
            this.mGuide = GuideWindow.getInstance();
        }
    }

    protected void initSubmitButtonAndRedPoint() {
        List<IUIElement> elements = mMiniUiParser.getElements();
        boolean submitFound = false;
        // Only the first submit button is kept and later ones are skipped; redpoint elements are
        // made invisible when mIsShown is above zero, so they keep their space in the layout.
        for (IUIElement element : elements) {
            // 记录提交按钮；mIsShown大于0时隐藏红点
            if (element instanceof UIButton
                    && ((UIButton) element).isSubmitButton()) {
                if (!submitFound) {
                    this.mSubmitButton = (UIButton) element;
                    submitFound = true;
                }
                continue;
            } else if (mIsShown > 0
                    && element instanceof BaseElement
                    && TextUtils.equals("redpoint",
                            ((BaseElement) element).getContentType())) {
                ((BaseElement) element).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void dispose() {
        // Drops the action, guide and context references after the base dispose so the form stops
        // holding the activity.
        super.dispose();
        this.mSubmitAction = null;
        this.mOnBack = null;
        this.mOnLoad = null;
        this.mGuide = null;
        this.mContext = null;
    }

    /**
     * 检查用户输入的数据格式
     * 
     */
    @Override
    protected boolean checkInput() {
        // Stops at the first element failing verifyInput; the submit button, if any, is enabled
        // only when all pass, and an empty list enables it.
        boolean flag = true;

        List<IUIElement> elements = getElements();
        for (IUIElement element : elements) {
            if (!element.verifyInput()) {
                flag = false;
                break;
            }
        }

        if (null != mSubmitButton) {
            mSubmitButton.setEnabled(flag);
        }

        return flag;
    }

    /**
     * 返回事件
     * 
     */
    @Override
    protected boolean onBack(boolean noWarning) {
        // The back action fires when any element, or any block in edit mode, reports a changed
        // submit value, or when noWarning is set, and only if an onBack action exists; example: no
        // changes with noWarning false returns false and fires nothing.
        boolean flag = false;
        List<IUIElement> elements = getElements();

        flag = false;
        if (elements != null) {
            int len = elements.size();
            for (int i = 0; i < len; i++) {
                if (elements.get(i) instanceof BaseElement) {
                    if (((BaseElement) elements.get(i))
                            .ismSubmitValueChange()) {
                        flag = true;
                    }
                }
            }
        }
        List<IUIComponet> blocks = getBlocks();
        if (blocks != null) {
            int len = blocks.size();
            for (int i = 0; i < len; i++) {
                if (blocks.get(i) instanceof UIBlock) {
                    UIBlock block = (UIBlock) blocks.get(i);
                    if (block != null) {
                        if (block.ismSupportEditMode()
                                && block.ismSubmitValueChange()) {
                            flag = true;
                        }
                    }
                }
            }
        }
        if ((flag || noWarning) && mOnBack != null) {
            onEvent(this, ActionType.getActionType(mOnBack));
            return true;
        }

        return false;
    }

    /**
     * 提交事件之前校验
     * 
     */
    @Override
    protected boolean checkSubmit(ActionType action) {
        String tradeNo = mWindowManager.getTradeNo();
        List<IUIElement> elements = super.getElements();
        // Elements are verified only for validating actions; the first failure logs its error
        // message, when it has one, with the form name and trade number, and blocks the submit.
        if (action.isValidate()) {
            for (IUIElement element : elements) {
                if (!element.verify()) {
                    if (element instanceof BaseElement) {
                        String errorMsg = ((BaseElement) element)
                                .getErrorMsg();
                        if (!TextUtils.isEmpty(errorMsg)) {
                            LogAgent.UC_JJ_05(GlobalConstant.APPID, errorMsg,
                                    getFormName(), tradeNo);
                        }
                    }
                    return false;
                }
            }
        }
        return true;
    }

    protected void setOnloadEvent() {
        // Observes the submit button's view when there is one, else the window decor view, and
        // does its work once on the first global layout.
        View rootView = mContext.getWindow().getDecorView();
        View targetView = rootView;
        if (this.mSubmitButton != null) {
            targetView = mSubmitButton.getButtonView();
        }
        final View observedView = targetView;
        targetView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    private boolean mLoaded = false;

                    @Override
                    public void onGlobalLayout() {
                        // In debug configs the guide image and button ids are put into the
                        // fixed-element map on each layout callback this listener receives.
                        if (GlobalContext.getInstance().getConfig()
                                .isDebug()) {
                            mFixUIElementMap.put("mini_guide_img",
                                    new int[] { ResUtils
                                            .getId("mini_guide_img")});
                            mFixUIElementMap.put("mini_guide_btn",
                                    new int[] { ResUtils
                                            .getId("mini_guide_btn")});
                        }
                        // mLoaded plus removing the listener keep the work to one run; a null
                        // context after dispose skips it.
                        if (!mLoaded&& mContext != null) {
                            mLoaded = true;
                            observedView.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);

                            boolean isShow = false;
                            if (mGuide != null) {
                                isShow = mGuide
                                        .checkShowByType("paysetting");
                            }

                            int orientation = mContext.getResources()
                                    .getConfiguration().orientation;
                            boolean isPortrait = false;
                            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                isPortrait = true;
                            }

                            // The guide is shown only when a guide is wanted and present, its
                            // 'paysetting' check returns false and the screen is portrait;
                            // otherwise the first input gets focus if it is displayed. Example:
                            // landscape with a guide still focuses the input.
                            if (!mNeedGuide || isShow || !isPortrait || mGuide == null) {
                                BaseElement inputElement = mMiniUiParser
                                        .getFirstInputElement();
                                if (inputElement != null
                                        && inputElement.getDisplay()) {
                                    inputElement.requestFocus();
                                }
                            } else {
                                mGuide.show(mContext, "paysetting",
                                        mMiniUiParser
                                                .getFirstInputElement());
                            }
                        }
                    }
                });
    }

    @Override
    protected JSONObject getSubmitParams() {
        // Merges each element's submit value into one JSON object in list order, then each block's
        // value when it is not null.
        List<IUIElement> elements = super.getElements();
        JSONObject object = new JSONObject();
        for (IUIElement element : elements) {
            object = JsonUtils.merge(object, element.getSubmitValue());
        }

        List<IUIComponet> blocks = super.getBlocks();
        for (IUIComponet block : blocks) {
            if (block.getSubmitValue() != null) {
                object = JsonUtils.merge(object, block.getSubmitValue());
            }
        }
        return object;
    }
}
