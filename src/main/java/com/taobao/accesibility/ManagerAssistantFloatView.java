/*
 * Wraps the inflated assistant layout in a frame view that, from its constructor, adds itself to
 * the given WindowManager as a small non-focusable overlay near the bottom-left corner. initParam
 * picks the window type by API level and sets size and offsets before the view is added. A tap
 * opens a page whose address comes from remote config. If adding to the window fails, the error is
 * only logged and the view stays off screen.
 */
package com.taobao.accesibility;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.v7.taobao.util.Globals;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import com.taobao.accesibility.utils.AssistantUtil;
import com.taobao.accesibility.utils.ConfigUtil;
import com.taobao.accesibility.utils.Constants;
import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;

public class ManagerAssistantFloatView extends FrameLayout implements View.OnClickListener {
    private final static String TAG = ManagerAssistantFloatView.class.getSimpleName();
    private WindowManager mWindowManager; //WindowManager 用来管理windows
    private View mFloatView;
    private WindowManager.LayoutParams params;//WindowManager.LayoutParams 则是用来描述将要被 添加、更新、删除的windows的属性
    /**
     * 45dp converted to pixels; at density 3.0 width is 134 px and height 135 px. Field
     * initializers run after super(context), so getResources is usable here and both values are
     * ready before initParam.
     */
    private int width = (int) (45 * getResources().getDisplayMetrics().density) - 1;
    private int height = (int) (45 * getResources().getDisplayMetrics().density);

    public ManagerAssistantFloatView(Context context, WindowManager windowManager) {
        super(context);
        mWindowManager = windowManager;
        mFloatView = View.inflate(context, R.layout.assistant_layout, null);
        //addView是针对ViewGroup的,添加一个指定的子元素
        addView(mFloatView);
        initParam(Globals.getApplication());
        try {
            // Focus, a focused accessibility event and a spoken label let accessibility services
            // announce the new view.
            mFloatView.requestFocus();
            mFloatView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            mFloatView.setContentDescription("淘宝无障碍智能小助手");
            mWindowManager.addView(this, params);
        } catch (Exception e) {
            Log.e(TAG, "add assistant to window error");
        }

        setOnClickListener(this);
    }

    /**
     * 初始化用于展示Float的参数
     *
     * @param context
     */
    private void initParam(Context context) {
        context.getResources().getDisplayMetrics();
        //WindowManager.LayoutParams 则是用来描述将要被 添加、更新、删除的windows的属性
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(width, height, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params = new WindowManager.LayoutParams(width, height, WindowManager.LayoutParams.TYPE_TOAST, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(width, height, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        }
        // FLAG_NOT_FOCUSABLE 窗口外的其他的View可以获取焦点，并响应点击外面的事件
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        // With LEFT|BOTTOM gravity, x is measured from the left edge and y from the bottom edge:
        // 18dp and 60dp.
        params.x = AssistantUtil.dip2px(getContext(), 18);
        params.y = AssistantUtil.dip2px(getContext(), 60);
    }

    @Override
    public void onClick(View v) {
        // The default address is used when the remote config has no value for the key.
        String url = ConfigUtil.getStringConfig(Constants.VOICEOVER_HELPER_URL, Constants.DEFAULT_ASSISTANT_URL);
        if (getContext() != null) {
            Nav.from(getContext()).toUri(url);
        }
    }
}
