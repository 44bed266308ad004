/*
 * Shows a timed reminder toast in the home activity's bottom container as a pop operation with the
 * guessYouLike strategy. A single static instance is created by init() and refreshed on every
 * later call with the new activity and RemindResult, which also resets its shown flag. show()
 * checks expiry and views, inflates the toast, fills colors, icons and titles from the data, fades
 * it in, schedules an automatic hide after the data's wait time and commits exposure tracking.
 * Hiding, whether by the timer or by a tap that scrolls the feed to the reminded items, fades the
 * toast out and finishes the operation in the pop center.
 */
package com.taobao.homepage.business.reminder;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.android.home.component.utils.HLog;
import com.taobao.android.home.component.view.HImageView;
import com.taobao.homepage.request.RemindData;
import com.taobao.homepage.request.RemindResult;
import com.taobao.htao.android.R;
import com.taobao.popupcenter.PopFactory;
import com.taobao.popupcenter.popOperation.IPopOperation;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.homepage.HomeLauncher;
import com.taobao.tao.homepage.MainActivity3;
import com.taobao.tao.homepage.preference.AppPreference;
import com.taobao.tao.log.TLog;
import com.taobao.tao.util.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.Properties;

import mtopsdk.mtop.global.SDKUtils;

public class HomeReminderOperation implements IPopOperation {
    /**
     * Shared singleton: init() creates and refreshes it, and both the hide runnable and the click
     * handler reach the toast through it.
     */
    public static HomeReminderOperation instance;
    /**
     * Weakly held home activity, replaced on every init() call.
     */
    private WeakReference<MainActivity3> reference;
    private TextView mGuessToast;
    private View mGuessToastContainer;
    private Animation mFadeInAnimation = null;
    private Animation mFadeOutAnimation = null;
    private RemindResult data;
    private Handler handler;
    /**
     * Posted with the data's wait time after the toast shows; it is removed before re-posting and
     * on tap, so at most one auto-hide is pending.
     */
    private Runnable hideR4uToastRunnable;
    private HomeReminderOperation(MainActivity3 activity, RemindResult data){
        reference = new WeakReference<>(activity);
        this.data = data;
        handler = new Handler(Looper.getMainLooper());
        hideR4uToastRunnable = new Runnable() {
            @Override
            public void run() {
                instance.hide(reference.get(),true);
            }
        };
    }

    /**
     * Double-checked creation under the class lock; if the first call gets a null activity,
     * instance stays null and null is returned. Every call, first or later, overwrites reference,
     * data and isShown, so the next show() displays the new reminder.
     */
    public static HomeReminderOperation init(MainActivity3 activity, RemindResult data){
        TLog.logw("home.remider","init reminder");
        if(instance == null){
            synchronized (HomeReminderOperation.class){
                if(instance == null && activity != null) {
                    instance = new HomeReminderOperation(activity, data);
                }
            }
        }
        if(instance != null){
            instance.reference = new WeakReference<>(activity);
            instance.data = data;
            instance.isShown = false;
            TLog.logw("home.remider","set isShown = false");
        }
        return instance;
    }

    public MainActivity3 getActivity(){
        if(reference != null){
            return reference.get();
        }else{
            return null;
        }

    }

    /**
     * When the activity has been collected, the pop center registered under MainActivity3's class
     * name is destroyed and null is returned.
     */
    private MainActivity3 checkActivityAvaliable(){
        MainActivity3 activity = reference.get();
        if(activity == null){
            PopFactory.destroyPopCenter(MainActivity3.class.getName());
        }
        return activity;
    }
    /**
     * Hides and animates only when the container exists and is not already GONE; visibility is set
     * first, then the fade-out plays on that view. finishOperation runs in every case, so hiding
     * an already hidden toast still finishes the operation.
     */
    public void hide(Activity activity, boolean allowAnim){
        if(mGuessToastContainer != null
                && mGuessToastContainer.getVisibility() != View.GONE) {
            mGuessToastContainer.setVisibility(View.GONE);
            if(allowAnim) {
                if (mFadeOutAnimation == null) {
                    mFadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.home_common_fade_out);
                }
                if(mFadeOutAnimation != null)
                    mGuessToastContainer.startAnimation(mFadeOutAnimation);
            }
        }
        finishOperation();
    }

    @Override
    public String getStrategyIdentifier() {
        return "guessYouLike";
    }

    /**
     * Finishes the singleton instance, which is this object once init() has run; with no activity,
     * nothing is finished.
     */
    public void finishOperation(){
        MainActivity3 activity = reference.get();
        if(activity != null) {
            PopFactory.getPopCenter(activity.getClass().getName()).finishPopOperation(HomeReminderOperation.instance);
        }
    }
    private boolean isShown;
    @Override
    public void show() {
        TLog.logw("home.remider","start show reminder, isShown=" + isShown());
        // A second show() without a new init() only finishes the operation.
        if(isShown()) {
            finishOperation();
            return;
        }
        isShown = true;
        TLog.logw("home.remider", "set isShown = true");
        MainActivity3 activity = checkActivityAvaliable();
        if(activity == null){
            finishOperation();
            return;
        }
        // Server-corrected time in seconds, compared with data.endTime; e.g. with endTime 1000 and
        // a current time of 1001 the reminder has expired and is finished without being displayed.
        long currentTime = SDKUtils.getCorrectionTimeMillis() / 1000;
        if(currentTime > data.endTime) {
            finishOperation();
            return;
        }

        LinearLayout mBottomContainer = (LinearLayout) activity.findViewById(R.id.homepage_bottom_container);
        if(mBottomContainer == null){
            finishOperation();
            return;
        }
        // Any earlier toast in the bottom container is cleared before the new one is added.
        mBottomContainer.removeAllViews();

        View guessToastView = LayoutInflater.from(activity).inflate(R.layout.homepage_remind_toast, mBottomContainer, false);
        if(guessToastView == null){
            finishOperation();
            return;
        }
        // Inflating against the LinearLayout parent without attaching yields LinearLayout params;
        // if they are null, wrap-content params are used instead.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)guessToastView.getLayoutParams();
        if(layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // A 12dp bottom margin converted to pixels with the application context.
        layoutParams.bottomMargin = DensityUtil.dip2px(HomeLauncher.getApplication(), 12);
        guessToastView.setLayoutParams(layoutParams);
        mBottomContainer.addView(guessToastView);

        mGuessToast = (TextView) guessToastView.findViewById(R.id.homepage_remind_toast_text);

        mGuessToastContainer = guessToastView;

        // Without the title view, show() stops here: no colors, text, fade-in, hide timer or
        // tracking.
        if(mGuessToast == null)
            return;

        HImageView arrayRight = (HImageView)mGuessToastContainer.findViewById(R.id.homepage_remind_arrow);
        String args = data.trackInfo != null ? data.trackInfo.args : null;
        // Exposure args are saved in preferences under homepage_remind_args; the value is null
        // when there is no trackInfo.
        AppPreference.putString("homepage_remind_args", args);
        // A tap scrolls the feed to the reminded item ids, logs the click, cancels the pending
        // auto-hide, hides with a fade-out and commits the optional click-tracking event; a
        // non-numeric event_id is caught and printed.
        mGuessToastContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity3 ma = reference.get();
                if(ma != null){
                    ma.homePageManager.getRemindManager().scrollToR4UPosition(HomeReminderOperation.this.data.itemIds);
                }
                TBS.Adv.ctrlClickedOnPage("Page_Home", CT.Button, "Alert", "id=" + HomeReminderOperation.this.data.identity);
                if(handler != null) {
                    handler.removeCallbacks(hideR4uToastRunnable);
                }
                if (instance != null) {
                    instance.hide(ma,true);
                }
                RemindData.TrackInfo clickInfo = HomeReminderOperation.this.data.clickTrackInfo;
                if (clickInfo != null) {
                    try {
                        TBS.Ext.commitEvent(clickInfo.Page, Integer.parseInt(clickInfo.event_id), clickInfo.arg1,clickInfo.arg2,clickInfo.arg3, new String[]{clickInfo.args});
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }

            }
        });
        arrayRight.setVisibility(View.VISIBLE);
        arrayRight.setImageUrl(data.jumpIcon);
        // The default background and white text are kept when the server colors are empty or fail
        // to parse.
        int bgColor = Color.parseColor("#d9222324");
        int textColor = Color.WHITE;
        if(!TextUtils.isEmpty(data.backgroundColor)){
            try{bgColor = Color.parseColor(data.backgroundColor);}catch(Exception e){}
        }
        if(!TextUtils.isEmpty(data.textColor)){
            try{textColor = Color.parseColor(data.textColor);}catch(Exception e){}
        }
        Drawable drawable = mGuessToastContainer.getBackground();
        // Only a GradientDrawable background is recolored; setColor changes its fill and keeps its
        // shape.
        if(drawable instanceof GradientDrawable){
            ((GradientDrawable) drawable).setColor(bgColor);
            mGuessToastContainer.invalidate();
        }

        if(!TextUtils.isEmpty(data.itemImage)){
            HImageView itemIcon = (HImageView)mGuessToastContainer.findViewById(R.id.homepage_remind_icon);
            itemIcon.setImageUrl(data.itemImage);
        }
        // The second icon is hidden when itemImage2 is empty.
        HImageView itemIcon2 = (HImageView)mGuessToastContainer.findViewById(R.id.homepage_remind_icon2);
        if(!TextUtils.isEmpty(data.itemImage2)){
            itemIcon2.setVisibility(View.VISIBLE);
            itemIcon2.setImageUrl(data.itemImage2);
        }else{
            itemIcon2.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(data.itemImage)){
            HImageView guessIcon = (HImageView)mGuessToastContainer.findViewById(R.id.ic_pophint_favor);
            guessIcon.setImageUrl(data.guessIcon);
        }

        if(!TextUtils.isEmpty(data.subTitle)){
            HImageView guessIcon = (HImageView)mGuessToastContainer.findViewById(R.id.ic_pophint_favor);
            guessIcon.setImageUrl(data.guessIcon);
        }

        TextView subTitle = (TextView) mGuessToastContainer.findViewById(R.id.homepage_remind_toast_sub_text);
        // A null or empty subtitle is shown as empty text, and both text views get the same color.
        subTitle.setText(TextUtils.isEmpty(data.subTitle)?"":data.subTitle);
        subTitle.setTextColor(textColor);
        mGuessToast.setTextColor(textColor);
        mGuessToast.setText(data.mainTitle);
        mGuessToastContainer.setVisibility(View.VISIBLE);
        // Animations are loaded once and reused by later shows of the singleton.
        if(mFadeInAnimation == null){
            mFadeInAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(),  R.anim.home_common_fade_in);
        }
        if(mFadeInAnimation != null)
            mGuessToastContainer.startAnimation(mFadeInAnimation);
        if(handler != null) {
            handler.removeCallbacks(hideR4uToastRunnable);
            // waitTime is in seconds; e.g. a waitTime of 5 schedules the hide after 5000 ms.
            handler.postDelayed(hideR4uToastRunnable, data.waitTime * 1000);
        }
        // Exposure event keyed by the reminder identity, followed by the optional server-supplied
        // tracking event; a bad event_id is logged.
        Properties pr = new Properties();
        pr.put("id", data.identity);
        TBS.Ext.commitEvent("Page_Home_Show-alert", pr);
        RemindData.TrackInfo tf = data.trackInfo;
        if (tf != null) {
            try {
                TBS.Ext.commitEvent(tf.Page, Integer.parseInt(tf.event_id), tf.arg1,tf.arg2,tf.arg3, new String[]{tf.args});
            } catch (Exception e) {
                HLog.e("home.remider", e);
            }
        }
    }

    @Override
    public boolean isShown() {
        return isShown;
    }

    @Override
    public long getShowTimeout() {
        // Matches the auto-hide delay in milliseconds, or 5000 when no data is set.
        return data == null ? 5000:data.waitTime * 1000;
    }
}
