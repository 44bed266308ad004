/*
 * Modal text-entry dialog that edits on behalf of another EditText. setOriginalEditText copies the
 * keyboard type, max length, hint, hint color and current text from view tags on that source into
 * the dialog's own field. The confirm button writes the typed text back to the source, then calls
 * the positive listener. show and dismiss each post a task, delayed by 100 ms, that opens or
 * closes the soft keyboard. Because confirm writes into the source view, setOriginalEditText must
 * be called before a positive listener can be reached.
 */
package com.taobao.android.purchase.core.dinamcX.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.taobao.android.purchase.core.dinamcX.constructor.TradeTextInputConstructor;
import com.taobao.android.purchase.core.dinamcX.tools.DinamicXEditTextTools;

public class TradeTextInputDialog extends AlertDialog {

    private EditText mEditText;

    private EditText mOriginalEditText;

    private String mOriginalText = "";

    private OnClickListener mPositiveListener;

    private OnClickListener mNegativeListener;

    public TradeTextInputDialog(Context context) {
        super(context);

        // The field and both buttons are built in the constructor, so mEditText is non-null for
        // the dialog's whole life and setOriginalEditText can copy into it at any time afterwards.
        initDialog(context);
    }

    private void initDialog(Context context) {
        mEditText = new EditText(context);
        // Converts 12 dp to pixels for the current screen density and uses it on all four sides.
        // For example, a density of 3 gives 36 px.
        int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        setTitle("请输入您的内容");
        setView(mEditText, margin, margin, margin, margin);

        setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mEditText != null && mNegativeListener != null) {
                    mNegativeListener.onClick(TradeTextInputDialog.this, mEditText.getText());
                }
            }
        });
        setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mEditText != null && mPositiveListener != null) {
                    Editable editable = mEditText.getText();
                    // The source view is updated before the listener runs, so the listener already
                    // sees the new text in the source EditText.
                    mOriginalEditText.setText(editable);
                    mPositiveListener.onClick(TradeTextInputDialog.this, editable);
                }
            }
        });
    }

    public void setOriginalEditText(EditText editText) {
        mOriginalEditText = editText;
        copyEditTextProperties();
    }

    private void copyEditTextProperties() {
        if (mOriginalEditText != null && mEditText != null) {
            // Each attribute is read from a tag keyed by the constructor's ids. A missing tag
            // leaves the dialog field at its default for that attribute.
            Object tag = mOriginalEditText.getTag(TradeTextInputConstructor.ID_KEY_BOARD);
            if (tag != null) {
                DinamicXEditTextTools.setKeyBoardType(mEditText, tag.toString());
            }

            tag = mOriginalEditText.getTag(TradeTextInputConstructor.ID_MAX_LENGTH);
            if (tag != null) {
                DinamicXEditTextTools.setMaxLength(mEditText, tag.toString());
            }

            tag = mOriginalEditText.getTag(TradeTextInputConstructor.ID_PLACE_HOLDER);
            if (tag != null) {
                DinamicXEditTextTools.setHint(mEditText, tag.toString());
            }

            tag = mOriginalEditText.getTag(TradeTextInputConstructor.ID_PLACE_HOLDER_COLOR);
            if (tag != null) {
                DinamicXEditTextTools.setHintColor(mEditText, tag.toString());
            }

            tag = mOriginalEditText.getTag(TradeTextInputConstructor.ID_TV_TEXT);
            if (tag != null) {
                // mOriginalText changes only when a text tag exists. Otherwise it stays as the
                // empty string it was initialised to.
                mOriginalText = tag.toString();
                DinamicXEditTextTools.setText(mEditText, mOriginalText);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // new Handler() binds to the calling thread's looper, so show must run on a looper thread.
        // The delay gives the window time to gain focus before the keyboard is requested, and any
        // failure is silently ignored.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(mEditText, 0); // 显示软键盘
                } catch (Throwable e) {}
            }
        }, 100);
    }

    @Override
    public void dismiss() {
        // The token is read before super.dismiss, because once the window is detached
        // getWindowToken returns null and hiding the keyboard would have nothing to target.
        final IBinder windowToken = mEditText.getWindowToken();
        super.dismiss();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Throwable e) {}
            }
        }, 100);
    }

    public void setPositiveListener(OnClickListener listener) {
        mPositiveListener = listener;
    }

    /**
     * Receives the dialog and the current text of its field, so callers don't need to reach into
     * the dialog's EditText.
     */
    public interface OnClickListener {
        void onClick(DialogInterface dialog, CharSequence text);
    }
}
