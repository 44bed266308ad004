/*
 * Routes decoded scan text to a handler and blocks further results while one is being handled.
 * Each accepted result plays the scan sound. It then goes to the handler at key 0 for plain text,
 * or at key 1 for PRODUCT results, and falls back to the default handler when that slot is empty
 * or declines. The handlers get this object as their listener, and their onHandleStart and
 * onHandleFinish calls switch the pause flag that both process methods check first.
 */
package com.taobao.htao.android.scanner;

import android.content.Context;
import android.util.SparseArray;

import com.taobao.htao.android.scanner.handler.BarDecodeResultHandler;
import com.taobao.htao.android.scanner.handler.DecodeResultHandler;
import com.taobao.htao.android.scanner.handler.DefaultDecodeResultHandler;
import com.taobao.htao.android.scanner.handler.QRDecodeResultHandler;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;

public class DecodeResultProcessor implements DecodeResultHandler.HandlerListener {
    private final SparseArray<DecodeResultHandler> mHandlers = new SparseArray<>();

    private final DefaultDecodeResultHandler mDefaultHandler;

    /**
     * Set between a handler's onHandleStart and onHandleFinish; while true, both process methods
     * drop input without playing the sound.
     */
    private boolean mDecodePause = false;

    private SoundEffect mSoundEffect;

    public DecodeResultProcessor(Context context) {
        mSoundEffect = new SoundEffect(context);
        mHandlers.put(0, new QRDecodeResultHandler(context, this));
        mHandlers.put(1, new BarDecodeResultHandler(context, this));
        mDefaultHandler = new DefaultDecodeResultHandler(context, this);
    }

    public void process(String result) {
        if (result == null) {
            return;
        }

        if (mDecodePause) {
            return;
        }

        mSoundEffect.playSound();

        DecodeResultHandler handler = mHandlers.get(0);
        // A false return from handle means the handler declined the text, so the default handler
        // takes it.
        if (handler == null || !handler.handle(result)) {
            mDefaultHandler.handle(result);
        }
    }

    /**
     * A decoder result: bar codes (PRODUCT) go to the handler at key 1, the rest as process(String).
     */
    public void process(MaResult result) {
        if (result == null || mDecodePause) {
            return;
        }
        // Non-PRODUCT results take the string path, which plays the sound itself, so the sound
        // plays once in either case.
        if (result.getType() != MaType.PRODUCT) {
            process(result.getText());
            return;
        }
        mSoundEffect.playSound();
        DecodeResultHandler handler = mHandlers.get(1);
        if (handler == null || !handler.handle(result)) {
            mDefaultHandler.handle(result);
        }
    }

    @Override
    public void onHandleStart() {
        mDecodePause = true;
    }

    @Override
    public void onHandleFinish() {
        mDecodePause = false;
    }

    /**
     * Releases the sound pool; playSound calls after this do nothing.
     */
    public void onDestroy() {
        mSoundEffect.onDestroy();
    }
}
