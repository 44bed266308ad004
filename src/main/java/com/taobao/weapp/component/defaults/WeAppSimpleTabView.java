/*
 * Builds a tab container: a vertical layout holding a horizontally scrolling header strip of tab
 * cells above a ViewPager body whose pages come from mTabBodyViewsList. Data binding turns the
 * header's bound array into per-tab style entries (mTabCellsList) and per-tab user-track data
 * (mUserTrackTab), both indexed by tab position. setAdapter then hands the pages to the pager and
 * binds the header to it. From then on the header is the pager's page-change listener: it restyles
 * the cells, re-centres the strip, and forwards each event to the outer listener, which lazy-loads
 * that tab's content and sends a click track. mSelectedTabIndex is shared by the header and the
 * outer class and must name the tab being loaded whenever lazy content is added.
 */
package com.taobao.weapp.component.defaults;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.taobao.weapp.WeAppConfig;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.WeAppMessageCenter;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.component.WeAppContainer;
import com.taobao.weapp.data.WeAppDataParser;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.data.dataobject.WeAppTabCellDO;
import com.taobao.weapp.style.WeAppStyleBindingManager;
import com.taobao.weapp.utils.ResourceUtils;
import com.taobao.weapp.utils.StringUtils;
import com.taobao.weapp.utils.ViewUtils;
import com.taobao.htao.android.uikit.viewpagerindicator.IconPagerAdapter;
import com.taobao.weapp.view.IcsLinearLayout;
import com.taobao.weapp.view.PageIndicator;
import com.taobao.weapp.view.SliderTabViewPageAdapter;
import com.taobao.weapp.view.WeBasicLinearLayout;
import com.taobao.weapp.view.WeTabCellRelativeLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WeAppSimpleTabView extends WeAppContainer{
	public NativeTabView mTabHeader;
    public ViewPager mTabBody;
    /**
     * Per-tab style data parsed from the header array, in array order; the index of an entry is
     * the tab position it styles.
     */
    private ArrayList<WeAppTabCellDO> mTabCellsList;
	/**
	 * Pages given to the pager adapter; under lazy loading these start as empty FrameLayout
	 * placeholders that are filled later.
	 */
	public ArrayList<View> mTabBodyViewsList;
    /**
     * Shared by the header and the outer class; addSubview uses it to pick which placeholder
     * receives lazily loaded content.
     */
    protected int mSelectedTabIndex;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    
    public LinearLayout tabView;
    
    /**
     * Becomes true once the header is bound to the pager, and gates re-centring in onMeasure so it
     * runs only after binding.
     */
    private boolean isInitSuccess = false;
    
    public WeAppSimpleTabView(Activity context, WeAppComponentDO configurableViewDO, View rootView,
			WeAppEngine engine,Map<String,Object> initDataMap) {
    	super(context, configurableViewDO, rootView, engine, initDataMap);
    }

	/**
	 * The lists are created before super.init so that any overridden hook it reaches finds them
	 * non-null; the adapter is set afterwards, once pages and tab data have been collected.
	 */
	@Override
	protected void init() {
		//初始化数据
		initBaseData();
		super.init();
		
		setAdapter();
	}
	
	/**
	 * Wires the collected pages into the pager, then binds the header at the initial index read
	 * from the data pool.
	 */
	private void setAdapter() {
        SliderTabViewPageAdapter adapter = new SliderTabViewPageAdapter(mTabBodyViewsList, mTabCellsList);
        mTabBody.setAdapter(adapter);

		// The initial index comes from the data pool key named by the style manager: a Number uses
		// intValue, a digits-only string is parsed ("2" gives 2, while "-1" fails isDigitsOnly and
		// gives 0), and anything else leaves 0.
		int index = 0;
		Object indexObj = mDataManager.getObjectFromDataPool(mStyleManager.getSelectedIndex());
		if (indexObj != null) {

			if (indexObj instanceof Number) {
				index = ((Number) indexObj).intValue();
			} else if (indexObj instanceof String && !TextUtils.isEmpty(indexObj.toString()) && TextUtils.isDigitsOnly(indexObj.toString())) {
				index = Integer.parseInt(indexObj.toString());
			}

		}

		mSelectedTabIndex = index;
		// Selecting the page the pager already shows raises no onPageSelected, so page 0 is loaded
		// here directly; other indexes load through the listener when the header moves the pager.
		if(index == 0){
			lazyLoadComponent(0);
		}
        // setViewPager throws when the pager has no adapter, so this call must come after
        // setAdapter above.
        mTabHeader.setViewPager(mTabBody, index);//将线选中状态调整为初始选中状态
	}

	private void initBaseData(){
		mTabCellsList = new ArrayList<WeAppTabCellDO>();
		mTabBodyViewsList = new ArrayList<View>();
	}

    @Override
    protected void initView() {
    	
    	// Nothing is built without an engine, because every child is attached through engine
    	// messages.
    	if(engine != null){
    		tabView = new WeBasicLinearLayout(context);
    		tabView.setOrientation(LinearLayout.VERTICAL);
    		
    		mTabHeader = new NativeTabView(context, null,configurableViewDO);
    		//定制TabView跟滚动容器之间的连接方式,注意先后顺序
    		mPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                	
                	lazyLoadComponent(position);
                	
                	// SparseArray.get returns null for tabs without tracking, so only tabs whose
                	// array element carried userTrack send a click event.
                	if(mUserTrackTab!=null && mUserTrackTab.get(position) != null && mUserTrackTab.get(position).utType != null){
                		getEngine().clickUserTrack(mUserTrackTab.get(position).utType.toString(), mUserTrackTab.get(position).utName, mUserTrackTab.get(position).utParams);
                	}
	            }

	            @Override
	            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	                
	            }

	            @Override
	            public void onPageScrollStateChanged(int state) {
	                
	            }
            };
    		mTabHeader.setOnPageChangeListener(mPageChangeListener);
            //初始化中间内容VP
    		mTabBody = new ViewPager(context, null);
    		
    		mTabHeader.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
    		mTabBody.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
    		
    		engine.sendMessage(WeAppMessageCenter.MsgType.ADD_VIEW, tabView,mTabHeader);
    		engine.sendMessage(WeAppMessageCenter.MsgType.ADD_VIEW, tabView,mTabBody);
    		this.view = tabView;
    		
    		/**
    		 * 初始化懒加载子标签容器
    		 */
    		if(configurableViewDO.isLazyLoadOpen && configurableViewDO.subViews != null && configurableViewDO.foreach == null){//有子元素才进行懒加载
    			for(int i=0; i<configurableViewDO.subViews.size(); i++){
    				mTabBodyViewsList.add(new FrameLayout(context));
    			}
    		}
    	}
    }

	@Override
	public View getView() {
		return tabView;
	}
	

	/**
	 * The scrolling header strip: it holds one WeTabCellRelativeLayout per pager page inside
	 * mTabLayout and reads the outer engine, style manager, tab cell list and selected index.
	 */
	public class NativeTabView extends HorizontalScrollView implements
            PageIndicator {
		private WeAppComponentDO configurableViewDO;
        public NativeTabView(Context context, AttributeSet attrs, WeAppComponentDO configurableViewDO) {
            super(context, attrs);
            this.configurableViewDO = configurableViewDO;
            setHorizontalScrollBarEnabled(false);

            // mTabLayout is final, so it is created here; its width is wrap_content so the strip
            // can scroll when the cells are wider than the screen.
            mTabLayout = new IcsLinearLayout(context);
            engine.sendMessage(WeAppMessageCenter.MsgType.ADD_VIEW, this,mTabLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        public void setOnTabReselectedListener(OnTabReselectedListener listener) {
            mTabReselectedListener = listener;
        }

        /**
         * Fills the viewport only when the width is exact. For more than two tabs, mMaxTabWidth is
         * 40% of the width (1080 px gives 432); for two tabs it is half; otherwise it is -1.
         */
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
            setFillViewport(lockedExpanded);

            final int childCount = mTabLayout.getChildCount();
            if (childCount > 1 &&
                    (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
                if (childCount > 2) {
                    mMaxTabWidth = (int)(MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
                } else {
                    mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
                }
            } else {
                mMaxTabWidth = -1;
            }

            final int oldWidth = getMeasuredWidth();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            final int newWidth = getMeasuredWidth();

            //初始状态，以及tabView宽度发生变化时，调整为选中状态
            if(isInitSuccess && lockedExpanded && oldWidth != newWidth){
                    setCurrentItem(mSelectedTabIndex);
            }
        }

		/**
		 * Scrolls so the tab sits centred: scrollPos = left - (stripWidth - tabWidth) / 2. For
		 * example, left 600, tab 200 and strip 1000 give 600 - 400 = 200. It is posted so it runs
		 * after layout, and any pending scroll is removed first, so only the latest one runs.
		 */
		private void animateToTab(final int position) {
            final View tabView = mTabLayout.getChildAt(position);
            if (mTabSelector != null) {
                removeCallbacks(mTabSelector);
            }
            mTabSelector = new Runnable() {
                public void run() {
                	if(tabView != null){
	                    final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
	                    smoothScrollTo(scrollPos, 0);
	                    mTabSelector = null;
                	}
                }
            };
            post(mTabSelector);
        }

        /**
         * A scroll posted while detached is kept in mTabSelector and posted again here.
         */
        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (mTabSelector != null) {
                // Re-post the selector we saved
                post(mTabSelector);
            }
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (mTabSelector != null) {
                removeCallbacks(mTabSelector);
            }
        }

		/**
		 * Builds one cell only when headerView, the style manager and the engine are present. When
		 * mTabCellsList has entries, it expects one entry for each tab index.
		 */
		protected void addTab(final int index, CharSequence text, int iconResId) {
			if(configurableViewDO.headerView != null && mStyleManager != null && engine != null){
				WeTabCellRelativeLayout tabCellRel = new WeTabCellRelativeLayout(WeAppConfig.getCurrentApplication(),null);
				tabCellRel.tabCellIndex = index;
				tabCellRel.setFocusable(true);
				tabCellRel.setOnClickListener(mTabClickListener);
				//设置开始即传入标题
				tabCellRel.mTvTabLabel.setText(text);
				
				if(mTabCellsList.size()>0){
					String iconUrl = mTabCellsList.get(index).mIconUrl;
					long newMsgNum = mTabCellsList.get(index).mNewMsgNum;
					String formatNewMsgNum = StringUtils.numberToStringMax99(newMsgNum);
					boolean isRedHot = mTabCellsList.get(index).mIsShowRedDot;
					// The cell's own icon wins; the style-level icon is the fallback; with
					// neither, the icon view keeps its default visibility.
					if(!TextUtils.isEmpty(iconUrl)){
						engine.sendMessage(WeAppMessageCenter.MsgType.LOAD_IMAGE, this,tabCellRel.mImgIcon,iconUrl);
						tabCellRel.mImgIcon.setVisibility(View.VISIBLE);
					}else if(!TextUtils.isEmpty(mStyleManager.getIconUrl())){
						engine.sendMessage(WeAppMessageCenter.MsgType.LOAD_IMAGE, this,tabCellRel.mImgIcon,mStyleManager.getIconUrl());
						tabCellRel.mImgIcon.setVisibility(View.VISIBLE);
					}

					if(isRedHot){
						tabCellRel.mImgTabRedHot.setVisibility(View.VISIBLE);
					}
					// The count is formatted through numberToStringMax99 and then parsed back, and
					// the badge shows only when it is above zero.
					if(Integer.parseInt(formatNewMsgNum) > 0){
						tabCellRel.mTvTabNewMsgNum.setText(formatNewMsgNum);
						tabCellRel.mTvTabNewMsgNum.setVisibility(View.VISIBLE);
					}
				}

                setTabCellDefaultStyle(tabCellRel);
        		LinearLayout.LayoutParams lp = null;

        		// A positive style width gives every cell that fixed width; otherwise each cell
        		// gets weight 1 and width 0, so the tabs share the strip equally.
        		if(configurableViewDO.headerView != null && mStyleManager != null && mStyleManager.getTabCellWidth() >0){
        			lp = new LinearLayout.LayoutParams(mStyleManager.getTabCellWidth(), LinearLayout.LayoutParams.MATCH_PARENT);//固定宽度
        		}else{
        			lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);	 //分屏
        		}

        		if(mSelectedTabIndex == index){
        			setTabCellBackground(tabCellRel, true,index);
        		}else{
        			setTabCellBackground(tabCellRel, false,index);
        		}

				engine.sendMessage(WeAppMessageCenter.MsgType.ADD_VIEW, mTabLayout,tabCellRel,lp);
			}
		}

        @Override
        public void onPageScrollStateChanged(int arg0) {
            if (mListener != null) {
                mListener.onPageScrollStateChanged(arg0);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            if (mListener != null) {
                mListener.onPageScrolled(arg0, arg1, arg2);
            }
        }

        /**
         * The header restyles first, and only then is the outer listener told, so
         * mSelectedTabIndex already equals the new page when lazy loading adds content.
         */
        @Override
        public void onPageSelected(int arg0) {
            setCurrentItem(arg0);
            if (mListener != null) {
                mListener.onPageSelected(arg0);
            }
        }

        @SuppressWarnings("unchecked")
		@Override
        public void setViewPager(ViewPager view) {
            if (mViewPager == view) {
                return;
            }
            if (mViewPager != null) {
                //Clear us from the old pager.
                mViewPager.setOnPageChangeListener(null);
            }
            final PagerAdapter adapter = view.getAdapter();
            if (adapter == null) {
                throw new IllegalStateException(
                        "ViewPager does not have adapter instance.");
            }

            mViewPager = view;
            isInitSuccess = true;
            view.setOnPageChangeListener(this);
            notifyDataSetChanged();
        }

        @SuppressWarnings("unchecked")
		@Override
        public void notifyDataSetChanged() {
            mTabLayout.removeAllViews();
            PagerAdapter adapter = mViewPager.getAdapter();
            IconPagerAdapter iconAdapter = null;
            if (adapter instanceof IconPagerAdapter) {
                iconAdapter = (IconPagerAdapter) adapter;
            }
            final int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                CharSequence title = adapter.getPageTitle(i);
                if (title == null) {
                    title = EMPTY_TITLE;
                }
                int iconResId = 0;
                if (iconAdapter != null) {
                    iconResId = iconAdapter.getIconResId(i);
                }
                addTab(i, title, iconResId); 
            }
			if (mSelectedTabIndex >= count && count > 0) {
                mSelectedTabIndex = count - 1;
            }
            setCurrentItem(mSelectedTabIndex);
            requestLayout();
        }

        @Override
        public void setViewPager(ViewPager view, int initialPosition){
            String logMessage = "setViewPager initialPosition:" + initialPosition;
            
            mSelectedTabIndex = initialPosition;
            setViewPager(view);
            setCurrentItem(mSelectedTabIndex);
            requestLayout();
        }

        @Override
        public void setCurrentItem(int item) {
            if (mViewPager == null) {
                throw new IllegalStateException("ViewPager has not been bound.");
            }
            mSelectedTabIndex = item;
            mViewPager.setCurrentItem(item);

            final int tabCount = mTabLayout.getChildCount();
            String logMessage = "tabCount" + tabCount;
            for (int i = 0; i < tabCount; i++) {
                final View child = mTabLayout.getChildAt(i);
                final boolean isSelected = (i == item);
    			changeTabCellState(((WeTabCellRelativeLayout)child), isSelected,i);
                if (isSelected) {
                    animateToTab(item);
                }
            }
        }

        @Override
        public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
            mListener = listener;
        }

		/**
		 * A padding of 11 by 6 dp is converted to pixels. A color of Integer.MIN_VALUE from
		 * ResourceUtils is treated as unusable, and the label keeps its current color.
		 */
		private void setTabCellDefaultStyle(WeTabCellRelativeLayout tabCell) {
			if (tabCell != null && configurableViewDO != null && configurableViewDO.headerView != null && mStyleManager != null ) {

				tabCell.mTvTabLabel.setGravity(Gravity.CENTER);

				tabCell.mTvTabLabel.setPadding(ViewUtils.dip2px(11), ViewUtils.dip2px(6), ViewUtils.dip2px(11), ViewUtils.dip2px(6));
				tabCell.mTvTabLabel.setMaxHeight(1);

				tabCell.mTvTabLabel.setTextSize(getTextSize());

				//粗体
				if(mStyleManager.isFontBold()){
					tabCell.mTvTabLabel.getPaint().setFakeBoldText(true);
				}
				//设置文字颜色
				int textColor = ResourceUtils.getColor(mStyleManager.getHeaderTextColor());
				if(textColor != Integer.MIN_VALUE){
					tabCell.mTvTabLabel.setTextColor(textColor);
				}
			}
		}

        private void changeTabCellState(WeTabCellRelativeLayout tabCell, boolean isSelected,int position) {
        	if(tabCell != null && configurableViewDO != null && configurableViewDO.headerView != null && mStyleManager != null ){
        		// Selecting a tab hides its red dot and message count, which return only when
        		// notifyDataSetChanged rebuilds the cells through addTab.
        		if (isSelected) {//选中其它项取消
                    tabCell.mImgTabRedHot.setVisibility(View.GONE);
                    tabCell.mTvTabNewMsgNum.setVisibility(View.GONE);
                    tabCell.mTvTabNewMsgNum.setText("");
        			setTabCellSelectedStyle(tabCell);
        		}else{
        			setTabCellDefaultStyle(tabCell);
        		}
        		setTabCellBackground(tabCell, isSelected,position);
        	}
        }

        private void setTabCellSelectedStyle(WeTabCellRelativeLayout tabCell) {
        	if (tabCell != null && configurableViewDO != null && configurableViewDO.headerView != null && mStyleManager != null ) {

        		//设置字体大小
				tabCell.mTvTabLabel.setTextSize(getSelectedTextSize());
				//设置文字颜色
				int textColor = ResourceUtils.getColor(mStyleManager.getSelectedTextColor());
				if(textColor != Integer.MIN_VALUE){
					tabCell.mTvTabLabel.setTextColor(textColor);
				}
			}
		}

		protected Runnable mTabSelector;

        /**
         * Only the pager is moved here; the pager's page-selected callback then restyles the
         * header. Tapping the tab that is already current goes to the reselect listener.
         */
        protected final OnClickListener mTabClickListener = new OnClickListener() {
            public void onClick(View view) {
                WeTabCellRelativeLayout tabView = (WeTabCellRelativeLayout)view;
                final int oldSelected = mViewPager.getCurrentItem();
                final int newSelected = tabView.tabCellIndex;
            	mViewPager.setCurrentItem(newSelected);
                if (oldSelected == newSelected && mTabReselectedListener != null) {
                    mTabReselectedListener.onTabReselected(newSelected);
                }
            }
        };

        private final CharSequence EMPTY_TITLE = "";

        protected final IcsLinearLayout mTabLayout;
        protected ViewPager mViewPager;
        protected ViewPager.OnPageChangeListener mListener;

        protected int mMaxTabWidth;
        protected OnTabReselectedListener mTabReselectedListener;
    }

    public interface OnTabReselectedListener {
        public void onTabReselected(int position);
    }
    
    
    /**
     * Precedence when selected: the style-level selected image, then the cell's selected image,
     * then a style color starting with "#". Unselected cells use the header image, then the cell's
     * image, then the header color. Positions past the end of mTabCellsList are left unchanged.
     */
    protected void setTabCellBackground(WeTabCellRelativeLayout tabCell, boolean isSelected,int position){
    	if(tabCell != null && configurableViewDO != null && configurableViewDO.headerView != null && mStyleManager != null  && engine != null){
    		String logMessage = "setTabCellBackground isSelected:" + isSelected + " position:" + position;
    		if(mTabCellsList.size() > position){
        		WeAppTabCellDO cellStyle = mTabCellsList.get(position);
        		if(isSelected){
        			//选中背景识别
    				if(!TextUtils.isEmpty(mStyleManager.getSelectedBackgroundImage())){
    					engine.sendMessage(WeAppMessageCenter.MsgType.LOAD_BACKGROUND, this,tabCell,mStyleManager.getSelectedBackgroundImage());
    				}else if(!TextUtils.isEmpty(cellStyle.mSelectedBackgroundImage)){
    					engine.sendMessage(WeAppMessageCenter.MsgType.LOAD_BACKGROUND, this,tabCell,cellStyle.mSelectedBackgroundImage);
    				}else if(!TextUtils.isEmpty(mStyleManager.getSelectedBackgroundColor()) && mStyleManager.getSelectedBackgroundColor().startsWith("#")){
    					int logColor = ResourceUtils.getColor(mStyleManager.getSelectedBackgroundColor());
    					if(logColor != Integer.MIN_VALUE){
    						tabCell.setBackgroundColor(logColor);
    					}
    				}
        		}else{
        			//非选中背景识别
        			if(!TextUtils.isEmpty(mStyleManager.getHeaderBackgroundImage())){
    					engine.sendMessage(WeAppMessageCenter.MsgType.LOAD_BACKGROUND, this,tabCell,mStyleManager.getHeaderBackgroundImage());
    				}else if(!TextUtils.isEmpty(cellStyle.mBackgroundImage)){
    					engine.sendMessage(WeAppMessageCenter.MsgType.LOAD_BACKGROUND, this,tabCell,cellStyle.mBackgroundImage);
    				}else if(!TextUtils.isEmpty(mStyleManager.getHeaderBackgroundColor()) && mStyleManager.getHeaderBackgroundColor().startsWith("#")){
    					int logColor = ResourceUtils.getColor(mStyleManager.getHeaderBackgroundColor());
    					if(logColor != Integer.MIN_VALUE){
    						tabCell.setBackgroundColor(logColor);
    					}
    				}
        		}
        	}
    	}
    }
	
    /**
     * Copies each key that is present onto a new tab cell and appends it, so the entry's index
     * matches its tab only when elements are parsed once each, in order. newMsgNum is read as a
     * Double and rounded, so 3.6 gives 4.
     */
    public void parseJsonObj(Map<String, Object> jsObject){
    	WeAppTabCellDO tabCell = new WeAppTabCellDO();

		if(jsObject.containsKey("selectedBackgroundImage")){
			tabCell.mSelectedBackgroundImage = (String)jsObject.get("selectedBackgroundImage");
		}
    	if(jsObject.containsKey("iconUrl")){
			tabCell.mIconUrl = (String)jsObject.get("iconUrl");
    	}
    	if(jsObject.containsKey("isShowRedHot")){
    		tabCell.mIsShowRedDot = (Boolean)jsObject.get("isShowRedHot");
    	}
    	if(jsObject.containsKey("newMsgNum")){
    		tabCell.mNewMsgNum = Long.valueOf(Math.round(((Double)jsObject.get("newMsgNum")).doubleValue()));
    	}
    	if(jsObject.containsKey("backgroundImage")){
			tabCell.mBackgroundImage = (String)jsObject.get("backgroundImage");
    	}
		if(jsObject.containsKey("title")){
			tabCell.mTitle = (String)jsObject.get("title");
    	}

		mTabCellsList.add(tabCell);
	}
    
	
	/**
	 * Children go into the pager, and addSubview checks this view's type before appending pages.
	 */
	@Override
	public ViewGroup getRealView(){
		return mTabBody;
	}
	
	@Override
	protected void addSubViews(Activity context,WeAppComponentDO pageDO, View rooView,List<WeAppComponentDO> sections, WeAppEngine engine,boolean isSelectedAtFirst,Map<String,Object> initDataMap){
		// With lazy loading on and no foreach, sub views are skipped here and created one tab at a
		// time by lazyLoadComponent.
		if(configurableViewDO != null && (!configurableViewDO.isLazyLoadOpen || configurableViewDO.foreach != null)){//无开启懒加载或者子view循环则直接走普通的添加方式
			super.addSubViews(context, pageDO, rooView, sections, engine,isSelectedAtFirst, initDataMap);
		}
	}
	
	@Override
	protected void bindingData(){
		if(mTabHeader != null && configurableViewDO != null && configurableViewDO.headerView != null && mStyleManager != null ) {
			// The "array" binding is either a data-pool key (a String) or the list itself; each
			// element gives a tab cell and its user-track entry at the same index.
			Object arrKey = configurableViewDO.headerView.dataBinding.get("array");
			Object arr = arrKey instanceof String ? getDataManager().getObjectFromDataPool(((String) arrKey)) : arrKey;
			List<Map<String,Object>> arrList = (List<Map<String,Object>>)arr;
			if(arr instanceof List){
				Map<String, Object> obj;
				for(int i=0;i<arrList.size();i++){
					obj = arrList.get(i);
					parseJsonObj(obj);
					getUtParam(obj,i);
				}
			}
		}
	}
	
	@Override
	protected void bindingCSS(){
		if(mTabHeader != null && configurableViewDO != null && configurableViewDO.headerView != null && mStyleManager != null && configurableViewDO.styleBinding != null) {
            //是否显示顶部办选项卡
        	super.bindingCSS();//绑定基类的css属性
			WeAppStyleBindingManager css = mStyleManager;
			if (!css.isShowTab()) {
				mTabHeader.setVisibility(View.GONE);
			}

			// Header height comes from the tab cell height. The body gets the total height minus
			// that, so 100 and 30 give 70 before getSize.
			if (css.getTabCellHeight() > 0) {
				mTabHeader.getLayoutParams().height = getSize(css.getTabCellHeight());
			}

			if( mStyleManager.getHeight() > 0.0f)
				mTabBody.getLayoutParams().height = getSize(mStyleManager.getHeight() - css.getTabCellHeight());
		}
	}

	@Override
	public boolean addSubview(WeAppComponent widget, View rootView, boolean isSelectedAtFirst){
		boolean success = false;
		if(widget != null && widget.getView() != null && rootView != null){
			// Lazy content goes into the placeholder at mSelectedTabIndex, so callers must set
			// that index to the tab being loaded first. setAdapter and the header's onPageSelected
			// both do so.
			if(configurableViewDO.isLazyLoadOpen && configurableViewDO.foreach == null){
				View contentSource = mTabBodyViewsList.get(mSelectedTabIndex);
				if(contentSource instanceof FrameLayout){
					if(engine!=null){
						engine.sendMessage(WeAppMessageCenter.MsgType.ADD_VIEW, contentSource,widget.getView());
					}
					notifyDataSetChanged();
					return true;
				}
			}
			// Outside lazy loading, each widget view becomes a new pager page in insertion order.
			if(getRealView() instanceof ViewPager){
				mTabBodyViewsList.add(widget.getView());
				success = true;
			}
		}
		return success;
	}

	/**
	 * Uses the header font size, reduced by 6 when the screen is narrower than BASE_WIDTH, then
	 * converted from px to sp because setTextSize takes sp. It returns 0 when the header or style
	 * data is missing.
	 */
	@Override
	public float getTextSize() {
        float textSize = 0;
		
		if(mTabHeader != null && configurableViewDO != null && configurableViewDO.headerView != null && mStyleManager != null ) {
            float deviceWidth;
            deviceWidth = WeAppConfig.getCurrentApplication().getResources().getDisplayMetrics().widthPixels;
            if (deviceWidth < WeAppConfig.BASE_WIDTH) {
                textSize =  ViewUtils.px2sp(getTextSize(mStyleManager.getHeaderFontSize() - 6));
            } else {
                textSize =  ViewUtils.px2sp(getTextSize(mStyleManager.getHeaderFontSize()));
            }
		}
        
        return textSize;
	}
	
	/**
	 * Same computation as getTextSize, but based on the selected font size.
	 */
	public float getSelectedTextSize() {
        float textSize = 0;
		
		if(mTabHeader != null && configurableViewDO != null && configurableViewDO.headerView != null && mStyleManager != null ) {
            
            float deviceWidth;
            deviceWidth = WeAppConfig.getCurrentApplication().getResources().getDisplayMetrics().widthPixels;
            if (deviceWidth < WeAppConfig.BASE_WIDTH) {
                textSize =  ViewUtils.px2sp(getTextSize(mStyleManager.getSelectedFontSize() - 6));
            } else {
                textSize =  ViewUtils.px2sp(getTextSize(mStyleManager.getSelectedFontSize()));
            }
		}
        
        return textSize;
	} 
	
	/**
	 * Generates only the sub view at tabIndex. The sub view's own isLazyLoadOpen flag is set after
	 * generation, so later selections of the same tab skip it.
	 */
	protected void lazyLoadComponent(int tabIndex){
		if(configurableViewDO.isLazyLoadOpen && configurableViewDO.foreach == null && configurableViewDO != null && configurableViewDO.subViews!=null && configurableViewDO.subViews.size() != 0){
			for(int i=0; i<configurableViewDO.subViews.size(); i++){
				WeAppComponentDO wvd = configurableViewDO.subViews.get(i);
				if(wvd != null){
					if(i == tabIndex && !wvd.isLazyLoadOpen){
						generateAndAddSubView(wvd, i, getRealView(), false, null);
						wvd.isLazyLoadOpen = true;
					}
				}
			}
		}
	}
	
	/**
	 * Keyed by tab index and created on first use; null means no array element carried userTrack.
	 */
	private SparseArray<UserTrack> mUserTrackTab;
	
	private class UserTrack{
		public String utName;
		public String utType;
		public HashMap<String, Serializable> utParams;
		public boolean isFirstEnter = true;
	}
	
	/**
	 * utName and utType are read with toString. String params starting with "$" are resolved from
	 * the engine's shared data pool. Entries with a null key or value are skipped, and only String
	 * or Integer results are kept, so a value that resolves to a Double is dropped.
	 */
	private void getUtParam(Map elementMap,int index){
		Map userTrackMap = (Map)elementMap.get("userTrack");
		if(userTrackMap != null){
			UserTrack userTrackObj = new UserTrack();
			userTrackObj.utName = userTrackMap.get("utName").toString();
			userTrackObj.utType = userTrackMap.get("utType").toString();
			userTrackObj.utParams = new HashMap<String, Serializable>();

			Map utParamsMap = (Map)userTrackMap.get("utParams");
			Iterator<Map.Entry<String, Object>> iterator = utParamsMap.entrySet().iterator();
			if(iterator != null && iterator.hasNext()){
				Map.Entry<String, Object> entry;
				Object keyObj;
				Object valueObj;
				while (iterator.hasNext()) {
					entry = iterator.next();
					keyObj = entry.getKey();
					if(keyObj == null){
						continue;
					}
					valueObj = entry.getValue();
					if(valueObj == null){
						continue;
					}
					
					if(valueObj instanceof String){
						String valueStr = (String)valueObj;
						if(valueStr.startsWith("$")){
							//从DataPool中获取newValue
							if(engine != null){
								Map<String, Object> dataPool = engine.getSharedDataPool();
								valueObj = WeAppDataParser.getData(dataPool, valueStr);
							}
						}
					}
					String keyStr = (String)keyObj;
					if(valueObj instanceof String){
						userTrackObj.utParams.put(keyStr, ((String)valueObj));
					}else if(valueObj instanceof Integer){
						userTrackObj.utParams.put(keyStr, ((Integer)valueObj));
					}
				}
			}
			if(mUserTrackTab == null){
				mUserTrackTab = new SparseArray<WeAppSimpleTabView.UserTrack>();
			}
			mUserTrackTab.put(index, userTrackObj);
		}
	}

	@Override
	public void putUserTrackToManager() {
		engine.getUserTrackManager().addComponent(this);
	}
	
	@Override
	public boolean sendUserTrack() {
		if(mUserTrackTab == null){
			return false;
		}
		
		int size = mUserTrackTab.size();
		for(int i=0; i<size; i++){
			UserTrack userTrackObj = mUserTrackTab.valueAt(i);
			if(userTrackObj!=null){
				engine.appearUserTrack(userTrackObj.utType.toString(), userTrackObj.utName, userTrackObj.utParams);
			}
		}
		return true;
	}

	@Override
	public void notifyDataSetChanged() {
		if(mTabBody.getAdapter() != null){
			mTabBody.getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public void removeView(View view) {
		if(mTabBodyViewsList != null && mTabBodyViewsList.size() > 0){
			mTabBodyViewsList.remove(view);
		}
	}
}
