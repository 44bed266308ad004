/*
 * A title bar that inflates au_title_bar and reads its styled attributes into fields in the
 * two-argument constructor. onFinishInflate then binds the child views and applies those values,
 * followed by overrides for the TAOBAO app id and for the host's LoginApprearanceExtensions. Icons
 * passed to the generic and right buttons are scaled to fit an icon box and centered by
 * layoutButton. After each layout pass, both buttons get their touch areas widened to a 72-pixel
 * square through their parent's TouchDelegate. The public setters use the child fields, so they
 * need onFinishInflate to have run first.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.BackButtonStyle;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.common.api.TextStyle;
import com.ali.user.mobile.common.api.TitleBarStyle;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.utils.DensityUtil;

public class AUTitleBar extends RelativeLayout {

    /**
     * These are defaults. The constructor replaces the first four with pixel sizes from dimen
     * resources. The touch sizes stay at 72 and are compared with hit rectangles measured in
     * pixels.
     */
    float separate = 7.5f; // icon之间的间隔
    float margin_right = 15f; // 最右端的icon距离右侧 边距
    float icon_height = 36f; // icon的高度
    float icon_width = 36f; // icon的宽度
    float touch_height = 72f; // 点击高度
    float touch_width = 72f; // 点击宽度

    private Button mRightButton;
    private Button mGenericButton;
    private Button mBackButton; //返回按钮
    private RelativeLayout mTitleContainer;
    private LinearLayout mSwitchContainer;
    private FrameLayout mGenericButtonContainer;
    private TextView mTitleTextView;
    private String mTitleText;
    private String mGenericButtonText;
    private String mRightButtonText;
    private int mRightButtonIcon;
    private int mTitleBarGenericButtonIcon;
    private boolean showGenericButton;
    private boolean showBackButton;

    private View mNewFlagView;
    private String mBackButtonText;

    /**
     * Read from attribute index 10. It decides whether the extension's login title and back-button
     * flag apply.
     */
    private boolean isLoginPage = false;
    private boolean showSwitchContainer;

    public AUTitleBar(Context context) {
        this(context, null);
        // A bar created in code is not inflated from XML, so the system never calls
        // onFinishInflate. Without this call the child fields would stay null.
        onFinishInflate();
    }

    /**
     * Only this constructor inflates the layout and reads attributes. The one-argument constructor
     * delegates here with no attributes.
     */
    public AUTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        //加入布局
        LayoutInflater.from(context).inflate(R.layout.au_title_bar, this, true);

        // Values are read by raw index into the titleBar styleable, so the indices depend on the
        // order of that styleable's attributes. With null attrs every read returns its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.titleBar);

        mGenericButtonText = typedArray.getString(1);
        mTitleBarGenericButtonIcon = typedArray.getResourceId(2, 0);
        mRightButtonText = typedArray.getString(5);
        mRightButtonIcon = typedArray.getResourceId(6, 0);

        showSwitchContainer = typedArray.getBoolean(7, false);
        showGenericButton = typedArray.getBoolean(8, false);
        mBackButtonText = typedArray.getString(11);

        isLoginPage = typedArray.getBoolean(10, false);

        // The extension's login title is used only when it is non-empty and this is the login
        // page. In every other case the title comes from attribute 0.
        LoginApprearanceExtensions mExtensions = AliUserLogin.mAppreanceExtentions;
        if(mExtensions != null) {
            if(!TextUtils.isEmpty(mExtensions.getLoginPageTitle()) && isLoginPage) {
                mTitleText = mExtensions.getLoginPageTitle();
            } else {
                mTitleText = typedArray.getString(0);
            }
        } else {
            mTitleText = typedArray.getString(0);
        }

        // Precedence for the back button: the extension's flag on the login page, then true for
        // the TAOBAO app id, then attribute 9. On the login page the extension wins even under
        // TAOBAO.
        if(mExtensions != null && isLoginPage) {
            showBackButton = mExtensions.needLoginBackButton();
        } else if(AppIdDef.currentAppId().equals("TAOBAO")) {
            showBackButton = true;
        } else {
            showBackButton = typedArray.getBoolean(9, false);
        }


        typedArray.recycle();

        // Pixel sizes replace the float defaults so that layoutButton compares icons in pixels.
        separate = getResources().getDimensionPixelSize(R.dimen.title_bar_icon_separate);
        margin_right =  getResources().getDimensionPixelSize(R.dimen.title_bar_icon_margin_right);
        icon_height = getResources().getDimensionPixelSize(R.dimen.title_bar_icon_height);
        icon_width = getResources().getDimensionPixelSize(R.dimen.title_bar_icon_width);

    }

    @Override
    protected void onFinishInflate() {

        mTitleContainer = (RelativeLayout)this.findViewById(R.id.title_bar_container);
        mTitleTextView = (TextView)this.findViewById(R.id.title_bar_title);
        mGenericButton = (Button)this.findViewById(R.id.title_bar_generic_button);
        mSwitchContainer = (LinearLayout)this.findViewById(R.id.switch_container);
        mRightButton = (Button)this.findViewById(R.id.title_bar_right_button);
        mGenericButtonContainer = (FrameLayout)this.findViewById(R.id.title_bar_generic_button_container);
        mBackButton = (Button)this.findViewById(R.id.title_bar_back_button);

        // The generic button gets its text and also its icon when the resource id is non-zero. The
        // right button gets either its icon or, when there is none, its text.
        setGenericButtonText(mGenericButtonText);
        if(mTitleBarGenericButtonIcon != 0) {
            setGenericButtonIcon(getResources().getDrawable(mTitleBarGenericButtonIcon));
        }
        if(mRightButtonIcon != 0) {
            setRightButtonIcon(getResources().getDrawable(mRightButtonIcon));
        } else {
            setRightButtonText(mRightButtonText);
        }
        setGenericButtonVisiable(showGenericButton);
        setSwitchContainerVisiable(showSwitchContainer);
        // The back-button visibility and text are applied before setTitleText. Under TAOBAO with
        // the back button shown, the title then overwrites the back text that was just set.
        setBackButtonVisiable(showBackButton);
        setBackButtonText(mBackButtonText);
        setTitleText(mTitleText);

        //淘宝下标题使用黑色文字
        if(AppIdDef.currentAppId().equals("TAOBAO")) {
            mTitleTextView.setTextColor(getResources().getColor(R.color.colorBlack));
        }

        //ui 布局宿主定制
        LoginApprearanceExtensions mExtensions = AliUserLogin.mAppreanceExtentions;
        if(mExtensions != null && mExtensions.getTitleStyle() != null) {
            TextStyle mTextStyle = mExtensions.getTitleStyle();
            mTitleTextView.setTextColor(mTextStyle.textColor);
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextStyle.textSize);
        }

        //返回按钮样式定制
        if(mExtensions != null && mExtensions.getBackButtonStyle() != null) {
            BackButtonStyle mBackButtonStyle = mExtensions.getBackButtonStyle();
            mBackButton.setBackgroundResource(mBackButtonStyle.background);
            mBackButton.setTextColor(mBackButtonStyle.textColor);
            mBackButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBackButtonStyle.textSize);
            // Only the left padding comes from the style; the top, right and bottom padding are
            // set to zero. The padding and height are converted from dp.
            mBackButton.setPadding(DensityUtil.dip2px(getContext(), mBackButtonStyle.paddingLeft), 0, 0, 0);
            mBackButton.setHeight(DensityUtil.dip2px(getContext(), mBackButtonStyle.layoutHeight));
        }
        //标题栏样式定制
        if(mExtensions != null && mExtensions.getTitleBarStyle() != null) {
            TitleBarStyle titleBarStyle = mExtensions.getTitleBarStyle();
            mTitleContainer.setBackgroundResource(titleBarStyle.background);
            // The height is used exactly as given by TitleBarStyle, without a dp conversion, and
            // the width always matches the parent.
            LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleBarStyle.height);
            mTitleContainer.setLayoutParams(param);
        }
    }

    public void setTitleText(String titleText) {
        // Under TAOBAO with the back button shown, the title goes on the back button and
        // mTitleTextView is left unchanged.
        if("TAOBAO".equals(AppIdDef.currentAppId()) && showBackButton) {
            mBackButton.setText(titleText);
        } else {
            mTitleTextView.setText(titleText);
        }
    }

    public void setSwitchContainerVisiable(boolean isVisible) {
        mSwitchContainer.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void attachNewFlagView(View newFlagView) {
        // A null view is ignored. measure(0, 0) passes UNSPECIFIED specs to get the flag's natural
        // size before layout. For example, a 20x16 flag gives the generic button margins of top 8,
        // right 10 and bottom 8, so the flag overlaps its top-right corner.
        if(newFlagView != null) {
            this.mNewFlagView = newFlagView;
            FrameLayout.LayoutParams flParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            flParam.gravity = Gravity.RIGHT | Gravity.TOP;
            mNewFlagView.setLayoutParams(flParam);
            newFlagView.measure(0, 0);
            //newflag不占位，叠加在mGenericButton右上角
            FrameLayout.LayoutParams genericBtnParam = (FrameLayout.LayoutParams) mGenericButton.getLayoutParams();
            // 为newflag留出上、右、下边距
            genericBtnParam.setMargins(0, newFlagView.getMeasuredHeight() / 2, newFlagView.getMeasuredWidth() / 2, newFlagView.getMeasuredHeight() / 2);
            mGenericButton.setLayoutParams(genericBtnParam);
            //加入
            mGenericButtonContainer.addView(newFlagView);

        }
    }

    /*移除一个new flag view*/
    public void unAttachNewFlagView(View newFlagView) {
        // The argument is not used. The method removes whichever flag was stored, if any, and
        // leaves the generic button's margins as they were.
        if(mNewFlagView != null) {
            mGenericButtonContainer.removeView(mNewFlagView);
            mNewFlagView = null;
        }
    }

    public void setGenericButtonVisiable(boolean isVisible) {
        // Hides or shows the container together with the button, so a hidden bar does not keep the
        // container's space.
        mGenericButtonContainer.setVisibility(isVisible ? VISIBLE : GONE);
        mGenericButton.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setRightButtonVisiable(boolean isVisible) {
        mRightButton.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setGenericButtonListener(OnClickListener l) {
        mGenericButton.setOnClickListener(l);
    }

    public void setRightButtonListener(OnClickListener l) {
        mRightButton.setOnClickListener(l);
    }

    public void setBackButtonListener(OnClickListener l) {
        mBackButton.setOnClickListener(l);
    }

    public void setGenericButtonText(String text) {
        mGenericButton.setText(text);
    }

    public void setRightButtonText(String text) {
        mRightButton.setText(text);
    }

    public Button getGenericButton() {
        return mGenericButton;
    }

    public Button getRightButton() {
        return mRightButton;
    }

    public TextView getTitleTextView() {
        return this.mTitleTextView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Repeated on every layout so that each delegate's rectangle follows the button's current
        // position and visibility.
        adjustTouchDelegate(mRightButton, touch_height, touch_width);
        adjustTouchDelegate(mGenericButton, touch_height, touch_width);
    }

    public void setGenericButtonIconResource(int id) {
        setGenericButtonIcon(getResources().getDrawable(id));
    }

    //重置通用按钮的样式
    public void resetGenericButtonIcon() {
        // Restores the selector background, 10dp horizontal padding, WRAP_CONTENT width and a 32dp
        // height. The layout params are changed in place, so the new size takes effect on the next
        // layout.
        setGenericButtonIconResource(R.drawable.aliuser_title_bar_btn_selector);
        mGenericButton.setPadding(DensityUtil.dip2px(getContext(), 10), mGenericButton.getPaddingTop(), DensityUtil.dip2px(getContext(), 10), mGenericButton.getPaddingBottom());
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)mGenericButton.getLayoutParams();
        param.width = LayoutParams.WRAP_CONTENT;
        param.height = DensityUtil.dip2px(getContext(), 32);

    }
    public void setRightButtonIconResource(int id) {
        setRightButtonIcon(getResources().getDrawable(id));
    }

    public void setGenericButtonIcon(Drawable drawable) {
        // The generic button gets no left margin and margin_right on the right. The right button
        // uses separate as its left margin. Each cast assumes the button's parent type,
        // FrameLayout or LinearLayout.
        layoutButton(drawable, (FrameLayout.LayoutParams) mGenericButton.getLayoutParams(),
            0.0f, margin_right, icon_height, icon_width, mGenericButton);
    }

    public void setRightButtonIcon(Drawable drawable) {
        layoutButton(drawable, (LinearLayout.LayoutParams) mRightButton.getLayoutParams(),
            separate, margin_right, icon_height, icon_width, mRightButton);
    }


    private void layoutButton(Drawable drawable, MarginLayoutParams layoutParam_title,
                              float leftMargin, float rightMargin, float icon_height, float icon_width, Button button) {
        // A null drawable leaves the button unchanged. getCurrent measures the drawable for its
        // current state.
        if (drawable != null) {
            Drawable drawable11 = drawable.getCurrent();
            int imageHeight = 0;
            int imageWidth = 0;
            imageHeight = drawable11.getIntrinsicHeight();
            imageWidth = drawable11.getIntrinsicWidth();

            int buttonHeight = imageHeight;
            int buttonWidth = imageWidth;

            // Images that already fit keep their intrinsic size. Larger ones are scaled along
            // their more oversized side. For example, a 48x72 image in a 36x36 box has a height
            // ratio of 2 against 1.33 for width, so it becomes 24 wide by 36 high.
            if (imageHeight > icon_height || imageWidth > icon_width) {
                // 超出指定尺寸时按比例缩放
                if (imageHeight * 1.0 / icon_height > imageWidth * 1.0
                        / icon_width) {
                    buttonHeight = (int) icon_height;
                    buttonWidth = (int) (imageWidth * icon_height / imageHeight);
                } else {
                    buttonWidth = (int) icon_width;
                    buttonHeight = (int) (imageHeight * icon_width / imageWidth);

                }
            }

            layoutParam_title.height = buttonHeight;
            layoutParam_title.width = buttonWidth;

            button.setBackgroundDrawable(drawable);

            // The unused width of the icon box is split across both margins to center the icon.
            // For the 24-wide example, each margin grows by 6.
            layoutParam_title.leftMargin = (int) (leftMargin + (icon_width - buttonWidth) / 2.0f);
            layoutParam_title.rightMargin = (int) (rightMargin + (icon_width - buttonWidth) / 2.0f);
        }
    }

    private void adjustTouchDelegate(Button button, float tempHeight, float tempWidth) {
        // 添加扩大touch事件
        Rect rect = new Rect();
        // The hit rectangle is in the parent's coordinates, matching what the parent's
        // TouchDelegate expects. A 36x36 button grows by 18 on every side to reach 72x72.
        button.getHitRect(rect);

        // 点击区域小于指定尺寸时向四周扩展
        if (rect.height() < tempHeight) {
            int temp = (int) ((tempHeight - rect.height()) / 2.0f);
            rect.top -= temp;
            rect.bottom += temp;
        }

        if (rect.width() < tempWidth) {
            int temp = (int) ((tempWidth - rect.width()) / 2.0f);
            rect.left -= temp;
            rect.right += temp;
        }

        // A button that is not visible gets a null delegate, which clears its parent's delegate. A
        // parent holds only one TouchDelegate, so each call replaces the one it had before.
        TouchDelegate touchDelegate = button.getVisibility() == VISIBLE ? new TouchDelegate(rect, button) : null;
        if (View.class.isInstance(button.getParent())) {
            ((View) button.getParent()).setTouchDelegate(touchDelegate);
        }
    }


    public void setBackButtonVisiable(boolean isVisible) {
        mBackButton.setVisibility(isVisible ? VISIBLE: GONE);
    }

    public void setBackButtonText(String backText) {
        mBackButton.setText(backText);
    }
}
