/*
 * Hosts one view at the top of a chat screen and keeps the first scrollable descendant padded by
 * that view's height, so the list content starts below it. addView puts the view in place, builds
 * the default translationY show and hide animators, and wraps the scrollable view's existing touch
 * listener, read through reflection, so the padding is restored during touches. refresh
 * re-attaches a global layout listener that reacts to one height change by updating the padding,
 * the scroll position and the animator ranges, then removes itself. addView must run before the
 * default show or hide, or refresh, since those use the animators it creates.
 */
package com.alibaba.mobileim.kit.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.alibaba.mobileim.xplugin.chatext.IChatTopContainerManager;

import java.lang.reflect.Field;

public class ChatTopContainerManager implements IChatTopContainerManager {

    private static final String TAG = "ChatTopContainerManager";
    private ViewGroup chatTopContainer;
    /**
     * Added by each refresh call; it removes itself after the first layout in which the container
     * height differs from mContainerHeight.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * May be null when no scrollable view is found; the padding updates check for null, but the
     * layout callback and scrollToFirstPosition do not.
     */
    private View firstScrollableChild;
    /**
     * The touch listener that was set on the scrollable view before addView replaced it; the
     * replacement forwards every event to it.
     */
    private View.OnTouchListener originalTouchListener;
    private View viewToAdd;
    private Animator defaultShowAnimator;
    private Animator defaultHideAnimator;
    /**
     * Last known container height, used to skip layout passes where the height did not change and
     * to keep the padding in step while touching.
     */
    private int mContainerHeight;

    public ChatTopContainerManager(final ViewGroup chatTopContainer, View scrollParentView) {
        this.chatTopContainer = chatTopContainer;
        firstScrollableChild = getFirstScrollableChild(scrollParentView);
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // An unchanged height returns before the removal is posted, so the listener stays
                // registered until a later layout brings a real change.
                if (chatTopContainer.getMeasuredHeight() == mContainerHeight) {
                    return;
                }
                // Only a list already at its first item is scrolled back, so a user reading older
                // messages keeps their place when the padding grows.
                if (getFirstVisibleItemPosition() == 0) {
                    firstScrollableChild.setPadding(0, chatTopContainer.getMeasuredHeight(), 0, 0);
                    scrollToFirstPosition();
                } else {
                    firstScrollableChild.setPadding(0, chatTopContainer.getMeasuredHeight(), 0, 0);
                }

                mContainerHeight = chatTopContainer.getMeasuredHeight();
                ((ObjectAnimator) defaultHideAnimator).setFloatValues(0, -mContainerHeight);
                ((ObjectAnimator) defaultShowAnimator).setFloatValues(-mContainerHeight, 0);
                // Removal is posted to the next pass of the message loop, so the listener handles
                // only this height change.
                chatTopContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            chatTopContainer.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(globalLayoutListener);
                        } else {
                            chatTopContainer.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(globalLayoutListener);
                        }
                    }
                });
            }
        };
    }

    /**
     * Walks down through child 0 only, depth first, and returns the first ScrollView, AbsListView
     * or RecyclerView, or null if that chain holds none.
     */
    private View getFirstScrollableChild(View scrollParentView) {
        View firstScrollableChild = null;
        if (scrollParentView instanceof ScrollView || scrollParentView instanceof AbsListView
                || scrollParentView instanceof RecyclerView) {
            firstScrollableChild = scrollParentView;
        } else if (scrollParentView instanceof ViewGroup) {
            if (((ViewGroup) scrollParentView).getChildCount() > 0) {
                firstScrollableChild = getFirstScrollableChild(((ViewGroup) scrollParentView)
                        .getChildAt(0));
            }
        }
        return firstScrollableChild;
    }


    @Override
    public void addView(View view) {
        // Only one top view is kept; adding a new one drops any earlier view.
        chatTopContainer.removeAllViews();
        chatTopContainer.addView(view);
        // The height is read after a posted pass so the new child has been measured.
        chatTopContainer.post(new Runnable() {
            @Override
            public void run() {
                mContainerHeight = chatTopContainer.getMeasuredHeight();
            }
        });
        initDefaultAnimators();

        try {
            //反射获取原来的touchListener
            Field listenerInfoField = View.class.getDeclaredField("mListenerInfo");
            listenerInfoField.setAccessible(true);
            Object listenerInfo = firstScrollableChild == null ? null
                    : listenerInfoField.get(firstScrollableChild);
            if (listenerInfo != null) {
                Class listenerInfoClazz = listenerInfo.getClass();
                Field touchListenerField = listenerInfoClazz.getDeclaredField("mOnTouchListener");
                touchListenerField.setAccessible(true);
                Object touchListener = touchListenerField.get(listenerInfo);
                if (touchListener instanceof View.OnTouchListener) {
                    originalTouchListener = (View.OnTouchListener) touchListener;
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (firstScrollableChild != null) {
            // The wrapper only acts when an original listener exists, and it returns false so the
            // scrollable view still handles the event itself.
            firstScrollableChild.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (originalTouchListener != null) {
                        if (chatTopContainer.getVisibility() == View.VISIBLE) {
                            // A height of 0 means no layout has been recorded yet, so the live
                            // height is used.
                            if (mContainerHeight == 0) {
                                mContainerHeight = chatTopContainer.getHeight();
                            }
                            // The padding is raised back to the container height if something
                            // reduced it while the top view is visible.
                            if (firstScrollableChild.getPaddingTop() < mContainerHeight) {
                                firstScrollableChild.setPadding(0, mContainerHeight, 0, 0);
                            }

                        }
                        originalTouchListener.onTouch(v, event);
                    }
                    return false;
                }
            });
        }

    }

    @Override
    public void showTopView() {
        showWithAnimation(null);
    }

    @Override
    public void showWithAnimation(@Nullable Animator animator) {
        if (animator == null) {
            defaultShowAnimator.start();
        } else {
            // A caller's animator only gets visibility handling; it does not pad the scrollable
            // view the way the default show animator does.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    chatTopContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
            animator.start();
        }
    }

    @Override
    public void hide() {
        hideWithAnimation(null);
    }

    @Override
    public void hideWithAnimation(@Nullable Animator animator) {
        if (animator == null) {
            defaultHideAnimator.start();
        } else {
            // With a caller's animator the padding is cleared as the hide starts, and the
            // container is set GONE only when it ends.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    chatTopContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    adjustScrollableViewWhenHide();
                }
            });
            animator.start();
        }
    }


    /**
     * 刷新顶部组件的指定高度，不支持更换布局
     *
     * @param height 顶部组件的高度
     */
    @Override
    public void refresh(int height) {
        //高度与上次不同时才更新布局参数
        chatTopContainer.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        chatTopContainer.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        // A height of 0 or the current height only triggers the layout check; any other value
        // resizes child 0, which must exist, so addView has to run first. Example: 120 while the
        // height is 80 sets the child to 120 and the next layout updates the padding.
        if (height != 0 && height != mContainerHeight) {
            ViewGroup.LayoutParams params = chatTopContainer.getChildAt(0).getLayoutParams();
            params.height = height;
            chatTopContainer.getChildAt(0).setLayoutParams(params);
        }

    }


    /**
     * Each animator is built once, with the height known at the first addView; later height
     * changes reach them only through the layout listener.
     */
    private void initDefaultAnimators() {
        if (defaultShowAnimator == null) {
            if (chatTopContainer.getMeasuredHeight() == 0) {
                // Measuring with spec 0, which is MeasureSpec.UNSPECIFIED with no size, lets the
                // unlaid-out container report the height its content wants.
                chatTopContainer.measure(0, 0);

            }
            int height = chatTopContainer.getMeasuredHeight();
            defaultShowAnimator = ObjectAnimator.ofFloat(chatTopContainer, "translationY", -height, 0);
            defaultShowAnimator.setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
            defaultShowAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // The container becomes visible and the scrollable view is padded as the
                    // slide-in starts, so the list shifts down together with the view.
                    chatTopContainer.setVisibility(View.VISIBLE);
                    int topHeight = chatTopContainer.getMeasuredHeight();
                    if (topHeight == 0) {
                        chatTopContainer.measure(0, 0);
                        topHeight = chatTopContainer.getMeasuredHeight();
                    }
                    if (firstScrollableChild != null) {
                        firstScrollableChild.setPadding(0, topHeight, 0, 0);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }
            });
        }
        if (defaultHideAnimator == null) {
            if (chatTopContainer.getMeasuredHeight() == 0) {
                chatTopContainer.measure(0, 0);
            }
            int height = chatTopContainer.getMeasuredHeight();
            defaultHideAnimator = ObjectAnimator.ofFloat(chatTopContainer, "translationY", 0, -height);
            defaultHideAnimator.setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
            defaultHideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (firstScrollableChild != null) {
                        // The padding is cleared at the start of the hide so the list moves up
                        // while the view slides out; GONE is set only at the end.
                        firstScrollableChild.setPadding(0, 0, 0, 0);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    chatTopContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    private void adjustScrollableViewWhenHide() {
        if (firstScrollableChild != null) {
            firstScrollableChild.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Makes sure a height is measured, then pads and scrolls through scrollToFirstPosition.
     */
    private void adjustScrollableViewWhenShow() {
        if (chatTopContainer.getMeasuredHeight() == 0) {
            chatTopContainer.measure(0, 0);
        }
        scrollToFirstPosition();
    }

    /**
     * For a ScrollView this returns the scroll offset in pixels rather than an item index, so 0
     * still means the top; -1 is returned for any other view.
     */
    private int getFirstVisibleItemPosition() {
        if (firstScrollableChild instanceof RecyclerView) {
            RecyclerView.LayoutManager lm = ((RecyclerView) firstScrollableChild)
                    .getLayoutManager();
            // The cast assumes the RecyclerView uses a LinearLayoutManager or a subclass.
            return ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
        } else if (firstScrollableChild instanceof AbsListView) {
            return ((AbsListView) firstScrollableChild).getFirstVisiblePosition();
        } else if (firstScrollableChild instanceof ScrollView) {
            return ((ScrollView) firstScrollableChild).getScrollY();
        }
        return -1;
    }

    /**
     * The padding is applied first so the scroll below reveals the whole top view.
     */
    private void scrollToFirstPosition() {
        firstScrollableChild.setPadding(0, chatTopContainer.getMeasuredHeight(), 0, 0);
        if (firstScrollableChild instanceof RecyclerView) {
            RecyclerView.LayoutManager lm = ((RecyclerView) firstScrollableChild)
                    .getLayoutManager();
            LinearLayoutManager llm = (LinearLayoutManager) lm;
            int first = llm.findFirstVisibleItemPosition();
            // A RecyclerView is scrolled only when its first item is already visible, to show the
            // newly added padding without jumping from further down the list.
            if (first == 0) {
                ((RecyclerView) firstScrollableChild).scrollToPosition(0);
            }
        }
        if (firstScrollableChild instanceof AbsListView) {
            ((AbsListView) firstScrollableChild).smoothScrollToPositionFromTop(0, 0, 0);
        }
        if (firstScrollableChild instanceof ScrollView) {
            ((ScrollView) firstScrollableChild).smoothScrollTo(0, 0);
        }
    }
}
