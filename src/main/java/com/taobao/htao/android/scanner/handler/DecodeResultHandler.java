package com.taobao.htao.android.scanner.handler;

import android.content.Context;

import com.taobao.ma.common.result.MaResult;

/**
 * One way of handling a decoded text. A handler that shows something to the user tells its
 * listener when it starts and when it is done, so that no other result is handled meanwhile.
 */
public abstract class DecodeResultHandler {

    protected final Context mContext;
    protected final HandlerListener mListener;

    public DecodeResultHandler(Context context, HandlerListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * @return true when this handler took the result.
     */
    public boolean handle(String result) {
        return result != null && onHandle(result);
    }

    /**
     * @return true when this handler took the decoder's result; by default its text is handled.
     */
    public boolean handle(MaResult result) {
        return result != null && onHandle(result);
    }

    protected boolean onHandle(MaResult result) {
        return handle(result.getText());
    }

    protected boolean onHandle(String result) {
        return false;
    }

    public interface HandlerListener {
        void onHandleStart();

        void onHandleFinish();
    }
}
