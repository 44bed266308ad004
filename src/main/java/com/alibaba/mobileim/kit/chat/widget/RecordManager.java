/*
 * Wraps voice recording behind one flag chosen at construction: the constructor builds exactly one
 * delegate, either b or ChattingRecorder, with the same callback and length limits, and each
 * method dispatches on that flag so it reaches the delegate that exists.
 */
package com.alibaba.mobileim.kit.chat.widget;

import android.media.b;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.kit.common.ChattingRecorder;
import com.alibaba.mobileim.utility.UserContext;

public class RecordManager {

    private b mAudio2TextManager;
    private ChattingRecorder mChattingRecorder;
    private boolean mIsSupportNls;
    private UserContext mUserContext;

    /**
     * The limits are passed to both delegates in short, long, will-be-long order, which differs
     * from this constructor's parameter order.
     */
    public RecordManager(UserContext userContext, IWxCallback callback, long voiceLenTooLongTime, long voiceLenTooShortTime, long voiceWillTooLongTime){
        mUserContext = userContext;
        mIsSupportNls = isSupportNls();
        if (mIsSupportNls){
            mAudio2TextManager = new b(callback,voiceLenTooShortTime,voiceLenTooLongTime,voiceWillTooLongTime);
        }else {
            mChattingRecorder =  new ChattingRecorder(callback, voiceLenTooShortTime, voiceLenTooLongTime, voiceWillTooLongTime);
        }
    }

    /**
     * Returns false, so the constructor builds a ChattingRecorder.
     */
    private boolean isSupportNls() {
        return false;
    }

    public void startRecord(){
        if (mIsSupportNls){
            mAudio2TextManager.startRecording();
        }else {
            mChattingRecorder.startRecorder();
        }
    }

    public void stopRecord(){
        if (mIsSupportNls){
            mAudio2TextManager.stopRecording();
        }else {
            mChattingRecorder.stop();
        }
    }

    public void cancelRecord(){
        if (mIsSupportNls){
            mAudio2TextManager.cancelRecording();
        }else {
            mChattingRecorder.cancel();
        }
    }

    /**
     * Only the ChattingRecorder has a recycle step; on the other branch this does nothing.
     */
    public void recycleRecord(){
        if (!mIsSupportNls){
            mChattingRecorder.recycle();
        }
    }

    public int getVolume(){
        if (mIsSupportNls){
            return mAudio2TextManager.getVolume();
        }else {
            return mChattingRecorder.getVolume();
        }
    }
}
