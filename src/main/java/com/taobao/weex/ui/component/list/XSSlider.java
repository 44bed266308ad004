/*
 * Shows a list of data items as ViewPager pages by reusing a set of cell child components as
 * templates. JS sends a change set of idx/template entries through updateChangeSet, and on the
 * main thread that list becomes mCells, which the adapter reads. Each page the ViewPager
 * instantiates queues a BindTask, and tasks run strictly one at a time. A task takes a cell ref of
 * the matching type from RefTypePool and, on the bridge thread, fires "renderitem" so JS fills
 * that cell with the page's data; it then moves the cell's real view into the page holder on the
 * main thread. Destroyed pages return their holder to ViewHolderPool and their ref to the pool.
 */
package com.taobao.weex.ui.component.list;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.WXBridge;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.dom.WXEvent;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.action.GraphicPosition;
import com.taobao.weex.ui.action.GraphicSize;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXIndicator;
import com.taobao.weex.ui.component.WXSlider;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.gesture.WXGestureType;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Component(lazyload = false)
public class XSSlider extends WXVContainer<FrameLayout> {
  
  public static final String INDEX = "index";
  
  private static final String LOG_TAG = "XSSlider";
  
  private static final boolean VERBOSE = false;
  
  /**
   * Factory that builds XSSlider through the three-argument constructor.
   */
  public static class Creator implements ComponentCreator {
    @Override
    public WXComponent createInstance(WXSDKInstance instance, WXVContainer parent,
            BasicComponentData basicComponentData)
            throws IllegalAccessException, InvocationTargetException, InstantiationException {
      return new XSSlider(instance, parent, basicComponentData);
    }
  }
  
  /**
   * One parsed change-set entry; index is the entry's position in the change set, stored as a
   * decimal string, so position 3 becomes "3".
   */
  public class DataInfo {
    public String id;
    public String type;
    public String index;
    
    @Override
    public String toString() {
      return "DataInfo{" +
              "id='" + id + '\'' +
              ", type='" + type + '\'' +
              ", index=" + index +
              '}';
    }
  
    public DataInfo(String id, String type, int index) {
      this.id = id;
      this.type = type;
      this.index = String.valueOf(index);
    }
  }
  
  
  /**
   * Created in initComponentHostView and null before it.
   */
  ViewPager mViewPager;
  @Nullable protected PagerAdapter mAdapter;
  /**
   * Last parsed change set, replaced wholesale on each updateChangeSet.
   */
  private final List<DataInfo> mDataInfos = new ArrayList<>();
  /**
   * The page list the adapter counts and binds from; it is rebuilt only inside a main-thread
   * runnable.
   */
  private final List<CellInfo> mCells = new ArrayList<>();
  private final RefTypePool mPool = new RefTypePool();
  /**
   * Reused for every "change" event; only its "index" entry is written.
   */
  Map<String, Object> params = new HashMap<>();
  
  /**
   * itemWidth converted to real pixels; 0 means no item width was set.
   */
  private float mPageWidth = 0;
  /**
   * Fraction of the pager width each page takes, where 1 is a full-width page.
   */
  private float mPageWidthFloat = 1f;
  private static final String ITEM_WIDTH = "itemWidth";
  /** Transform scale related */
  private static final String TRANSFORM_SCALE = "transformMinScale";
  /**
   * A negative value, or anything at or above 0.99, disables page scaling.
   */
  private float mTransformScale = -1f;
  /**
   * An index requested before the adapter had that many pages, applied after the next data change;
   * -1 means none is pending.
   */
  private int initIndex = -1;
  
  private ViewHolderPool mViewHolderPool = new ViewHolderPool();
  protected ViewPager.OnPageChangeListener mPageChangeListener = new SliderPageChangeListener();
  
  public XSSlider(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
    super(instance, parent, basicComponentData);
  }
  
  @Deprecated
  public XSSlider(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
    this(instance, parent, basicComponentData);
  }
  
  
  /**
   * Builds a FrameLayout host that wraps a ViewPager driven by XSAdapter, with the page-change
   * listener and a scale transformer attached.
   */
  @Override
  protected FrameLayout initComponentHostView(@NonNull Context context) {
    FrameLayout layout = new FrameLayout(context);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    mViewPager = new ViewPager(context);
    mViewPager.setLayoutParams(lp);
    mAdapter = new XSAdapter();
    mViewPager.setAdapter(mAdapter);
    layout.addView(mViewPager);
    mViewPager.addOnPageChangeListener(mPageChangeListener);
    mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
      @Override
      public void transformPage(View page, float position) {
        if (mTransformScale < 0 || mTransformScale >= 0.99f) {
          page.setScaleX(1);
          page.setScaleY(1);
        } else {
          // value is 1 for the centred page (position 0) and 0 for a page one step away. With
          // scale 0.8 at position 0.5, value is 0.5 and the scale is 0.8 + 0.2 * 0.5 = 0.9.
          float value = (float)Math.abs(Math.abs(position) - 1);
          page.setScaleX(mTransformScale + (1 - mTransformScale) * value);
          page.setScaleY(mTransformScale + (1 - mTransformScale) * value);
        }
      }
    });
    registerActivityStateListener();
    return layout;
  }
  
  /**
   * Only WXIndicator children keep their layout margins; every other child gets zero margins
   * because pages fill the pager.
   */
  @Override
  public ViewGroup.LayoutParams getChildLayoutParams(WXComponent child, View view, int width, int height, int left, int top, int right, int bottom) {
    ViewGroup.LayoutParams lp = view.getLayoutParams();
    if (lp == null) {
      lp = new FrameLayout.LayoutParams(width, height);
    } else {
      lp.width = width;
      lp.height = height;
    }
    if (lp instanceof ViewGroup.MarginLayoutParams) {
      if (child instanceof WXIndicator) {
        setMarginsSupportRTL((ViewGroup.MarginLayoutParams) lp, left, right, top, bottom);
      } else {
        setMarginsSupportRTL((ViewGroup.MarginLayoutParams) lp, 0, 0, 0, 0);
      }
    }
    return lp;
  }
  
  
  /**
   * Called from JS off the UI thread with an array of objects, each carrying "idx" and "template".
   */
  @JSMethod(uiThread = false)
  public void updateChangeSet(JSONArray changeSet) {
    List<DataInfo> newInfo = parseNewData(changeSet);
    diffAndSendAction(newInfo);
  }
  
  /**
   * Posted to the main thread because the ViewPager must be changed on the UI thread.
   */
  @JSMethod(uiThread = false)
  public void setCurrentIndex(final int index) {
    postMain(new Runnable() {
      @Override
      public void run() {
        if (mViewPager != null) {
          mViewPager.setCurrentItem(index);
        }
      }
    });
  }
  
  /**
   * Replaces the whole list rather than patching it. mDataInfos is set on the calling thread, but
   * mCells is rebuilt inside the main-thread runnable, so the adapter's count only changes on the
   * thread the ViewPager reads it from. After notifyDataSetChanged, getItemPosition decides which
   * existing pages survive, and any pending initIndex is applied once and then cleared.
   */
  private void diffAndSendAction(final List<DataInfo> newInfo) {
    WXBridgeManager.getInstance().forceLayout(getInstanceId());
    mDataInfos.clear();
    mDataInfos.addAll(newInfo);
    postMain(new Runnable() {
      @Override
      public void run() {
        mCells.clear();
        for (DataInfo info : newInfo) {
          CellInfo cellInfo = new CellInfo();
          cellInfo.type = info.type;
          cellInfo.idx = info.id;
          mCells.add(cellInfo);
        }
        if (mAdapter == null) {
          return;
        }
        mAdapter.notifyDataSetChanged();
        if (initIndex >= 0) {
          mViewPager.setCurrentItem(initIndex);
          initIndex = -1;
        }
      }
    });
  }
  
  public void postMain(Runnable runnable) {
    mMainHandler.post(runnable);
  }
  
  /**
   * A null entry becomes ("-1", "__blank", i), a missing template becomes "default" and a missing
   * idx becomes "-1". For example, [{"idx":"a","template":"t"}, null] yields (a, t, 0) and (-1,
   * __blank, 1).
   */
  private List<DataInfo> parseNewData(JSONArray changeSet) {
    List<DataInfo> lst = new ArrayList<>();
    for (int i = 0; i < changeSet.size(); i++) {
      JSONObject obj = changeSet.getJSONObject(i);
      if (obj == null) {
        Log.e(LOG_TAG, "Error data: " + i);
        lst.add(new DataInfo("-1", "__blank", i));
      } else {
        String idx = obj.getString("idx");
        String template = obj.getString("template");
        if (template == null) {
          template = "default";
        }
        if (idx == null) {
          idx = "-1";
        }
        lst.add(new DataInfo(idx, template, i));
      }
    }
    return lst;
  }
  
  @Override
  public void addEvent(String event) {
    super.addEvent(event);
  }
  
  @Override
  public boolean containsGesture(WXGestureType gestureType) {
    return super.containsGesture(gestureType);
  }
  
  /**
   * Empty because children are not attached to the host directly; a cell's view reaches a page
   * only through BindTask and bindNewView.
   */
  @Override
  public void addSubView(View view, int index) {}
  
  @Override
  public void createChildViewAt(int index) {}
  
  /**
   * The ViewPager, not the FrameLayout host, is reported as the children's real container.
   */
  @Override
  public ViewGroup getRealView() {
    return mViewPager;
  }
  
  @Override
  public void addChild(WXComponent child) {
    addChild(child, -1);
  }
  
  @Override
  public void addChild(WXComponent child, int index) {
    // An XSCellComponent without a string "template" attribute joins the pool as a free reusable
    // cell. One with a template becomes the layout cell for that template name, and a later cell
    // with the same name replaces the mapping.
    super.addChild(child, index);
    if (child instanceof XSCellComponent) {
      Object obj = child.getAttrs().get("template");
      if (!(obj instanceof String)) {
        mPool.addNewRef(child.getRef());
      } else {
        mPool.addLayoutRef((String) obj, child.getRef());
      }
    }
  }
  
  @Override
  public void setLayout(WXComponent child) {
    super.setLayout(child);
  }
  
  @Override
  public void remove(WXComponent child, boolean destroy) {
    // If the child has no host view or there is no adapter, the whole removal is skipped,
    // including super.remove and the pool update.
    if (child != null && child.getHostView() != null && mAdapter != null) {
      super.remove(child, destroy);
      // Unregisters the ref from the same pool map it was added to in addChild.
      if (child instanceof XSCellComponent) {
        Object obj = child.getAttrs().get("template");
        if (!(obj instanceof String)) {
          mPool.removeRef(child.getRef());
        } else {
          mPool.removeLayoutRef(child.getRef());
        }
      }
    }
  }
  
  @Override
  public void destroy() {
    super.destroy();
  }
  
  @Override
  public void onActivityResume() {
    super.onActivityResume();
  }
  
  @Override
  public void onActivityStop() {
    super.onActivityStop();
  }
  
  /**
   * lastPos keeps a repeated selection of the same page from firing another event.
   */
  protected class SliderPageChangeListener implements ViewPager.OnPageChangeListener {
    private int lastPos = -1;
    
    public SliderPageChangeListener() {}
    
    @Override
    public void onPageScrollStateChanged(int state) {
      // Invalidates the host so it redraws when the scroll state changes.
      FrameLayout layout = getHostView();
      if (layout != null) {
        layout.invalidate();
      }
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    
    /**
     * Fires "change" only when the position is new, the adapter has pages, the position is within
     * mCells, the component has events and the host is on screen. The event carries {"index":
     * position} and dom attrs with the same index. lastPos is updated only once the early checks
     * pass.
     */
    @Override
    public void onPageSelected(int position) {
      if (position == lastPos) {
        return;
      }
      if (mAdapter == null || mAdapter.getCount() == 0) {
        return;
      }
      if (position >= mCells.size()) {
        return;
      }
      if (getEvents().size() == 0) {
        return;
      }
      WXEvent event = getEvents();
      String ref = getRef();
      
      if (event.contains("change")) {
        if (WXViewUtils.onScreenArea(getHostView())) {
          params.put("index", position);
          Map<String, Object> dom = new HashMap<>();
          Map<String, Object> attrs = new HashMap<>();
          attrs.put("index", position);
          dom.put("attrs", attrs);
          WXSDKManager.getInstance().fireEvent(getInstanceId(), ref, "change", params, dom);
        }
      }
      
      mViewPager.requestLayout();
      getHostView().invalidate();
      lastPos = position;
    }
  }
  
  
  /**
   * Each of the four keys returns true even when its value cannot be parsed, so super never
   * handles these keys.
   */
  @Override
  protected boolean setProperty(String key, Object param) {
    switch (key) {
      case "value":
        String value = WXUtils.getString(param, null);
        if (value != null) {
          setValue(value);
        }
        return true;
      case INDEX:
        // The value is applied only when it parses as an integer.
        Integer index = WXUtils.getInteger(param, null);
        if (index != null) {
          setIndex(index);
        }
        return true;
      case TRANSFORM_SCALE:
        Float scale = WXUtils.getFloat(param, Float.NaN);
        if (!Float.isNaN(scale)) {
          setTransformScale(scale);
        }
        return true;
      case ITEM_WIDTH:
        Float width = WXUtils.getFloat(param, Float.NaN);
        if (!Float.isNaN(width)) {
          setItemWidth(width);
        }
        return true;
    }
    return super.setProperty(key, param);
  }
  
  @WXComponentProp(name = TRANSFORM_SCALE)
  public void setTransformScale(float transformScale) {
    mTransformScale = transformScale;
  }
  
  /**
   * Recomputes the page width fraction after the layout size changes.
   */
  @Override
  public void setDemission(GraphicSize size, GraphicPosition position) {
    super.setDemission(size, position);
    updatePageWidth();
  }
  
  /**
   * With itemWidth at 600 real px and a layout width of 750, mPageWidthFloat is 0.8, so each page
   * takes 80% of the pager. It falls back to 1 when no itemWidth is set, no layout size exists or
   * the width is at most 1.
   */
  private void updatePageWidth() {
    if (mPageWidth == 0 || getLayoutSize() == null || getLayoutSize().getWidth() <= 1) {
      mPageWidthFloat = 1;
    } else {
      mPageWidthFloat = mPageWidth / getLayoutSize().getWidth();
      if (mViewPager != null) {
        mViewPager.requestLayout();
      }
    }
  }
  
  @WXComponentProp(name = ITEM_WIDTH)
  public void setItemWidth(float width) {
    // Converts the width against a 750-unit design viewport.
    mPageWidth = WXViewUtils.getRealPxByWidth(width, 750);
    updatePageWidth();
  }
  
 
  @WXComponentProp(name = "value")
  @Deprecated
  public void setValue(String value) {
    // Deprecated string path; a value that is not an integer is logged and ignored.
    if (value == null || getHostView() == null) {
      return;
    }
    int index;
    try {
      index = Integer.parseInt(value);
    } catch (NumberFormatException e) {
      WXLogUtils.e("", e);
      return;
    }
    setIndex(index);
  }
  
  @WXComponentProp(name = INDEX)
  public void setIndex(int index) {
    if (mViewPager == null || mAdapter == null) {
      return;
    }
    // An out-of-range index is kept in initIndex. For example, setIndex(5) with 3 pages stores 5,
    // and the next change set calls setCurrentItem(5). A negative index is stored too, but
    // diffAndSendAction applies initIndex only when it is at least 0.
    if (index >= mAdapter.getCount() || index < 0) {
      initIndex = index;
    } else {
      mViewPager.setCurrentItem(index);
    }
  }
  
 
  /**
   * FIFO of pending binds. mBindTaskGoing keeps at most one task in flight across its
   * bridge-thread and main-thread steps.
   */
  private final LinkedList<BindTask> mBindTasks = new LinkedList<>();
  private boolean mBindTaskGoing = false;
  
  /**
   * Linear scan for the first cell with an equal idx; TextUtils.equals treats two nulls as equal.
   * Returns -1 when no cell matches.
   */
  private int positionById(String idx) {
    int cnt = 0;
    for (CellInfo info : mCells) {
      if (TextUtils.equals(info.idx, idx)) {
        return cnt;
      }
      cnt++;
    }
    return -1;
  }
  
  /**
   * Called at every exit of doTask; it clears the running flag and starts the next queued task.
   */
  public void onBindingTaskFinished() {
    if (!mBindTaskGoing) {
      Log.e(LOG_TAG, "Task finished mBindTaskGoing == false");
    }
    mBindTaskGoing = false;
    fireBindTask();
  }
  
  /**
   * Does nothing while a task is running or when the queue is empty.
   */
  public void fireBindTask() {
    if (mBindTaskGoing) {
      return;
    }
    
    
    final BindTask task = mBindTasks.pollFirst();
    if (task == null) {
      return;
    }
    mBindTaskGoing = true;
    task.doTask();
  }
  
  
  /**
   * Binds one page holder to one data position. mOccupyRef is the pool ref the task holds until
   * release.
   */
  private class BindTask {
    private final PageViewHolder mVH;
    private final int mPos;
    private final CellInfo mCellInfo;
    private String mOccupyRef;
    public BindTask(PageViewHolder holder, int position, CellInfo cellData) {
      mVH = holder;
      mPos = position;
      mCellInfo = cellData;
    }
    
    public CellInfo getCellInfo() {
      return mCellInfo;
    }
    
    /**
     * Moves the held ref into the last-used record of its type, so the next bind of that type gets
     * it first.
     */
    public void release() {
      if (mOccupyRef != null) {
        mPool.unOccupyRef(mOccupyRef);
        mOccupyRef = null;
      }
    }
    
    /**
     * Reads the cell data when the task runs, not when it was queued, so a position that fell out
     * of mCells ends the task early.
     */
    public void doTask() {
      // do the bind
      final CellInfo cellData = getCellData(mPos);
      if (cellData == null) {
        String msg = "BindTask: No pos for cell: " + mPos;
        onBindingTaskFinished();
        return;
      }
      
      final String type = cellData.type;
      final String occupyRef = mPool.findAndOccupyRef(type);
      mOccupyRef = occupyRef;
      
      WXComponent cell = findComponent(occupyRef);
      // The cell's position among this container's children, which JS receives as "ref".
      final int childIndex = indexOf(cell);
      
      if (occupyRef == null) {
        String msg = "BindTask: No cell for type: " + type;
        onBindingTaskFinished();
        return;
      } else if (childIndex < 0) {
        String msg = "BindTask: No child cell for ref: " + occupyRef;
        // The ref was occupied just above, so it goes back to the pool before the task ends.
        release();
        onBindingTaskFinished();
        return;
      }
      final String cellIndex = String.valueOf(childIndex);
      postComp(new Runnable() {
        @Override
        public void run() {
          // On the bridge thread, JS is asked to render data index mPos into the child at
          // cellIndex. The forced layout then updates that cell's layout before its view is
          // attached.
          Map<String, String> map = new HashMap<>();
          map.put("ref", cellIndex);
          map.put("index", String.valueOf(mPos));
          
          mBridge.fireEventOnDataRenderNode(
                  getInstanceId(),
                  getRef(),
                  "renderitem",
                  JSON.toJSONString(map),
                  "{}"
          );
          WXBridgeManager.getInstance().forceLayout(getInstanceId());
          final WXComponent cell = findComponent(occupyRef);
          if (cell instanceof XSCellComponent) {
            postMain(new Runnable() {
              @Override
              public void run() {
                // The holder may have been recycled or given a new task since this one started. In
                // that case the view is not attached, but the queue still advances.
                if (mVH.getCurrentTask() == BindTask.this) {
                  // The cell's view is created on first use, along with its layout, events and
                  // data.
                  if (cell.getRealView() == null) {
                    cell.lazy(false);
                    cell.createView();
                    cell.applyLayoutAndEvent(cell);
                    cell.bindData(cell);
                  }
                  if (cell.getRealView() == null) {
                    Log.e(LOG_TAG, "BindTask: Lazy(false) CreateView err");
                  } else {
                    mVH.bindNewView(cell.getRealView());
                  }
                }
                onBindingTaskFinished();
              }
            });
          } else {
            Log.e(LOG_TAG, String.format("BindTask: OnBind Cell not XSCell <index: %s, ref: %s, become: %s>, but a: %s", cellIndex, occupyRef, mPos, cell != null ? cell.getComponentType() : null));
            postMain(new Runnable() {
              @Override
              public void run() {
                onBindingTaskFinished();
              }
            });
          }
        }
      });
    }
  }
  
  /**
   * Returns null for any index outside mCells.
   */
  private CellInfo getCellData(int index) {
    if (index < 0 || index >= mCells.size()) {
      return null;
    }
    return mCells.get(index);
  }
  
  
  /**
   * The page object handed to the ViewPager. mRoot is the page view and mCurrentTask is the bind
   * that currently owns it.
   */
  private static class PageViewHolder {
    
    private FrameLayout mRoot;
    private BindTask mCurrentTask;
    
    public PageViewHolder(Context context) {
      mRoot = new FrameLayout(context);
    }
    
    public BindTask getCurrentTask() {
      return mCurrentTask;
    }
    
    public void setCurrentTask(BindTask task) {
      mCurrentTask = task;
    }
    
    public FrameLayout getRoot() {
      return mRoot;
    }
    
    public void becomeBlank() {
      mRoot.removeAllViews();
    }
    
    /**
     * A view can have only one parent, so the cell view is detached from its previous page before
     * it becomes this page's only child.
     */
    public void bindNewView(View view) {
      ViewParent parent = view.getParent();
      if (parent instanceof ViewGroup) {
        ViewGroup group = (ViewGroup) parent;
        group.removeView(view);
      }
      mRoot.removeAllViews();
      mRoot.addView(view);
    }
  }
  
  /**
   * Holds holders returned by destroyItem and creates a new one when the list is empty.
   */
  public class ViewHolderPool {
    private final LinkedList<PageViewHolder> mViewHolders = new LinkedList<>();
    public PageViewHolder ensureVH() {
      if (mViewHolders.isEmpty()) {
        return new PageViewHolder(getContext());
      } else {
        return mViewHolders.pop();
      }
    }
    
    public void releaseVH(PageViewHolder holder) {
      mViewHolders.add(holder);
    }
  }
  
  private final Handler mMainHandler = new Handler(Looper.getMainLooper());
  private WXBridge mBridge = new WXBridge();
  
  private class XSAdapter extends PagerAdapter {
    @Override
    public int getCount() {
      return mCells.size();
    }
    
    /**
     * Adds the holder root to the container, removes any earlier task from the queue and releases
     * its ref. The page stays blank until the new task binds a view; with no data for the position
     * it stays blank and gets no task.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      PageViewHolder holder = mViewHolderPool.ensureVH();
      container.addView(holder.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      CellInfo data = getCellData(position);
      
      BindTask oldTask = holder.getCurrentTask();
      if (oldTask != null) {
        mBindTasks.remove(oldTask);
        oldTask.release();
      }
      
      if (data == null) {
        Log.e(LOG_TAG, "BindVH: CellData in onBindViewHolder null " + position);
        holder.becomeBlank();
        return holder;
      }
      BindTask task = new BindTask(holder, position, data);
      mBindTasks.add(task);
      holder.becomeBlank();
      holder.setCurrentTask(task);
      fireBindTask();// fire now
      return holder;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      PageViewHolder holder = (PageViewHolder) object;
      container.removeView(holder.getRoot());
      BindTask task = holder.getCurrentTask();
      if (task == null) {
        Log.e(LOG_TAG, "Recycled VH has null task");
        return;
      }
      mBindTasks.remove(task);
      task.release();
      holder.setCurrentTask(null);
      mViewHolderPool.releaseVH(holder);
    }
    
    /**
     * Looks pages up by idx so they follow their item after a reorder; when idx is [a, b] and
     * becomes [b, a], the holder of a reports 1. -2 is PagerAdapter.POSITION_NONE, so the
     * ViewPager destroys pages whose item is gone.
     */
    @Override
    public int getItemPosition(Object object) {
      PageViewHolder holder = (PageViewHolder) object;
      BindTask task = holder.getCurrentTask();
      CellInfo info = task.getCellInfo();
      int pos = positionById(info.idx);
      if (pos == -1) {
        return -2;
      }
      return pos;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == ((PageViewHolder)object).getRoot();
    }
  
    /**
     * The same fraction for every page, from updatePageWidth.
     */
    @Override
    public float getPageWidth(int position) {
      return mPageWidthFloat;
    }
    
  }
  
  /**
   * Runs the runnable through WXBridgeManager's post rather than on the main thread.
   */
  public void postComp(Runnable runnable) {
    WXBridgeManager.getInstance().post(runnable);
  }
  
  public class CellInfo {
    public String type;
    public String idx;
  }
  
  /**
   * Cell refs move between three states: unused (added but never occupied), occupied (tracked in
   * mOccupyRef2Type) and last used per type (mLastUsedRecord and its reverse map
   * mLastUsedRef2Type). Layout refs are kept in separate maps, and findAndOccupyRef never hands
   * them out.
   */
  private static class RefTypePool {
    private final Map<String, String> mOccupyRef2Type = new HashMap<>();
    private final Map<String, Set<String>> mLastUsedRecord = new HashMap<>();
    private final Map<String, String> mLastUsedRef2Type = new HashMap<>();
    private final Set<String> mUnusedRef = new HashSet<>();
    private final Map<String, String> mLayoutTypeToRef = new HashMap<>();
    private final Map<String, String> mLayoutRefToType = new HashMap<>();
    
    public void addLayoutRef(String type, String ref) {
      mLayoutTypeToRef.put(type, ref);
      mLayoutRefToType.put(ref, type);
    }
    
    /**
     * The type mapping is dropped only if it still points at this ref, so a newer ref registered
     * for the same type keeps its mapping.
     */
    public void removeLayoutRef(String ref) {
      String type = mLayoutRefToType.remove(ref);
      if (type != null && TextUtils.equals(mLayoutTypeToRef.get(type), ref)) {
        mLayoutTypeToRef.remove(type);
      }
    }
    
    public String getLayoutRef(String type) {
      return mLayoutTypeToRef.get(type);
    }
    
    public void addNewRef(String ref) {
      mUnusedRef.add(ref);
    }
    
    /**
     * Checks the unused, last-used and occupied states in turn and removes the ref from the first
     * one that holds it.
     */
    public void removeRef(String ref) {
      if (mUnusedRef.remove(ref)) {
        return;
      }
      if (removeFromUsedRecord(ref)) {
        return;
      }
      mOccupyRef2Type.remove(ref);
    }
    
    /**
     * Prefers a ref last used for the same type, then any unused ref, and returns null when
     * neither exists. Which ref is chosen inside a HashSet follows its iteration order.
     */
    public String findAndOccupyRef(String type) {
      // We should use last used pool first
      String ref = getUsedRefByType(type);
      if (ref != null) {
        removeFromUsedRecord(ref);
        mOccupyRef2Type.put(ref, type);
        return ref;
      }
      // Then use unused ones
      Iterator<String> iterator = mUnusedRef.iterator();
      if (iterator.hasNext()) {
        ref = iterator.next();
      }
      if (ref == null) {
        return null;
      }
      mUnusedRef.remove(ref);
      mOccupyRef2Type.put(ref, type);
      return ref;
    }
  
    /**
     * A ref that is not occupied is ignored.
     */
    public void unOccupyRef(String ref) {
      String type = mOccupyRef2Type.get(ref);
      if (type == null) {
        return;
      }
      mOccupyRef2Type.remove(ref);
      addToUsedRecord(ref, type);
    }
    
    private void addToUsedRecord(String ref, String type) {
      Set<String> usedSet = mLastUsedRecord.get(type);
      if (usedSet == null) {
        mLastUsedRecord.put(type, usedSet = new HashSet<>());
      }
      usedSet.add(ref);
      mLastUsedRef2Type.put(ref, type);
    }
    
    private String getUsedRefByType(String type) {
      Set<String> set = mLastUsedRecord.get(type);
      if (set == null || set.isEmpty()) {
        return null;
      }
      Iterator<String> iterator = set.iterator();
      if (iterator.hasNext()) {
        return iterator.next();
      }
      return null;
    }
    
    /**
     * Returns false when the ref is not in the last-used record.
     */
    private boolean removeFromUsedRecord(String ref) {
      String type = mLastUsedRef2Type.remove(ref);
      if (type == null) {
        return false;
      }
      Set<String> set = mLastUsedRecord.get(type);
      set.remove(ref);
      return true;
    }
    
    @Override
    public String toString() {
      return "RefTypePool{" +
              "\nOccupy<Ref-Type>=" + mOccupyRef2Type +
              "\n, LastUsed<Type-[Ref]>=" + mLastUsedRecord +
              "\n, LastUsed<Ref-Type>=" + mLastUsedRef2Type +
              "\n, UnusedRef=" + mUnusedRef +
              "\n, Layout<Type-Ref>=" + mLayoutTypeToRef +
              '}';
    }
  }
}
