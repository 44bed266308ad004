/*
 * A floating frame the user can drag. Once a drag passes a small threshold, it follows the finger;
 * on release it animates to the nearer left or right screen edge, with its vertical position
 * clamped between a top offset and a bottom limit. onLayout measures the screen and the view and
 * derives the bottom limit; setSuckedOffsetY sets the top limit. onTouch works as a small state
 * machine: press records the start point, move arms the drag, and release either reports a click
 * or starts the snap animation. Listener callbacks report drag start and end, snap start and
 * finish, and clicks.
 */
package com.alibaba.triver.content;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import tb.ComponentRegistry;

public class TriverMovingView extends FrameLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * Measured size of this view, filled in by onLayout; used to centre the view under the finger
     * and to compute snap targets.
     */
    private float mViewWidth;
    private float mViewHeight;

    private boolean mIsReadyToMove = false; //是否准备移动start状态
    private float mBeginX = 0;    //记录start时x
    private float mBeginY = 0;    //记录start时y
    /**
     * Left and top of the view in raw screen coordinates, updated on every drag event and used as
     * the snap animation's start point.
     */
    private float mCurrentX = 0;
    private float mCurrentY = 0;

    private int mMovingMaxWidth;   //移动的最大宽度
    private int mMovingMaxHeight;   //移动的最大高度
    private int mMovingMiddleWidth; //移动区域的中间宽度

    private int mOffsetYTop; //top limit of y direction
    private int mOffsetYBottom; //bottom limit of y direction

    /**
     * Side the view sits on: 0 for left, 1 for right. It is set on each snap and passed to
     * onSuckFinish, including on a plain click.
     */
    private int mDirection;

    private MovingListener mListener;
    /**
     * True while the snap animation runs, so releases during it are ignored.
     */
    private boolean mIsSucking;

    static {
        ComponentRegistry.register(-775868905);
        ComponentRegistry.register(-468432129);
        ComponentRegistry.register(-1201612728);
    }

    public interface MovingListener {
        void onSuckFinish(View view, int direction);

        void onClick(View view);

        void onMoveStart(View vie);

        void onMoveEnd(View view);

        void onSuckStart(View view);
    }

    public TriverMovingView(@NonNull Context context) {
        super(context);
        setOnTouchListener(this);
        setOnClickListener(this);
    }

    public void setSuckedOffsetY(int offset) {
        mOffsetYTop = offset;
        // Before the first layout both sizes are 0, so only the top is stored and onLayout derives
        // the bottom from it later. For example, height 1920, offset 100 and view 150 give a
        // bottom of 1670.
        if(mMovingMaxHeight > 0 && mViewHeight > 0) {
            mOffsetYBottom = (int) (mMovingMaxHeight - mOffsetYTop - mViewHeight);
        }
    }

    public void setListener(MovingListener listener) {
        mListener = listener;
    }

    public void setDefaultDirection(int defaultDirection){
        mDirection = defaultDirection;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        try {
            WindowManager wm = (WindowManager) (getContext().getSystemService(Context.WINDOW_SERVICE));
            if (null != wm) {
                // The default display's full size is the movement area; the parent is used only
                // when there is no window manager.
                mMovingMaxWidth = wm.getDefaultDisplay().getWidth();
                mMovingMaxHeight = wm.getDefaultDisplay().getHeight();
            } else {
                //no window manager, fall back to the parent's size
                mMovingMaxWidth = ((ViewGroup) getParent()).getMeasuredWidth();
                mMovingMaxHeight = ((ViewGroup) getParent()).getMeasuredHeight();
            }

            // A view whose centre lies past this half-width snaps to the right.
            mMovingMiddleWidth = mMovingMaxWidth / 2;
            mViewWidth = getMeasuredWidth();
            mViewHeight = getMeasuredHeight();
            // Recomputed on every layout, so a top offset set before sizes were known takes effect
            // here.
            mOffsetYBottom = (int) (mMovingMaxHeight - mOffsetYTop - mViewHeight);
        } catch (Exception e) {
            // On failure the previous sizes and limits are kept.
            Log.e("MovingView", "onLayout get screen width error", e);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean isMove = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press starts out as a possible click, with reduced alpha as feedback until
                // a drag begins.
                mIsReadyToMove = false;
                mBeginX = event.getRawX();
                mBeginY = event.getRawY();

                setAlpha(0.8f);
                break;
            case MotionEvent.ACTION_MOVE:
                //判断x或y坐标是否有变化
                if(!mIsReadyToMove) {
                    // A move of more than 20 raw pixels on either axis turns the gesture into a
                    // drag; smaller jitter still ends as a click.
                    if (Math.abs(event.getRawY() - mBeginY) > 20 || Math.abs(event.getRawX() - mBeginX) > 20) {
                        mIsReadyToMove = true;
                        if (mListener != null) {
                            mListener.onMoveStart(TriverMovingView.this);
                        }
                        setAlpha(1f);
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                setAlpha(1f);
                //吸附过程中，直接跳过，防止多次触发影响用户体验
                if(mIsSucking){
                    break;
                }
                // Without a drag, the listener receives onSuckFinish with the current side and
                // then onClick, in that order.
                if(!mIsReadyToMove){
                    if (mListener != null) {
                        mListener.onSuckFinish(TriverMovingView.this, mDirection);
                        mListener.onClick(v);
                    }
                } else {
                    if (mListener != null) {
                        mListener.onMoveEnd(TriverMovingView.this);
                    }
                    float endX;
                    float endY;
                    // mCurrentX is the view's left edge, not the finger position. On a 1080 px
                    // wide screen, a centre past 540 snaps to the right.
                    if (mCurrentX + mViewWidth / 2 > mMovingMiddleWidth) {
                        //接近右边
                        endX = mMovingMaxWidth - mViewWidth;
                        mDirection = 1;
                    } else {
                        //接近左边
                        endX = 0;
                        mDirection = 0;
                    }
                    // The top of the view is clamped between the two limits. With top 100 and
                    // bottom 1670, y 50 becomes 100, y 1800 becomes 1670, and y 900 is kept.
                    if (mCurrentY < mOffsetYTop) {
                        //接近顶部
                        endY = mOffsetYTop;
                    } else if (mCurrentY > mOffsetYBottom) {
                        //接近底部
                        endY = mOffsetYBottom;
                    } else {
                        endY = mCurrentY;
                    }
                    suckToSide(mDirection,mCurrentX, endX, mCurrentY, endY);
                    // The drag flag is cleared before the positioning step below, so the release
                    // event does not move the view back under the finger while the snap begins.
                    mIsReadyToMove = false;
                }
                break;
        }
        //如果移动了要拦截点击事件,后续不会触发onClick事件
        //如果只是一个点击,会调用onClick事件
        if(mIsReadyToMove) {
            // Keeps the view's centre under the finger; on the move that arms the drag, the view
            // jumps there at once. Returning true consumes the event.
            mCurrentX = event.getRawX() - mViewWidth / 2;
            mCurrentY = event.getRawY() - mViewHeight / 2;
            setX(mCurrentX);
            setY(mCurrentY);
            isMove = true;
        } else {
            isMove = false;
        }
        return isMove;

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Moves x and y together over 200 ms from the release point to the edge target. The direction
     * passed in is reported to onSuckFinish when the animation ends.
     */
    private void suckToSide(final int direction, final float beginX, final float endX,
                            final float beginY, final float endY) {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(this, "x", new float[]{beginX, endX});
        ObjectAnimator translationY = ObjectAnimator.ofFloat(this, "y", new float[]{beginY, endY});
        AnimatorSet animSet = new AnimatorSet();
        animSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {
                if (mListener != null) {
                    mListener.onSuckStart(TriverMovingView.this);
                }
                mIsSucking = true;
            }

            public void onAnimationEnd(Animator animator) {
                if (mListener != null) {
                    mListener.onSuckFinish(TriverMovingView.this, direction);
                }
                mIsSucking = false;
            }

            public void onAnimationCancel(Animator animator) {

            }

            public void onAnimationRepeat(Animator animator) {

            }
        });
        animSet.setDuration(200);
        animSet.play(translationX).with(translationY);
        animSet.start();
    }
}
