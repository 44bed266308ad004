/*
 * Shows and hides a floating header container over a staggered-grid home list, and is shared
 * through one static instance. `setShowPosition` sets a trigger index, and `onScrolled` animates
 * the header in once the first visible data item passes that index. It animates the header out
 * when the list scrolls back, or when the item just before the "recommendContainer" section no
 * longer reaches below the header's height. `setFloatHeaderData` renders a Dinamic template into
 * the container and keeps the data. That data later tints the header's first child and drives an
 * exposure event when the show animation ends. `setFloatHeaderContainer` must be called first, or
 * no view is built and nothing is shown.
 */
package com.taobao.homepage.view.widgets.recyclerview;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.DViewGenerator;
import com.taobao.android.dinamic.constructor.ColorTools;
import com.taobao.android.dinamic.tempate.DTemplateManager;
import com.taobao.android.dinamic.tempate.DinamicTemplate;
import com.taobao.android.dinamic.view.ViewResult;
import com.taobao.android.festival.FestivalMgr;
import com.taobao.android.home.component.utils.HLog;
import com.taobao.android.home.component.utils.UTUtils;
import com.taobao.homepage.view.adapter.HomePageRecyclerAdapter;
import com.taobao.homepage.workflow.HomePageManager;
import com.taobao.htao.android.R;
import com.taobao.tao.recommend3.container.NestedRecyclerView;

/**
 * 悬浮遮罩view内容管理
 */
public class FloatViewsController extends RecyclerView.OnScrollListener {
    /**
     * Created lazily by `getInstance`; `destroy` only drops this reference, so the next
     * `getInstance` builds a fresh controller with default state.
     */
    private static FloatViewsController mInstance;
    //item位置
    private int showPosition = -1;
    //是否显示
    private boolean hasShow = false;
    public boolean isHasShow() {
        return hasShow;
    }

    private ViewGroup floatHeaderContainer;
    private Animation animationHide, animationShow;
    private JSONObject floatHeaderData;
    private HomePageManager homePageManager;
    public static FloatViewsController getInstance(){
        if(mInstance == null){
            mInstance = new FloatViewsController();
        }
        return mInstance;
    }

    private FloatViewsController(){}

    public void destroy() {
        mInstance = null;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();

        if (lm == null || !(lm instanceof StaggeredGridLayoutManager)) {
            return;
        }

        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) lm;
        // Passing null makes the layout manager allocate the arrays; only the first span's entry
        // is compared.
        int[] lastPosition = layoutManager.findLastVisibleItemPositions(null);
        int[] firstPosition = layoutManager.findFirstVisibleItemPositions(null);
        // Skips frames where the last visible position is not past the first one.
        if(lastPosition[0] <= firstPosition[0]) {
            return;
        }

        // The list here must be a `NestedRecyclerView`; its header rows are subtracted so the
        // index matches data items.
        int headerCount = ((NestedRecyclerView)recyclerView).getHeaderViewsCount();
        // Example: first visible position 5 with 1 header gives index 4; with showPosition 3, 4 >=
        // 4 shows the header, and scrolling back to index 3 hides it.
        int firstPositionIndex = firstPosition[0] - headerCount;
        // The default of -1, also restored by `reset`, turns this logic off.
        if (showPosition >= 0) {
            if(!hasShow && firstPositionIndex >= (showPosition + 1) && showOnV5Container(recyclerView)) {
                showFloatHeader();
            } else if(hasShow && (firstPositionIndex < (showPosition + 1) || !showOnV5Container(recyclerView))) {
                hideFloatHeader();
            }
        }

    }

    /**
     * Returns true for any list that is not a `NestedRecyclerView`. Otherwise it finds the first
     * adapter item whose template provider is "recommendContainer" and checks the view of the item
     * before it. Example: that item's bottom at 300 px with a 120 px container gives true, and a
     * bottom at 100 px gives false.
     */
    public  boolean showOnV5Container(RecyclerView recyclerView) {
        if (!(recyclerView instanceof NestedRecyclerView)) {
            return true;
        }
        HomePageRecyclerAdapter adapter = (HomePageRecyclerAdapter) ((NestedRecyclerView)recyclerView).getRawAdapter();

        int recommendContainerPosition = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            JSONObject section = adapter.getItemData(i);
            if (section.getJSONObject("template") == null) {
                continue;
            }
            if ("recommendContainer".equals(section.getJSONObject("template").getString("provider"))) {
                recommendContainerPosition = i;
                break;
            }
        }
        // If there is no such section, or it is at index 0, nothing is compared and the header may
        // show.
        if (recommendContainerPosition > 0) {//取recommendContainer的前一个item
            RecyclerView.ViewHolder recommendContainer = recyclerView.findViewHolderForAdapterPosition(recommendContainerPosition - 1);
            // An item that is not laid out, for example scrolled off, counts as allowing the
            // header.
            if (recommendContainer == null || recommendContainer.itemView == null) {
                return true;
            }
            int y = recommendContainer.itemView.getBottom();
            return y > floatHeaderContainer.getHeight();
        } else {
            return true;
        }
    }

    /**
     * Null data is ignored and the earlier data is kept. Data and manager are stored even without
     * a container, but a view is only built when the container is already set.
     */
    public void setFloatHeaderData(JSONObject data, HomePageManager homePageManager) {
        if (data == null) {
            return;
        }

        this.floatHeaderData = data;
        this.homePageManager = homePageManager;
        View floatHeaderView = null;
        if (floatHeaderContainer != null) {
            DinamicTemplate temp = new DinamicTemplate();
            String templateName = getTemplateName(data);
            // The name comes from `subSection.xiding.template.name`; without it, the preset
            // "home_float_entrance" template is used.
            if (TextUtils.isEmpty(templateName)) {
                temp.name = "home_float_entrance";
            } else {
                temp.name = templateName;
            }
            DTemplateManager templateManager = DTemplateManager. templateManagerWithModule("homepage");
            temp = templateManager.getPresetTemplate(temp);//获取模版
            // Any `Throwable` from creating or binding is logged and swallowed; the old children
            // are removed only once a rendered view exists.
            try {
                DViewGenerator generator = DViewGenerator. viewGeneratorWithModule("homepage");
                ViewResult result = generator.createView(floatHeaderContainer.getContext(), floatHeaderContainer, temp);
                if (result.isRenderSuccess()) {
                    floatHeaderView = result.getView();
                }
                if (floatHeaderView != null) {
                    floatHeaderContainer.removeAllViews();
                    floatHeaderContainer.addView(floatHeaderView);
                    DViewGenerator.viewGeneratorWithModule("homepage").bindData(floatHeaderView,
                            data);
                }
            } catch (Throwable e) {
                HLog.e("FloatViewsController", "dinamic create view failed", e);
            }
        }
    }

    /**
     * True whenever `subSection.xiding` is present, and that object is what selects the festival
     * background.
     */
    public boolean isDouble11(JSONObject data) {
        return data.getJSONObject("subSection") != null && data.getJSONObject("subSection").getJSONObject("xiding") != null;
    }

    public String getTemplateName(JSONObject data) {
        if(data.getJSONObject("subSection") != null && data.getJSONObject("subSection").getJSONObject("xiding") != null && data.getJSONObject("subSection").getJSONObject("xiding").getJSONObject("template") != null) {
            return data.getJSONObject("subSection").getJSONObject("xiding").getJSONObject("template").getString("name");
        }
        return null;
    }

    public void setFloatHeaderContainer(ViewGroup container) {
        this.floatHeaderContainer = container;
    }

    public void setShowPosition(int showPosition) {
        this.showPosition = showPosition;
    }

    public int getShowPosition() {
        return showPosition;
    }

    /**
     * 显示，用动画
     */
    private void showFloatHeader(){
        // The show animation and its listener are built once and reused; the container becomes
        // VISIBLE and the exposure event fires only when the animation ends.
        if (!hasShow && floatHeaderContainer != null) {
            if (animationShow == null) {
                animationShow = AnimationUtils.loadAnimation(floatHeaderContainer.getContext(), R.anim.homepage_float_header_out);
                animationShow.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        floatHeaderContainer.setVisibility(View.VISIBLE);
                        exposure();

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            setDouble11Background();
            floatHeaderContainer.startAnimation(animationShow);
            // Set before the animation ends, so a quick scroll back can start the hide animation
            // at once.
            hasShow = true;
        }
    }

    /**
     * Does nothing until `setFloatHeaderData` has stored both the data and the manager.
     */
    public void setDouble11Background() {
        if (homePageManager == null || floatHeaderData == null) {
            return;
        }
        // 双11
        if(isDouble11(floatHeaderData)) {
            // Reads the container without a null check; inside this class it is only called from
            // `showFloatHeader`, after that method's null check.
            View firstView = floatHeaderContainer.getChildAt(0);
            if (firstView != null) {
                // A festival color is parsed with #ff5000 passed as the fallback color; with no
                // color text, the default action bar drawable is used instead.
                String color = FestivalMgr.getInstance().getText("global", "actionBarBackgroundColor");
                if (TextUtils.isEmpty(color)) {
                    Drawable drawable = ContextCompat.getDrawable(firstView.getContext(), R.drawable.tb_abc_background);
                    firstView.setBackgroundDrawable(drawable);
                } else {
                    firstView.setBackgroundColor(ColorTools.parseColor(color, Color.parseColor("#ff5000")));
                }
            }
        }
    }

    /**
     * 隐藏，用动画
     */
    public void hideFloatHeader() {

        // The hide animation is also built once and sets the container INVISIBLE at its end.
        if (hasShow && floatHeaderContainer != null) {
            if (animationHide == null) {
                animationHide = AnimationUtils.loadAnimation(floatHeaderContainer.getContext(), R.anim.homepage_float_header_in);
                animationHide.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        floatHeaderContainer.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


            }
            floatHeaderContainer.startAnimation(animationHide);
            hasShow = false;
        }
    }

    /**
     * The tracking event is sent with the xiding object only when that object carries an
     * `exposureParam`.
     */
    public void exposure() {
        if(floatHeaderData != null && floatHeaderData.getJSONObject("subSection") != null && floatHeaderData.getJSONObject("subSection").getJSONObject("xiding") != null && floatHeaderData.getJSONObject("subSection").getJSONObject("xiding").getJSONObject("exposureParam") != null) {
            UTUtils.commitEvent(floatHeaderData.getJSONObject("subSection").getJSONObject("xiding"), null);
        }
    }

    /**
     * Hides at once without checking `hasShow`, and sends no exposure.
     */
    public void hideFloatHeaderWithoutAnimation() {
        if (floatHeaderContainer != null) {
            floatHeaderContainer.setVisibility(View.INVISIBLE);
            hasShow = false;
        }
    }

    /**
     * 清楚数据
     */
    public void reset(){
        // Keeps the container and data; only the trigger is cleared, so headers stay off until
        // `setShowPosition` is called again.
        showPosition = -1;
        if(floatHeaderContainer != null) {
            if (hasShow) {
                floatHeaderContainer.setVisibility(View.INVISIBLE);
                hasShow = false;
            }
        }
    }

    public void observeRecyclerView(RecyclerView mRecyclerView){
        // Removing first means repeated calls leave a single registration.
        mRecyclerView.removeOnScrollListener(this);
        mRecyclerView.addOnScrollListener(this);
    }

}
