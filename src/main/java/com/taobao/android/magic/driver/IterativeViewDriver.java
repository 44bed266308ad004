/*
 * Builds a list-row view from up to four templates: an optional header and footer, plus two item
 * templates a and b repeated once per element of a collection read from the data by an expression.
 * launch wraps a vertical LinearLayout in a FrameLayout, queues loads for templates
 * TemplateManager does not yet hold, and counts them in countDown. onFinished runs once per
 * completed load and builds the rows when the count runs out, or at once when nothing was missing.
 * Any failure replaces the rows with one NativeViewRestorer view. status and ready tell update
 * whether to wait, rebind the dynamic rows or rebind the native view.
 */
package com.taobao.android.magic.driver;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.android.magic.puti.Expression;
import com.taobao.android.magic.render.DynamicViewHolder;
import com.taobao.android.magic.render.NativeViewRestorer;
import com.taobao.android.magic.template.TemplateDescriptor;
import com.taobao.android.magic.template.TemplateManager;

import java.util.Collection;

public class IterativeViewDriver implements DynamicViewDriver, TemplateManager.OnTemplateLoadFinishedListener {
    private Context context;
    private View headerView;
    private View footerView;
    private LinearLayout linearLayout;
    private NativeViewRestorer restorer;
    private DynamicViewHolder viewHolder;
    private View restoreView;
    /**
     * PENDING before launch, RUNNING while loads are outstanding, and FINISHED once onFinished has
     * built the rows or fallen back; update skips binding while RUNNING.
     */
    private Status status = Status.PENDING;
    private TemplateDescriptor td;
    private Object retain;
    private DefaultViewDriver.Ready ready = DefaultViewDriver.Ready.NOT_READY;
    /**
     * True only when launch had to wait for loads; it gates the rebind and the drop-down animation
     * at the end of onFinished, so a synchronous build gets neither there.
     */
    private boolean asyncLoad = false;

    /**
     * Number of template loads still outstanding; each non-null onFinished call decrements it.
     */
    private int countDown = 0;

    private static final String TAG = IterativeViewDriver.class.getName();

    private enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

    public IterativeViewDriver(Context context, DynamicViewHolder viewHolder, NativeViewRestorer restorer) {
        this.context = context;
        this.viewHolder = viewHolder;
        this.restorer = restorer;
    }

    @Override
    public View launch(TemplateDescriptor td, Object token) {
        this.td = td;
        this.retain = token;

        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // 在listview中需要满宽度对齐
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        frameLayout.addView(linearLayout);

        // 查看所有模板是否均存在,如果不存在，需要异步加载
        String templateA =  td.getIterativeParam().header;
        String templateB = td.getIterativeParam().footer;
        String templateC = td.getIterativeParam().a;
        String templateD = td.getIterativeParam().b;
        String[] templates = {templateA, templateB, templateC, templateD};
        // Null entries are optional templates and are skipped; a missing template named twice, for
        // example a equal to b, is requested and counted twice.
        for (String template : templates) {
            if (template == null) {
                continue;
            }
            if (TemplateManager.findTemplate(template) == null) {
                TemplateManager.loadTemplate(template, this);
                ++countDown;
            }
        }

        if (countDown == 0) {
            // 同步加载
            onFinished("fake");
        } else {
            asyncLoad = true;
            status = Status.RUNNING;
        }

        return frameLayout;
    }

    @Override
    public void update(View root, Object reference) {
        retain = reference;

        // While loads are pending only the data is stored; onFinished binds it once the rows
        // exist.
        if (status == Status.RUNNING) {
            // 异步加载视图，暂不更新
        } else if (ready == DefaultViewDriver.Ready.DYNAMIC_READY) {
            if (headerView != null) {
                viewHolder.dynamicBind(headerView, reference);
            }
            if (footerView != null) {
                viewHolder.dynamicBind(footerView, reference);
            }

            // The header and footer get the whole data object, while each item row gets one
            // element of the collection picked out by the target expression.
            String target = td.getIterativeParam().target;
            Collection collection = (Collection) Expression.getValue(reference, target);
            if (collection == null) {
                return;
            }

            // Children are laid out as optional header, item rows, optional footer; skip is the
            // index of the first item row.
            int skip = 0;
            if (headerView != null) {
                ++skip;
            }

            // items is the number of rows built when onFinished ran, which can differ from the
            // current collection size.
            int items = linearLayout.getChildCount() - skip - (footerView != null ? 1 : 0);
            int idx = 0;
            for (Object one : collection) {
                // Elements beyond the built rows are not shown; rows are never added here.
                if (idx >= items) {
                    break;
                }
                try {
                    View v = linearLayout.getChildAt(skip + idx);
                    v.setVisibility(View.VISIBLE);
                    viewHolder.dynamicBind(v, one);
                    ++idx;
                } catch (Throwable e) {
                    // A bind failure stops the loop, leaving the remaining rows with their
                    // previous data.
                    Log.e(TAG, "dynamic bind exception: ");
                    break;
                }
            }
            // Rows beyond the current collection are hidden, not removed, so a later, larger
            // update can make them visible again; for example, 5 rows and 3 elements hide children
            // skip+3 and skip+4.
            for (int i = collection.size(); i < items; ++i) {
                linearLayout.getChildAt(skip + i).setVisibility(View.GONE);
            }
        } else if (ready == DefaultViewDriver.Ready.NATIVE_READY) {
            restorer.restoreToNativeBind(restoreView, retain);
        }
    }

    @Override
    public void onFinished(Object argument) {
        // Callbacks that arrive after the build or the fallback are ignored.
        if (status == Status.FINISHED) {
            return;
        }

        try {
            // A failed load arrives as null and goes straight to the native fallback below even
            // while other loads are pending; status then becomes FINISHED, so later callbacks
            // return early.
            if (argument == null) {
                throw new RuntimeException();
            }

            // Returns until the last outstanding load completes; the templates are then read back
            // from TemplateManager rather than from the argument.
            if (--countDown > 0) {
                return;
            }

            status = Status.FINISHED;
            String target = td.getIterativeParam().target;
            Collection collection = (Collection) Expression.getValue(retain, target);
            if (collection == null) {
                // 目标集合为空时，改用native视图
                throw new RuntimeException();
            }

            String templateA = td.getIterativeParam().header;
            byte[] bytesA = null;
            if (templateA != null) {
                bytesA = (byte[]) TemplateManager.findTemplate(templateA);
                // A header or footer that fails to build aborts the whole dynamic layout through
                // the outer catch.
                try {
                    headerView = viewHolder.dynamicMake(bytesA);
                } catch (Throwable e) {
                    Log.e(TAG, "dynamic make exception: ", e);
                    throw new RuntimeException();
                }
            }

            String templateB = td.getIterativeParam().footer;
            byte[] bytesB = null;
            if (templateB != null) {
                bytesB = (byte[]) TemplateManager.findTemplate(templateB);
                try {
                    footerView = viewHolder.dynamicMake(bytesB);
                } catch (Throwable e) {
                    Log.e(TAG, "dynamic make exception: ", e);
                    throw new RuntimeException();
                }
            }

            TemplateDescriptor.IterativeParam.Pattern pattern = td.getIterativeParam().pattern;
            String tmpA = td.getIterativeParam().a;
            String tmpB = td.getIterativeParam().b;
            byte[] bytesIteA = (byte[]) TemplateManager.findTemplate(tmpA);
            byte[] bytesIteB = (byte[]) TemplateManager.findTemplate(tmpB);

            if (headerView != null) {
                linearLayout.addView(headerView);
            }

            int size = collection.size();
            for (int idx = 0; idx < size; ++idx) {
                // match chooses template a or b for each position; rows are added after the header
                // so that child indexes line up with what update expects.
                byte[] target2draw = (byte[]) match(pattern, bytesIteA, bytesIteB, idx, size);
                View subView;
                try {
                    subView = viewHolder.dynamicMake(target2draw);
                } catch (Throwable e) {
                    Log.e(TAG, "dynamic make child view exception: ", e);
                    throw new RuntimeException();
                }

                if (subView == null) {
                    // shouldn't support partial form
                    linearLayout.removeAllViews();
                    throw new RuntimeException();
                }

                linearLayout.addView(subView);
            }

            if (footerView != null) {
                linearLayout.addView(footerView);
            }

            ready = DefaultViewDriver.Ready.DYNAMIC_READY;
            status = Status.FINISHED;
        } catch (Throwable e) {
            // Any failure above, including a null argument or a null collection, replaces the
            // current rows with one native view built from the retained data; if the restorer
            // gives nothing, ready and the layout are left as they are.
            if (restorer != null) {
                restoreView = restorer.restoreToNativeMake(retain);
                if (restoreView != null) {
                    linearLayout.removeAllViews();
                    linearLayout.addView(restoreView);
                    ready = DefaultViewDriver.Ready.NATIVE_READY;
                }
            }
            status = Status.FINISHED;
        } finally {
            // After an asynchronous build, the retained data is bound now, since update calls made
            // while RUNNING only stored it. This also runs on the early return while countDown is
            // above zero, but the layout is still empty then, so nothing happens.
            if (linearLayout.getChildCount() != 0 && asyncLoad) {
                update(null, retain);

                DefaultViewDriver.startDropDownAnimation(linearLayout);
            } else {
                // 直接构造，不设动画
            }
        }
    }

    /**
     * Maps an item index to template a or b; for size 4, AAAB gives A A A B, ABAB gives A B A B,
     * ABBB gives A B B B, and ABBA gives A B B A. Patterns not listed fall through to a.
     */
    private Object match(TemplateDescriptor.IterativeParam.Pattern pattern, Object bytesIteA, Object bytesIteB, int idx, int size) {
        switch (pattern) {
            case AAAB:
                return (idx == size - 1) ? bytesIteB : bytesIteA;
            case ABAB:
                return (idx % 2 == 0) ? bytesIteA : bytesIteB;
            case ABBB:
                return (idx == 0) ? bytesIteA : bytesIteB;
            case ABBA:
                return (idx == 0 || idx == size - 1) ? bytesIteA : bytesIteB;
        }
        return bytesIteA;
    }


}
