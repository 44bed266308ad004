/*
 * Stand-in for in.srain.cube.views.ptr.PtrFrameLayout of the ultra-ptr fork with a footer (Maven
 * Central's ultra-ptr 1.0.11 has no footer). A FrameLayout that holds header, content and footer:
 * pulling the content down past the header's height (or up past the footer's) starts the
 * handler's refresh (or load-more); refreshComplete() closes it again. No animation.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrFrameLayout extends FrameLayout {

    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    private View mHeaderView;
    private View mFooterView;
    private PtrHandler mPtrHandler;
    private final List<PtrUIHandler> mUIHandlers = new ArrayList<PtrUIHandler>();
    private final PtrIndicator mPtrIndicator = new PtrIndicator();
    private PtrUIHandlerHook mRefreshCompleteHook;
    private byte mStatus = PTR_STATUS_INIT;
    private float mResistance = 1.7f;
    private boolean mKeepHeaderWhenRefresh = true;
    private int mLoadingMinTime;
    private int mDurationToClose;
    private float mDownY;
    private boolean mPulling;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderView(View header) {
        mHeaderView = header;
        addView(header);
    }

    public void setFooterView(View footer) {
        mFooterView = footer;
        addView(footer);
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        mUIHandlers.add(handler);
    }

    public void setRefreshCompleteHook(PtrUIHandlerHook hook) {
        mRefreshCompleteHook = hook;
    }

    public void setResistance(float resistance) {
        mResistance = resistance;
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
        mKeepHeaderWhenRefresh = keep;
    }

    /**
     * In ultra-ptr, a refresh stays on screen for at least this many milliseconds before
     * refreshComplete closes it. This stub only stores the value, and refreshComplete closes the
     * refresh at once.
     */
    public void setLoadingMinTime(int time) {
        mLoadingMinTime = time;
    }

    /**
     * In ultra-ptr, this sets how long the close animation runs. This stub stores the value but
     * moves the view back to rest in one step.
     */
    public void setDurationToClose(int duration) {
        mDurationToClose = duration;
    }

    public PtrIndicator getPtrIndicator() {
        return mPtrIndicator;
    }

    public boolean isRefreshing() {
        return mStatus == PTR_STATUS_LOADING;
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    private View sideView() {
        return mPtrIndicator.isHeader() ? mHeaderView : mFooterView;
    }

    private void moveTo(int pos, boolean underTouch) {
        View side = sideView();
        mPtrIndicator.setCurrentPos(pos, side == null ? 0 : side.getMeasuredHeight());
        for (PtrUIHandler handler : mUIHandlers) {
            handler.onUIPositionChange(this, underTouch, mStatus, mPtrIndicator);
        }
        requestLayout();
    }

    /**
     * atOnce is ignored here. Ultra-ptr animates the header open unless atOnce is true, while this
     * stub always jumps straight to the loading position.
     */
    public void autoRefresh(boolean atOnce, boolean isHeader) {
        if (mStatus != PTR_STATUS_INIT) {
            return;
        }
        mPtrIndicator.setIsHeader(isHeader);
        startRefresh();
    }

    private void startRefresh() {
        mStatus = PTR_STATUS_PREPARE;
        for (PtrUIHandler handler : mUIHandlers) {
            handler.onUIRefreshPrepare(this);
        }
        mStatus = PTR_STATUS_LOADING;
        View side = sideView();
        moveTo(mKeepHeaderWhenRefresh && side != null ? side.getMeasuredHeight() : 0, false);
        for (PtrUIHandler handler : mUIHandlers) {
            handler.onUIRefreshBegin(this);
        }
        if (mPtrHandler == null) {
            return;
        }
        if (mPtrIndicator.isHeader()) {
            mPtrHandler.onRefreshBegin(this);
        } else if (mPtrHandler instanceof PtrHandler2) {
            ((PtrHandler2) mPtrHandler).onLoadMoreBegin(this);
        }
    }

    public void refreshComplete() {
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        Runnable complete = new Runnable() {
            @Override
            public void run() {
                mStatus = PTR_STATUS_COMPLETE;
                for (PtrUIHandler handler : mUIHandlers) {
                    handler.onUIRefreshComplete(PtrFrameLayout.this, mPtrIndicator.isHeader());
                }
                moveTo(0, false);
                mStatus = PTR_STATUS_INIT;
                for (PtrUIHandler handler : mUIHandlers) {
                    handler.onUIReset(PtrFrameLayout.this);
                }
            }
        };
        if (mRefreshCompleteHook != null) {
            mRefreshCompleteHook.takeOver(complete);
        } else {
            complete.run();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mStatus != PTR_STATUS_INIT || mPtrHandler == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mPulling) {
                    View content = getContentView();
                    if (dy > 0 && mPtrHandler.checkCanDoRefresh(this, content, mHeaderView)) {
                        mPtrIndicator.setIsHeader(true);
                        mPulling = true;
                    } else if (dy < 0 && mPtrHandler instanceof PtrHandler2
                            && ((PtrHandler2) mPtrHandler).checkCanDoLoadMore(this, content, mFooterView)) {
                        mPtrIndicator.setIsHeader(false);
                        mPulling = true;
                    }
                }
                if (mPulling) {
                    moveTo((int) (Math.max(0f, mPtrIndicator.isHeader() ? dy : -dy) / mResistance), true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    View side = sideView();
                    if (side != null && mPtrIndicator.getCurrentPosY() >= side.getMeasuredHeight()) {
                        startRefresh();
                    } else {
                        moveTo(0, false);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int offset = mPtrIndicator.isHeader() ? mPtrIndicator.getCurrentPosY() : -mPtrIndicator.getCurrentPosY();
        View content = getContentView();
        if (content != null) {
            content.layout(0, offset, width, height + offset);
        }
        if (mHeaderView != null) {
            mHeaderView.layout(0, offset - mHeaderView.getMeasuredHeight(), width, offset);
        }
        if (mFooterView != null) {
            mFooterView.layout(0, height + offset, width, height + offset + mFooterView.getMeasuredHeight());
        }
    }
}
