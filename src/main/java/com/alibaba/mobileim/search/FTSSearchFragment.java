/*
 * Runs a full-text search screen over a set of search tasks. Each edit of the search box either
 * shows saved keyword records (when the trimmed text is empty and records are enabled) or runs
 * FTSSearchFilter. The filter's completion rebuilds mSearchResultData, a flat list shared with
 * FTSSearchAdapter, from each task's results. init must supply a UserContext, and tasks must be
 * added with addSearchTask, before onActivityCreated, because that is where tasks are prepared and
 * handed to the filter. A "more" row relaunches the host activity in more mode, which lists all
 * results of a single cached task. On pause, the current keyword is saved as a record.
 */
package com.alibaba.mobileim.search;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.search.task.BaseSearchTask;
import com.alibaba.mobileim.search.task.SearchParam;
import com.alibaba.mobileim.search.task.SearchTaskManager;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FTSSearchFragment extends Fragment implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private final static String TAG = "FTSSearchFragment";
	private ListView mSearchListView;
	private FTSSearchAdapter mSearchAdapter;
	private FTSSearchFilter mFilter;
	/**
	 * Largest visibleItemCount reported by onScroll; it is passed to the adapter only when
	 * scrolling goes idle.
	 */
	private int mMaxVisibleCount;
	private EditText mSearchText;
	private Button mCancelBtn;
	private ImageButton mBackBtn;
	/**
	 * Set from the IS_MORE argument in initSearchData; it changes the title prefix, back button
	 * visibility, the task set and whether the task cache is cleared on destroy.
	 */
	private boolean isMore = false;
	/**
	 * Passed by reference to FTSSearchAdapter, so it is cleared and refilled in place rather than
	 * reassigned.
	 */
	private List<SearchResultData> mSearchResultData = new ArrayList<SearchResultData>();
	/**
	 * Keyed by task mark; insertion order is the order in which sections appear, and the adapter
	 * receives this same map.
	 */
	private LinkedHashMap<String, BaseSearchTask> taskHashMap = new LinkedHashMap<String, BaseSearchTask>();
	private ISearchFragmentNotify notify;
	private UserContext mUserContext;
	public static final String IS_MORE = "more";
	public static final String TASK_MARK = "task";
	public static final String EXTRA_KEY_SEARCH_KEYWORD = "search_keyword";
	public static final String SHOW_SEARCH_RECORD = "showSearchRecord";
	private boolean showSearchRecord = true;
	private View fragmentRootView;
	private ListView mSearchRecordListView;
	private FTSSearchRedordAdapter mSearchRedordAdapter;

	public interface ISearchFragmentNotify {
		void onHideSearchView(Fragment fragmen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fts_search_fragment, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without init having supplied a UserContext, nothing is wired up and the fragment stays
		// blank.
		if (mUserContext == null) {
			return;
		}
		// Data first: initSearchUI registers the text watcher, whose beginSearch uses mFilter, and
		// builds the adapter over taskHashMap.
		initSearchData();
		initSearchUI();

		if (getArguments() != null) {
			showSearchRecord = getArguments().getBoolean(SHOW_SEARCH_RECORD,
					true);
		}
		// The record manager is initialised before the record UI because that UI's adapter reads
		// getRecordItemList at construction.
		if (showSearchRecord) {
			initSearchRecordData();
			initSearchRecordUI();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A more-mode screen reuses tasks cached by the screen that launched it, so only a
		// non-more screen clears the cache.
		if (!isMore) {
			SearchTaskManager.clear();
		}
	}

	public void init(ISearchFragmentNotify listener, UserContext userContext) {
		this.notify = listener;
		mUserContext = userContext;
	}

	/**
	 * Uses mSearchText, so it must be called after onActivityCreated; setting the text fires the
	 * watcher, which starts the search.
	 */
	public void search() {
		searchImpl(getArguments() != null ? getArguments().getString(
				EXTRA_KEY_SEARCH_KEYWORD, "") : "");
	}

	private void searchImpl(String searchText) {
		mSearchText.setText(searchText);
		mSearchText.requestFocus();
		mSearchAdapter.notifyDataSetChanged();
		// With a keyword, the caret moves to the end; with none, the keyboard is shown after
		// layout via post, unless the activity is gone or finishing.
		if (!TextUtils.isEmpty(searchText)) {
			Editable text = mSearchText.getText();
			Selection.setSelection(text, text.length());
		} else {
			fragmentRootView.post(new Runnable() {
				@Override
				public void run() {
					if (null == getActivity() || getActivity().isFinishing()) {
						return;
					}
					showKeyBoard();
				}
			});
		}
	}

	/**
	 * Clears and refreshes first so stale rows vanish; the filter then runs asynchronously, and
	 * its callback shows the results list and hides the record list.
	 */
	private void beginSearch() {
		mSearchResultData.clear();
		// The adapter is null when initSearchUI returned early.
		if (null == mSearchAdapter) {
			return;
		}
		mSearchAdapter.notifyDataSetChanged();
		mFilter.filter(getCurrentSearchText(), new Filter.FilterListener() {
			@Override
			public void onFilterComplete(int count) {

				// The filter's list is only tested for null; formatResultData takes the rows from
				// each task's own getSearchResult().
				List<SearchResultData> contactsInfo = mFilter.getResultList();
				formatResultData(contactsInfo);
				mSearchListView.setVisibility(View.VISIBLE);
				if (mSearchRecordListView != null) {
					mSearchRecordListView.setVisibility(View.GONE);
				}
				mSearchAdapter.notifyDataSetChanged();
			}
		});
	}

	private String getCurrentSearchText() {
		return mSearchText.getText().toString().trim();
	}

	private void formatResultData(List<SearchResultData> data) {
		if (null == data) {
			return;
		}
		mSearchResultData.clear();
		mSearchAdapter.notifyDataSetChanged();
		// Tasks are visited in insertion order, and each task's results are copied into a fresh
		// list before sectioning.
		for (BaseSearchTask task : taskHashMap.values()) {
			List<SearchResultData> taskResult = new ArrayList<SearchResultData>();
			if (task == null || task.getSearchResult() == null) {
				continue;
			}
			List<SearchResultData> result = task.getSearchResult().getResult();
			if (result == null) {
				continue;
			}
			for (SearchResultData info : result) {
				taskResult.add(info);
			}
			String title = task.getTitle();
			if (isMore) {
				title = getString(R.string.aliyw_common_more) + title;
			}
			pickDataToShow(task, taskResult, title);
		}
	}

	/**
	 * Builds one section: a type-2 title row, up to limit result rows, a type-4 row if rows were
	 * cut, then the online row. For example, with two tasks and getMoreLimit() of 3, five results
	 * give title, 3 rows and a more row; with one task all five show and no more row is added.
	 */
	private void pickDataToShow(BaseSearchTask task,
			List<SearchResultData> result, String title) {
		// A task with no results gets no title, only its possible online row.
		if (result.isEmpty()) {
			addOnlineViewItem(task, mSearchResultData);
			return;
		}
		int limit = Integer.MAX_VALUE;
		// The limit applies only when several tasks share the screen; more mode holds a single
		// task, so it lists everything.
		if (taskHashMap.size() > 1) {
			limit = task.getMoreLimit();
		}
		SearchResultData info_title = new SearchResultData(
				task.getTaskMark(), null);
		info_title.setExtra(title);
		info_title.setType(2);
		mSearchResultData.add(info_title);
		for (int i = 0; i < limit && i < result.size(); i++) {
			mSearchResultData.add(result.get(i));
		}

		if (result.size() > limit) {// 查看更多
			SearchResultData info_more = new SearchResultData(
					task.getTaskMark(), null);
			info_more.setExtra(getString(R.string.aliyw_chat_check_more)
					+ title);
			info_more.setType(4);
			mSearchResultData.add(info_more);
		}
		addOnlineViewItem(task, mSearchResultData);
	}

	/**
	 * Adds a type-8 row only for tasks with an online inflater and a non-empty box; the keyword is
	 * the untrimmed text, and extra is the inflater title followed by that text.
	 */
	private void addOnlineViewItem(BaseSearchTask task,
			List<SearchResultData> dst) {
		if (task.getOnlineViewItemInflater() != null) {
			String searchKey = mSearchText.getText().toString();
			if (TextUtils.isEmpty(searchKey)) {
				return;
			}
			SearchResultData info_online_item = new SearchResultData(
					task.getTaskMark(), null);
			info_online_item.setExtra(task.getOnlineViewItemInflater()
					.getTitle() + searchKey);
			info_online_item
					.setType(8);
			info_online_item.setSearchKeyword(searchKey);
			mSearchResultData.add(info_online_item);
		}
	}

	private void initSearchUI() {
		if (getView() == null || getActivity() == null) {
			return;
		}
		View view = getView();
		mCancelBtn = (Button) view.findViewById(R.id.confirm_search);
		mCancelBtn.setText(getString(R.string.aliyw_common_cancel));
		mCancelBtn.setVisibility(View.VISIBLE);
		mCancelBtn.setOnClickListener(this);

		mBackBtn = (ImageButton) view.findViewById(R.id.back_btn);
		// The back button is shown only in more mode, where it finishes the relaunched activity.
		if (!isMore) {
			mBackBtn.setVisibility(View.GONE);
		}
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
		fragmentRootView= view.findViewById(R.id.search_fragment_layout);
		mSearchText = (EditText) view.findViewById(R.id.search_key);
		mSearchText.addTextChangedListener(new MyTextWatcher());
		mSearchListView = (ListView) view
				.findViewById(R.id.search_contacts_listview);
		// The adapter needs the UserContext, so without one the list stays unbound.
		if (mUserContext == null) {
			return;
		}
		mSearchAdapter = new FTSSearchAdapter(this.getActivity(),
				mSearchResultData, mUserContext, taskHashMap);
		mSearchListView.setAdapter(mSearchAdapter);
		// Over-scroll mode is set only when the SDK level is GINGERBREAD or higher.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			mSearchListView
					.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		mSearchListView.setOnScrollListener(this);
		mSearchListView.setOnItemClickListener(this);
		// Touching the list hides the keyboard; with an empty box, the touch also closes the
		// search view and is consumed.
		mSearchListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				hideKeyBoard();
				if (TextUtils.isEmpty(mSearchText.getText().toString())) {
					handleHideSearchView();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * With records disabled, empty text still runs beginSearch; whitespace-only text counts as
	 * empty because getCurrentSearchText trims.
	 */
	private class MyTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable editable) {
			if (showSearchRecord
					&& TextUtils.isEmpty(getCurrentSearchText())) {
				showRecordItemList();
				return;
			}
			beginSearch();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

	/**
	 * In more mode, the map is replaced by the single cached task named by TASK_MARK, or left
	 * empty if that mark is not cached. Otherwise each registered task gets a fresh SearchParam
	 * and prepareData. Every task in the map is added to a new filter.
	 */
	private void initSearchData() {
		if (mUserContext == null) {
			return;
		}
		if (getArguments() != null) {
			isMore = getArguments().getBoolean(IS_MORE, false);
			if (isMore) {
				BaseSearchTask task = SearchTaskManager
						.getSearchTask(getArguments().getString(TASK_MARK, ""));
				taskHashMap.clear();
				addSearchTask(task);
			}
		} else {
			isMore = false;
		}
		mFilter = new FTSSearchFilter();
		for (BaseSearchTask task : taskHashMap.values()) {
			// A more-mode task comes from SearchTaskManager, where the launching screen's
			// addSearchTask stored it, so it is not initialised again.
			if (!isMore) {
				task.init(new SearchParam(), null);
				task.prepareData(mUserContext, getActivity());
			}
			mFilter.addSearchTask(task);
		}
	}

	/**
	 * Does nothing if no view in the activity has focus.
	 */
	private void showKeyBoard() {
		View view = getActivity().getCurrentFocus();
		if (view != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) this
					.getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(view, 0);
		}
	}

	protected void hideKeyBoard() {
		View view = getActivity().getCurrentFocus();
		if (view != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) this
					.getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
					0);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.confirm_search:
			handleHideSearchView();
			break;
		}
	}

	/**
	 * Clears the shared FTSSearchResultDataMgr before notifying the listener, which decides how
	 * the fragment is hidden.
	 */
	private void handleHideSearchView() {
		hideKeyBoard();
		FTSSearchResultDataMgr.getInstance().clear();
		if (notify != null) {
			notify.onHideSearchView(FTSSearchFragment.this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (parent == mSearchListView) {
			onSearchListViewItemClick(parent, view, position, id);
		} else if (parent == mSearchRecordListView) {
			onSearchRecordListViewItemClick(parent, view, position, id);
		}

	}

	/**
	 * Type-4 rows relaunch the host activity class with the current keyword, IS_MORE and the task
	 * mark, under the same keys this fragment reads from its arguments. Type-2 title rows ignore
	 * clicks. Type-8 rows go to the task's online inflater, and any other type goes to the task's
	 * onItemClick.
	 */
	private void onSearchListViewItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The results list has no header, so position indexes mSearchResultData directly.
		if (position < 0 || position >= mSearchResultData.size()) {
			return;
		}
		SearchResultData data = mSearchResultData.get(position);
		if (data.getType() == 4) {
			Intent intent = new Intent(getActivity(), getActivity().getClass());
			intent.putExtra(EXTRA_KEY_SEARCH_KEYWORD, getCurrentSearchText());
			intent.putExtra(IS_MORE, true);
			intent.putExtra(TASK_MARK,
					taskHashMap.get(data.getSearchTaskMark()).getTaskMark());
			getActivity().startActivity(intent);
		} else if (data.getType() != 2) {
			if (data.getType() == 8) {
				if (taskHashMap.get(data.getSearchTaskMark())
						.getOnlineViewItemInflater() != null) {
					taskHashMap.get(data.getSearchTaskMark())
							.getOnlineViewItemInflater().onItemClick(data);
				}
			} else {
				taskHashMap.get(data.getSearchTaskMark()).onItemClick(data);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { // 滚动停止后
			mSearchAdapter.setMaxVisibleCount(mMaxVisibleCount);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only grows, so the adapter receives the most rows ever visible at once.
		mMaxVisibleCount = (visibleItemCount > mMaxVisibleCount) ? visibleItemCount
				: mMaxVisibleCount;
	}

	/**
	 * Public so the host activity can route the back key here.
	 */
	public void onBackPressed() {
		handleHideSearchView();
	}

	/**
	 * An instance already cached under the same mark replaces the one passed in, so screens share
	 * one task object. Re-adding a mark keeps its existing position in the LinkedHashMap.
	 */
	public void addSearchTask(BaseSearchTask task) {
		if (null == task || !(task instanceof BaseSearchTask)) {
			return;
		}
		BaseSearchTask chacheTask = SearchTaskManager.getSearchTask(task
				.getTaskMark());
		if (chacheTask == null) {
			SearchTaskManager.saveSearchTask(task.getTaskMark(),
					task);
		} else {
			task = chacheTask;
		}
		taskHashMap.put(task.getTaskMark(), task);
	}

	@Override
	public void onPause() {
		// A non-empty trimmed keyword becomes a record, and the record list is refreshed before
		// the manager persists it.
		if (showSearchRecord) {
			String curKeyWord = getCurrentSearchText();
			if (!TextUtils.isEmpty(curKeyWord)) {
				FTSSearchRecordMgr.getInstance().addRecordItem(curKeyWord);
				mSearchRedordAdapter.setDataList(FTSSearchRecordMgr
						.getInstance().getRecordItemList());
			}
			FTSSearchRecordMgr.getInstance().saveToFile();
		}
		super.onPause();
	}

	/**
	 * Positions count the header row; the header and footer were added with null data, so getItem
	 * yields null for them and the null check skips them.
	 */
	private void onSearchRecordListViewItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		FTSSearchRecordMgr.RecordItem recordItem = (FTSSearchRecordMgr.RecordItem) (parent
				.getAdapter().getItem(position));
		if (recordItem != null) {
			// searchImpl sets the text, and the watcher then runs the search.
			searchImpl(recordItem.data);
		}
	}

	private void initSearchRecordUI() {
		if (getView() == null || getActivity() == null) {
			return;
		}
		View view = getView();

		mSearchRecordListView = (ListView) view
				.findViewById(R.id.search_contacts_record);
		mSearchRecordListView.setOnItemClickListener(this);
		View headerView = getActivity().getLayoutInflater().inflate(
				R.layout.fts_search_record_header_item, mSearchRecordListView,
				false);
		((TextView) headerView.findViewById(R.id.title))
				.setText(getString(R.string.aliwx_history_search_record));
		// The header and footer are not selectable; the footer reacts through its own click
		// listener instead.
		mSearchRecordListView.addHeaderView(headerView, null, false);
		View footerView = getActivity().getLayoutInflater().inflate(
				R.layout.fts_search_record_footer_item, mSearchRecordListView,
				false);
		((TextView) footerView.findViewById(R.id.title))
				.setText(getString(R.string.aliwx_clear_search_record));
		mSearchRecordListView.addFooterView(footerView, null, false);
		// Clears every record, reloads the adapter and lets showRecordItemList hide the now-empty
		// list.
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FTSSearchRecordMgr.getInstance().clearAllItem();
				mSearchRedordAdapter.setDataList(FTSSearchRecordMgr
						.getInstance().getRecordItemList());
				showRecordItemList();
			}
		});
		mSearchRedordAdapter = new FTSSearchRedordAdapter(
				this.getActivity(), FTSSearchRecordMgr
						.getInstance().getRecordItemList(), this);
		mSearchRecordListView.setAdapter(mSearchRedordAdapter);
		mSearchRedordAdapter.notifyDataSetChanged();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			mSearchRecordListView
					.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	private void initSearchRecordData() {
		// The record store is opened for the account returned by the IM core.
		YWIMCore imCore = mUserContext.getIMCore();
		FTSSearchRecordMgr.getInstance().init(imCore.getWxAccount());
	}

	/**
	 * Also called by the record adapter after a delete; the record list is shown only while it has
	 * entries.
	 */
	public void showRecordItemList() {
		mSearchListView.setVisibility(View.GONE);
		if (mSearchRedordAdapter.getCount() <= 0) {
			mSearchRecordListView.setVisibility(View.GONE);
		} else {
			mSearchRecordListView.setVisibility(View.VISIBLE);
		}
	}

}
