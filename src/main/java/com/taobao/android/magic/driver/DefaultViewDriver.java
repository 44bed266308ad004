/*
 * Produces a list-row view from a template. launch looks the template up through TemplateManager
 * and builds it with DynamicViewHolder. If that fails, it returns a FrameLayout wrapper holding a
 * NativeViewRestorer view. When the template is not cached, launch returns an empty wrapper and
 * registers itself for loading; onFinished later fills that wrapper with a dynamic or native view
 * and plays a drop-down animation. The ready field records which path succeeded, and update uses
 * it to send each bind to the matching holder.
 */
package com.taobao.android.magic.driver;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.taobao.android.magic.render.DynamicViewHolder;
import com.taobao.android.magic.render.NativeViewRestorer;
import com.taobao.android.magic.template.TemplateDescriptor;
import com.taobao.android.magic.template.TemplateManager;

public class DefaultViewDriver implements DynamicViewDriver, TemplateManager.OnTemplateLoadFinishedListener {
    private Context context;
    private NativeViewRestorer restorer;
    private DynamicViewHolder viewHolder;
    private ViewGroup viewGroup;
    private View restoreView;
    /**
     * Latest data passed to update; onFinished binds it because data may arrive before the
     * asynchronously loaded template does.
     */
    private Object retain;
    /**
     * Stays NOT_READY until a view is built; while NOT_READY, update only stores the data.
     */
    private Ready ready = Ready.NOT_READY;
    private static final String TAG = DefaultViewDriver.class.getName();

    public enum Ready {
        NOT_READY,
        DYNAMIC_READY,
        NATIVE_READY,
    }

    public DefaultViewDriver(Context context, DynamicViewHolder viewHolder, NativeViewRestorer restorer) {
        this.context = context;
        this.viewHolder = viewHolder;
        this.restorer = restorer;
    }

    @Override
    public View launch(TemplateDescriptor td, Object token) {
        View lastView = null;
        Object bytesTemplate = TemplateManager.findTemplate(td.getId());
        if (bytesTemplate != null) {
            // 模板已存在，直接渲染
            try {
                lastView = viewHolder.dynamicMake((byte[]) bytesTemplate);
            } catch (Throwable e) {
                Log.e(TAG, "dynamic make view exception: ", e);
            }

            // A null from dynamicMake and a thrown exception both land here, since lastView stays
            // null in either case.
            if (lastView == null) {
                // 创建失败(异常记入日志)，启用备用方案(构造native视图)
                viewGroup = createWrapperViewGroup();

                if (restorer != null) {
                    restoreView = restorer.restoreToNativeMake(token);
                }

                // If the restorer is absent or returns null, the wrapper is returned empty and
                // ready stays NOT_READY, so later update calls bind nothing.
                if (restoreView != null) {
                    viewGroup.addView(restoreView);
                    ready = Ready.NATIVE_READY;
                }

                lastView = viewGroup;
            } else {
                ready = Ready.DYNAMIC_READY;
            }
        } else {
            // 模板尚不存在，先构建一个wrapper，再异步加载模板
            viewGroup = createWrapperViewGroup();
            lastView = viewGroup;

            // Passing this registers onFinished as the callback; viewGroup is assigned first
            // because onFinished adds the finished view into it.
            TemplateManager.loadTemplate(td.getId(), this);
        }

        return lastView;
    }

    @Override
    public void update(View root, Object reference) {
        retain = reference;

        try {
            // Only the path recorded by launch or onFinished is bound; for NATIVE_READY the stored
            // restoreView is bound and the root argument is ignored.
            if (ready == Ready.DYNAMIC_READY) {
                viewHolder.dynamicBind(root, reference);
            } else if (ready == Ready.NATIVE_READY) {
                restorer.restoreToNativeBind(restoreView, reference);
            }
        } catch (Throwable e) {
            Log.e(TAG, "bind data exception: ", e);
        }
    }

    @Override
    public void onFinished(Object argument) {
        View lastView = null;
        try {
            // A non-null argument is taken as the template bytes; null sends control to the native
            // restorer, built from the data kept by the last update.
            if (argument != null) {
                lastView = viewHolder.dynamicMake((byte[]) argument);
                viewHolder.dynamicBind(lastView, retain);

                if (lastView != null) {
                    ready = Ready.DYNAMIC_READY;
                }
            } else if (restorer != null) {
                lastView = restorer.restoreToNativeMake(retain);
                if (lastView != null) {
                    restorer.restoreToNativeBind(lastView, retain);
                    restoreView = lastView;
                    ready = Ready.NATIVE_READY;
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "ajax-like make and bind exception: ", e);
        }

        // A view is added only if one was built; if both paths fail, the wrapper stays empty.
        if (lastView != null) {
            viewGroup.addView(lastView);
            startDropDownAnimation(lastView); // 下拉动画
        }
    }

    /**
     * AbsListView.LayoutParams lets the wrapper sit directly in a list as a full-width row whose
     * height wraps its content.
     */
    private ViewGroup createWrapperViewGroup() {
        FrameLayout v = new FrameLayout(context);
        v.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return v;
    }

    /**
     * 动态构建时产生一个下拉动画
     */
    public static void startDropDownAnimation(final View view) {
        // Animates the top margin from minus the view height up to zero over 500 ms, sliding the
        // view down into place; for example, height 300 at fraction 0.5 gives topMargin -150.
        ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 1.0f);
        anim.setDuration(500);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Before the first layout the height is 0, so the fixed 2048 is used as the
                // starting offset instead.
                int height = view.getHeight() > 0 ? view.getHeight() : 2048;
                float f = (Float) animation.getAnimatedValue();
                // The cast requires MarginLayoutParams on the view; the changed margin takes
                // effect through the requestLayout that follows.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.topMargin = (int) (-height * (1.0f - f));
                view.requestLayout();
            }
        });
        anim.start();
    }
}
