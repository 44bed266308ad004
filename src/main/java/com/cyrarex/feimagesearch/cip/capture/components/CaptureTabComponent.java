/*
 * Turns touches on the view it is attached to into gestures and, when given a SearchTabHost,
 * builds the tab bar whose buttons switch search tabs. onTouch classifies each one-finger gesture
 * by its first clear movement. A vertical drag builds a zoom progress of 0 to 100, passed on as 0
 * to 1. A horizontal swipe past 80 px moves one tab through the host. A lift with no such step
 * counts as a tap. Buttons are added to tabs in host order, so a list index is a tab index;
 * switchTab only restyles them.
 */
package com.cyrarex.feimagesearch.cip.capture.components;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cyrarex.feimagesearch.FEISCaptureController;
import com.cyrarex.feimagesearch.SearchTabHost;
import com.cyrarex.feimagesearch.config.ConfigModel;
import com.cyrarex.feimagesearch.config.bean.TakePictureHintConfig;
import com.cyrarex.feimagesearch.result.ResultTab;
import com.cyrarex.feimagesearch.ui.HintPopup;
import com.cyrarex.feimagesearch.util.DimenUtils;
import com.cyrarex.feimagesearch.util.TaskCallback;
import com.cyrarex.feimagesearch.util.TaskScheduler;
import com.cyrarex.imagesearch.utils.ISLog;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

import tb.ComponentRegistry;
import tb.Logger;
import tb.Pair;

public class CaptureTabComponent implements View.OnTouchListener {

    public interface TabGestureListener {
        public void onProgress(float progress);
        public void onTap(float x,float y);
    }

    /**
     * The capture controller's (FEISCaptureController's) form of the listener: a vertical drag
     * zooms, a tap is where the finger lifted.
     */
    public interface GestureListener extends TabGestureListener {
        void onZoom(float zoomFactor);

        void onActionUp(float x, float y);

        @Override
        default void onProgress(float progress) {
            onZoom(progress);
        }

        @Override
        default void onTap(float x, float y) {
            onActionUp(x, y);
        }
    }

    /**
     * Set by a tab switch and cleared when a horizontal gesture ends, which limits each swipe to
     * one switch.
     */
    private boolean switching = false;
    /**
     * Counts the fingers down in the current gesture; moves are ignored while more than one finger
     * is down, so a pinch neither zooms nor switches.
     */
    private int pointerCount = 1;

    /**
     * Time of the last switch in ms, or -1 before any switch; a switch that comes within 1500 ms
     * of the last one is refused.
     */
    private long lastSwitchTime = -1;

    private ViewGroup tabBackground;
    private ViewGroup tabButtonContainer;

    private boolean switchable = false;
    private final @Nullable
    SearchTabHost tabHost;

    private TabGestureListener gestureListener;
    private float startY;
    private float startX;
    private float lastY;
    private float lastX;
    private boolean touchDown = false;
    /**
     * Fixed for each gesture by its first movement of at least one unit, and reset to NONE when
     * the gesture ends.
     */
    private volatile TouchMode touchMode = TouchMode.NONE;
    /**
     * Kept across gestures, so each drag continues zooming from where the previous one stopped.
     */
    private float progress = 0.0f;

    private Activity activity;
    private boolean moved;

    /**
     * Each entry pairs a button's holder with its view; the spacer views are not listed.
     */
    private final List<Pair<TabHolder,ViewGroup>> tabs = new ArrayList<>();

    static {
        ComponentRegistry.register(1427972722);
        ComponentRegistry.register(-468432129);
    }

    public static enum TouchMode {
        VERTICAL, HORIZONTAL, NONE
    }

    public CaptureTabComponent(Activity activity,@Nullable SearchTabHost tabHost) {
        this.tabHost = tabHost;
        this.activity = activity;
        this.moved = false;

        initTabs();
    }

    /**
     * The capture controller's form: its tabs are switched by the controller, so the bar builds no
     * buttons of SearchTabHost's tabs.
     */
    public CaptureTabComponent(Activity activity, FEISCaptureController controller) {
        // The controller is not kept. With no tab host, initTabs builds nothing and switchTo
        // always returns early.
        this(activity, (SearchTabHost) null);
    }

    private void initTabs() {
        // Without a host no buttons are built, so tabs stays empty and only gesture handling
        // remains.
        if(tabHost == null){
            return;
        }


        tabBackground = (ViewGroup) activity.findViewById(R.id.captureTab);
        tabButtonContainer = (ViewGroup) activity.findViewById(R.id.tab_btn_container);

        List<Pair<String, ResultTab>> tabList = SearchTabHost.getTabs();
        int count = tabList.size();

        final GradientDrawable selected = new GradientDrawable();
        selected.setColor(Color.WHITE);
        selected.setCornerRadius(activity.getResources().getDimensionPixelSize(R.dimen.feis_btn_point_size) / 2);

        final GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#66000000"));
        background.setCornerRadius(DimenUtils.dp(23.5f));

        View bg = tabBackground.findViewById(R.id.tabBG);
        bg.setBackgroundDrawable(background);
        ViewGroup.LayoutParams lp = bg.getLayoutParams();
        // The width spans every button plus the gaps between them, less 3 dp; three tabs give 150
        // + 14 - 3 = 161 dp.
        lp.width = DimenUtils.dp(50.0f) * count + DimenUtils.dp(7.0f) * (count - 1) - DimenUtils.dp(3.0f);
        bg.setLayoutParams(lp);

        for(int i=0;i < count;i++){
            String tabKey = tabList.get(i).first;
            ResultTab tab = tabList.get(i).second;
            ViewGroup tabBtn = createTabButton(i,tabKey,tab.getActiveIcon(),tab.getInactiveIcon(),tab.getTitle(),tab.isPadded());
            TabHolder holder = (TabHolder) tabBtn.getTag();
            tabs.add(Pair.of(holder,tabBtn));

            if(i != count - 1) {
                // A spacer 7 dp wide and 1 px tall goes between buttons, matching the 7 dp gaps
                // counted in the background width.
                tabButtonContainer.addView(new View(activity), DimenUtils.dp(7.0f), 1);
            }
        }

    }

    private ViewGroup createTabButton(int index,final String tabKey,int activeIcon,int inactiveIcon,String title,boolean padInactiveIcon) {
        final ViewGroup tabBtn = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.feis_capture_tab_button,tabButtonContainer,false);
        tabButtonContainer.addView(tabBtn);

        final ImageView activeBtnV = (ImageView) tabBtn.findViewById(R.id.tab_bnt_activate);
        activeBtnV.setImageResource(activeIcon);

        // An active icon that is not padded gets a 1.5 dp margin on each side.
        if(!padInactiveIcon) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) activeBtnV.getLayoutParams();
            params.leftMargin = DimenUtils.dp(1.5f);
            params.topMargin = DimenUtils.dp(1.5f);
            params.rightMargin = DimenUtils.dp(1.5f);
            params.bottomMargin = DimenUtils.dp(1.5f);
        }

        final ImageView bntUnActivate = (ImageView) tabBtn.findViewById(R.id.tab_bnt_unActivate);
        bntUnActivate.setImageResource(inactiveIcon);

        final View pointView = tabBtn.findViewById(R.id.tab_bnt_Point);

        TextView titleView = (TextView) tabBtn.findViewById(R.id.tab_bnt_Title);
        titleView.setText(title);
        tabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchTabClick(index,tabKey);
            }
        });

        TabHolder holder = new TabHolder(tabBtn,activeBtnV,bntUnActivate,pointView,titleView);
        tabBtn.setTag(holder);

        // Every button starts unselected; the selected one is styled later through switchTab.
        updateTabState(false, holder, tabBtn);

        // Needs at least two tabs when it runs. It checks again every 100 ms until the second tab
        // is attached to a window and has a nonzero x position, or the activity is finishing.
        TaskScheduler.schedule("createButton", new TaskCallback() {
            @Override
            public void execute() {
                final TakePictureHintConfig hintConfig = ConfigModel.getTakePictureHint();
                if(hintConfig != null) {
                    // The hint anchors to the second button, which holds tab index 1.
                    ViewGroup photoTab = tabs.get(1).first.container;
                    int[] xy = new int[2];
                    photoTab.getLocationInWindow(xy);
                    if(photoTab.getWindowToken() != null && xy[0] != 0) {
                        try {
                            HintPopup.show(photoTab, hintConfig);
                        }catch (Exception e){
                            Logger.e("CaptureTabComponent","initViews",e);
                        }
                    } else {
                        //过早了
                        if (!activity.isFinishing()) {
                            TaskScheduler.schedule("createButton",this,100);
                        }
                    }
                }
            }
        },0);

        return tabBtn;
    }

    public void switchTab(int i,int tabIndex) {
        // Tab i is styled as selected and tabIndex as unselected. A value of -1 leaves that side
        // untouched, and any other index outside tabs throws.
        if(i != -1) {
            updateTabState(true, tabs.get(i).first,tabs.get(i).second);
        }
        if(tabIndex != -1) {
            updateTabState(false, tabs.get(tabIndex).first, tabs.get(tabIndex).second);
        }
    }

    /** switchTab for the bar's buttons: an index that has no button is skipped. */
    public void updateTab(int i, int tabIndex) {
        switchTab(i < tabs.size() ? i : -1, tabIndex < tabs.size() ? tabIndex : -1);
    }

    public void setEnableTab(boolean enable) {
        setSwitchable(enable);
    }

    private void dispatchTabClick(int index,String tabKey) {
        if(tabHost != null){
            tabHost.onTabClick(index,tabKey);
        }
    }

    public void setGestureListener(TabGestureListener listener) {
        this.gestureListener = listener;
    }

    public void setSwitchable(boolean switchable) {
        this.switchable = switchable;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // One unit is 1% of the view height but at least 5 px, for example 19.2 px for a 1920 px
        // view. It serves both as the dead zone that decides the gesture type and as the zoom step
        // size.
        final int height = v.getHeight();
        // 多考虑一下可能会有解析度过大或过小的问题
        float unitLength = (float) (height * 0.01); // check move distance
        int MIN = 5;
        if (unitLength < MIN) {
            unitLength = MIN;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture resets the finger count, the anchor points and the moved flag.
                pointerCount = 1;
                startY = lastY = event.getY();
                startX = lastX = event.getX();
                touchDown = true;
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerCount++;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerCount > 1) {
                    break;
                }
                if (pointerCount == 1) {
                    final float currentY = event.getY();
                    final float currentX = event.getX();
                    if (touchMode == TouchMode.NONE) {
                        ISLog.Logv("CaptureTabComponent", String.format("unit:%s,diffY:%s,diffX:%s", unitLength, Math.abs(currentY - startY), Math.abs(currentX - startX)));
                        // 取消一些微小移动
                        if ((Math.abs(currentY - startY) < unitLength) && (Math.abs(currentX - startX) < unitLength)) {
                            return true;
                        }
                        // The mode is chosen by the larger offset from the start point, and a tie
                        // counts as horizontal.
                        if (Math.abs(currentY - startY) > Math.abs(currentX - startX)) {
                            touchMode = TouchMode.VERTICAL;
                        } else {
                            touchMode = TouchMode.HORIZONTAL;
                        }
                    }
                    if (touchMode == TouchMode.VERTICAL) {
                        // Zoom changes only once the finger has moved more than one unit from the
                        // last step. For example, with a 20 px unit, an upward move of 50 px adds
                        // 2.5, and a downward move subtracts instead.
                        if (Math.abs(currentY - lastY) > unitLength) {
                            if (touchDown) {
                                touchDown = false;
                            }
                            float detaU = Math.abs((lastY - currentY) / unitLength);
                            moveProgress(lastY - currentY > 0 ? detaU : -detaU);
                            lastY = currentY;
                            moved = true;
                        }
                    } else if (touchMode == TouchMode.HORIZONTAL) {
                        // A move of more than 80 px from the last switch point triggers a switch:
                        // rightward goes to the following tab and leftward to the preceding one.
                        // lastX moves whenever a switch is attempted, even if switchTo refuses it.
                        if (currentX - lastX > 80) {
                            switchTo(false);
                            moved = true;
                            lastX = currentX;
                        } else if (lastX - currentX > 80) {
                            switchTo(true);
                            moved = true;
                            lastX = currentX;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pointerCount--;
                break;
            case MotionEvent.ACTION_UP:
                // A tap requires no zoom step and no switch attempt, so a horizontal slide of
                // under 80 px still counts as a tap at the lift point.
                if(gestureListener != null && !moved) {
                    gestureListener.onTap(event.getX(),event.getY());
                }
                // falls through: a lifted gesture ends as a cancelled one does
            case MotionEvent.ACTION_CANCEL:
                // Clearing switching after a horizontal gesture lets the next swipe switch again.
                if(touchMode == TouchMode.HORIZONTAL){
                    switching = false;
                }

                // Set to zero here; the next ACTION_DOWN sets it back to one.
                pointerCount = 0;
                touchMode = TouchMode.NONE;
                moved = false;
                break;
        }
        return true;
    }

    private void moveProgress(float detaU) {
        // detaU is measured in units. The sum is clamped to 0..100 and then passed on scaled to
        // 0..1, so 45 becomes 0.45.
        progress += detaU;
        if(progress < 0) {
            progress = 0.0f;
        } else if(progress > 100.0f){
            progress = 100.0f;
        }

        if(gestureListener != null) {
            gestureListener.onProgress(progress / 100.0f);
        }
    }

    private void switchTo(boolean next) {
        // A switch is refused while switching is disabled, during a gesture that has already
        // switched, or when there is no host.
        if(!switchable || switching || tabHost == null){
            return;
        }
        ISLog.Logv("CaptureTabComponent", String.format("moving-difftime:%s,%s",lastSwitchTime,Math.abs(lastSwitchTime - System.currentTimeMillis())));

        if(lastSwitchTime != -1 && Math.abs(lastSwitchTime - System.currentTimeMillis()) < 1500){
            return;
        }
        lastSwitchTime = System.currentTimeMillis();
        switching = true;

        // A next switch lowers the index, clamped at 0; the other direction raises it, clamped at
        // the last tab. A current tab of -1 becomes 0 when going back and stays -1 when going
        // forward.
        if(next){
            int currentTab = tabHost.getCurrentTab();
            if(currentTab != -1){
                currentTab--;
            }
            if(currentTab < 0){
                currentTab = 0;
            }
            tabHost.setCurrentTab(currentTab);
        } else {
            int currentTab = tabHost.getCurrentTab();
            if(currentTab != -1){
                currentTab++;
            }
            if(currentTab >= SearchTabHost.getTabCount()){
                currentTab = SearchTabHost.getTabCount() - 1;
            }
            tabHost.setCurrentTab(currentTab);
        }
    }

    private void updateTabState(boolean selected,TabHolder holder,View tab) {
        // A selected tab shows the active icon and the dot, with a 12 dp white title. An
        // unselected tab shows the inactive icon, hides the dot while keeping its space, and uses
        // an 11 dp translucent title.
        holder.activeIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.inactiveIcon.setVisibility(selected ? View.GONE : View.VISIBLE);
        holder.pointView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,selected ? 12 : 11);
        holder.titleView.setTextColor(selected ? Color.WHITE : Color.parseColor("#bbffffff"));

        if(selected){
            animateScale(holder.activeIcon);
        }
    }

    private void animateScale(View view) {

        // The icon grows from 70% to full size while fading in from half opacity, over 300 ms at a
        // steady rate.
        final AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX",
                0.7f, 1);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY",
                0.7f, 1);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha",
                0.5f, 1);

        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());

        animatorSet.play(scaleXAnimator).with(scaleYAnimator).with(alphaAnimator);

        animatorSet.start();
    }

    public static class TabHolder {
        /**
         * The button view itself, which serves as the hint popup's anchor.
         */
        private final ViewGroup container;
        public View activeIcon;
        public View inactiveIcon;
        public View pointView;
        public TextView titleView;

        static {
            ComponentRegistry.register(1924151643);
        }

        public TabHolder(ViewGroup container,View activeIcon, View inactiveIcon, View pointView, TextView titleView) {
            this.container = container;
            this.activeIcon = activeIcon;
            this.inactiveIcon = inactiveIcon;
            this.pointView = pointView;
            this.titleView = titleView;
        }
    }

}
