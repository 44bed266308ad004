/*
 * Shows a list of goods items as a full-screen dialog of swipeable cards, with a page counter,
 * shrunk and faded side pages, prices and a collect toggle. Arguments stored by newInstance are
 * read in onCreate, and onCreateView builds the pager, adapter and touch handling; a touch outside
 * the pager area closes the dialog. Each page view is inflated once per position, kept in an LRU
 * cache and filled by updatePageContent, which shows either a loading or failed state for empty
 * items or the full card. A collect click marks the item id as pending and hands off to the
 * GoodsCardManager. onCollectStateChange then clears the id, shows a result toast for the current
 * page and redraws that page.
 */
package com.alibaba.mobileim.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.kit.PriceTextView;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.selfhelpmenu.GoodsCardManager;
import com.alibaba.mobileim.kit.selfhelpmenu.GoodsCollectStateChangeCallback;
import com.alibaba.mobileim.kit.selfhelpmenu.TBSMenuEvent;
import com.alibaba.mobileim.kit.widget.WrapContentHeightViewPager;
import com.alibaba.mobileim.lib.model.selfhelpmenu.GoodsItemBean;
import com.alibaba.mobileim.ui.selfhelpmenu.CustomToast;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.util.NetworkUtil;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A DialogFragment that displays a viewpagerfragment with a configurable list of {@link GoodsItemBean}.
 * Use the {@link GoodsCardFragment#newInstance} factory method to create an instance of this fragment.
 */
public class GoodsCardFragment extends DialogFragment implements GoodsCollectStateChangeCallback {

	private static final String TAG = "GoodsCardFragment";

	// 用于检测操作的商品是否处于"正在操作中"的状态，避免重复操作
	private HashSet<Long> collectOperSet = new HashSet<Long>();

	// 收藏/取消收藏的气泡
	CustomToast addToast;

	/**
	 * Both toasts are cancelled before a new one is shown, so at most one collect bubble from this
	 * fragment stays on screen.
	 */
	CustomToast delToast;

	/**
	 * 卖家昵称
	 */
	private String sellerNick;
	/**
	 * Applied as the dialog window background only in onCreateView, so setBackground must be
	 * called before the view is created to take effect.
	 */
	private Bitmap background;

	/**
	 * Told of the whole list and the new position each time the pager settles on a page.
	 */
	public interface OnPageSelectListener {

		public void onPageSelect(List<GoodsItemBean> list, int position);
	}

	/**
	 * Receives the item stored as the tag of the page view that was tapped.
	 */
	public interface OnPageItemClickListener {

		public void onPageItemClick(GoodsItemBean item);
	}

	// GoodsCardFragment使用的参数
	private static final String ARG_PARAM_ITEMS = "items";
	private static final String ARG_PARAM_TITLE = "title";
	private static final String ARG_PARAM_USER_CONTEXT = "userContext";

	// 当前页位置
	private int currentPosition;
	// 列表
	private ArrayList<GoodsItemBean> items;
	// 标题
	private String title;
	// 关闭按钮
	private ImageView closeBtn;
	// viewpager
	private WrapContentHeightViewPager viewPager;
	/**
	 * Holds the same list instance as the items field, so the adapter's count follows changes made
	 * to that list.
	 */
	private ViewPagerAdapter adapter;
	private RelativeLayout relativeLayout;
	// 描述
	private TextView description;
	// 下标
	private TextView index;
	/**
	 * Format string that takes the 1-based page number and the item count.
	 */
	private String indexFormatStr;
	
	// 带参回调,在页面切换的时候调用。
	private OnPageSelectListener onPageSelectListener;

	private OnPageItemClickListener onPageItemClickListener;

	/**
	 * May stay null; collect clicks then start no operation.
	 */
	private GoodsCardManager goodsCardManager;

	// userContext，有可能为null
	private UserContext userContext;

	// image最大显示尺寸
	private final int MAX_MAIN_IMG_SIZE = DensityUtil.dip2px(getContext(), 210);

	// 商品信息显示部分的最大宽度
	private int maxGoodsInfoWidth;

	// viewLRUCache，用于缓存View的LRUCache
	private final LruCache<Integer, View> viewLRUCache = new LruCache<Integer, View>(20);

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 * 
	 * @param items 用于显示的商品信息
	 * @return A new instance of fragment GoodsCardFragment.
	 */
	public static GoodsCardFragment newInstance(String title, ArrayList<GoodsItemBean> items, UserContext userContext) {
		GoodsCardFragment fragment = new GoodsCardFragment();
		Bundle args = new Bundle();
		// The title is put with putSerializable but read back with getString in onCreate, which
		// works because the value is a String.
		args.putSerializable(ARG_PARAM_ITEMS, items);
		args.putSerializable(ARG_PARAM_TITLE, title);
		args.putParcelable(ARG_PARAM_USER_CONTEXT, userContext);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * A public no-argument constructor is needed so the platform can re-create the fragment; state
	 * comes back through the arguments bundle.
	 */
	public GoodsCardFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 主题设置
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);

		// items must be present here, because onCreateView calls items.size() without a null
		// check.
		if (getArguments() != null) {
			items = (ArrayList<GoodsItemBean>) getArguments().getSerializable(ARG_PARAM_ITEMS);
			title = getArguments().getString(ARG_PARAM_TITLE);
			userContext = getArguments().getParcelable(ARG_PARAM_USER_CONTEXT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = LayoutInflater.from(SysUtil.sApp).inflate(R.layout.fragment_goods_card, container, false);

		// 设置背景图
		if (background != null) {
			// Replaces the theme's window background with the bitmap given to setBackground.
			getDialog().getWindow().setBackgroundDrawable(new BitmapDrawable(background));
		}

		viewPager = (WrapContentHeightViewPager) rootView.findViewById(R.id.viewpager);
		description = (TextView) rootView.findViewById(R.id.description);
		description.setText(title);
		index = (TextView) rootView.findViewById(R.id.index);
		indexFormatStr = getResources().getString(R.string.goods_item_index);
		// Starts the counter on the first page; for 5 items it is formatted with 1 and 5.
		index.setText(String.format(indexFormatStr, 1, items.size()));
		// viewpager容器
		relativeLayout = (RelativeLayout) rootView.findViewById(R.id.viewpager_container);

		closeBtn = (ImageView) rootView.findViewById(R.id.close_btn);
		closeBtn.setImageResource(R.drawable.goods_fragment_close);
		// 设置viewpager区域的ontouch事件
		relativeLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Forwards touches on the container to the pager, so swipes that start in the
				// margin around the pager still turn pages.
				return viewPager.onTouchEvent(event);
			}
		});
		// 设置viewpager
		viewPager.setOffscreenPageLimit(3);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Converts 15 dp to pixels for the current display, giving the gap between neighbouring
		// pages.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, metrics);
		viewPager.setPageMargin(pageMargin);
		viewPager.setPageTransformer(true, new MyPageTransform());
		adapter = new ViewPagerAdapter(items);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				return;
			}

			@Override
			public void onPageSelected(int position) {
				// Remembered so that onCollectStateChange shows a toast only when the result
				// belongs to the page on screen.
				currentPosition = position;
				index.setText(String.format(indexFormatStr, position + 1, items.size()));
				if (onPageSelectListener != null) {
					onPageSelectListener.onPageSelect(items, position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				return;
			}
		});
		// 点击关闭事件
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭dialog
				dismiss();
			}
		});

		// 设置商品信息显示部分的最大宽度
		maxGoodsInfoWidth = DensityUtil.dip2px(getContext(), 192);
		
		// 用于判断需要关闭该页面的矩形区域
		final Rect rect = new Rect();
		// (1)整个header区域的touch事件
		rootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The hit rect is read on every touch because layout may have changed; the rect is
				// then grown up and down by half its top offset. Example: top 200 and bottom 600
				// become 100 and 700.
				relativeLayout.getHitRect(rect);
				// 上下边界各向外扩大top的一半
				rect.set(rect.left, rect.top - rect.top / 2, rect.right, rect.bottom + rect.top / 2);
				if (rect.contains((int) event.getX(), (int) event.getY())) {
					// 说明位于viewpager内
					return viewPager.onTouchEvent(event);
				}

				// 关闭dialog
				dismiss();
				// Any touch outside the grown rect, including a move or up event, dismisses the
				// dialog and is consumed.
				return true;
			}
		});

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		setUserVisibleHint(true);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		setUserVisibleHint(false);
	}

	/**
	 * 显示Fragment，忽略显示时抛出的异常
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			super.show(manager, tag);
		} catch (IllegalStateException e) {
		} catch (Exception e) {
		}
	}

	/**
	 * 设置页面选择事件的回调函数
	 * 
	 */
	public void setOnPageSelectListener(OnPageSelectListener onPageSelectListener) {
		this.onPageSelectListener = onPageSelectListener;
	}

	public void setOnPageItemClickListener(OnPageItemClickListener onPageItemClickListener) {
		this.onPageItemClickListener = onPageItemClickListener;
	}

	public void setGoodsCardManager(GoodsCardManager goodsCardManager) {
		this.goodsCardManager = goodsCardManager;
	}

	/**
	 * 更新某个index的商品信息
	 */
	public void updatePage(final int index, final boolean fromUpate) {
		// Refreshes only a page whose view is still in the cache; an evicted page is rebuilt from
		// items when the adapter instantiates it again.
		synchronized (viewLRUCache) {
			View child = viewLRUCache.get(index);
			if (child != null) {
				updatePageContent(child, index, fromUpate);
			}
		}
	}

	public void updateDataSet(final List<GoodsItemBean> newDataSet) {
		// Adapter notification must run on the main thread, so a call from another thread is
		// posted to a main-looper Handler.
		if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {

				@Override
				public void run() {
					// Notifies at most once, and only when some new item is not equal to any
					// current item. An empty list or one whose items are all present changes
					// nothing.
					for (GoodsItemBean item : newDataSet) {
						if (!items.contains(item)) {
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			});
		} else {
			for (GoodsItemBean item : newDataSet) {
				if (!items.contains(item)) {
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * 更新某页的内容
	 */
	private void updatePageContent(View child, final int index, boolean fromUpdate) {
		// index must be within items; a null entry leaves the cached view as it was.
		final GoodsItemBean itemBean = items.get(index);
		if (itemBean != null) {
			WXNetworkImageView mainImageView = (WXNetworkImageView) child.findViewById(R.id.goods_main_image);
			WXNetworkImageView iconImageView = (WXNetworkImageView) child.findViewById(R.id.goods_icon_image);
			mainImageView.setDefaultImageResId(R.drawable.aliwx_shopcard_def_img);
			mainImageView.setIMErrorImageResId(R.drawable.aliwx_shopcard_def_img);
			mainImageView.setMaxHeight(MAX_MAIN_IMG_SIZE);
			mainImageView.setMaxWidth(MAX_MAIN_IMG_SIZE);

			View loadingLayout = child.findViewById(R.id.goods_loading_layout);

			View goodsInfoLayout = child.findViewById(R.id.goods_info_layout);

			// An empty bean stands for an item whose data has not arrived: the info area is hidden
			// while keeping its space, and the loading panel is shown.
			if (itemBean.isEmpty()) {
				iconImageView.setVisibility(View.GONE);
				goodsInfoLayout.setVisibility(View.INVISIBLE);
				loadingLayout.setVisibility(View.VISIBLE);
				mainImageView.setImageResource(R.drawable.aliwx_shopcard_def_img);
				ProgressBar progressBar = (ProgressBar) loadingLayout.findViewById(R.id.goods_item_load_progress);
				TextView loadingTv = (TextView) loadingLayout.findViewById(R.id.goods_item_load_label);
				// A refresh coming from a finished collect operation, or a missing network, shows
				// the failed label with no spinner instead of the loading one.
				if (fromUpdate || !NetworkUtil.isNetworkAvailable(getContext())) {
					progressBar.setVisibility(View.INVISIBLE);
					loadingTv.setText(R.string.wx_goods_item_load_failed);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					loadingTv.setText(R.string.wx_goods_item_loading);
				}

			} else {
				// The collect button is shown only for the two app ids checked below and hidden
				// for every other id.
				View collectView = child.findViewById(R.id.goods_collect_layout);

				// 仅特定appId下显示收藏按钮
				if (IMChannel.getAppId() == 3 || IMChannel.getAppId() == 8) {
					collectView.setVisibility(View.VISIBLE);
				} else {
					collectView.setVisibility(View.GONE);
				}

				ImageView collectImageView = (ImageView) child.findViewById(R.id.goods_collect_icon);

				goodsInfoLayout.setVisibility(View.VISIBLE);
				mainImageView.setBackgroundColor(Color.TRANSPARENT);
				loadingLayout.setVisibility(View.GONE);

				TextView goodsInfoTv = (TextView) child.findViewById(R.id.goods_info);

				// 设置商品信息
				mainImageView.setIMImageUrl(itemBean.getMainImageUrl());
				iconImageView.setIMImageUrl(itemBean.getIconImageUrl());

				// The recommendation text takes priority, and the goods title is used only when
				// there is none.
				if (TextUtils.isEmpty(itemBean.getRecommendInfo())) {
					goodsInfoTv.setText(itemBean.getGoodsItemTitle());
				} else {
					goodsInfoTv.setText(itemBean.getRecommendInfo());
				}
				// 如果有角标，就只显示一行；没有就显示两行。
				if (!TextUtils.isEmpty(itemBean.getIconImageUrl())) {
					iconImageView.setVisibility(View.VISIBLE);
					goodsInfoTv.setSingleLine(true);
				} else {
					iconImageView.setVisibility(View.GONE);
					// 文字不足一行时补一个换行，使其占满两行
					float width = goodsInfoTv.getPaint().measureText(goodsInfoTv.getText().toString());
					// With no corner icon the text gets two lines. A measured width below
					// maxGoodsInfoWidth (192 dp in pixels) means one line of text, so a newline is
					// appended to keep the card height at two lines.
					if (width < maxGoodsInfoWidth) {
						goodsInfoTv.setText(goodsInfoTv.getText() + "\n");
					}
					goodsInfoTv.setMaxLines(2);
				}

				goodsInfoTv.setEllipsize(TextUtils.TruncateAt.END);

				PriceTextView nowPriceTv = (PriceTextView) child.findViewById(R.id.goods_now_price);
				PriceTextView originPriceTv = (PriceTextView) child.findViewById(R.id.goods_origin_price);
				// 当前价格，原价的设置。
				if (!TextUtils.isEmpty(itemBean.getNowPrice())) {
					// The original price is set whenever it is non-empty, but is made visible only
					// if the now-price text is short enough for both to fit.
					nowPriceTv.setPrice(itemBean.getNowPrice());
					if (!TextUtils.isEmpty(itemBean.getOriginPrice())) {
						originPriceTv.setPrice(itemBean.getOriginPrice());
						// 如果判断出原价显示合理再显示
						if (needShowOriginPrice(nowPriceTv.getText().toString())) {
							originPriceTv.setVisibility(View.VISIBLE);
						}
					} else {
						originPriceTv.setVisibility(View.GONE);
					}
				} else {// 如果没有当前价格，就都不要显示了。
					// INVISIBLE keeps the price row's space, so cards with and without prices line
					// up.
					nowPriceTv.setVisibility(View.INVISIBLE);
					originPriceTv.setVisibility(View.GONE);
				}

				collectView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 检测当前操作的这个item，是否处于"正在操作中"的状态，如果不处于操作中，则进行操作，否则不进行操作
						if (!collectOperSet.contains(itemBean.getGoodsItemId())) {
							// Pending ids block repeat clicks: an id is added before the manager
							// call and removed only in onCollectStateChange, so later clicks on
							// the same item do nothing until then.
							TBSMenuEvent.doCustomClickEvent(ChattingFragment.extraUtPageName, "Page_Message_Button-Selected-Collection",
									sellerNick);
							collectOperSet.add(itemBean.getGoodsItemId());
							if (itemBean.isCollected()) {
								// 已经被收藏，需要删除。
								if (goodsCardManager != null) {
									goodsCardManager.delCollected(itemBean, index);
								}
							} else if (goodsCardManager != null) {
								goodsCardManager.addCollected(itemBean, index);
							}
						}

					}
				});

				// The icon reflects the bean's collected flag at draw time; after an operation the
				// page is redrawn through updatePage.
				if (itemBean.isCollected()) {
					collectImageView.setImageResource(R.drawable.icon_goods_collected);
				} else {// 未收藏
					collectImageView.setImageResource(R.drawable.icon_goods_uncollected);
				}

			}
		}
	}

	public void setBackground(Bitmap background) {
		this.background = background;
	}

	/**
	 * 设置卖家昵称
	 */
	public void setSellerNick(String sellerNick) {
		this.sellerNick = sellerNick;
	}

	/**
	 * 当前价含小数点时不超过7位、不含小数点时不超过6位才显示原价
	 */
	private boolean needShowOriginPrice(String nowPrice) {
		// Checks the displayed now-price text. Example: "12345.6" has a dot and length 7, so it
		// returns true; "1234567" has no dot and length 7, so it returns false.
		boolean needLength7 = false;
		if (nowPrice.contains(".")) {
			needLength7 = true;
		}

		if (needLength7) {// 包含小数点的情况下不能超过7位
			if (nowPrice.length() <= 7) {
				return true;
			} else {
				return false;
			}
		} else {
			if (nowPrice.length() <= 6) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Page views come from the shared viewLRUCache keyed by position (20 entries), so scrolling
	 * back reuses an inflated view instead of inflating a new one.
	 */
	class ViewPagerAdapter extends PagerAdapter {

		private ArrayList<GoodsItemBean> items;

		public ViewPagerAdapter(ArrayList<GoodsItemBean> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			// Only detaches the view; it stays in the cache for reuse when the page is
			// instantiated again.
			view.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// 获取样本view
			View child = viewLRUCache.get(position);
			// A cache miss happens on first use or after eviction, and the new view is cached
			// before it is filled.
			if (child == null) {
				child = LayoutInflater.from(SysUtil.sApp).inflate(R.layout.goods_item_layout, null);
				viewLRUCache.put(position, child);
			}
			updatePageContent(child, position, false);
			// The tag lets the click listener read the item from the clicked view instead of
			// capturing the position.
			child.setTag(items.get(position));
			// 设置点击事件
			child.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onPageItemClickListener != null) {
						GoodsItemBean itemBean = (GoodsItemBean) v.getTag();
						onPageItemClickListener.onPageItemClick(itemBean);
					}
				}
			});
			view.addView(child);
			return child;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the view itself, since instantiateItem returns the child view.
			return view == object;
		}

	}

	/**
	 * 实现ViewPager的Transfom，有放大-缩小的动画效果
	 */
	class MyPageTransform implements ViewPager.PageTransformer {
		/**
		 * 缩放到0.83-1.00,*
		 */
		final float SCALE_MAX = 0.83f;

		/**
		 * 透明度从0.35-1.00*
		 */
		final float ALPHA_MAX = 0.35f;

		/**
		 * Scale and alpha fall linearly with distance from the centre. At position 0 both are 1.
		 * At ±0.5 the scale is 0.915 and alpha 0.675. At ±1 the scale is 0.83 and alpha 0.35.
		 */
		@Override
		public void transformPage(View page, float position) {
			// page就是viewPager包含的每个view
			// position 滑动时变化的趋势:
			// -1~0~1 view会随着position的变化而变化 -1:左边的位于屏幕左外的距离 0:view的位置
			// 1:右边的位于屏幕右外的距离
			// 即:快左滑时,position从1变化到0;快右滑时,position从-1变化到0;
			// view移动的时候是相对于它的中心点移动的

			// 离中心越远，缩放越小、越透明
			float scale = position < 0 ? (1 - SCALE_MAX) * position + 1 : (SCALE_MAX - 1) * position + 1;
			float alpha = position < 0 ? (1 - ALPHA_MAX) * position + 1 : (ALPHA_MAX - 1) * position + 1;

			// Pages on the left scale toward their right edge and pages on the right toward their
			// left edge, which keeps the gap between pages visually steady.
			if (position < 0) {// 如果position为负数,则让图片根据它右边的中心点为参考点缩放
				page.setPivotX(page.getWidth());
				page.setPivotY(page.getHeight() / 2);
			} else { // 如果position为正数,则让图片根据它左边的中心点为参考点缩放
				page.setPivotX(0);
				page.setPivotY(page.getHeight() / 2);
			}
			// 调整图片缩放度
			page.setScaleX(scale);
			// Alpha goes through Math.abs because positions beyond ±1 give a negative raw value.
			// Example: position 2 gives 0.35 - 1 = -0.65, which becomes 0.65.
			page.setScaleY(scale);

			// 调整图片透明度
			page.setAlpha(Math.abs(alpha));
		}
	}

	/**
	 * 商品收藏/取消收藏操作完成的回调
	 */
	@Override
	public void onCollectStateChange(int index, boolean isAdd, boolean isSuccess) {
		// 移除掉collectOperSet中相关的goodsid，表示操作完成
		collectOperSet.remove(items.get(index).getGoodsItemId());

		// 仅当前页面显示气泡，按操作类型和成功与否显示不同的气泡
		if (currentPosition == index && getActivity() != null) {
			// 首先取消掉其他的toast
			if (addToast != null)
				addToast.cancel();
			// Cancels any earlier bubble of either kind so that results do not stack up.
			if (delToast != null)
				delToast.cancel();
			// Picks one of four layouts by success and by add versus delete.
			if (isSuccess) {
				if (isAdd) {
					addToast = new CustomToast(getActivity(), R.layout.goods_add_collect_suc);
					addToast.show();
				} else {
					delToast = new CustomToast(getActivity(), R.layout.goods_cancel_collect_suc);
					delToast.show();
				}
			} else {// 操作失败
				if (isAdd) {
					addToast = new CustomToast(getActivity(), R.layout.goods_add_collect_fail);
					addToast.show();
				} else {
					delToast = new CustomToast(getActivity(), R.layout.goods_cancel_collect_fail);
					delToast.show();
				}
			}
		}
		// Redraws the page even when no toast is shown. fromUpdate is true, so an item that is
		// still empty shows the failed label.
		updatePage(index, true);
	}
}
