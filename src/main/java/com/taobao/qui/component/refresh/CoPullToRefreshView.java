/*
 * A pull-to-refresh layout that installs two DefaultView instances as header and footer, styles
 * them from XML attributes, and sends pull events to either an OnRefreshHandler or an
 * OnRefreshListener. The PtrHandler2 field decides whether a pull may start, gated by enableHeader
 * and enableFooter, and forwards the start of a refresh. The PtrUIHandler field passes each UI
 * stage to the header or the footer, whichever the indicator reports as active. Callers end a
 * refresh through the set*RefreshComplete methods, which store result text on the active view
 * before calling refreshComplete. Pull-down is on by default; the footer stays off unless the
 * attribute or setEnableFooter turns it on.
 */
package com.taobao.qui.component.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.htao.android.R;
import com.taobao.qui.util.QuStringFormater;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 默认支持下拉刷新，不支持上拉加载
 *
 */
public class CoPullToRefreshView extends PtrFrameLayout {

    /**
     * Used only when no OnRefreshHandler is set; whether a pull may start is then left to the
     * default checks of PtrDefaultHandler2.
     */
    public interface OnRefreshListener {

        void onPullDown();// 下拉刷新

        void onPullUp();// 上拉加载更多

    }

    /**
     * Lets the caller decide when a pull may start, in place of the default content checks; the
     * answer is still ANDed with enableHeader or enableFooter.
     */
    public interface OnRefreshHandler {

        boolean canPullDown();// 是否可以下拉刷新

        boolean canPullUp();// 是否可以上拉加载

        void onPullDown();// 下拉刷新

        void onPullUp();// 上拉加载更多

    }

    private DefaultView header;
    private DefaultView footer;
    /**
     * enableFooter's false default is overwritten in the constructor by the enable_footer_refresh
     * attribute.
     */
    private boolean enableHeader = true;
    private boolean enableFooter = false;

    private OnRefreshListener listener;
    /**
     * When set, refreshHandler takes precedence over listener in every callback of handler.
     */
    private OnRefreshHandler refreshHandler;

    /**
     * Decides whether a pull may start and dispatches its start, preferring refreshHandler over
     * listener; if neither is set, pulls still run but no callback fires.
     */
    private PtrHandler2 handler = new PtrDefaultHandler2() {
        @Override
        public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
            boolean ret = true;
            if (refreshHandler != null) {
                // For example, with enableFooter false, load-more is refused even if canPullUp
                // returns true.
                ret = enableFooter && refreshHandler.canPullUp();
            } else {
                ret = enableFooter && super.checkCanDoLoadMore(frame, content, footer);
            }
            return ret;
        }

        @Override
        public void onLoadMoreBegin(PtrFrameLayout frame) {
            if (refreshHandler != null) {
                refreshHandler.onPullUp();
            } else if (listener != null) {
                listener.onPullUp();
            }
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            boolean ret = true;
            if (refreshHandler != null) {
                ret = enableHeader && refreshHandler.canPullDown();
            } else {
                ret = enableHeader && super.checkCanDoRefresh(frame, content, header);
            }
            return ret;
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            if (refreshHandler != null) {
                refreshHandler.onPullDown();
            } else if (listener != null) {
                listener.onPullDown();
            }
        }
    };

    /**
     * Chooses header or footer from frame.getPtrIndicator().isHeader() in every callback; footer
     * is null-checked, header is not.
     */
    private PtrUIHandler uiHandler = new PtrUIHandler() {

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            if (frame != null && frame.getPtrIndicator() != null) {
                if (frame.getPtrIndicator().isHeader()) {
                    header.resetView();
                } else {
                    if (footer != null) {
                        footer.resetView();
                    }
                }
            }
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            if (frame != null && frame.getPtrIndicator() != null) {
                if (frame.getPtrIndicator().isHeader()) {
                    header.onRefreshBegin();
                } else {
                    if (footer != null) {
                        footer.onRefreshBegin();
                    }
                }
            }
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame, boolean isHeader) {
            if (frame != null && frame.getPtrIndicator() != null) {
                if (frame.getPtrIndicator().isHeader()) {
                    header.onRefreshComplete();
                } else {
                    if (footer != null) {
                        footer.onRefreshComplete();
                    }
                }
            }
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
            if (frame != null && frame.getPtrIndicator() != null) {
                if (frame.getPtrIndicator().isHeader()) {
                    header.onPositionChange(status, ptrIndicator);
                } else {
                    if (footer != null) {
                        footer.onPositionChange(status, ptrIndicator);
                    }
                }
            }
        }
    };

    public CoPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // One TypedArray feeds both views and is recycled only after the footer is configured.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoPullToRefreshView);

        // 设置headerView
        header = new DefaultView(context, this);
        header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // header
        header.setRefreshDrawable(typedArray.getDrawable(R.styleable.CoPullToRefreshView_header_refresh_drawable));
        // A missing attribute yields -1, which DefaultView ignores because it only accepts
        // positive heights and durations, so its own defaults stay in place.
        header.setRefreshHeight((int) typedArray.getDimension(R.styleable.CoPullToRefreshView_header_refresh_height, -1f));
        header.setResultHeight((int) typedArray.getDimension(R.styleable.CoPullToRefreshView_header_result_height, -1f));
        header.setResultDuration(typedArray.getInteger(R.styleable.CoPullToRefreshView_header_result_duration, -1));
        // A color of 0 counts as unset, so fully transparent black cannot be chosen as the result
        // background.
        int headerbgColor = typedArray.getColor(R.styleable.CoPullToRefreshView_header_result_bg_color, 0);
        if (headerbgColor != 0) {
            header.setResultBgColor(headerbgColor);
        }

        // Text color and size come from shared attributes and are applied to both header and
        // footer.
        int resultTextColor = typedArray.getColor(R.styleable.CoPullToRefreshView_result_text_color, 0);
        int resultTextSize = typedArray.getDimensionPixelSize(R.styleable.CoPullToRefreshView_result_text_size, 0);
        // custom the type of text color
        if (resultTextColor != 0)
            header.setResultTextColor(resultTextColor);
        // custom the text size
        if (resultTextSize > 0)
            header.setResultTextSize(resultTextSize);

        setHeaderView(header);

        // 是否使能footerview
        enableFooter = typedArray.getBoolean(R.styleable.CoPullToRefreshView_enable_footer_refresh, false);

        // 设置footerView
        footer = new DefaultView(context, this);
        footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // footer
        footer.setRefreshDrawable(typedArray.getDrawable(R.styleable.CoPullToRefreshView_footer_refresh_drawable));
        footer.setRefreshHeight((int) typedArray.getDimension(R.styleable.CoPullToRefreshView_footer_refresh_height, -1f));
        footer.setResultHeight((int) typedArray.getDimension(R.styleable.CoPullToRefreshView_footer_result_height, -1f));
        footer.setResultDuration(typedArray.getInteger(R.styleable.CoPullToRefreshView_footer_result_duration, -1));
        int footerbgColor = typedArray.getColor(R.styleable.CoPullToRefreshView_footer_result_bg_color, 0);
        if (footerbgColor != 0) {
            footer.setResultBgColor(footerbgColor);
        }

        if (resultTextColor != 0)
            footer.setResultTextColor(resultTextColor);
        if (resultTextSize > 0)
            footer.setResultTextSize(resultTextSize);

        // The footer is always attached and only hidden when disabled, so setEnableFooter can show
        // it later without re-adding it.
        footer.setVisibility(enableFooter ? VISIBLE : GONE);
        setFooterView(footer);

        typedArray.recycle();

        // 效果参数
        setLoadingMinTime(300);
        setResistance(2.5f);
        setKeepHeaderWhenRefresh(true);
        setDurationToClose(200);

        // 监听
        setPtrHandler(handler);
        addPtrUIHandler(uiHandler);
    }

    /**
     * Only gates new pull-downs through checkCanDoRefresh; the header view stays attached and
     * visible.
     */
    public void setEnableHeader(boolean enable) {
        enableHeader = enable;
    }

    /**
     * Unlike setEnableHeader, this also shows or hides the footer view.
     */
    public void setEnableFooter(boolean enable) {
        enableFooter = enable;
        if (footer != null) {
            footer.setVisibility(enableFooter ? VISIBLE : GONE);
        }
    }

    /**
     * Starts a header refresh from code; the second argument true selects the header, compared
     * with false in setFooterRefreshing.
     */
    public void setHeaderRefreshing() {
        autoRefresh(true, true);
    }

    /**
     * Stores the text on the header regardless of which side is refreshing, then ends the refresh.
     */
    public void setHeaderRefreshComplete(String info) {
        if (header != null) {
            header.setResultInfo(info);
        }
        refreshComplete();
    }

    /**
     * Result text goes to the active side only while refreshing; refreshComplete is called in
     * every case.
     */
    public void setRefreshComplete(String info) {
        PtrIndicator indicator = getPtrIndicator();
        if (indicator != null) {
            if (isRefreshing()) {
                if (indicator.isHeader()) {
                    if (header != null) {
                        header.setResultInfo(info);
                    }
                } else {
                    if (footer != null) {
                        footer.setResultInfo(info);
                    }
                }
            }
        }
        refreshComplete();
    }

    /**
     * Does nothing when not refreshing; a footer refresh is ended with null text, so the footer
     * shows no result and only the header gets info.
     */
    public void setRefreshCompleteWithTimeStr(String info) {
        PtrIndicator indicator = getPtrIndicator();
        if (indicator != null) {
            if (isRefreshing()) {
                if (indicator.isHeader()) {
                    setHeaderRefreshComplete(info);
                } else {
                    setFooterRefreshComplete(null);
                }
            }
        }
    }

    /**
     * Builds the text from a string resource filled with the current time formatted by
     * QuStringFormater.formatHM.
     */
    public void setRefreshCompleteWithTimeStr() {
        String timeStr = getResources().getString(R.string.qui_def_pull_to_refresh_time_str,
                QuStringFormater.formatHM(System.currentTimeMillis()));
        setRefreshCompleteWithTimeStr(timeStr);
    }

    public void setFooterRefreshing() {
        autoRefresh(true, false);
    }

    public void setFooterRefreshComplete(String info) {
        if (footer != null) {
            footer.setResultInfo(info);
        }
        refreshComplete();
    }

    /**
     * Listener and handler are exclusive: setting one after the other throws, while re-setting the
     * same kind is allowed.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        if (this.refreshHandler != null) {
            throw new RuntimeException("OnRefreshListener and OnRefreshHandler can only be set once.");
        }
        this.listener = listener;
    }

    public void setOnRefreshHandler(OnRefreshHandler handler) {
        if (this.listener != null) {
            throw new RuntimeException("OnRefreshListener and OnRefreshHandler can only be set once.");
        }
        this.refreshHandler = handler;
    }

}
