/*
 * Adds a tappable suggestion menu to the bottom of chat screens whose conversation id starts with
 * "cnbotbot". The chat host asks getCustomBottomLayoutId for a layout and then passes the inflated
 * view to onCustomBottomLayoutInflated. That method registers a listener and loads the newest
 * stored message; that load, and every later incoming message, hands the message's suggestions
 * JSON to generateMenuView, which rebuilds the buttons. A tag on the menu container records
 * whether the menu is shown or hidden, and both slide animations read and set it. onDestroy
 * unregisters the listener.
 */
package com.alibaba.mobileim.ui.robot;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.plugin.action.ActionUtils;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultRobotPointCut {
    /**
     * Holds the listener registered by the latest onCustomBottomLayoutInflated call, and onDestroy
     * removes this one; a second inflate overwrites the reference to the first.
     */
    private MyMessageListener iMessageListener;
    /**
     * These values are stored under the robot_menu_animation_id tag of the container and compared
     * by reference, which holds because the tag is only ever set to these same objects; a null
     * tag, before any animation, counts as shown.
     */
    public static final Integer MENU_ANIMATION_HIDE = 1;
    public static final Integer MENU_ANIMATION_SHOW = 2;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     *自定义布局 return 0则不使用 R.layout.具体的布局名
     */
    public int getCustomBottomLayoutId(Fragment fragment, YWConversation ywConversation, Intent intent) {
        // For example "cnbotbot123" gets the robot menu layout, while any other id returns 0.
        if (ywConversation.getConversationId().startsWith("cnbotbot")) {
            //为机器人会话返回机器人自定义布局
            return R.layout.robot_menu_layout;
        }
        return 0;
    }

    /**
     *自定义布局初始化
     */
    public void onCustomBottomLayoutInflated(final Fragment fragment, final YWConversation ywConversation, final View contentView) {
        // Non-robot conversations get no listener and no menu.
        if(ywConversation.getConversationId().startsWith("cnbotbot")){
            iMessageListener = new MyMessageListener(ywConversation, fragment, contentView);
            if(ywConversation instanceof Conversation){
                ((Conversation)ywConversation).addMessageListener(iMessageListener);
            }
            ((Conversation) ywConversation).loadLatestMessagesFromDBWithSendId(1, System.currentTimeMillis(), ywConversation.getConversationId(), new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    // A null, non-list or empty result leaves the inflated layout untouched; only
                    // the first element of the list is used.
                    if (result != null && result[0] != null && (result[0] instanceof List)) {
                        List<YWMessage> ywMessages = (List<YWMessage>) result[0];
                        if (!ywMessages.isEmpty()) {
                            generateMenuView(ywMessages.get(0), fragment, contentView);
                        }
                    }
                }

                @Override
                public void onError(int code, String info) {

                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }
    }

    /**
     * 页面销毁时移除消息监听
     */
    public void onDestroy(Fragment fragment, YWConversation ywConversation) {
        // The listener holds the fragment and its view, so it is removed here to stop menu
        // rebuilds for a destroyed screen.
        if(iMessageListener != null && ywConversation instanceof Conversation){
            ((Conversation)ywConversation).removeMessageListener(iMessageListener);
        }
    }

    /**
     * Rebuilds the menu each time a message arrives by reloading the newest stored message, rather
     * than reading the arriving message itself.
     */
    class MyMessageListener implements IYWMessageListener {
        private Fragment fragment;
        private YWConversation ywConversation;
        private View view;

        MyMessageListener(YWConversation ywConversation, final Fragment fragment, final View view) {
            this.fragment = fragment;
            this.ywConversation = ywConversation;
            this.view = view;
        }

        @Override
        public void onItemUpdated() {

        }

        @Override
        public void onItemComing() {
            if(ywConversation != null) {
                ((Conversation) ywConversation).loadLatestMessagesFromDBWithSendId(1, System.currentTimeMillis(), ywConversation.getConversationId(), new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        if (result != null && result[0] != null && (result[0] instanceof List)) {
                            List<YWMessage> ywMessages = (List<YWMessage>) result[0];
                            if (!ywMessages.isEmpty()) {
                                generateMenuView(ywMessages.get(0), fragment, view);
                            }
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onProgress(int i) {

                    }
                });
            }
        }

        @Override
        public void onInputStatus(byte inputStatus) {

        }
    }

    /**
     * Reads the suggestions as a JSON array of objects, each with a "name" label and an "actions"
     * array, and replaces the container's buttons with one per object before showing the menu. An
     * empty suggestions string leaves the old buttons and tag as they were. A parse or cast
     * failure is caught and printed, which can leave the container cleared or partly filled.
     */
    private void generateMenuView(YWMessage ywMessage, final Fragment fragment, final View view) {
        final LinearLayout viewContainer = (LinearLayout) view.findViewById(R.id.menu_item_container);
        JSONObject menu;
        try {
            String content = ((Message) ywMessage).getSuggestions();
            if (!TextUtils.isEmpty(content)) {
                viewContainer.removeAllViews();
                JSONArray menuArray = new JSONArray(content);
                for (int i = 0; i < menuArray.length(); i++) {
                    menu = menuArray.getJSONObject(i);
                    TextView itemView = (TextView) LayoutInflater.from(fragment.getContext()).inflate(R.layout.robot_menu_item, viewContainer, false);
                    itemView.setText(menu.optString("name"));
                    // This copy is captured by the click listener, because menu is reassigned on
                    // each pass of the loop.
                    final JSONObject finalMenu = menu;
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicks while the menu is hiding or hidden are ignored, because hide
                            // sets the tag when its animation starts; the menu starts hiding
                            // before the actions run.
                            if (viewContainer.getTag(R.id.robot_menu_animation_id) != MENU_ANIMATION_HIDE)
                            {
                                hideMenuWithAnimation(fragment, viewContainer);

                                JSONArray actionArray = finalMenu.optJSONArray("actions");
                                // A missing "actions" key gives an empty list, and optString turns
                                // non-string entries into strings.
                                List<String> actions = new ArrayList<String>();
                                if (actionArray != null) {
                                    for (int j = 0; j < actionArray.length(); j++) {
                                        actions.add(actionArray.optString(j));
                                    }
                                }
                                // Actions run only inside a ChattingFragment, which supplies the
                                // account context passed to them.
                                if (fragment instanceof ChattingFragment) {
                                    ActionUtils.callAction(fragment.getContext(), actions, ((ChattingFragment) fragment).getIMKit().getIMCore().getWxAccount().getWXContext());
                                }
                            }

                        }
                    });
                    viewContainer.addView(itemView);
                }

                // Slides in only if the menu was hidden; if it is already shown, the new buttons
                // simply replace the old ones in place.
                showMenuWithAnimation(fragment, viewContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMenuWithAnimation(final Fragment fragment, final LinearLayout viewContainer) {
        // Runs only from the hidden state, so repeated rebuilds while shown do not restart the
        // slide.
        if (viewContainer.getTag(R.id.robot_menu_animation_id) == MENU_ANIMATION_HIDE)
        {
            //默认底部menu的高度
            int height;
            // Before first layout the height is 0, so 50dp is used instead, e.g. 150px at density
            // 3.0.
            if (viewContainer.getHeight() > 0) {
                height = viewContainer.getHeight();
            } else {
                height = dip2px(fragment.getActivity(), 50);
            }
            // The animated value rises to height over 300 ms; bottomMargin is value minus height,
            // so with height 150 it ends at 0 and the menu sits fully in view.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(height);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            final int finalHeight = height;
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer curLeft = (Integer) animation.getAnimatedValue();
                    // The container's parent must be a FrameLayout, or this cast throws.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)viewContainer.getLayoutParams();
                    //带有动画效果的显示，需要动态更新
                    params.bottomMargin = -finalHeight + curLeft;
                    viewContainer.setLayoutParams(params);
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Setting SHOW at start rather than at end lets a click during the slide-in
                    // hide the menu again.
                    viewContainer.setTag(R.id.robot_menu_animation_id, MENU_ANIMATION_SHOW);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    //菜单展开后滚动到最底部
                    if(fragment instanceof ChattingFragment){
                        ((ChattingFragment)fragment).scrollToBottom(true);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            valueAnimator.setDuration(300).setTarget(viewContainer);
            valueAnimator.start();
        }
    }
    private void hideMenuWithAnimation(final Fragment fragment, final LinearLayout viewContainer) {
        // Runs from the shown or untagged state; a menu already hiding or hidden is left alone.
        if (viewContainer.getTag(R.id.robot_menu_animation_id) != MENU_ANIMATION_HIDE)
        {
            //默认底部menu的高度
            int height;
            if (viewContainer.getHeight() > 0) {
                height = viewContainer.getHeight();
            } else {
                height = dip2px(fragment.getActivity(), 50);
            }

            // Uses the same measured or 50dp fallback height as the show animation, so the two
            // slides cover the same distance.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(height);

            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer curLeft = (Integer) animation.getAnimatedValue();
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)viewContainer.getLayoutParams();
                    //带有动画效果的隐藏，需要动态更新
                    params.bottomMargin = -curLeft;
                    viewContainer.setLayoutParams(params);
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Marking HIDE at start blocks further clicks at once and lets the next
                    // rebuild call showMenuWithAnimation.
                    viewContainer.setTag(R.id.robot_menu_animation_id, MENU_ANIMATION_HIDE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            valueAnimator.setDuration(300).setTarget(viewContainer);
            valueAnimator.start();
        }
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating: 50dp
     * at density 1.5 gives 75.5, so 75. A null context, such as getActivity from a detached
     * fragment, falls back to SysUtil.sApp.
     */
    public static int dip2px(Context context, float dipValue) {
        if (context == null) {
            context = SysUtil.sApp;
        }
        float m = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * m + 0.5f);
    }
}
