/*
 * Extends the platform MediaController so it is shown inside a caller-supplied ViewGroup, full
 * width and pinned to the bottom. show and hide add and remove it from that group and tell each
 * registered ControllBarListener before calling the superclass. setParent must come before show
 * for the adding to happen; with no group, show and hide only notify listeners and call the
 * superclass. setAnchorView also hides the first row of the control layout.
 */
package com.alibaba.mobileim.kit.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.alibaba.mobileim.channel.util.WxLog;

import java.util.ArrayList;
import java.util.List;

public class IMMediaController extends MediaController {
    /**
     * Container set by setParent; null until then.
     */
    private ViewGroup viewGroup;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Listeners are notified in the order they were added; adding the same one twice makes it fire
     * twice.
     */
    private List<ControllBarListener> mControllBarListeners = new ArrayList<>();

    public IMMediaController(Context context) {
        super(context);
    }

    public IMMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    public void setParent(ViewGroup parent) {
        // Detaches from any current parent first, so a controller moved to a new group does not
        // stay attached to the old one.
        removeParent();
        viewGroup = parent;
        // 当加到viewGroup上去的时候使用RelativeLayout的布局属性，
        // 使得此Controller显示下播放窗的最下方
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    }

    /**
     * 如果已有父视图，先从父视图中移除
     */
    private void removeParent() {
        if (this.getParent() != null)
            ((ViewGroup) this.getParent()).removeView(this);
    }

    @Override
    public void setAnchorView(View view) {
        // The superclass builds the control views here, so hideControlBar has to run after it to
        // find any children.
        super.setAnchorView(view);
        // 隐藏控制条第一行的视图
        hideControlBar();
    }

    /**
     * 控制条根布局的第一个子视图不显示
     */
    private void hideControlBar() {
        // Relies on the layout's nesting: the first child is the control root, and its own first
        // child is the row hidden here; any other structure leaves everything visible.
        View v = this.getChildAt(0);
        if (v != null && v instanceof ViewGroup) {
            View barView = ((ViewGroup) v).getChildAt(0);
            if (barView == null)
                return;
            barView.setVisibility(View.GONE);
        }
    }

    /**
     * 重写隐藏操作：hide的时候执行removeView，类似于setVisibility(GONE)，
     * show的方法中执行addView，类似于setVisibility(VISIBLE)
     */
    @Override
    public void hide() {
        try {
            // isShowing is checked before super.hide runs, while the superclass still reports the
            // controller as shown.
            if (isShowing() && viewGroup != null) {
                viewGroup.removeView(this);
            }
        } catch (Throwable t) {
            // A failed removal is only logged, so the listeners and super.hide still run.
            WxLog.i("cky", t.getMessage());
            WxLog.i("cky", "count=" + viewGroup.getChildCount() + ",index=" + viewGroup.indexOfChild(this));
        }
        if (mControllBarListeners != null) {
            for (ControllBarListener listener : mControllBarListeners) {
                listener.onHide();
            }
        }
        super.hide();
    }

    @Override
    public void show() {
        // removeParent runs first because a view can have only one parent, and addView would throw
        // if it were still attached elsewhere.
        if (!isShowing() && viewGroup != null) {
            removeParent();
            viewGroup.addView(this, layoutParams);
        }
        if (mControllBarListeners != null) {
            for (ControllBarListener listener : mControllBarListeners) {
                listener.onShow();
            }
        }
        super.show();
    }

    public void addControllBarListener(ControllBarListener listener) {
        // Listeners are appended with no null or duplicate check.
        mControllBarListeners.add(listener);
    }

    public interface ControllBarListener {
        void onShow();

        void onHide();
    }
}
