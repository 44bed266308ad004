/*
 * Shows a secondary form over the current quick-pay window with a 3D flip. fillForm saves the view
 * already on screen, flips the mini_layout container and only then builds the form through the
 * superclass. A Back event or a failed build calls dispose, which flips back, restores the saved
 * view and refocuses the element given to setFirstInputView. The shared
 * AbstractUIForm.mIsSwitching flag is cleared once the build ends.
 */
package com.alipay.android.app.ui.quickpay.window;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.ui.quickpay.event.ActionType;
import com.alipay.android.app.ui.quickpay.event.MiniEventArgs;
import com.alipay.android.app.ui.quickpay.uielement.BaseElement;
import com.alipay.android.app.ui.quickpay.widget.animation.DisplayRotate3D;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

/**
 * @ClassName: UISubForm
 * @Description: 子窗口的form
 */
public class UISubForm extends UIFormWindow {

    /**
     * True from the start of fillForm until dispose, which blocks a second fill while the sub form
     * is shown.
     */
    private boolean     mIsOnSub  = false;
    /**
     * Child view displaced by the sub form, put back into mini_layout when the back flip ends.
     */
    private View        mPreView;
    private Activity    mContext;
    private BaseElement<? extends View> mLastWindowFirstEditText;

    protected UISubForm(MiniWindowManager parent) {
        super(parent);
    }

    @Override
    public boolean isSubForm() {
        return true;
    }

    public void setFirstInputView(BaseElement<? extends View> eidttext) {
        mLastWindowFirstEditText = eidttext;
    }

    @Override
    public void fillForm(final Activity context, final ViewGroup parent) throws AppErrorException {
        // Repeat calls while shown do nothing, so the saved view is not overwritten by the sub
        // form's own view.
        if (!mIsOnSub) {
            mIsOnSub = true;
            this.mContext = context;
            mPreView = parent.getChildAt(0);
            ViewGroup viewParent = (ViewGroup) mContext.findViewById(ResUtils.getId("mini_layout"));
            // 翻转动画结束后再填充子窗口
            DisplayRotate3D.rotate(viewParent, new DisplayRotate3D.onCompletedListener() {
                @Override
                public void onCompleted() {
                    try {
                        UISubForm.super.fillForm(context, parent);
                        AbstractUIForm.mIsSwitching = false;
                    } catch (AppErrorException e) {
                        LogUtils.printExceptionStackTrace(e);
                        AbstractUIForm.mIsSwitching = false;
                        // A failed build closes the sub form, which also flips back and restores
                        // the previous view.
                        dispose();
                    }
                }
            });
        }
    }

    @Override
    public boolean onEvent(Object sender, MiniEventArgs e) {
        // Back closes the sub form and consumes the event; other events get normal form handling.
        if (e.getEventType().type == ActionType.Type.Back) {
            dispose();
            return true;
        } else {
            return super.onEvent(sender, e);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        mIsOnSub = false;
        // Needs mContext from an earlier fillForm; it is cleared only in the completion callback
        // below.
        final ViewGroup rootView = (ViewGroup) mContext.findViewById(ResUtils.getId("mini_layout"));
        DisplayRotate3D.rotateBack(rootView, new DisplayRotate3D.onCompletedListener() {
            @Override
            public void onCompleted() {
                rootView.removeAllViews();
                rootView.addView(mPreView);
                if (mLastWindowFirstEditText != null) {
                    mLastWindowFirstEditText.requestFocus();
                }
                mPreView = null;
                mContext = null;
            }
        });
    }

    /**
     * Submit, input check and submit check all return true, so the sub form never blocks on
     * validation.
     */
    @Override
    protected boolean onSubmit(ActionType e) {
        return true;
    }

    @Override
    protected boolean checkInput() {
        return true;
    }

    @Override
    protected boolean checkSubmit(ActionType type) {
        return true;
    }
}
