/*
 * Builds and animates the voice-search overlay, whose clicks are wired so the blurred backdrop and
 * close button cancel, the record controls start a press, and the volume view stops recording. The
 * presenter drives it through the recording, result, error, volume and hide calls. Showing slides
 * the layer up over a blurred snapshot of the window; hiding slides it down and, once the
 * animation ends, brings back the search bar controls. mIsShown blocks a second show while the
 * layer is up, and each show or hide notifies the container through a SpeechLayerEvent.
 */
package com.taobao.search.searchdoor.sf.widgets.realtimespeech;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliweex.utils.BlurTool;
import com.taobao.android.searchbaseframe.widget.AbsView;
import com.taobao.htao.android.R;
import com.taobao.search.common.uikit.SearchUrlImageView;

public class RealtimeSpeechView extends AbsView<View, RealtimeSpeechPresenter> {

    private View mRootView;
    private View mCloseButton;
    private View mBottomBar;

    private RelativeLayout mRealtimeSpeechLayer;
    private SearchUrlImageView mImvBlurBackground;
    private RealtimeSpeechVolumeView mVolumeView;
    private View mRecordBar;
    private View mRecordButton;
    private TextView mResultMessageHint;
    private TextView mTipsWords;

    /**
     * True from the start of the show animation until the hide animation ends.
     */
    private boolean mIsShown;

    @Override
    public View createView(Context context, @Nullable ViewGroup parentView) {
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.tbsearch_realtime_speech, parentView, false);
        // Views are looked up right after inflation, and the other methods use these fields
        // without null checks.
        findAllViews();
        return mRootView;
    }
    @Override
    public View getView() {
        return mRootView;
    }

    private View findView(int resId) {
        return mRootView.findViewById(resId);
    }

    private void findAllViews() {
        mResultMessageHint = (TextView)findView(R.id.result_message_hint);
        mTipsWords = (TextView)findView(R.id.tips_words);
        mImvBlurBackground = (SearchUrlImageView)findView(R.id.imv_blur_background);
        mImvBlurBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onCancel();
            }
        });

        mRealtimeSpeechLayer = (RelativeLayout)findView(R.id.ll_realtime_speech_layer);
        // The empty listener consumes taps on the layer itself so they do not reach the backdrop,
        // whose click cancels.
        mRealtimeSpeechLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mCloseButton = findView(R.id.v_close_button);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onCancel();
            }
        });

        // The record bar and the layer's record button share one listener, so either starts a
        // press.
        mRecordBar = findView(R.id.record_btn);
        mRecordBar.setOnClickListener(onRecordButtonClickListener);
        mRecordBar.setContentDescription("语音搜索");

        mBottomBar = findView(R.id.bottom_bar);

        mRecordButton = findView(R.id.layer_record_button);
        mRecordButton.setOnClickListener(onRecordButtonClickListener);
        mVolumeView = (RealtimeSpeechVolumeView)findView(R.id.volume_view);

        // Tapping the volume view while recording stops the client.
        mVolumeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onStopButtonClick();
            }
        });
    }

    private View.OnClickListener onRecordButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 意味着 按下event
            RealtimeSpeechPresenter speechPresenter = getPresenter();
            // The returned flag, true when the tap is ignored, is dropped.
            speechPresenter.onButtonDown();
        }
    };


    //显示语音内容
    void showResultMessage(String message, String tips) {

        // An empty message leaves the current text in place; only the tips row is updated.
        if(!TextUtils.isEmpty(message)){
            String preResult = mResultMessageHint.getText().toString();
            // Compares with the text already shown: a shorter message replaces it in dark grey;
            // otherwise the old length stays dark and the new tail is lighter. For example, with
            // 'red' shown, 'red shoes' gives characters 0 to 3 dark and 3 to 9 light.
            if(preResult.length()>message.length()){
                mResultMessageHint.setTextColor(Color.parseColor("#333333"));
                mResultMessageHint.setText(message);
            }else{
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message);
                ForegroundColorSpan preSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
                ForegroundColorSpan newSpan = new ForegroundColorSpan(Color.parseColor("#4d333333"));
                spannableStringBuilder.setSpan(preSpan, 0, preResult.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(newSpan,preResult.length(), message.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mResultMessageHint.setText(spannableStringBuilder);
            }
        }

        if (!TextUtils.isEmpty(tips)) {
            mTipsWords.setText(tips);
            mTipsWords.setVisibility(View.VISIBLE);
        } else {
            mTipsWords.setVisibility(View.INVISIBLE);
        }
    }

    //显示错误提示语音
    void showErrorTips(String errorTips, String tips) {
        // Error text turns orange, and the volume view gives way to the record button so the user
        // can retry.
        mResultMessageHint.setTextColor(Color.parseColor("#FD6C2A"));
        mResultMessageHint.setText(errorTips);
        mVolumeView.setVisibility(View.GONE);
        mRecordButton.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(tips)) {
            displaySpeechRecommend(tips);
            mTipsWords.setVisibility(View.VISIBLE);
        } else {
            mTipsWords.setVisibility(View.INVISIBLE);
        }

    }

    private void displaySpeechRecommend(String tips) {
        if (!TextUtils.isEmpty(tips)) {
            if (mTipsWords != null) {
                // The tip follows a fixed lead-in in the default colour, and the tip itself is
                // light grey.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("你可以试试这样说：");
                ForegroundColorSpan tipsSpan = new ForegroundColorSpan(Color.parseColor("#d8d8d8"));
                SpannableString spannableString = new SpannableString(tips);
                spannableString.setSpan(tipsSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(spannableString);
                mTipsWords.setText(spannableStringBuilder);
            }
        }
    }

    /**
     * 展示带动画的浮层
     */
    void showLayerWithAnimation() {

        // mIsShown stops a second show while the layer is up or still sliding in.
        if (mRealtimeSpeechLayer == null || mImvBlurBackground == null || mIsShown) {
            return;
        }

        //通知搜索容器，语音浮层显示
        getPresenter().notifyShowingSpeechLayer(SpeechLayerEvent.create(true));

        // The snapshot is taken before the layer is marked shown; a null bitmap leaves the
        // previous backdrop in place.
        Bitmap bitmap = getBlurBackground();
        if (bitmap != null && mImvBlurBackground != null) {
            mImvBlurBackground.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
        mIsShown = true;
        int height = mRealtimeSpeechLayer.getLayoutParams().height;
        // Slides from its layout height down the screen back to 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mRealtimeSpeechLayer, "translationY", height, 0);
        objectAnimator.setDuration(300).start();

    }

    private Bitmap getBlurBackground() {
        Bitmap bm = null;
        Context context = getView().getContext();
        if (context instanceof Activity) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            // The drawing cache is enabled only to take the copy and is torn down right after, so
            // the window is not left caching.
            decorView.setDrawingCacheEnabled(true);

            Bitmap cache = decorView.getDrawingCache();
            if (cache != null) {
                // The cache is copied to a mutable bitmap before blurring, since the cache itself
                // is destroyed just below.
                bm = BlurTool.blur(cache.copy(cache.getConfig(), true), 12);
            }
            decorView.destroyDrawingCache();
            decorView.setDrawingCacheEnabled(false);
        }
        return bm;
    }

    /**
     * 隐藏带动画的浮层
     */
    void hideLayerWithAnimation() {

        // Unlike show, this does not check mIsShown; the flag is cleared only when the animation
        // ends.
        if (mRealtimeSpeechLayer == null || mImvBlurBackground == null) {
            return;
        }

        //通知搜索容器，语音浮层隐藏
        getPresenter().notifyShowingSpeechLayer(SpeechLayerEvent.create(false));

        int height = mRealtimeSpeechLayer.getLayoutParams().height;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mRealtimeSpeechLayer, "translationY", 0, height);
        objectAnimator.setDuration(300);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Visibility changes wait for the slide to finish so the layer stays visible while
                // it moves.
                mImvBlurBackground.setVisibility(View.GONE);
                mRealtimeSpeechLayer.setVisibility(View.GONE);
                mRecordBar.setVisibility(View.VISIBLE);
                mBottomBar.setVisibility(View.VISIBLE);
                mIsShown = false;
            }
        });
        objectAnimator.start();

    }

    /**
     * The record button gives way to the volume view, and resetLayer restores the listening prompt
     * and colour.
     */
    void onRecordStarted(String tips) {
        mRecordButton.setVisibility(View.GONE);
        mVolumeView.setVisibility(View.VISIBLE);
        resetLayer();
        if (!TextUtils.isEmpty(tips)) {
            displaySpeechRecommend(tips);
            mTipsWords.setVisibility(View.VISIBLE);
        } else {
            mTipsWords.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Also makes the layer and backdrop visible again after a hide set them GONE, and hides the
     * search bar controls while recording.
     */
    void resetLayer() {
        mResultMessageHint.setTextColor(Color.parseColor("#333333"));
        mResultMessageHint.setText("请说，我在聆听...");
        mRealtimeSpeechLayer.setVisibility(View.VISIBLE);
        mImvBlurBackground.setVisibility(View.VISIBLE);
        mRecordBar.setVisibility(View.GONE);
        mBottomBar.setVisibility(View.GONE);
    }

    void showRecordingHint() {
        showLayerWithAnimation();
    }

    void handleVoiceVolume(int volume) {
        if (mVolumeView != null) {
            mVolumeView.recordVolumn(volume);
        }
    }


    /**
     * Posted by the presenter to the widget; isShowing is true when a show starts and false when a
     * hide starts.
     */
    public static final class SpeechLayerEvent{
        public boolean isShowing;
        private SpeechLayerEvent(boolean isShowing){
            this.isShowing = isShowing;
        }
        public static SpeechLayerEvent create(boolean isShowing){
            return new SpeechLayerEvent(isShowing);
        }
    }

}
