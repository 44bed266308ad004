/*
 * Assembles a title bar from a layout that has left, center and right panels and a divider, and
 * places a title view centered in the root container. Each button or label is a TitleBarAction.
 * Adding one stamps its location, applies the current action text color, records it in mActions
 * and puts its built view in the matching panel. Removal uses that stored location to find the
 * panel again. The title is a separate action held in mTitleAction, and a default back action that
 * finishes the hosting Activity is added on the left unless the back_action attribute turns it
 * off. Attributes from the CoTitleBar and CoRightAction styleables set the colors, the padding and
 * the look shared by right actions.
 */
package com.taobao.qui.component.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.Iterator;

import tb.DensityUtil;

public class CoTitleBar extends RelativeLayout {
    private BackAction mBackAction;

    private TitleBarAction mTitleAction;

    public static final float DEFAULT_TITLE_SIZE = 17;
    /**
     * Location codes are stored on each action, and removeAction and removeAllActions switch on
     * them to pick the panel.
     */
    public static final int LOCATION_LEFT = 1;
    public static final int LOCATION_RIGHT = 2;
    public static final int LOCATION_CENTER = 3;
    int mActionTextColor;
    int mTitleTextColor;

    public static final int TITLE_TEXT_COLOR = Color.parseColor("#3d4145");
    public static final int ACTION_TEXT_COLOR = Color.parseColor("#5F646E");
    public static final int DIVIDER_DEF_COLOR = Color.parseColor("#dcdde3");
    private ViewGroup rootView;
    private LinearLayout leftPanel;
    private LinearLayout centerPanel;
    private LinearLayout rightPanel;
    private View divider;
    /**
     * Actions added through the add methods, the back action included. Right actions are inserted
     * at the front and the others are appended, while the title action is never in this list.
     */
    private ArrayList<TitleBarAction> mActions;

    /**
     * A single style built from the CoRightAction attributes; the same instance is handed to each
     * right action as it is added.
     */
    private ActionStyle rightActionStyle = new ActionStyle();

    public CoTitleBar(Context context) {
        this(context, null);
    }

    public CoTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoTitleBar(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is not passed to super, but it is used when resolving the styled attributes
        // below, with QUI_Component_TitleBar as the fallback style.
        super(context, attrs);

        mActionTextColor = ACTION_TEXT_COLOR;
        mTitleTextColor = TITLE_TEXT_COLOR;
        mActions = new ArrayList<TitleBarAction>(4);
        LayoutInflater.from(context).inflate(R.layout.qui_title_bar, this, true);
        rootView = (ViewGroup) findViewById(R.id.titlebar_container);
        leftPanel = (LinearLayout) rootView.findViewById(R.id.left_panel);
        centerPanel = (LinearLayout) rootView.findViewById(R.id.center_panel);
        rightPanel = (LinearLayout) rootView.findViewById(R.id.right_panel);
        divider = rootView.findViewById(R.id.divider);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoTitleBar, defStyle, R.style.QUI_Component_TitleBar);
        // A background set in XML is kept, and the default drawable is used only when none was
        // given.
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.qui_titlebar_bg);
        }
        String localString = typedArray.getString(R.styleable.CoTitleBar_title_text);
        // Read before setTitle so that the first title view is created with the styled color.
        mTitleTextColor = typedArray.getColor(R.styleable.CoTitleBar_title_text_color, TITLE_TEXT_COLOR);
        setTitle(localString);
        // Defaults to true, so a back action is present unless the attribute turns it off; a
        // missing drawable falls back to ic_mxdc_return.
        boolean hasBackAction = typedArray.getBoolean(R.styleable.CoTitleBar_back_action, true);
        if (hasBackAction) {
            buildDefaultBackAction(typedArray.getDrawable(R.styleable.CoTitleBar_back_action_drawable), true);
        }
        divider.setBackgroundColor(typedArray.getColor(R.styleable.CoTitleBar_qui_divider_color, DIVIDER_DEF_COLOR));
        if (typedArray.getBoolean(R.styleable.CoTitleBar_use_immersive_padding, false)) {
            useImmersivePadding();
        }
        // Read after the back action was added, so the styled color applies to actions added from
        // here on and to those recolored through setActionTextColor.
        mActionTextColor = typedArray.getColor(R.styleable.CoTitleBar_action_text_color, ACTION_TEXT_COLOR);
        // This array is recycled before obtainActionStyledAttributes opens its own array for the
        // second styleable.
        typedArray.recycle();
        obtainActionStyledAttributes(context, attrs);
    }

    private void obtainActionStyledAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoRightAction);
        Drawable rightBackground = typedArray.getDrawable(R.styleable.CoRightAction_right_action_background);
        // Defaults are a height of MATCH_PARENT, paddings of 0 and a margin flag of false; the
        // background is null when it is not set.
        int height = typedArray.getDimensionPixelSize(R.styleable.CoRightAction_right_action_height, ViewGroup.LayoutParams.MATCH_PARENT);
        int paddingLeft = typedArray.getDimensionPixelSize(R.styleable.CoRightAction_right_action_padding_left, 0);
        int paddingRight = typedArray.getDimensionPixelSize(R.styleable.CoRightAction_right_action_padding_right, 0);
        boolean isMarginLeftRight = typedArray.getBoolean(R.styleable.CoRightAction_right_action_is_margin_left_right, false);
        // Values are stored under string keys in the shared style, which each right action
        // receives in addRightAction.
        rightActionStyle.put("NAME_RIGHT_ACTION_BACKGROUND", rightBackground);
        rightActionStyle.put("NAME_RIGHT_ACTION_HEIGHT", height);
        rightActionStyle.put("NAME_RIGHT_ACTION_PADDING_LEFT", paddingLeft);
        rightActionStyle.put("NAME_RIGHT_ACTION_PADDING_RIGHT", paddingRight);
        rightActionStyle.put("NAME_RIGHT_ACTION_IS_MARGIN_LEFT_RIGHT", isMarginLeftRight);
        typedArray.recycle();
    }

    public void useImmersivePadding() {
        // Below KitKat the padding is left unchanged; otherwise only the top padding is replaced
        // by the height from DensityUtil.getStatusBarHeight, and the other three sides are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int paddingTop = DensityUtil.getStatusBarHeight(getContext());
            setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
        }
    }

    public void setTitle(String title) {
        // The title view is created only on the first call. Later calls just change the text, and
        // they do nothing if the title was replaced by an action that is not a TitleTextAction.
        if (mTitleAction == null) {
            TitleTextAction titleTextAction = new TitleTextAction(title);
            titleTextAction.setTextSize(DEFAULT_TITLE_SIZE);
            titleTextAction.setTextColor(mTitleTextColor);
            mTitleAction = titleTextAction;
            // The height comes from qw_title_bar_height, and 80dp margins on both sides keep the
            // title clear of the side panels; -1 is RelativeLayout's TRUE value for the centering
            // rule.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.qw_title_bar_height));
            layoutParams.rightMargin = layoutParams.leftMargin = DensityUtil.dip2px(getContext(), 80.0F);
            layoutParams.addRule(CENTER_IN_PARENT, -1);
            View actionView = mTitleAction.buildContentView(getContext());
            actionView.setLayoutParams(layoutParams);
            rootView.addView(actionView);
        } else if (mTitleAction instanceof TitleTextAction) {
            ((TitleTextAction) mTitleAction).setText(title);
        }
    }

    /**
     * 取得标题action
     */
    public TitleBarAction getTitleAction() {
        return mTitleAction;
    }


    /**
     * Returns the previous title action. Passing the current action changes nothing, and passing
     * null removes the title view and leaves mTitleAction null, after which setTitle builds a
     * fresh text title.
     */
    public TitleBarAction replaceTitleAction(TitleBarAction action) {
        TitleBarAction oldAction = mTitleAction;
        if (oldAction == action) {
            return oldAction;
        }
        if (oldAction != null) {
            rootView.removeView(oldAction.getView());
        }
        mTitleAction = action;
        if (mTitleAction != null) {
            // Unlike the view built in setTitle, the new title view is wrap-content in both
            // directions and has no side margins.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.addRule(CENTER_IN_PARENT, -1);
            View actionView = mTitleAction.buildContentView(getContext());
            actionView.setLayoutParams(layoutParams);
            rootView.addView(actionView);
        }
        return oldAction;
    }

    public void setTitleTextColor(int color) {
        if (mTitleAction != null) {
            mTitleAction.setTextColor(color);
        }
    }

    public void setTitleActionListener(OnClickListener actionListener) {
        if (mTitleAction != null) {
            mTitleAction.setActionListener(actionListener);
        }
    }

    public void setActionTextColor(int color) {
        // The stored color also applies to actions added later, because every add method calls
        // setTextColor with it.
        mActionTextColor = color;
        if (mActions != null) {
            for (TitleBarAction action : mActions) {
                action.setTextColor(color);
            }
        }
    }


    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }


    private void buildDefaultBackAction(final Drawable backDrawable, final boolean isShowBack) {
        if (mBackAction == null) {
            // The icon comes from either a resource id or the given drawable, and the action gets
            // the fixed id titlebar_back either way.
            if (backDrawable == null) {
                mBackAction = new BackAction(R.drawable.ic_mxdc_return);
            } else {
                mBackAction = new BackAction(backDrawable);
            }
            mBackAction.setResId(R.id.titlebar_back);
            // On click, the Activity is finished when this view's context is one; otherwise the
            // click does nothing.
            mBackAction.setActionListener(new OnClickListener() {
                public void onClick(View v) {
                    Context ctx = getContext();
                    if (ctx instanceof Activity) {
                        Activity act = (Activity) ctx;
                        act.finish();
                    }
                }
            });
            addLeftAction(mBackAction);
            mBackAction.setVisible(isShowBack);
        } else {
            // A second call leaves the existing back action untouched and only logs.
            Log.e("TitleBar", "already has back action, set invalidate");
            return;
        }
    }


    public void setBackActionVisible(boolean isShow) {
        if (mBackAction != null) {
            mBackAction.setVisible(isShow);
        }
    }

    public void setBackActionDrawable(Drawable icon) {
        // With no back action yet, one is first built and added to the left panel, so the drawable
        // is set on a back action either way.
        if (mBackAction == null) {
            buildDefaultBackAction(icon, true);
        }
        mBackAction.setDrawable(icon);
    }

    public void setBackActionListener(OnClickListener actionListener) {
        if (mBackAction != null) {
            mBackAction.setActionListener(actionListener);
        }
    }

    public boolean contains(TitleBarAction action) {
        // Matches by identity, not equals, and never finds the title action because it is not kept
        // in mActions.
        for (TitleBarAction a : mActions) {
            if (a == action) {
                return true;
            }
        }
        return false;
    }

    /**
     * 添加左边的button
     */
    public void addLeftAction(TitleBarAction action) {
        if (action != null) {
            action.location = LOCATION_LEFT;
            action.setTextColor(mActionTextColor);
            mActions.add(action);
            leftPanel.addView(action.buildContentView(getContext()));
        }
    }


    public void addRightAction(TitleBarAction action) {
        if (action != null) {
            action.location = LOCATION_RIGHT;
            action.setTextColor(mActionTextColor);
            // Each new right action goes to index 0 of both mActions and rightPanel, so it becomes
            // the first child, ahead of those added before it. The shared right style is set
            // before its view is built.
            mActions.add(0, action);
            action.setActionStyle(rightActionStyle);
            rightPanel.addView(action.buildContentView(getContext()), 0);
        }
    }

    public void addCenterAction(TitleBarAction action) {
        if (action != null) {
            action.location = LOCATION_CENTER;
            action.setTextColor(mActionTextColor);
            mActions.add(action);
            centerPanel.addView(action.buildContentView(getContext()));
        }
    }

    public void showAction(TitleBarAction action) {
        if (null != action) {
            action.setVisible(true);
        }
    }

    public void hideAction(TitleBarAction action) {
        if (null != action) {
            action.setVisible(false);
        }
    }

    /**
     * Removes the first entry identical to action and clears mBackAction when that entry is the
     * back action, so a later setBackActionDrawable builds a new one. It returns null for an
     * action that was never added, and removeAction then skips the view removal.
     */
    private TitleBarAction remove(TitleBarAction action) {
        for (int i = 0; i < mActions.size(); i++) {
            TitleBarAction card = mActions.get(i);
            if (card == action) {
                mActions.remove(i);
                if (mBackAction == action) {
                    mBackAction = null;
                }
                return card;
            }
        }
        return null;
    }

    private void removeAll(int location) {
        // The iterator's own remove is used so entries can be dropped while the list is being
        // walked.
        Iterator<TitleBarAction> localListIterator = mActions.listIterator();
        while (localListIterator.hasNext()) {
            TitleBarAction action = localListIterator.next();
            if (action.getLocation() == location) {
                localListIterator.remove();
                if (mBackAction == action) {
                    mBackAction = null;
                }
            }
        }
    }

    /**
     * 移除一个Action
     */
    public void removeAction(TitleBarAction action) {
        if (action != null) {
            if (remove(action) != null) {
                // The panel is chosen from the location the add method stamped on the action; an
                // unknown location leaves every panel untouched.
                int location = action.getLocation();
                switch (location) {
                    case LOCATION_LEFT:
                        leftPanel.removeView(action.getView());
                        break;
                    case LOCATION_RIGHT:
                        rightPanel.removeView(action.getView());
                        break;
                    case LOCATION_CENTER:
                        centerPanel.removeView(action.getView());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 移除指定location的所有Action
     */
    public void removeAllActions(int location) {
        // Drops the matching entries from mActions, then clears every child view of that panel,
        // whether or not each view was added as an action.
        removeAll(location);
        switch (location) {
            case LOCATION_LEFT:
                leftPanel.removeAllViews();
                break;
            case LOCATION_RIGHT:
                rightPanel.removeAllViews();
                break;
            case LOCATION_CENTER:
                centerPanel.removeAllViews();
                break;
            default:
                break;
        }
    }

}
