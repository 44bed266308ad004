/*
 * Shows search results in a RecyclerView that switches between a two-column staggered waterfall
 * and a single-column list. It implements the presenter's view interface, so the loading, data,
 * retry, error and end-of-results callbacks decide what is visible. A footer row shows either a
 * loading message or a no-more message between two lines. A separate error panel replaces the list
 * for errors and empty results. The tip strings are only stored by their setters and read later,
 * so they should be supplied before the matching callbacks arrive. A reload button reports taps to
 * a SearchGoodsListActionListener.
 */
package com.taobao.htao.android.bundle.search.view;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.htao.android.bundle.search.R;
import com.taobao.htao.android.bundle.search.presenter.SearchGoodsPresenter;
import com.taobao.htao.android.uikit.widget.TRecyclerView;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

public class SearchGoodsListView extends FrameLayout implements SearchGoodsPresenter.ISearchGoodsView {

    private TRecyclerView goodsList;
    private StaggeredGridLayoutManager layoutManager;
    private View leftBottomLine;
    private View rightBottomLine;
    private TextView tooltipTextView;
    private TextView reloadButton;
    private TIconFontTextView errorTipIcon;
    private TextView errorTipTitle;
    private TextView errorTipContent;
    private View errorTipView;
    /**
     * Text used by the footer while loading and by the error panel title on retry.
     */
    private CharSequence loadingTipString;
    private CharSequence noMoreTipString;
    /**
     * Title and content shown in the error panel when a search ends with no items.
     */
    private CharSequence emptyTipTitleString;
    private CharSequence emptyTipContentString;

    private SearchGoodsListActionListener listener;

    public SearchGoodsListView(Context context) {
        super(context);
        init();
    }

    public SearchGoodsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchGoodsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        View view = mLayoutInflater.inflate(R.layout.view_search_goods_list, this, true);
        goodsList = (TRecyclerView) view.findViewById(R.id.search_goods_list);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the staggered manager from moving items between spans to fill
        // gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        goodsList.setLayoutManager(layoutManager);

        goodsList.addItemDecoration(new SpaceItemDecoration());

        // Inflated against the list for its layout params but not attached (false), because
        // addFooterView attaches it.
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.view_search_waterfall_tip, goodsList, false);
        tooltipTextView = (TextView) footer.findViewById(R.id.bottom_tip_text);
        leftBottomLine = footer.findViewById(R.id.left_bottom_line);
        rightBottomLine = footer.findViewById(R.id.right_bottom_line);

        goodsList.addFooterView(footer);

        View topView = LayoutInflater.from(getContext()).inflate(R.layout.search_empty_top_view, goodsList, false);
        goodsList.addHeaderView(topView);

        errorTipView = view.findViewById(R.id.search_error_tip);
        errorTipTitle = (TextView) view.findViewById(R.id.tip_title);
        errorTipContent = (TextView) view.findViewById(R.id.tip_content);
        errorTipIcon = (TIconFontTextView) view.findViewById(R.id.tip_icon);

        reloadButton = (TextView) view.findViewById(R.id.search_reload);
        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSearchReloadAction();
                }
            }
        });

        // The error panel starts hidden; onError and an empty onNoMoreData reveal it.
        errorTipView.setVisibility(GONE);

    }

    @Override
    public void setViewMode(int mode) {
        // Converts 6dp to pixels for the single-column side margins, e.g. 12px at density 2.0; the
        // int cast truncates any fraction.
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, goodsList.getResources()
                .getDisplayMetrics());

        MarginLayoutParams p = (MarginLayoutParams) goodsList.getLayoutParams();

        // Mode 1 is the single-column list; anything else is the two-column waterfall.
        if (mode == 1) {
            layoutManager.setSpanCount(1);
            goodsList.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            p.setMargins(w, 0, w, 0);
        } else {
            layoutManager.setSpanCount(2);
            // setBackground exists only from Jelly Bean (API 16); older versions need
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                goodsList.setBackground(null);
            } else {
                goodsList.setBackgroundDrawable(null);
            }
            p.setMargins(0, 0, 0, 0);
        }

        // Margin changes on the existing layout params take effect only after a new layout pass.
        goodsList.requestLayout();
    }

    @Override
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        goodsList.setOnScrollListener(listener);
    }

    @Override
    public void setLoadingTooltip(CharSequence text) {
        loadingTipString = text;
    }

    @Override
    public void setNoMoreTooltip(CharSequence text) {
        noMoreTipString = text;

    }

    @Override
    public void setEmptyTooltipTitle(CharSequence text) {
        emptyTipTitleString = text;
    }

    @Override
    public void setEmptyTooltipContent(CharSequence text) {
        emptyTipContentString = text;
    }

    @Override
    public void setOnItemClickListener(TRecyclerView.OnItemClickListener listener) {
        this.goodsList.setOnItemClickListener(listener);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        goodsList.setAdapter(adapter);
    }

    @Override
    public void onStartReceive() {
        // The footer shows the loading text without its side lines.
        showTooltip();
    }

    @Override
    public void onDataReceived() {
        // Recovers from an earlier error or empty state by hiding the panel and showing the list
        // again.
        errorTipView.setVisibility(View.GONE);
        goodsList.setVisibility(View.VISIBLE);
        hideTooltip();
    }

    @Override
    public void onRetry() {
        // Changes only the panel text and leaves visibility as the last error set it, so the panel
        // reads as loading until data or another error arrives.
        errorTipTitle.setText(loadingTipString);
        errorTipContent.setText("");
    }

    @Override
    public void onError(String code, String message) {
        // An error replaces the list entirely, with the code as the title and the message below
        // it.
        tooltipTextView.setVisibility(View.GONE);
        goodsList.setVisibility(View.GONE);
        reloadButton.setVisibility(View.VISIBLE);
        errorTipTitle.setText(code);
        errorTipContent.setText(message);
        errorTipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNoMoreData() {
        // With no items, the end of results means an empty search: the list is hidden and the
        // panel shows the empty texts without a reload button. Otherwise the footer shows the
        // no-more text between its lines.
        if (goodsList.getItemCount() <= 0) {
            hideBottomLine();
            goodsList.setVisibility(View.GONE);
            errorTipTitle.setText(emptyTipTitleString);
            errorTipContent.setText(emptyTipContentString);
            reloadButton.setVisibility(View.GONE);
            errorTipView.setVisibility(View.VISIBLE);
        } else {
            errorTipView.setVisibility(View.GONE);
            showNoMoreTooltip();
        }
    }

    /**
     * Hides the whole footer tip, both lines and the text.
     */
    private void hideBottomLine() {
        leftBottomLine.setVisibility(View.GONE);
        rightBottomLine.setVisibility(View.GONE);
        tooltipTextView.setVisibility(View.GONE);
    }

    private void showNoMoreTooltip() {
        leftBottomLine.setVisibility(View.VISIBLE);
        rightBottomLine.setVisibility(View.VISIBLE);
        tooltipTextView.setText(noMoreTipString);
        tooltipTextView.setVisibility(View.VISIBLE);
    }

    private void showTooltip() {
        leftBottomLine.setVisibility(View.GONE);
        rightBottomLine.setVisibility(View.GONE);
        tooltipTextView.setText(loadingTipString);
        tooltipTextView.setVisibility(View.VISIBLE);
    }

    private void hideTooltip() {
        leftBottomLine.setVisibility(View.GONE);
        rightBottomLine.setVisibility(View.GONE);
        tooltipTextView.setVisibility(View.GONE);
    }


    public void setListener(SearchGoodsListActionListener listener) {
        this.listener = listener;
    }

    public interface SearchGoodsListActionListener {
        void onSearchReloadAction();
    }

}
