/*
 * A full-screen input screen for danmaku comments. It inflates a layout holding a text field and a
 * send button, then raises the soft keyboard a moment later. Other code hands over the destination
 * through the static callback reference. Pressing send passes the typed text to that callback, or
 * shows a failure toast if none is set. Either way the activity then closes.
 */
package com.taobao.avplayer.playercontrol.hiv;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taobao.avplayer.playercontrol.danmaku.DWDanmakuWriteController;
import com.taobao.htao.android.R;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 弹幕输入框Activity，打开后弹出输入法
 */
public class DialogActivity extends Activity {

    /**
     * Holds at most one pending callback. Both the send click and onPause clear it with
     * getAndSet(null), so each stored callback fires at most once, and pausing drops it.
     */
    public static AtomicReference<DWDanmakuWriteController.DanmakuWriteCallback> danmakuWriteCallback
            =new AtomicReference<DWDanmakuWriteController.DanmakuWriteCallback>();

    private InputMethodManager mInputMethodManager;

    private EditText etDanmakuInput;
    private View vSendBtn;

    private RelativeLayout mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mContentView = (RelativeLayout) getLayoutInflater().inflate(R.layout.hiv_danmaku_input_dialog, null);

        vSendBtn=mContentView.findViewById(R.id.tv_danmaku_send_btn);
        etDanmakuInput = (EditText)mContentView.findViewById(R.id.et_danmaku_input);

        vSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str=etDanmakuInput.getText().toString();
                // Empty text is passed through unchecked. If onPause already cleared the callback,
                // cb is null and only the toast is shown.
                DWDanmakuWriteController.DanmakuWriteCallback cb=danmakuWriteCallback.getAndSet(null);
                if(cb!=null){
                    cb.callback(str);
                    finish();
                }else{
                    Toast.makeText(DialogActivity.this,"发送失败了，再试一下",Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });

        setContentView(mContentView);

        showSoftKeyboard();

    }
    /**
     * Returns false only when the input view was not found; onCreate ignores the result. The 100
     * ms post runs after setContentView.
     */
    private boolean showSoftKeyboard(){
        if(etDanmakuInput==null){
            return false;
        }

        //延迟一下再显示输入法
        etDanmakuInput.postDelayed(new Runnable() {
            @Override
            public void run() {

                etDanmakuInput.requestFocus();
                mInputMethodManager.showSoftInput(etDanmakuInput, 0);
            }
        },100);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        //pause  就失效
        danmakuWriteCallback.getAndSet(null);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
