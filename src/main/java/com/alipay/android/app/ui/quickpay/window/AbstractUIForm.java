/*
 * Base for server-driven quick-pay forms. parse copies the form's attributes into fields and hands
 * the whole object to a MiniUiParser, which builds the blocks and a flat element list. A
 * subclass's fillForm then builds the views, and addFormView can place the block views. User
 * actions arrive through onEvent: a submit passes checkInput and checkSubmit before onSubmit posts
 * the values as a message, and a back releases everything through dispose. mIsSwitching is static,
 * so every form instance shares one flag.
 */
package com.alipay.android.app.ui.quickpay.window;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.ui.quickpay.event.ActionType;
import com.alipay.android.app.ui.quickpay.event.MiniEventArgs;
import com.alipay.android.app.ui.quickpay.event.OnElementEventListener;
import com.alipay.android.app.ui.quickpay.uielement.BaseComponent;
import com.alipay.android.app.ui.quickpay.uielement.IUIComponet;
import com.alipay.android.app.ui.quickpay.uielement.IUIElement;
import com.alipay.android.app.util.ResUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快捷支付表单窗口的基类：解析服务端下发的表单，处理返回、提交事件
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractUIForm implements OnElementEventListener {
    /**
     * 子窗口翻转切换中
     */
    public static boolean mIsSwitching = false;

    protected Activity mContext;
    protected MiniWindowManager mWindowManager;
    protected MiniUiParser mMiniUiParser = new MiniUiParser();
    /**
     * Keyed by string, and emptied by dispose together with the parsed blocks.
     */
    protected Map<String, int[]> mFixUIElementMap = new HashMap<String, int[]>();

    protected String mFormName;
    protected String mOnBack;
    protected String mOnLoad;
    protected String mSubmitAction;
    protected boolean mNeedGuide;
    protected boolean mNeedScroll;
    protected boolean mFullscreen;
    protected int mIsShown;
    protected String mWidthStr;
    protected String mHeightStr;
    protected ViewGroup mTipsContainer;

    protected AbstractUIForm(MiniWindowManager windowManager) {
        mWindowManager = windowManager;
    }

    public abstract void fillForm(Activity activity, ViewGroup container) throws AppErrorException;

    /**
     * 表单：name、onback、onload、submit、guide、scroll、fullscreen、width、height、shown 及 blocks
     */
    public void parse(JSONObject data) throws AppErrorException {
        // A null form is rejected before any field changes, so a failed parse leaves the previous
        // values in place.
        if (data == null) {
            throw new AppErrorException(getClass());
        }
        mFormName = data.optString("name");
        // Optional attributes fall back to null, false or 0 when absent, so a null action here
        // means the server sent none.
        mOnBack = data.optString("onback", null);
        mOnLoad = data.optString("onload", null);
        mSubmitAction = data.optString("submit", null);
        mNeedGuide = data.optBoolean("guide", false);
        mNeedScroll = data.optBoolean("scroll", false);
        mFullscreen = data.optBoolean("fullscreen", false);
        mIsShown = data.optInt("shown", 0);
        mWidthStr = data.optString("width", null);
        mHeightStr = data.optString("height", null);
        // The parser appends to its lists, so parsing a second form without a dispose in between
        // keeps the earlier blocks as well.
        mMiniUiParser.parse(data);
    }

    public boolean isSubForm() {
        return false;
    }

    public String getFormName() {
        return mFormName;
    }

    public List<IUIElement> getElements() {
        return mMiniUiParser.getElements();
    }

    public List<IUIComponet> getBlocks() {
        return mMiniUiParser.getBlocks();
    }

    protected View getBlockContent(View layout) {
        return layout.findViewById(ResUtils.getId("mini_block_content"));
    }

    protected void setTipsContainer(ViewGroup container) {
        mTipsContainer = container;
    }

    /**
     * 各块的视图依次放进表单的块区域
     */
    protected void addFormView(Activity activity, ViewGroup layout, FrameLayout container) {
        // Blocks go into the layout's mini_block_content child when the layout has one, and
        // otherwise straight into the layout itself.
        ViewGroup content = (ViewGroup) getBlockContent(layout);
        if (content == null) {
            content = layout;
        }
        for (IUIComponet block : getBlocks()) {
            // Only BaseComponent blocks can supply a view; other block kinds are skipped here.
            if (block instanceof BaseComponent) {
                content.addView(((BaseComponent) block).getView(activity, content));
            }
        }
    }

    public boolean onEvent(Object sender, ActionType action) {
        // Wraps the bare action type in event args so both overloads share one routing path.
        return onEvent(sender, new MiniEventArgs(action));
    }

    /**
     * 提交动作校验后提交；返回动作关闭表单
     */
    @Override
    public boolean onEvent(Object sender, MiniEventArgs e) {
        ActionType action = e.getEventType();
        if (action.type == ActionType.Type.Submit) {
            // The && chain short-circuits, so onSubmit runs only when both checks return true, and
            // a failed check makes the event report false.
            return checkInput() && checkSubmit(action) && onSubmit(action);
        }
        if (action.type == ActionType.Type.Back) {
            // Back drops the parsed blocks and elements and reports the event as handled.
            dispose();
            return true;
        }
        // Any other action type is reported as unhandled and left to the caller.
        return false;
    }

    /**
     * The default hooks accept everything; subclasses override checkInput or checkSubmit to stop a
     * submit.
     */
    protected boolean checkInput() {
        return true;
    }

    protected boolean checkSubmit(ActionType action) {
        return true;
    }

    protected boolean onBack(boolean noWarning) {
        return false;
    }

    protected JSONObject getSubmitParams() {
        return new JSONObject();
    }

    /**
     * 提交值交给收单逻辑层，作为该动作的下一次请求
     */
    protected boolean onSubmit(ActionType action) {
        MspMessage message = new MspMessage();
        // Without a window manager the message carries biz id 0.
        message.mBizId = mWindowManager == null ? 0 : mWindowManager.getBizId();
        message.mType = 11;
        message.mWhat = 1003;
        // Slot 0 carries the submit values as JSON text and slot 1 the action's own name; the
        // default getSubmitParams sends an empty object.
        message.mObj = new String[] {getSubmitParams().toString(), action.getAction()};
        MsgSubject.getInstance().distributeMessage(message);
        return true;
    }

    public void dispose() {
        // After this the block and element lists are empty and the tips container is released, so
        // the form must be parsed again before it is reused.
        mMiniUiParser.dispose();
        mFixUIElementMap.clear();
        mTipsContainer = null;
    }
}
