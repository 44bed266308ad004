/*
 * Shows a Coudan header and a two-column grid of recommended items, and acts as the
 * DownloadCallback that FillerItemsPresenter reports to. onCreate gets the toast, loading view,
 * empty view and tracker from Filler. onViewCreated binds the views and the adapter, and
 * onActivityCreated reads seller id, app id and cart source from the arguments and starts the
 * first request. The presenter later calls setHeader with a parsed Coudan, which fills the short
 * header texts and, when asked, starts the item request. showItems, showEmptyView and the loading
 * calls follow network results. When ViewUtils.isEmpty reports a header text view, tapping the
 * header opens a drawer with the detailed texts.
 */
package com.taobao.android.filleritem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;

import java.util.List;

import com.taobao.android.filleritem.protocol.EmptyView;
import com.taobao.android.filleritem.protocol.IToast;
import com.taobao.android.filleritem.protocol.Tools;
import com.taobao.android.filleritem.protocol.Tracker;
import com.taobao.android.filleritem.view.CartFillerAdapter;
import com.taobao.android.filleritem.view.CoudanViewInterceptor;

import tb.FillerItemDecoration;

public class FillerItemsFragment extends Fragment implements DownloadCallback {

    /**
     * A RESULT_OK from this request code reloads the Coudan header without re-requesting items.
     */
    public static final int REQ_CODE_DETAIL = 1;
    private static final String TAG = "TMCoudanFragment";

    private DrawerLayout drawerLayout;
    private CartFillerAdapter cartFillerAdapter;

    //views
    private View header;
    private View expandIcon;
    private TextView currentLevelTextView;
    private TextView nextLevelTextView;
    private FrameLayout viewContainer;
    private LinearLayout contentContainer;
    private RecyclerView mRecyclerView;
    private View currentTitle;
    private View nextTitle;
    private View divider;
    private View drawer;

    /**
     * The presenter is built with this fragment as its callback, so all results come back to the
     * views bound in onViewCreated.
     */
    private FillerItemsPresenter presenter = new FillerItemsPresenter(this);
    private IToast toast;
    private LoadingView loadingView;
    private EmptyView emptyView;
    private Tracker tracker;
    /**
     * These three are set in onActivityCreated; before that, queryCoudanInfo does nothing because
     * sellerId is empty.
     */
    private String sellerId;
    private String cartFrom;
    private long appId;

    public FillerItemsFragment() {
    }

    /**
     * The Bundle is read for the keys "seller_id", "app_id" and "cart_from"; getLong gives 0 when
     * "app_id" is absent.
     */
    public static FillerItemsFragment newInstance(Bundle data) {
        FillerItemsFragment fragment = new FillerItemsFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools tools = Filler.getTools();
        toast = tools.toast();
        loadingView = tools.loadingView(getActivity());
        // emptyView may be null, and showItems and showEmptyView check for that; loadingView is
        // used without a check.
        emptyView = tools.emptyView(getActivity());
        tracker = Filler.tracker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.filleritem_fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        header = view.findViewById(R.id.tm_cart_coudan_header);
        viewContainer = (FrameLayout) view.findViewById(R.id.filleritem_container);
        contentContainer = (LinearLayout) view.findViewById(R.id.filleritem_content);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.tm_cart_coudan_listview);
        currentLevelTextView = (TextView) view.findViewById(R.id.tm_cart_coudan_current_level);
        nextLevelTextView = (TextView) view.findViewById(R.id.tm_cart_coudan_next_level);
        expandIcon = view.findViewById(R.id.filleritem_expand);
        currentTitle = view.findViewById(R.id.filleritem_current_action_title);
        nextTitle = view.findViewById(R.id.filleritem_next_action_title);
        divider = view.findViewById(R.id.filleritem_action_divider);
        drawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        drawer = view.findViewById(R.id.filleritem_drawer);
        // An adapter from CoudanViewInterceptor takes precedence; a default CartFillerAdapter is
        // made only when it returns null.
        cartFillerAdapter = CoudanViewInterceptor.getAdapter(getActivity());
        if (cartFillerAdapter == null) {
            cartFillerAdapter = new CartFillerAdapter(getActivity());
        }

        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecyclerView.addItemDecoration(new FillerItemDecoration(getActivity()));
        mRecyclerView.setAdapter(cartFillerAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created with arguments,
        // as newInstance does.
        sellerId = getArguments().getString("seller_id");
        appId = getArguments().getLong("app_id");
        cartFrom = getArguments().getString("cart_from");
        // The first load passes true so that setHeader also requests the recommended items.
        presenter.requestCoudanInfo(cartFrom, sellerId, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CODE_DETAIL && resultCode == Activity.RESULT_OK) {
            // Passing false refreshes only the header and leaves the current item list in place.
            presenter.requestCoudanInfo(cartFrom, sellerId, false);
        }
    }

    public void queryCoudanInfo() {
        queryCoudanInfo(true);
    }

    /**
     * isRecommeded becomes needQueryItem for setHeader; the call is skipped until sellerId is
     * known.
     */
    public void queryCoudanInfo(boolean isRecommeded) {
        if(presenter != null && !TextUtils.isEmpty(sellerId)){
            presenter.requestCoudanInfo(cartFrom, sellerId, isRecommeded);
        }
    }

    @Override
    public void showMsg(String msg) {
        toast.show(getActivity(), msg);
    }

    @Override
    public void setHeader(final Coudan coudan, boolean needQueryItem) {
        header.setVisibility(View.VISIBLE);
        // The text must be set before addClickListenerToHeader, whose posted check reads these two
        // text views.
        setCoudanTextviewState(coudan, currentLevelTextView, nextLevelTextView, true);
        addClickListenerToHeader(coudan);
        if (needQueryItem) {
            // The item request needs the parsed Coudan, so it can only start from here, after the
            // header request succeeds.
            presenter.requestItems(appId, coudan);
        }
    }

    /**
     * With shouldShort true (header mode) only the two given text views change. With false (drawer
     * mode) the titles and divider are reset as well. Both text views are hidden first, so each
     * level shows only what its case turns on. For example, INTERMEDIATE in header mode shows both
     * texts, with the next text in the sub color.
     */
    private void setCoudanTextviewState(Coudan coudan, TextView current, TextView next, boolean shouldShort) {
        current.setVisibility(View.GONE);
        next.setVisibility(View.GONE);
        if (!shouldShort) {
            currentTitle.setVisibility(View.GONE);
            nextTitle.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        Context mActivity = getActivity();
        Resources resources = mActivity.getResources();
        CoudanFormatter textProvider = null;
        if (shouldShort) {
            // The brief formatter is told whether the level is BELOW_MIN; the detail formatter
            // takes no such flag.
            textProvider = FormatterFactory.briefCoudanFormatter(mActivity, coudan.getLevel() == Coudan.Level.BELOW_MIN);
        } else {
            textProvider = FormatterFactory.detailCoudanFormatter(mActivity);
        }
        // input must come before currentText and nextText, which format the Coudan given here.
        textProvider.input(coudan);
        // NONE has no case, so both texts stay hidden; the presenter rejects NONE before calling
        // setHeader.
        switch (coudan.getLevel()) {
            case BELOW_MIN:
                next.setVisibility(View.VISIBLE);
                // The text color is reset because an earlier INTERMEDIATE call in header mode may
                // have left the sub color.
                next.setTextColor(resources.getColor(R.color.filleritem_color_text));
                next.setText(Html.fromHtml(textProvider.nextText()));
                if (!shouldShort) {
                    nextTitle.setVisibility(View.VISIBLE);
                }
                break;
            case INTERMEDIATE:
                current.setVisibility(View.VISIBLE);
                next.setVisibility(View.VISIBLE);
                current.setText(Html.fromHtml(textProvider.currentText()));
                if (shouldShort) {
                    next.setTextColor(resources.getColor(R.color.filleritem_color_sub));
                }
                else {
                    currentTitle.setVisibility(View.VISIBLE);
                    nextTitle.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                }
                next.setText(Html.fromHtml(textProvider.nextText()));
                break;
            case ABOVE_MAX:
                current.setVisibility(View.VISIBLE);
                // next stays hidden here, but its color is still reset, so a later BELOW_MIN or
                // INTERMEDIATE in drawer mode starts from the default color.
                next.setTextColor(resources.getColor(R.color.filleritem_color_text));
                current.setText(Html.fromHtml(textProvider.currentText()));
                if (!shouldShort) {
                    currentTitle.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void addClickListenerToHeader(final Coudan coudan) {
        // Posted so the check runs after the texts set in setCoudanTextviewState have been
        // applied.
        header.post(new Runnable() {
            @Override
            public void run() {
                if (ViewUtils.isEmpty(currentLevelTextView) || ViewUtils.isEmpty(nextLevelTextView)) {
                    expandIcon.setVisibility(View.VISIBLE);
                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tracker.track("show_detail_info", null);
                            showDetail(coudan);
                        }
                    });
                }
                else {
                    // Clearing the listener matters when the header is reused, or a tap would
                    // still open the detail for an earlier Coudan.
                    expandIcon.setVisibility(View.GONE);
                    header.setOnClickListener(null);
                }
            }
        });
    }

    private void showDetail(Coudan coudan) {
        // The drawer texts are refilled in detail mode on every open, from the Coudan captured by
        // the header's listener.
        setCoudanTextviewState(coudan,
                (TextView) drawer.findViewById(R.id.filleritem_current_action_textview),
                (TextView) drawer.findViewById(R.id.filleritem_next_action_textview), false);

        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(drawer);
            }
        });
        drawerLayout.openDrawer(drawer);
    }

    @Override
    public void setScmPvid(String scm, String pvid) {
        cartFillerAdapter.setScm(scm);
        cartFillerAdapter.setPvid(pvid);
    }

    @Override
    public void showItems(List<RecommendItem> items) {
        // The empty view is removed only when it sits in contentContainer (type 2). One added to
        // viewContainer for type 1 stays there, and drawerLayout stays GONE.
        if (emptyView != null && emptyView.get().getParent() == contentContainer) {
            contentContainer.removeView(emptyView.get());
        }
        mRecyclerView.setVisibility(View.VISIBLE);
        cartFillerAdapter.setRecommendItemList(items);
    }

    @Override
    public void showEmptyView(int type, String title, String message) {
        if (emptyView != null) {
            View view = emptyView.get();
            // The title is passed to setType; the presenter sends "error" or "empty".
            emptyView.setType(title);
            emptyView.setMessage(message);
            // The view is detached from any earlier parent first, because adding a view that
            // already has a parent throws IllegalStateException.
            if(view.getParent()!=null && view.getParent() instanceof ViewGroup){
                ((ViewGroup)view.getParent()).removeView(view);
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Type 1 (the header request failed) hides the whole drawer layout and fills the outer
            // container. Any other type hides only the list and keeps the header.
            if (type == 1) {
                drawerLayout.setVisibility(View.GONE);
                viewContainer.addView(view, params);
            }
            else {
                mRecyclerView.setVisibility(View.GONE);
                contentContainer.addView(view, params);
            }
        }
    }

    @Override
    public void showLoading(boolean showBg) {
        loadingView.showLoading(showBg);
    }

    @Override
    public void dismissLoading() {
        loadingView.dismissLoading();
    }
}
