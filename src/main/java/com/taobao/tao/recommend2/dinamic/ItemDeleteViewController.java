/*
 * A single shared controller shows a long-press overlay on a recommendation card, with a "similar
 * items" button and, optionally, a delete button plus a list of delete reasons. A caller first
 * calls prepareDeleteView or prepareNoDeleteFunctionView, which dismisses any earlier overlay and
 * keeps the new DeleteOverlay only through a weak reference. showItemDeleteOverlay then inflates
 * the overlay, attaches it to the source card and binds reasons taken from the model's
 * ext.deleteReasons. A delete click either switches to the reason list or calls the delete
 * listener at once. ItemDeleteButtonClickListener sends the request from a background task and, on
 * success, swaps the card through the model's event bus and shows a toast. dismiss removes the
 * current overlay and clears the reference.
 */
package com.taobao.tao.recommend2.dinamic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.tao.homepage.HomeLauncher;
import com.taobao.tao.recommend2.model.ModelWrapper;
import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.model.RecommendModelFactory;
import com.taobao.tao.recommend2.model.remote.ItemDeleteClient;
import com.taobao.tao.recommend2.model.remote.ItemDeleteParams;
import com.taobao.tao.recommend2.model.remote.ItemDeleteResult;
import com.taobao.tao.recommend2.model.remote.RawModel;
import com.taobao.tao.recommend2.model.widget.Action;
import com.taobao.tao.recommend2.model.widget.Reason;
import com.taobao.tao.recommend2.model.widget.Template;
import com.taobao.tao.recommend2.model.widget.UserTrackParam;
import com.taobao.tao.recommend2.viewmodel.BaseViewContainer;
import com.taobao.tao.util.TaoHelper;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtopsdk.mtop.domain.MtopResponse;

import tb.ComponentRegistry;
import tb.ErrorLogger;
import tb.Logger;
import tb.Preferences;
import tb.TrackHelper;

public enum ItemDeleteViewController {

    /**
     * The only instance, so deleteViewRef is shared by every caller and at most one overlay is
     * tracked at a time.
     */
    INSTANCE;

    private static final String TAG = "Home.ItemDeleteViewController";

    /**
     * Two seconds in milliseconds, passed as the duration of the failure and success toasts.
     */
    private static final long TOAST_DURATION = 1000 * 2;

    /**
     * Null before any prepare call and after dismiss; the overlay is reached only through this
     * weak reference, so get() may return null once it has been reclaimed.
     */
    @Nullable
    private transient WeakReference<DeleteOverlay> deleteViewRef;

    /**
     * Views and state of one overlay. inflateView builds the views detached, show2 attaches them
     * to the card, bindReasons fills the reason list, and remove takes them out once.
     */
    private static class DeleteOverlay {

        /**
         * Picks which layout inflateView uses; when false, deleteButton stays null, and every use
         * of it checks for that.
         */
        private boolean deleteEnabled;

        private ViewGroup containerView;

        private ViewGroup guessDeleteLayout;

        private View longPressCircle;

        private TextView similarButton;

        @Nullable
        private TextView deleteButton;

        private ProgressBar progressBar;

        /**
         * Set by both remove() and the detach listener, so the container is taken out of its
         * parent at most once and never put back.
         */
        private boolean removed;

        private TextView reasonTitle;
        private TextView reasonButton1;
        private TextView reasonButton2;
        private TextView reasonButton3;
        private TextView reasonButton4;

        private ViewGroup reasonLayout;

        static {
            ComponentRegistry.register(493744111);
        }

        DeleteOverlay() {
            this.deleteEnabled = true;
        }

        /**
         * The argument's value is not read; using this constructor is what turns the delete
         * function off.
         */
        DeleteOverlay(boolean withoutDeleteFunction) {
            this.deleteEnabled = false;
        }

        /**
         * Width and height come from the source card so the overlay covers it exactly; the layout
         * is inflated with a null parent, which is why LayoutParams are set by hand below.
         */
        private void inflateView(Context context, int width, int height) {
            if (deleteEnabled) {
                containerView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.recommend2_component_delete_overlay, null);
                deleteButton = (TextView) containerView.findViewById(R.id.btn_guess_delete);
            } else {
                containerView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.recommend2_component_without_delete_overlay, null);
            }

            guessDeleteLayout = (ViewGroup) containerView.findViewById(R.id.guess_delete_layout);
            longPressCircle = containerView.findViewById(R.id.circle_guess_longclick);
            similarButton = (TextView) containerView.findViewById(R.id.btn_guess_similar);
            progressBar = (ProgressBar) containerView.findViewById(R.id.pb_server_progress);

            ViewGroup.LayoutParams popViewLayoutParams = new ViewGroup.LayoutParams(width, height);

            containerView.setTag("guess_delete_popup");
            containerView.setLayoutParams(popViewLayoutParams);
            containerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    // When the card leaves the window, the overlay hides itself and leaves its
                    // parent, so it does not stay on the card.
                    view.setVisibility(View.INVISIBLE);
                    if (view.getParent() != null && !removed) {
                        removed = true;
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                }
            });

            // Child buttons with click listeners consume their own touches first, so this listener
            // only sees touches on the rest of the overlay; those are consumed and close it.
            containerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Logger.debug(TAG, "popupView.setOnTouchListener.onTouch");
                    remove();
                    return true;
                }
            });
        }

        /**
         * Fills up to four reason buttons in list order. Reasons past the fourth are dropped. A
         * button with no reason keeps its layout visibility and gets no listener; for example,
         * with two reasons only buttons 1 and 2 are shown and made clickable.
         */
        private void bindReasons(final RecommendBaseModel model,
                                 List<Reason> reasons,
                                 final OnClickListener listener) {
            reasonLayout = (ViewGroup) containerView.findViewById(R.id.guess_reason_layout);
            reasonTitle = (TextView) containerView.findViewById(R.id.btn_guess_reason_title);
            reasonButton1 = (TextView) containerView.findViewById(R.id.btn_guess_reason1);
            reasonButton2 = (TextView) containerView.findViewById(R.id.btn_guess_reason2);
            reasonButton3 = (TextView) containerView.findViewById(R.id.btn_guess_reason3);
            reasonButton4 = (TextView) containerView.findViewById(R.id.btn_guess_reason4);

            TextView[] buttons = {reasonButton1, reasonButton2, reasonButton3, reasonButton4};

            final int validReasonCount = reasons.size();

            for(int i = 0; i < buttons.length; ++i) {
                Reason currentReason = null;
                // Slots past the end of the list leave currentReason null, so the button is
                // skipped.
                if(i < validReasonCount) {
                    currentReason = reasons.get(i);
                }
                final int index = i;
                TextView textView = buttons[index];
                if(currentReason != null) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(currentReason.reason);
                    // The reason id stored as the tag travels with the button passed to the delete
                    // listener, and ItemDeleteButtonClickListener reads it back from the clicked view's tag
                    // to send with the request.
                    textView.setTag(currentReason.reasonId);
                    textView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Logger.debug(TAG, "initReasonView.TextView.onClick");
                            // the title view comes first in the selection array, so reason buttons start at 1
                            onReasonSelected(view, index + 1, listener, model);
                        }
                    });
                }
            }

        }

        /**
         * The index points into an array whose slot 0 is the title, so it runs from 1 to 4. The
         * selected button is passed to the delete listener, which reads the reason id from its
         * tag. The button is then tinted, and after 100 ms the reason list fades out over 300 ms
         * and is replaced by the progress bar.
         */
        private void onReasonSelected(View view, int index,
                                      OnClickListener listener,
                                      RecommendBaseModel model) {
            Object tag = view.getTag();
            // A button without a tag gives a null reason id for tracking.
            final String reasonId = (tag == null) ? null : tag.toString();
            DeleteTracker.trackReasonClick(reasonId, model);

            TextView[] buttons = {reasonTitle, reasonButton1, reasonButton2, reasonButton3, reasonButton4};
            final TextView selectedTextButton = buttons[index];
            // Every button, the title included, stops taking clicks, so one overlay can send only
            // one reason.
            for(TextView textView : buttons) {
                textView.setClickable(false);
            }
            listener.onClick(selectedTextButton);
            int maskColor = Color.parseColor("#33000000");
            int textWhiteColor = Color.parseColor("#ccffffff");
            Drawable background = selectedTextButton.getBackground();
            // Mutating gives this view its own drawable state, so the tint does not spread to
            // other views that share the same background. A GradientDrawable keeps its shape and
            // gets the mask fill and white text; any other background is replaced by a flat mask
            // color, and the text color is left as it is.
            Drawable mutateBackground = background.mutate();
            if(mutateBackground != null && mutateBackground instanceof GradientDrawable) {
                ((GradientDrawable) mutateBackground).setColor(maskColor);
                selectedTextButton.setTextColor(textWhiteColor);
            } else {
                selectedTextButton.setBackgroundColor(maskColor);
            }

            // The 100 ms delay lets the tint show before the fade starts.
            selectedTextButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                    alphaAnimation.setDuration(300);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override public void onAnimationStart(Animation animation) {}
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            reasonLayout.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        @Override public void onAnimationRepeat(Animation animation) {}
                    });
                    reasonLayout.startAnimation(alphaAnimation);
                }
            }, 100);
        }

        /**
         * Hides the given views at once. It then clears the button's label, plays the scale
         * animation, and when that ends, hides the button and shows the progress bar. A null
         * button only hides the views.
         */
        private void animateOut(final TextView deletingBtn, View[] hideViews) {
            if(hideViews != null) {
                for(View view : hideViews) {
                    if(view != null) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            }

            if(deletingBtn == null) {
                return;
            }

            Animation popDeleteDisappearAnim = AnimationUtils.loadAnimation(deletingBtn.getContext(), R.anim.recommend2_dislike_scale_circle);
            deletingBtn.setText("");
            deletingBtn.startAnimation(popDeleteDisappearAnim);

            popDeleteDisappearAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    deletingBtn.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override public void onAnimationRepeat(Animation animation) {}
            });
        }

        /**
         * The source view must already be laid out, since its size sets the overlay's size, and it
         * must be a BaseViewContainer. Otherwise the overlay is inflated and the show event
         * tracked, but nothing is attached. Any exception is logged and swallowed, so the steps
         * before it stay done.
         */
        private void show2(Context context, View sourceView,
                    @Nullable OnClickListener deleteListener,
                    @Nullable OnClickListener similarListener,
                    final RecommendBaseModel model){
            try {
                inflateView(context, sourceView.getWidth(), sourceView.getHeight());
                DeleteTracker.trackOverlayShow(model);

                if (!(sourceView instanceof BaseViewContainer)) {
                    return;
                }
                final BaseViewContainer baseViewContainer = ((BaseViewContainer)sourceView);
                baseViewContainer.addView(containerView);

                // 按下
                Animation longClickAnimation = AnimationUtils.loadAnimation(context, R.anim.guess_longclick_scale_circle);
                // fillAfter keeps the press circle at its final scale instead of snapping back.
                longClickAnimation.setFillAfter(true);
                longPressCircle.startAnimation(longClickAnimation);

                // 出现同类商品按钮
                Animation slideLeftAnimation = AnimationUtils.loadAnimation(context, R.anim.guess_similar_slide_in);
                similarButton.startAnimation(slideLeftAnimation);

                // 出现不喜欢按钮
                if(deleteButton != null) {
                    Animation slideInBottomAnimation = AnimationUtils.loadAnimation(context, R.anim.guess_delete_bottom_slide_in);
                    deleteButton.startAnimation(slideInBottomAnimation);
                }

                // reasonLayout is set only by bindReasons, which runs after show2 returns. The
                // check happens at click time, so it sees whether reasons were bound. With
                // reasons, the request waits for a reason click; without them, the delete button
                // itself goes to the listener and only the similar button is hidden.
                if(deleteButton != null) {
                    if (deleteListener != null) {
                        final OnClickListener finalDeleteListener = deleteListener;
                        deleteButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Logger.debug(ItemDeleteViewController.TAG, "deleteBtn.onClick");
                                DeleteTracker.trackDeleteClick(model);

                                if(null != reasonLayout) {
                                    switchToReasons(finalDeleteListener, model);
                                    return;
                                }
                                animateOut(deleteButton, new View[]{similarButton});   // 消失动画
                                finalDeleteListener.onClick(view);
                            }
                        });
                    } else {
                        // Without a delete listener, the button gets the "none" background and no
                        // click handler.
                        deleteButton.setBackgroundResource(R.drawable.recommend2_none_similar_background);
                    }
                }

                if(similarListener != null) {
                    similarButton.setOnClickListener(similarListener);
                } else {
                    // Without a similar listener, the button gets the "none" background and a
                    // fixed label, and clicks do nothing.
                    similarButton.setBackgroundResource(R.drawable.recommend2_none_similar_background);
                    similarButton.setText("无相似");
                }
            } catch (Exception e) {
                ErrorLogger.error("Delete overlay met exception.", e);
            }
        }

        /**
         * The delete and similar layout fades out over 300 ms and is set to GONE when the fade
         * ends. The reason layout's fade-in has a 100 ms start offset and makes the layout visible
         * when it begins, so the two fades overlap. Exceptions are logged and swallowed.
         */
        private void switchToReasons(final OnClickListener deleteListener, RecommendBaseModel model) {
            try {
                DeleteTracker.trackReasonShow(model);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(300);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        guessDeleteLayout.setVisibility(View.GONE);
                    }
                    @Override public void onAnimationRepeat(Animation animation) {}
                });
                guessDeleteLayout.startAnimation(alphaAnimation);

                AlphaAnimation alphaAnimation2 = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation2.setDuration(300);
                alphaAnimation2.setStartOffset(100);
                alphaAnimation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        reasonLayout.setVisibility(View.VISIBLE);
                    }
                    @Override public void onAnimationEnd(Animation animation) {}
                    @Override public void onAnimationRepeat(Animation animation) {}
                });
                reasonLayout.setAnimation(alphaAnimation2);
            } catch (Exception e) {
                ErrorLogger.error("Delete overlay met exception.", e);
            }

        }

        /**
         * Does nothing unless the container is attached to a ViewGroup and has not been removed
         * yet, so repeat calls are harmless.
         */
        private void remove() {
            if (containerView.getParent() != null && !removed) {
                if (containerView.getParent() instanceof ViewGroup) {
                    removed = true;
                    ((ViewGroup) containerView.getParent()).removeView(containerView);
                }
            }
        }

    }

    /**
     * Shows the tip at most once. The flag defaults to true and is set to false before the toast
     * is made, so a toast that throws is not tried again later.
     */
    private void showToastTip2(Context context) {
        if(!Preferences.getBoolean("homepage_pref_key_guess_tip2_shown", true)) {
            return;
        }
        Preferences.putBoolean("homepage_pref_key_guess_tip2_shown", false);

        try {
            TBToast tbToast = TBToast.makeText(context, "删除后此类商品不会再出现");

            tbToast.setTextSize(15);
            tbToast.show();
        } catch (Exception e) {
            //ignore.
        }
    }

    // 展示删除功能提示（若需要）
    public void showDeleteFunctionTipIfNeed(Context context) {
        // Errors are logged instead of thrown, so the caller's flow goes on when the tip fails.
        try {
            showToastTip2(context);
        } catch (Exception e) {
            ErrorLogger.error("Something wrong while trying to show the item delete tip.", e);
        }
    }

    public void prepareNoDeleteFunctionView() {
        // Dismissing first means the old overlay is removed from its card before the reference to
        // it is replaced.
        dismiss();
        deleteViewRef = new WeakReference<>(new DeleteOverlay(true));
    }

    public void prepareDeleteView() {
        dismiss(); // 清除旧的deleteView
        deleteViewRef = new WeakReference<DeleteOverlay>(new DeleteOverlay());
    }

    /**
     * Does nothing if no prepare call came first, if dismiss already ran, or if the overlay has
     * been reclaimed. Reasons are bound after show2, because bindReasons looks up views inside the
     * inflated container.
     */
    public void showItemDeleteOverlay(Context context, View source,
                                      @Nullable final OnClickListener deleteListener,
                                      @Nullable OnClickListener similarListener,
                                      RecommendBaseModel model) {

        if (deleteViewRef != null) {
            final DeleteOverlay deleteOverlay = deleteViewRef.get();
            if (deleteOverlay != null) {
                deleteOverlay.show2(context, source, deleteListener, similarListener, model);
                prepareDeleteReasonOverlay(deleteOverlay, model, deleteListener);
            }
        }
    }

    /**
     * Reads ext.deleteReasons as a JSON array string and keeps only entries whose isValid() is
     * true. It returns without binding when the fields, ext, the parsed list or the valid list is
     * missing or empty; reasonLayout then stays null, and a delete click calls the listener at
     * once. For example, three entries with one invalid give two reason buttons.
     */
    private void prepareDeleteReasonOverlay(DeleteOverlay deleteOverlay,
                                            RecommendBaseModel model,
                                            OnClickListener deleteListener) {
        // 获取不喜欢原因列表
        JSONObject fields = model.getRawData().getFields();
        if(fields == null || fields.get("ext") == null) {
            return;
        }

        String data = fields.getJSONObject("ext").getString("deleteReasons");
        List<Reason> reasons = JSON.parseArray(data, Reason.class);
        if(reasons == null || reasons.isEmpty()) {
            return ;
        }

        List<Reason> validReasons = new ArrayList<Reason>(reasons.size());
        for(Reason reason: reasons) {
            if (reason.isValid()) {
                validReasons.add(reason);
            }
        }

        if(validReasons.isEmpty()) {
            return ;
        }

        deleteOverlay.bindReasons(model, validReasons, deleteListener);
        deleteOverlay.reasonLayout.setTag(model);
    }

    /**
     * Removes the overlay if it can still be reached, and always clears the reference when one was
     * set, so later calls do nothing until the next prepare.
     */
    public void dismiss() {
        if (deleteViewRef != null) {
            final DeleteOverlay deleteOverlay = deleteViewRef.get();
            if (deleteOverlay != null) {
                deleteOverlay.remove();
            }
            deleteViewRef = null;
        }
    }

    /**
     * Uses the application context, since this runs from the request callback after the overlay
     * has been dismissed; any toast exception is ignored.
     */
    public void showDeleteFailedView() {
        try {
            TBToast.makeText(HomeLauncher.getApplication(), "网络不好，删除失败了\n/(ㄒoㄒ)/", TOAST_DURATION).show();
        } catch (Exception e) {
        }
    }

    public void showDeleteSuccessView() {
        try {
            TBToast.makeText(HomeLauncher.getApplication(), "收到反馈\n将减少此类推荐", TOAST_DURATION).show();
        } catch (Exception e) {
            // ignore
        }
    }

    // 同类商品点击事件响应
    public static final class FindSimilarButtonClickListener implements OnClickListener {

        /**
         * The card whose tracking info and runtime supply the event data.
         */
        private final RecommendBaseModel model;

        /**
         * The target whose URL is both searched for the locate value and opened.
         */
        private Action action;

        static {
            ComponentRegistry.register(831377028);
            ComponentRegistry.register(-1201612728);
        }

        /**
         * The lazy group stops at the first quote or ampersand. For "x?locate=a&b=1&c=2" the group
         * is "a". With neither character after "locate=", nothing matches and no event is
         * tracked.
         */
        private static final Pattern LOCATE_PATTERN = Pattern.compile("locate=(.*?)(\"|&)");

        public FindSimilarButtonClickListener(RecommendBaseModel model, Action action) {
            this.model = model;
            this.action = action;
        }

        /**
         * A null action does nothing, not even dismissing the overlay. Otherwise the locate value
         * is tracked when found, the overlay is dismissed, and the full action URL is opened
         * unchanged.
         */
        @Override
        public void onClick(View component) {
            Logger.debug(TAG, "FindSimilarButtonClickListener.onClick");
            if (action == null) {
                return;
            }

            String originUrl = action.action;

            Matcher matcher = LOCATE_PATTERN.matcher(originUrl);
            // This pattern always has two groups, so only find() decides; group 1 is the text
            // between "locate=" and the first quote or ampersand.
            if(matcher.find() && matcher.groupCount() > 0) {
                String locate = matcher.group(1);

                // For locate "a", the control name is "Page_Home_Button-a".
                String controlNameWithId = "Page_Home_Button-" + locate;

                UserTrackParam buttonTrackParam = action.trackParam;
                UserTrackParam buttonInfo = model.getTrackButtonInfo();

                // The event is sent only when both the action's track params and the model's
                // button info are present; navigation happens either way.
                if (buttonTrackParam != null && buttonInfo != null) {
                    TrackHelper.commitEvent(buttonInfo.getPage(),
                            buttonInfo.getEventId(),
                            controlNameWithId,
                            buttonTrackParam.getArgs());
                }
            }

            ItemDeleteViewController.INSTANCE.dismiss();

            String href = originUrl;
            Nav.from(component.getContext()).toUri(href);
        }

    }

    // 删除点击事件响应
    public static final class ItemDeleteButtonClickListener implements OnClickListener {

        /**
         * The card being deleted, whose raw fields and runtime fill the request and whose event
         * bus receives the replacement.
         */
        private RecommendBaseModel model;

        static {
            ComponentRegistry.register(1083932096);
            ComponentRegistry.register(-1201612728);
        }

        public ItemDeleteButtonClickListener(RecommendBaseModel model) {
            this.model = model;
        }

        @Override
        public void onClick(View component) {
            Logger.debug(TAG, "ItemDeleteButtonClickListener.onClick");
            // Each click makes its own client, so no request state carries over between clicks.
            final ItemDeleteClient client = new ItemDeleteClient();
            final Object reasonIdObject = component.getTag();

            // A null tag, as from a view with no reason set, sends a null reason id.
            final String reasonId = (reasonIdObject == null) ? null : reasonIdObject.toString();

            // Building the parameters and starting the request happen off the main thread; the
            // three null arguments are ignored by doInBackground.
            new AsyncTask<Void, Void, Void>() {
                private com.taobao.android.trade.boost.request.mtop.MtopRequestListener<ItemDeleteResult> callback =
                        new com.taobao.android.trade.boost.request.mtop.MtopRequestListener<ItemDeleteResult>() {
                    @Override
                    public void onSystemFailure(MtopResponse mtopResponse) {
                        if (mtopResponse != null) {
                            Logger.error(TAG, "deleteListener.onSystemFailure" + mtopResponse.getRetCode() + "-" + mtopResponse.getRetMsg());
                        }
                        // System failures go to onFailure, so both failure paths dismiss the
                        // overlay and show the failure toast.
                        onFailure(mtopResponse);
                    }

                    public void onSuccess(ItemDeleteResult result) {
                        Logger.debug(TAG, "deleteListener.onSuccess");
                        // Dismissing first takes the overlay off the card before the card is
                        // replaced.
                        ItemDeleteViewController.INSTANCE.dismiss();

                        // 替换掉当前的item
                        List<RawModel> rawModels = result.build();
                        // Only the first returned model is used. If none comes back, if it cannot
                        // be built, or if the model has no event bus, the old card stays, but the
                        // success toast is still shown.
                        if (!rawModels.isEmpty()) {
                            RecommendBaseModel data = RecommendModelFactory.createModel(rawModels.get(0));
                            if (data != null && model.getEventBus() != null) {
                                model.getEventBus().replaceAnItem(model, new ModelWrapper<RecommendBaseModel>(data));
                            }
                        }
                        ItemDeleteViewController.INSTANCE.showDeleteSuccessView();
                    }

                    public void onFailure(MtopResponse mtopResponse) {
                        if (mtopResponse != null) {
                            Logger.error(TAG, "deleteListener.onFailure" + mtopResponse.getRetCode() + "-" + mtopResponse.getRetMsg());
                        }
                        ItemDeleteViewController.INSTANCE.dismiss();
                        ItemDeleteViewController.INSTANCE.showDeleteFailedView();
                    }

                };

                @Override
                protected Void doInBackground(Void... params) {
                    // The fields must be present, since they are read without a check, while a
                    // missing ext gives a null pvid and section code, and a missing template gives
                    // a null template name.
                    JSONObject fields = model.getRawData().getFields();
                    Template template = JSON.toJavaObject(fields.getJSONObject("template"), Template.class);
                    // 解析一些需要的ext字段
                    String sectionBizCode = fields.getJSONObject("ext") == null ? null : fields.getJSONObject("ext").getString("sectionBizCode");
                    ItemDeleteParams deleteParams = new ItemDeleteParams.Builder()
                            .withDeleteParam(fields.getString("deleteId")).withPos(fields.getString("pos"))
                            .withUserId(model.getRuntime().getCurrentUserId()).withHeightType(model.getHeightType())
                            .withPvid(fields.getJSONObject("ext") == null ? null : fields.getJSONObject("ext").getString("pvid"))
                            .withTemplateName(template == null ? null : template.name)
                            .withReasonId(reasonId)
                            .withLastResultVersion(model.getRuntime().getLastResultVersion())
                            .withSectionBizCode(sectionBizCode)
                            .build();

                    client.execute(deleteParams, callback, TaoHelper.getTTID());
                    return null;
                }
            }.execute(null, null, null);
        }

    }
}
