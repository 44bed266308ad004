/*
 * Describes one frame in a window stack: an int window type and four fixed flags that decide how
 * back navigation treats the frame, plus one mutable flag set when the frame shows again after a
 * back.
 */
package com.alipay.android.app.ui.quickpay.data;

/**
 * 页面栈中的一个页面：窗口类型及其回退规则
 */
public class MiniWindowFrame {
    /**
     * An int code chosen by the caller; this class never interprets it.
     */
    private final int mWindowType;
    private final boolean mEnd;
    private final boolean mDefaultWindow;
    private final boolean mShowOneTime;
    private final boolean mKeepPre;
    /**
     * The only field that can change after construction; it stays false until setIsBack is called.
     */
    private boolean mIsBack;

    /**
     * @param windowType 窗口类型
     * @param end 是否为流程的结束页，回退到此为止
     * @param defaultWindow 是否为可回退到的默认窗口
     * @param showOneTime 是否只显示一次，回退时跳过
     * @param keepPre 是否保留前一页面在下层，回退时跳过
     */
    public MiniWindowFrame(int windowType, boolean end, boolean defaultWindow, boolean showOneTime, boolean keepPre) {
        mWindowType = windowType;
        mEnd = end;
        mDefaultWindow = defaultWindow;
        mShowOneTime = showOneTime;
        mKeepPre = keepPre;
    }

    public int getWindowType() {
        return mWindowType;
    }

    public boolean isEnd() {
        return mEnd;
    }

    public boolean isDefaultWindow() {
        return mDefaultWindow;
    }

    public boolean isShowOneTime() {
        return mShowOneTime;
    }

    public boolean isKeepPre() {
        return mKeepPre;
    }

    /**
     * 是否由回退而重新显示
     */
    public void setIsBack(boolean isBack) {
        mIsBack = isBack;
    }

    /**
     * 出栈后释放；页面本身不持有资源
     */
    public void dispose() {
    }
}
