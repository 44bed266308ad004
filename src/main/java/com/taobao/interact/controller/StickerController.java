/*
 * Drives the sticker picker of a publish screen. It loads sticker categories and stickers through
 * an mtop request, groups the stickers per category, and shows category tabs above a horizontal
 * sticker list. Chosen stickers are placed as movable SinglePointTouchView children of a
 * container. onAttach must run before onCreateView, which reads mConfig and builds views with
 * mActivity; onSuccess then fills mWaterMarkGroup and selects the first category, and sticker
 * clicks read mCurWaterMarks. mAddedStickers tracks the placed marks alongside the container
 * children, and getAddedStickerIds and getStickerEntities read the selection back out.
 */
package com.taobao.interact.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.taobao.htao.android.R;
import com.taobao.interact.entity.WaterMark;
import com.taobao.interact.entity.WaterMarkEntity;
import com.taobao.interact.entity.WatermarkCategoryInfo;
import com.taobao.interact.entity.WatermarkCategoryList;
import com.taobao.interact.mtop.WaterMarkRequest;
import com.taobao.interact.mtop.WaterMarkResponse;
import com.taobao.interact.publish.adapter.StickerAdapter;
import com.taobao.interact.publish.adapter.StickerListener;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.interact.publish.ui.SinglePointTouchView;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import tb.ImageLoader;
import tb.ModuleInitializer;
import tb.PhenixEvent;
import tb.PhenixEventListener;
import tb.PhenixSuccessEvent;
import tb.PublishEnvironment;
import tb.PublishLogger;
import tb.PublishResultHelper;

public class StickerController extends BaseController implements StickerListener, IRemoteBaseListener {
	/**
	 * Upper bound on stickers in the container, taken from the publish config in onAttach;
	 * onItemClick refuses to add beyond it.
	 */
	public int mMaxStickerCount;
	private Activity mActivity;
	private LinearLayout mCategoryLinearLayout;
	private RecyclerView mRecyclerView;
	private FrameLayout mStickerContainer;
	private ViewGroup mStickerLayout;
	private LayoutInflater mInflater;
	/**
	 * Stickers of the selected category, indexed by adapter position in onItemClick; null until a
	 * category is chosen.
	 */
	private List<WaterMark> mCurWaterMarks;
	/**
	 * Marks of placed stickers in order of placement; entries are removed on delete and cleared by
	 * the 原图 entry or onDestory.
	 */
	private List<WaterMark> mAddedStickers = new ArrayList<>();
	/**
	 * Maps a category id to its sticker list, each list starting with the 原图 entry built by
	 * genrateNoWaterMarkEntity.
	 */
	private SparseArray<List<WaterMark>> mWaterMarkGroup = new SparseArray<>();
	private StickerAdapter mStickerAdapter;
	private PublishConfig mConfig;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that created
	 * the controller.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Sentinel id of the 原图 entry; onItemClick treats it as "clear all stickers" rather than as an
	 * image to load.
	 */
	public static final long NONE_WATER_MARK_ID = Long.MAX_VALUE;

	static {
		ModuleInitializer.init(-1490449460);
		ModuleInitializer.init(-526144733);
		ModuleInitializer.init(-525336021);
		ModuleInitializer.init(-1230487452);
	}

	@Override public void onCreate(Bundle savedInstanceState) {

	}

	/**
	 * Must be called before onCreateView, which dereferences mConfig.
	 */
	public void onAttach(Activity activity) {
		mActivity = activity;
		mConfig = PublishEnvironment.getInstance().getConfig();
		mMaxStickerCount = mConfig.getMaxStickerCount();
	}

	@Override public void onCreateView(View rootView, LayoutInflater inflater) {
		super.onCreateView(rootView, inflater);
		mInflater = inflater;
		// The response comes back through this class's onSuccess, onError or onSystemError, since
		// the controller registers itself as the listener.
		if (mConfig.isRequestSticker()) {
			//请求贴纸信息
			WaterMarkRequest.create(mActivity)
					.setApi("mtop.big.watermark.validWaterMarks", "2.0")
					.setNeedLogin(true)
					.setNeedSession(true)
					.setListener(this)
					.request(WaterMarkResponse.class);
		}
		mCategoryLinearLayout = (LinearLayout) rootView.findViewById(R.id.StickerCategoryContainer);
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.StickerRecyclerView);
		mStickerLayout = (ViewGroup) rootView.findViewById(R.id.sticker_layout);
		mStickerContainer = (FrameLayout) rootView.findViewById(R.id.stickerContainer);
		mStickerAdapter = new StickerAdapter(mActivity);
		mRecyclerView.setAdapter(mStickerAdapter);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
		mRecyclerView.setItemAnimator(defaultItemAnimator); //设置动画效果
		mRecyclerView.setHasFixedSize(true);
		mStickerAdapter.setStickerListener(this);

		// A click on the container itself turns off editing on every placed sticker.
		mStickerContainer.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				setStickerEditable(false);
			}
		});
	}

	@Override public void onError(int i, MtopResponse mtopResponse, Object o) {
		PublishLogger.log("onError = " + mtopResponse);
	}

	/**
	 * Stops after grouping when there is no category. The first category is highlighted, and its stickers are
	 * shown.
	 */
	@Override public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
		WaterMarkEntity waterMarkEntity = (WaterMarkEntity) baseOutDo.getData();
		WatermarkCategoryList categoryList = waterMarkEntity.getWaterMarkCategoryList();
		// Groups are not cleared first, so a second response appends to the existing lists.
		sortWaterMarkGroup(waterMarkEntity.getWaterMarkList().getItems());
		addCategoryView(categoryList.getItems());
		if (categoryList.getItems() == null || categoryList.getItems().isEmpty()) {
			return;
		}
		setCategoryBackgroudHighlight(0);
		// Shows the first category's list; if no sticker carries that category id,
		// getSubWaterMarks yields null.
		mCurWaterMarks = getSubWaterMarks(categoryList.getItems().get(0).getId());
		mStickerAdapter.setData(mCurWaterMarks);
	}

	@Override public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
		PublishLogger.log("onSystemError = " + mtopResponse);
	}

	private void addCategoryView(List<WatermarkCategoryInfo> categoryList) {
		if (categoryList == null || categoryList.isEmpty()) {
			return;
		}

		// Old tabs are removed so a repeated response does not duplicate them.
		if (mCategoryLinearLayout.getChildCount() > 0) {
			mCategoryLinearLayout.removeAllViews();
		}

		for (int i=0; i<categoryList.size(); i++) {
			final WatermarkCategoryInfo category = categoryList.get(i);
			View convertView = mInflater.inflate(R.layout.interact_publish_sticker_category_item, null, false);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.watermarkCategoryImageView);
			String iconUrl = category.getIcon();
			if (!TextUtils.isEmpty(iconUrl)) {
				ImageLoader.load(iconUrl, imageView);
			}
			ImageView newImageView = (ImageView) convertView.findViewById(R.id.newImageView);
			if (category.isLatest()) {
				newImageView.setVisibility(View.VISIBLE);
			} else {
				newImageView.setVisibility(View.GONE);
			}

			// Each tab is 75 dp wide, converted to pixels for the current screen, and fills the
			// bar's height.
			int width = PublishResultHelper.dipToPx(mActivity, 75.0F);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			convertView.setLayoutParams(layoutParams);

			// The index is captured so the click can highlight the matching tab.
			final int position = i;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					onCategoryItemClick(category, position);
				}
			});
			mCategoryLinearLayout.addView(convertView);
		}
	}

	private void onCategoryItemClick(WatermarkCategoryInfo categoryInfo, int position) {
		int categoryId = categoryInfo.getId();
		mCurWaterMarks = getSubWaterMarks(categoryId);
		mStickerAdapter.setData(mCurWaterMarks);
		setCategoryBackgroudHighlight(position);
	}

	private void setCategoryBackgroudHighlight(int hightIndex) {
		int childCount = mCategoryLinearLayout.getChildCount();
		for (int i=0; i<childCount; i++) {
			mCategoryLinearLayout.getChildAt(i);
		}
	}

	/**
	 * 按categoryId进行归类合并，每组首项为“原图”
	 */
	private void sortWaterMarkGroup(List<WaterMark> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		// Example: marks A and B in category 3 and C in category 5 give 3 → [原图, A, B] and 5 →
		// [原图, C]; an existing non-empty list is appended to instead.
		for (WaterMark wm : list) {
			int categoryId = wm.getCategoryId();
			List<WaterMark> subList = mWaterMarkGroup.get(categoryId);
			if (subList == null || subList.isEmpty()) {
				subList = new ArrayList<>();
				subList.add(genrateNoWaterMarkEntity(categoryId));
				subList.add(wm);
				mWaterMarkGroup.put(categoryId, subList);
			} else {
				subList.add(wm);
			}
		}
	}

	/**
	 * Builds the per-category 原图 entry, whose id NONE_WATER_MARK_ID marks it as the clear-all
	 * choice.
	 */
	private WaterMark genrateNoWaterMarkEntity(int categoryId) {
		WaterMark wm = new WaterMark();
		wm.setName("原图");
		wm.setId(NONE_WATER_MARK_ID);
		wm.setCategoryId(categoryId);
		return wm;
	}

	/**
	 * Returns null for a category id with no stickers.
	 */
	private List<WaterMark> getSubWaterMarks(int categoryId) {
		return mWaterMarkGroup.get(categoryId);
	}

	/**
	 * Clears the grouping and the placed-sticker list before the base teardown.
	 */
	@Override public void onDestory() {
		mWaterMarkGroup.clear();
		mAddedStickers.clear();
		super.onDestory();
	}

	public void showStickerLayout() {
		int visibility = mStickerLayout.getVisibility();
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			mStickerLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only a VISIBLE layout is hidden; an INVISIBLE one stays INVISIBLE.
	 */
	public void hideStickerLayout() {
		int visibility = mStickerLayout.getVisibility();
		if (visibility == View.VISIBLE) {
			mStickerLayout.setVisibility(View.GONE);
		}
	}

	@Override public void onItemClick(View view, int position) {
		// position indexes mCurWaterMarks, the list last passed to the adapter.
		final WaterMark mark = mCurWaterMarks.get(position);

		long selectId = mark.getId();
		// The 原图 entry removes every placed sticker and its record instead of adding one.
		if (selectId == NONE_WATER_MARK_ID) {
			mStickerContainer.removeAllViews();
			mAddedStickers.clear();
			return;
		}

		int curSize = mStickerContainer.getChildCount();
		// Example: with a limit of 3 and 3 children, 3 + 1 > 3 shows the toast and nothing is
		// added.
		if ((curSize + 1 ) > mMaxStickerCount) {
			Toast.makeText(mActivity, String.format("最多添加%d个贴纸", mMaxStickerCount), Toast.LENGTH_SHORT).show();
			return;
		}
		ImageLoader.load(mark.getPicUrl(), new PhenixEventListener() {
			@Override public boolean onHappen(PhenixEvent event) {
				return handleSuccess((PhenixSuccessEvent) event);
			}

			public boolean handleSuccess(final PhenixSuccessEvent sucEvent) {
				final Bitmap bitmap = sucEvent.getImage().getBitmap();
				// The bitmap goes through mHandler, so addStickerView and its view changes run on
				// the thread that created the controller.
				mHandler.post(new Runnable() {
					@Override public void run() {
						addStickerView(bitmap, mark);
					}
				});
				return true;
			}
		});
	}

	private void addStickerView(Bitmap bitmap, final WaterMark mark) {
		// A failed decode adds nothing, which keeps mAddedStickers in step with the container.
		if (bitmap == null) {
			return;
		}

		mAddedStickers.add(mark);
		int[] sizeArray = PublishResultHelper.getScreenSize(mActivity);
		int w = sizeArray[0];
		// The start point uses half the screen width for both coordinates, e.g. (540, 540) on a
		// 1080-pixel-wide screen.
		Point leftTopCoordinate = new Point(w / 2, w / 2);
		final SinglePointTouchView touchView = new SinglePointTouchView(mActivity);
		touchView.setImageBitmap(bitmap, leftTopCoordinate);
		touchView.setEditable(true);

		// Each sticker view is sized to the whole container.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mStickerContainer.addView(touchView, layoutParams);

		touchView.setOnRegionDetectListener(new SinglePointTouchView.OnRegionDetectListener() {
			@Override public void onRegionDetect() {
				// Turns editing off for this sticker when its region listener fires.
				boolean editable = touchView.getEditable();
				if (editable) {
					touchView.setEditable(false);
				}
			}
		});

		touchView.setOnDeleteListener(new SinglePointTouchView.OnDeleteListener() {
			@Override public void onDelete(View view) {
				mStickerContainer.removeView(view);
				// List.remove(Object) drops only the first equal entry, so each deleted view
				// removes one record even if the same mark was added twice.
				mAddedStickers.remove(mark);
			}
		});
	}

	/**
	 * Ids come in order of placement; the 原图 sentinel never appears, because onItemClick returns
	 * before adding it.
	 */
	public ArrayList<Long> getAddedStickerIds() {
		ArrayList<Long> ids = new ArrayList<>();
		for (WaterMark mark: mAddedStickers) {
			ids.add(mark.getId());
		}
		return ids;
	}

	/**
	 * 允许/禁止编辑贴纸
	 */
	public void setStickerEditable(boolean editable) {
		int childCount = mStickerContainer.getChildCount();
		for (int i=0; i<childCount; i++) {
			View childAt = mStickerContainer.getChildAt(i);
			if (childAt instanceof SinglePointTouchView) {
				SinglePointTouchView touchView = (SinglePointTouchView) childAt;
				boolean currentEditable = touchView.getEditable();
				// Only views whose state differs are changed.
				if (editable != currentEditable) {
					touchView.setEditable(editable);
				}
			}
		}
	}

	/**
	 * Collects the matrix, bitmap and top-left point from each touch view in child order, skipping
	 * other child views.
	 */
	public List<StickerEntity> getStickerEntities() {
		List<StickerEntity> list = new ArrayList<>();
		int childCount = mStickerContainer.getChildCount();
		for (int i=0; i<childCount; i++) {
			View childAt = mStickerContainer.getChildAt(i);
			if (childAt instanceof SinglePointTouchView) {
				SinglePointTouchView touchView = (SinglePointTouchView) childAt;
				StickerEntity stickerEntity = new StickerEntity();
				stickerEntity.matrix = touchView.getImageMatrix();
				stickerEntity.bitmap = touchView.getImageBitmap();
				stickerEntity.leftTopCoordinate = touchView.getLeftTopCoordinate();
				list.add(stickerEntity);
			}
		}
		return list;
	}

	/**
	 * Per-sticker snapshot returned by getStickerEntities.
	 */
	public static class StickerEntity {
		public Matrix matrix;
		public Bitmap bitmap;
		public Point leftTopCoordinate;

		static {
			ModuleInitializer.init(1179367560);
		}
	}
}
