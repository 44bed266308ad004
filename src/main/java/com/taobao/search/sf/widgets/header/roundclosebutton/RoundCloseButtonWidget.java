/*
 * Provides a close button overlaid on the header that posts a RoundCloseButtonClick event when
 * tapped. While scroll monitoring is on, it switches between a plain close icon and a filled round
 * one and fades them as the page scrolls. The constructor derives a switch height from the screen
 * width and registers for events, and onCreateView creates the views that the setters and the
 * scroll handler use.
 */
package com.taobao.search.sf.widgets.header.roundclosebutton;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.Constant;
import com.taobao.android.searchbaseframe.event.ScrollEvent;
import com.taobao.android.searchbaseframe.uikit.IImmersiveSwitchProvider;
import com.taobao.android.searchbaseframe.util.SearchDensityUtil;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.android.searchbaseframe.widget.ViewWidget;
import com.taobao.htao.android.R;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.util.ScreenAdaptUtil;
import com.taobao.search.sf.widgets.header.event.MainHeaderEvent;
import com.taobao.tao.util.Constants;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

/**
 * Description : 说明：圆形关闭按钮控件，滚动时切换图标与透明度
 */
public class RoundCloseButtonWidget extends ViewWidget {
    private TIconFontTextView mButton;

    private View mButtonBg;

    /**
     * Off by default, so scroll events are ignored until setIsMonitorScrollEvent(true) is called.
     */
    private boolean mIsMonitorScrollEvent = false;

    //切换图标开始变化的高度
    private int mAnimiationHeight;

    /**
     * The scroll handler divides this by 4 with integer division to get the fade range.
     */
    private int mHalfAnimationHeight;

    public RoundCloseButtonWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent,
                                  CommonModelAdapter model, @Nullable ViewGroup container, @Nullable ViewSetter setter) {
        super(activity, parent, model, container, setter);
        //Include 方式的控件需要调用此api进行动态添加
        attachToContainer();

        int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        // TransparentHeaderWidget uses the same formula for its height: a 1080 px screen minus 255
        // px for 85 dp minus a 72 px status bar gives 753.
        mAnimiationHeight = screenWidth - SearchDensityUtil.dip2px(85f) - Constant.status_bar_height;
        mHalfAnimationHeight = mAnimiationHeight / 2;

        // Registers this widget so that onEventMainThread receives scroll offset events.
        subscribeEvent(this);
    }

    @Override
    protected String getLogTag() {
        return null;
    }

	@Override
	protected FrameLayout onCreateView() {
        FrameLayout view = (FrameLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.tbsearch_round_close_widget, new FrameLayout(getActivity()), false);

        if (getActivity() instanceof IImmersiveSwitchProvider
                && ((IImmersiveSwitchProvider)getActivity()).isImmersiveStatusBarEnabled()) {
            // With an immersive status bar the content draws beneath it, so top padding equal to
            // the status bar height moves the button below it.
            view.setPadding(0, Constants.statusBarHeight, 0, 0);
        }

        mButton = (TIconFontTextView) view.findViewById(R.id.tbsearch_round_close_button);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postEvent(MainHeaderEvent.RoundCloseButtonClick.create());
            }
        });
        mButtonBg = view.findViewById(R.id.v_btn_bg);
        return view;
	}

    @Override
    protected void findAllViews() {
    }

	public void setIconTextview(int ResId){
		mButton.setText(ResId);
	}

    public void setIconTextcolor(int textcolor) {
        mButton.setTextColor(textcolor);
    }

    public void showButtonBackground(boolean show) {
        if(mButtonBg != null) {
            mButtonBg.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setIsMonitorScrollEvent(boolean monitorScroll) {
        mIsMonitorScrollEvent = monitorScroll;
    }


    public void onEventMainThread(ScrollEvent.ScrollAfterTriggerOffset event) {
        if (mIsMonitorScrollEvent) {
            // The scroll offset shifts the switch height, so 753 with an offset of -700 gives a
            // positionY of 53.
            float positionY = mAnimiationHeight + event.offset;
            // Outside the range from 0 to the screen height minus the status bar, only the plain
            // icon is set and the alpha is left unchanged.
            if (positionY < 0 || positionY > ScreenAdaptUtil.getScreenHeight() - Constant.status_bar_height) {
                mButton.setText(R.string.uik_icon_close);
            }else {
                // The division is done on ints before the value becomes a float, so 376 / 4 gives
                // 94.0.
                float halfF = mHalfAnimationHeight / 4;
                if (positionY < halfF) {
                    mButton.setText(R.string.uik_icon_close);
                    // The plain icon fades out as positionY rises toward halfF: 0 gives an alpha
                    // of 1 and 47 gives 0.5.
                    float alpha = 1 - (positionY / halfF);
                    mButton.setAlpha(alpha);
                }
                else {
                    mButton.setText(R.string.uik_icon_round_close_fill);
                    // The filled icon fades in from 0, so 141 gives (141 - 94) / 94 = 0.5 and
                    // twice halfF gives 1.
                    float alpha =  (positionY - halfF)/ halfF;
                    mButton.setAlpha(alpha);
                }
            }

        }
    }
}
