/*
 * A tappable settings row with a title, an optional icon and an optional description, set up from
 * XML attributes or setters. When an action string is set, a click opens it through the navigation
 * library and then notifies an optional OnLinkClickListener. init inflates the row, reads the
 * styled attributes, shows or hides the icon, divider and description, and decides whether the row
 * is clickable.
 */
package com.taobao.htao.android.mytaobao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;

public class RichLinkView extends FrameLayout implements View.OnClickListener {

    private TextView mTitle;
    private ImageView mIcon;
    private View mDivider;
    private TextView mDesc;

    /**
     * Navigation target; an empty value means clicks do not navigate.
     */
    private String mAction;

    private OnLinkClickListener mListener;

    public RichLinkView(Context context) {
        this(context, null);
    }

    public RichLinkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichLinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.mytaobao_view_rich_link, this, true);
        mTitle = (TextView) findViewById(R.id.title);
        mIcon = (ImageView) findViewById(R.id.icon);
        mDivider = findViewById(R.id.divider);
        mDesc = (TextView) findViewById(R.id.desc);

        // Without attributes, the title, icon and description keep whatever the layout file gives
        // them.
        if(attrs != null){
            TypedArray typedArray = null;
            try {
                // An exception while reading attributes is printed and swallowed, which can leave
                // the views partly set. The finally block recycles the TypedArray in every case.
                typedArray = context.obtainStyledAttributes(attrs, R.styleable.RichLinkView);
                String title = typedArray.getString(R.styleable.RichLinkView_title);
                String desc = typedArray.getString(R.styleable.RichLinkView_desc);
                Drawable icon = typedArray.getDrawable(R.styleable.RichLinkView_icon);
                mAction = typedArray.getString(R.styleable.RichLinkView_action);

                mTitle.setText(title);
                // A missing icon hides the ImageView so it takes no space.
                if(icon != null){
                    mIcon.setVisibility(VISIBLE);
                    mIcon.setImageDrawable(icon);
                }else {
                    mIcon.setVisibility(GONE);
                }

                // The divider is shown and hidden together with the description.
                if(!TextUtils.isEmpty(desc)){
                    mDesc.setVisibility(VISIBLE);
                    mDivider.setVisibility(VISIBLE);
                    mDesc.setText(desc);
                }else {
                    mDesc.setVisibility(GONE);
                    mDivider.setVisibility(GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(typedArray != null){
                    typedArray.recycle();
                }
            }

        }

        // Clickability is decided here and in setAction. setOnLinkClickListener does not attach
        // the click listener, so a view built without an action never fires onClick unless an
        // action is set later or a listener is attached elsewhere.
        if(!TextUtils.isEmpty(mAction)){
            setOnClickListener(this);
        }else {
            setOnClickListener(null);
        }
    }

    public void setTitle(String data) {
        mTitle.setText(data);
    }

    /**
     * Changes only the text. If the description was hidden at inflation because its attribute was
     * empty, the new text stays invisible. setIcon likewise leaves the icon's visibility as it
     * was.
     */
    public void setDesc(String desc) {
        mDesc.setText(desc);
    }

    public void setIcon(@DrawableRes int res) {
        mIcon.setImageResource(res);
    }

    /**
     * A non-empty action makes the row clickable. An empty or null action leaves any earlier click
     * listener attached, so the row stays clickable and only skips navigation.
     */
    public void setAction(String action) {
        mAction = action;
        if(!TextUtils.isEmpty(action)){
            setOnClickListener(this);
        }
    }

    /**
     * Same as calling setTitle and then setAction; the second argument becomes the action.
     */
    @Deprecated
    public void bindData(String data, String uri) {
        setTitle(data);
        setAction(uri);
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Navigation runs first and the listener second, so the listener is notified after the new
        // page has been requested.
        if(!TextUtils.isEmpty(mAction)){
            Nav.from(getContext()).toUri(mAction);
        }

        if (mListener != null){
            mListener.onLinkClick(v);
        }
    }

    public interface OnLinkClickListener {
        void onLinkClick(View view);
    }
}
