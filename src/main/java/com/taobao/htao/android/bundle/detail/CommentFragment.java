/*
 * Shows a paged list of reviews for one item, under a header of filter tags that change which
 * reviews are queried. initData reads the item id and extra tags from the arguments, and initViews
 * builds the header, footer and adapter before starting the first load. Loading goes through
 * CommentDataBusiness, which reports back via onFinished, onFailure or onError. onFinished moves
 * to the UI thread, where notifyUIUpdateWhenDataSetChanged appends the page, ends paging at the
 * last page and fills in the header counts. A tag click resets paging to page 1 with a new type or
 * tag, and scrolling near the end asks for the next page.
 */
package com.taobao.htao.android.bundle.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.ListUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.annotation.Page;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.taobao.htao.android.bundle.detail.adapter.CommentDataAdapter;
import com.taobao.htao.android.bundle.detail.business.CommentDataBusiness;
import com.taobao.htao.android.bundle.detail.model.CommentTag;
import com.taobao.htao.android.bundle.detail.model.MtopCommentResponse;
import com.taobao.htao.android.bundle.detail.model.MtopCommentResponseData;
import com.taobao.htao.android.bundle.detail.view.AutoLineLinearLayout;
import com.taobao.htao.android.common.PageMoreHintView;
import com.taobao.htao.android.common.PageMoreHintView.LOADING_STATE;
import com.taobao.htao.android.common.bussiness.ILoadEventListener;
import com.taobao.htao.android.common.fragment.BaseFragment;
import com.taobao.htao.android.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

@Page(name = "Page_Goods_Comment")
public class CommentFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, ErrorListener,
        ILoadEventListener {

    private static final String TAG = "CommentFragment";
    private long mItemId;

    private PageMoreHintView viewFooter;
    private ViewGroup viewHeader;
    private ListView mListView;
    private AutoLineLinearLayout viewHeaderContainer;

    private CommentDataAdapter mCommentDataAdapter;

    private ArrayList<CommentTag> mTags;

    /**
     * 保存每次最后一次点击的子view
     */
    private View mLastChoiceView;
    /**
     * Maps each built-in header tag view to its filter kind; the extra tag views from mTags are
     * never keys here, which is how onClick tells the two kinds apart.
     */
    private HashMap<View, TYPE_KEYS> viewTYPEKeysHashMap;
    /**
     * 保存Tag值对应的view
     */
    private HashMap<View, String> viewTagsHashMap;

    /**
     * Created lazily and shared by every load, paging and filter call, so page number, type and
     * tag persist between them.
     */
    private CommentDataBusiness loadBusiness;

    /**
     * Every caller goes through this getter, so they all see the same provider instance and its
     * paging state.
     */
    protected CommentDataBusiness getPageDataProvider() {
        if (loadBusiness == null) {
            loadBusiness = new CommentDataBusiness();
        }
        return loadBusiness;
    }

    protected void notifyUIUpdateWhenDataSetChanged() {
        TLog.i(TAG, "notifyUIUpdateWhenDataSetChanged");
        MtopCommentResponse data = getPageDataProvider().getData();
        if (null != data && data.getData() != null) {
            TLog.i(TAG, "notifyUIUpdateWhenDataSetChanged " + data.getData().getRateList());
            // When the current page equals the total page count there is nothing more to fetch.
            // For example, totalPage 3 and pageNo 3 set the footer to FINISHED, which makes
            // onScroll stop requesting pages.
            if (data.getData().getTotalPage() == getPageDataProvider().getPageNo()) {
                viewFooter.changeMode(LOADING_STATE.FINISHED);
            }
            if (null == data.getData().getRateList() || data.getData().getRateList().size() == 0) {
                // An empty first page means the current filter has no reviews, so the list is
                // emptied and the method returns before the header is rebound. An empty later page
                // only ends paging.
                if (getPageDataProvider().getPageNo() == 1) {
                    mCommentDataAdapter.clear();
                    mCommentDataAdapter.notifyDataSetChanged();
                    return;
                }
                viewFooter.changeMode(LOADING_STATE.FINISHED);
            } else {
                mCommentDataAdapter.addData(data.getData().getRateList());
                mCommentDataAdapter.notifyDataSetChanged();
                // The provider's data is cleared once its rows are in the adapter.
                getPageDataProvider().clearData();
            }

            // Header counts are rebound only from page 1 with no type and no tag selected, so a
            // filtered response never rewrites the tag labels.
            if (getPageDataProvider().getPageNo() <= 1 && StringUtil.isEmpty(getPageDataProvider().getTag()) && StringUtil.isEmpty(getPageDataProvider().getType())) {
                bindHeaderView(data.getData());
            }

        } else {
            // A null response or null payload also ends paging, so scrolling triggers no further
            // requests.
            viewFooter.changeMode(LOADING_STATE.FINISHED);
        }
    }

    /**
     * 绑定头部评论
     */
    private void bindHeaderView(MtopCommentResponseData data) {
        // addListHeader adds the built-in tags first and in array order, so child i of the
        // container matches array[i]. Tags already hidden are skipped and keep their old text.
        String array[] = getResources().getStringArray(R.array.comment_tags);
        for (int i = 0; i < array.length; i++) {
            TextView view = (TextView) viewHeaderContainer.getChildAt(i);
            if (view.getVisibility() == View.GONE) {
                continue;
            }
            String format = array[i] + "(%s)";
            // May set the view GONE when the response has no count for it. The view still gets
            // text such as "label(0)" this time, but is skipped on later binds.
            String typeCount = parseTypeCount(data, view);
            try {
                format = String.format(format, typeCount);
                view.setText(format);
            } catch (Exception e) {
                TLog.e(TAG, " error " + e.getMessage());
            }
        }

        // Label widths change with the counts, and the wrapping container must recompute its
        // lines.
        viewHeaderContainer.requestLayout();
        viewHeaderContainer.invalidate();
    }

    /**
     * 格式化类型统计数目
     */
    private String parseTypeCount(MtopCommentResponseData data, TextView view) {
        // The GOOD, NORMAL and POOR tags also get their own color selectors, applied on every
        // bind.
        TYPE_KEYS key = viewTYPEKeysHashMap.get(view);
        String typeCount = "0";
        if (key == TYPE_KEYS.ALL) {
            typeCount = data.getFeedAllCount();
        } else if (key == TYPE_KEYS.PIC) {
            typeCount = data.getFeedPicCount();
        } else if (key == TYPE_KEYS.GOOD) {
            typeCount = data.getFeedGoodCount();
            view.setTextColor(getResources().getColorStateList(R.color.color_comment_tag_good_item_seclector));
        } else if (key == TYPE_KEYS.NORMAL) {
            typeCount = data.getFeedNormalCount();
            view.setTextColor(getResources().getColorStateList(R.color.color_comment_tag_normal_item_seclector));
        } else if (key == TYPE_KEYS.POOR) {
            typeCount = data.getFeedBadCount();
            view.setTextColor(getResources().getColorStateList(R.color.color_comment_tag_poor_item_seclector));
        } else if (key == TYPE_KEYS.PIC) {
            typeCount = data.getFeedPicCount();
        } else if (key == TYPE_KEYS.APPEND) {
            typeCount = data.getFeedAppendCount();
        }

        // A null count means the response lacks that figure; the tag is hidden and "0" is
        // returned.
        if (null == typeCount) {
            typeCount = "0";
            view.setVisibility(View.GONE);
        }
        return typeCount;
    }

    /**
     * 添加footer
     */
    private void addFooterView() {
        // Inflated against the list for its layout params without attaching, because addFooterView
        // inserts it.
        viewFooter = (PageMoreHintView) LayoutInflater.from(getActivity()).inflate(R.layout.common_view_page_more_hint, mListView, false);
        mListView.addFooterView(viewFooter);
    }

    /**
     * 添加listview header
     */
    private void addListHeader() {
        viewHeader = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.view_comment_header, mListView, false);
        viewHeaderContainer = (AutoLineLinearLayout) viewHeader.findViewById(R.id.comment_header_tags);

        // First one tag view per string in the array, keyed by index through parseKeyType. Then
        // one view per CommentTag, labelled "title(count)", with its label id stored in
        // viewTagsHashMap. Both kinds send clicks to onClick.
        String[] array = getResources().getStringArray(R.array.comment_tags);

        int tagSize = 0;
        // A null or empty mTags list yields no extra tag views.
        if (!ListUtil.isEmpty(mTags)) {
            tagSize = mTags.size();
        }

        viewTYPEKeysHashMap = new HashMap<View, TYPE_KEYS>(array.length);
        viewTagsHashMap = new HashMap<View, String>(tagSize);

        int j = 0;
        for (String item : array) {
            TextView child = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.view_comment_tag_item, viewHeaderContainer, false);
            child.setOnClickListener(this);
            viewHeaderContainer.addView(child);
            child.setText(item);
            TYPE_KEYS keyType = parseKeyType(j);
            viewTYPEKeysHashMap.put(child, keyType);
            j++;
        }

        if (tagSize > 0) {
            for (CommentTag tag : mTags) {
                TextView child = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.view_comment_tag_item, viewHeaderContainer, false);
                String format = tag.getTitle() + "(%s)";
                child.setOnClickListener(this);
                viewHeaderContainer.addView(child);
                try {
                    format = String.format(format, tag.getCount());
                    child.setText(format);
                } catch (Exception e) {
                    TLog.e(TAG, " error " + e.getMessage());
                }
                viewTagsHashMap.put(child, tag.getLabelId());
            }
        }

        // Added before initViews calls setAdapter.
        mListView.addHeaderView(viewHeader);
    }

    /**
     * 解析viw的类型
     */
    private TYPE_KEYS parseKeyType(int j) {
        // Index order must match the comment_tags array and the TYPE_KEYS order. Indexes above 5
        // fall back to ALL.
        TYPE_KEYS key;
        switch (j) {
            case 0:
                key = TYPE_KEYS.ALL;
                break;
            case 1:
                key = TYPE_KEYS.GOOD;
                break;
            case 2:
                key = TYPE_KEYS.NORMAL;
                break;
            case 3:
                key = TYPE_KEYS.POOR;
                break;
            case 4:
                key = TYPE_KEYS.PIC;
                break;
            case 5:
                key = TYPE_KEYS.APPEND;
                break;
            default:
                key = TYPE_KEYS.ALL;
                break;
        }
        return key;
    }

    @Override
    public void postArguments(Bundle bundle) {
        super.postArguments(bundle);
        bundle.getLong("KEY_ITEM_ID");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initData(Intent intent) {
        // mTags may be null when the argument is absent; addListHeader handles that.
        mItemId = getArguments().getLong("KEY_ITEM_ID");
        mTags = getArguments().getParcelableArrayList("key_detail_item_comment_tags");
        getPageDataProvider().setItemId(mItemId);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_comment_list;
    }

    @Override
    protected void initViews() {
        setTitle(getResources().getString(R.string.detail_comment_title_label));

        mListView = (ListView) mainView.findViewById(R.id.ll_bar_common_list);
        mainView.findViewById(R.id.common_scroll_top).setOnClickListener(this);

        mCommentDataAdapter = new CommentDataAdapter(getTActivity());

        // The null checks keep header and footer from being added to the list a second time if
        // initViews runs again on the same instance.
        if (null == viewHeader) {
            addListHeader();
        }
        if (null == viewFooter) {
            addFooterView();
        }

        mListView.setAdapter(mCommentDataAdapter);

        mListView.setOnScrollListener(this);

        // The listener is registered before loadData, so the first load's callbacks reach this
        // fragment.
        getPageDataProvider().setLoadEventListener(this);
        getPageDataProvider().loadData(this);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        getPageDataProvider().clearData();
        mCommentDataAdapter.clear();
    }

    @Override
    public void onClick(View v) {
        // The scroll-top button jumps to position 0, which is the header. Any other click comes
        // from a header tag view.
        int id = v.getId();
        if (id == R.id.common_scroll_top) {
            mListView.setSelection(0);
        } else {
            TYPE_KEYS key = viewTYPEKeysHashMap.get(v);
            TLog.i(TAG, "onClick key " + key);

            // Built-in tags map to type codes: ALL "", GOOD "1", NORMAL "0", POOR "-1", PIC "3",
            // APPEND "2". The tag is cleared so only one filter applies.
            if (key != null) {
                if (key == TYPE_KEYS.ALL) {
                    getPageDataProvider().setType("");
                } else if (key == TYPE_KEYS.GOOD) {
                    getPageDataProvider().setType("1");
                } else if (key == TYPE_KEYS.NORMAL) {
                    getPageDataProvider().setType("0");
                } else if (key == TYPE_KEYS.POOR) {
                    getPageDataProvider().setType("-1");
                } else if (key == TYPE_KEYS.PIC) {
                    getPageDataProvider().setType("3");
                } else if (key == TYPE_KEYS.APPEND) {
                    getPageDataProvider().setType("2");
                }
                getPageDataProvider().setTag(null);
            } else {
                // An extra tag clears the type and filters by that tag's label id instead.
                getPageDataProvider().setType(null);
                getPageDataProvider().setTag(viewTagsHashMap.get(v));
            }

            // Resetting to page 1 and setting the footer back to loading undoes an earlier
            // FINISHED, so onScroll can page the new filter. The list is emptied before the new
            // load fills it.
            getPageDataProvider().setPageNo(1);

            if (viewFooter != null) {
                viewFooter.changeMode(LOADING_STATE.MORE_TO_LOADING);
            }
            mCommentDataAdapter.clear();
            mCommentDataAdapter.notifyDataSetChanged();
            getPageDataProvider().loadData(this);

            // Only the most recently clicked tag stays selected.
            if (mLastChoiceView != null) {
                mLastChoiceView.setSelected(false);
            }
            v.setSelected(true);
            mLastChoiceView = v;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last visible position reaches the second-to-last item, no load is
        // running, and paging hasn't finished. For example, totalItemCount 22 (header and footer
        // included), firstVisibleItem 12 and visibleItemCount 9 give 21 >= 21, which requests the
        // next page. Its result arrives through onFinished.
        if (!getPageDataProvider().isLoading() && viewFooter.getmCurrstate() != LOADING_STATE.FINISHED && firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
            viewFooter.changeMode(LOADING_STATE.MORE_TO_LOADING);
            getPageDataProvider().nextPage();
        }
    }

    /**
     * Built-in filter kinds, in the same order as the comment_tags labels.
     */
    enum TYPE_KEYS {
        ALL, GOOD, NORMAL, POOR, PIC, APPEND
    }

    @Override
    public void onBefore() {

    }

    @Override
    public void onFinished() {
        TLog.i(TAG, "onFinished " + getPageDataProvider().getPageNo());
        // The callback can arrive after the fragment is detached, when there is no activity to
        // post to.
        if (getActivity() == null) {
            return;
        }
        // Load callbacks are not assumed to run on the UI thread, so adapter and view updates are
        // posted there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyUIUpdateWhenDataSetChanged();
            }
        });
    }

    @Override
    public void onFailure(TRemoteError errorResponse) {
        // A failed load ends paging, so scrolling doesn't retry it.
        TLog.i(TAG, "onFailure " + getPageDataProvider().getPageNo());
        if (null != viewFooter) {
            viewFooter.changeMode(LOADING_STATE.FINISHED);
        }
    }

    @Override
    public void onError(TRemoteError error) {
        // Any code other than SUCCESS is handled. NO_RATES shows the server message and empties
        // the list; other codes show a generic no-data toast. In both cases the footer is set to
        // FINISHED.
        String retCode = error.getNetworkResponse().getRetCode();
        if (!StringUtil.equals("SUCCESS", retCode)) {
            if (StringUtil.equals("NO_RATES", retCode)) {
                ToastUtils.show(getActivity(), error.getNetworkResponse().getRetMsg());
                mCommentDataAdapter.clear();
                mCommentDataAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showNoData(getActivity());
            }
            viewFooter.changeMode(LOADING_STATE.FINISHED);
        }
    }
}
