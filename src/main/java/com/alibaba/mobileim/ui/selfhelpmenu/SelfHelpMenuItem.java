/*
 * Single menu entry view that inflates a title TextView and a notify indicator into itself, then
 * forwards taps on the title to the listener together with the bound BaseMenuItem. The constructor
 * styles the title from the menuItemTextColor and menuItemTextSize attributes, falling back to
 * resource defaults. init binds the model and sets the indicator, and the setters change the
 * appearance afterwards.
 */
package com.alibaba.mobileim.ui.selfhelpmenu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.mobileim.lib.model.selfhelpmenu.BaseMenuItem;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

/**
 * 自助菜单中的单个菜单项
 */
public class SelfHelpMenuItem extends FrameLayout implements View.OnClickListener {

    private View container;
    private TextView textView;
    private View notify;
    private int defaultTextColor;
    private int defaultTextSize;
    private SelfHelpMenuBar.OnMenuItemClickListener onMenuItemClickListener;
    private BaseMenuItem baseMenuItem;

    private int textColor;
    private int textSize;
    private ColorStateList colorStateList;

    public SelfHelpMenuItem(Context context) {
        this(context, null);
    }

    public SelfHelpMenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelfHelpMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // This must run before the styling below, because textView is only assigned inside
        // initViews.
        initViews();

        defaultTextColor = getResources().getColor(R.color.aliwx_color_gray_01);
        defaultTextSize = (int)getResources().getDimension(R.dimen.aliwx_second_text_size);

        // attrs is null when the one- or two-argument constructor path passes none, and then both
        // lookups fall back to their defaults.
        TypedArray a = context.obtainStyledAttributes(attrs,
            R.styleable.SelfHelpMenuItem,
            defStyleAttr,
            0);

        ColorStateList colorStateList =
            a.getColorStateList(R.styleable.SelfHelpMenuItem_menuItemTextColor);
        if (colorStateList == null) {
            textView.setTextColor(defaultTextColor);
        } else {
            textView.setTextColor(colorStateList);
        }

        // getDimension returns pixels, hence the pixel unit in the next call; the int cast drops
        // any fraction.
        int textSize = (int)a.getDimension(R.styleable.SelfHelpMenuItem_menuItemTextSize,
            defaultTextSize);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        a.recycle();
    }

    private void initViews() {
        // With attachToRoot true, inflate returns this item itself, so container is the root and
        // findViewById searches the inflated children.
        container =
            LayoutInflater.from(SysUtil.sApp).inflate(R.layout.self_help_menu_layout, this, true);
        textView = (TextView)container.findViewById(R.id.self_help_menu_text);
        // Only the text view is clickable here, so taps elsewhere in the frame don't reach
        // onClick.
        textView.setOnClickListener(this);
        notify = container.findViewById(R.id.self_help_menu_notify);
    }

    public void setTextColor(int color) {
        textColor = color;
        textView.setTextColor(textColor);
    }

    public void setTextSize(int size) {
        textSize = size;
        // TextView's one-argument setTextSize reads the value as sp, whereas the constructor sets
        // the size in pixels.
        textView.setTextSize(textSize);
    }

    public void setColorStateList(ColorStateList color) {
        colorStateList = color;
        textView.setTextColor(colorStateList);
    }

    public void changeNotifyVisibility(int visibility) {
        // Any value other than the three visibility constants is ignored without error.
        if (visibility != View.VISIBLE && visibility != View.INVISIBLE && visibility != View.GONE) {
            return;
        }
        notify.setVisibility(visibility);
    }

    /**
     * item must be non-null, and it stays bound for later click callbacks. INVISIBLE rather than
     * GONE keeps the indicator's space reserved, so the layout does not shift when a notice
     * appears.
     */
    public void init(BaseMenuItem item) {
        baseMenuItem = item;

        // 设置标题
        textView.setText(item.getTitle());

        // 是否需要展示提醒
        if (item.isShouldNotify()) {
            notify.setVisibility(View.VISIBLE);
        } else {
            notify.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnMenuItemClickListener(SelfHelpMenuBar.OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener a tap does nothing; the model passed is whatever init last bound, or
        // null if init never ran.
        if (onMenuItemClickListener != null) {
            onMenuItemClickListener.onClick(baseMenuItem);
        }
    }

    public TextView getTextView() {
        return textView;
    }
}
