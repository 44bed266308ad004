/*
 * Inflates the logistics detail action bar layout into this frame and exposes its back arrow,
 * title, divider and "more" item through small setters. Visibility requests for the complaint and
 * online-help entries become View constants and are passed on to the more item. setData gives the
 * package data to the more item and makes it visible. A tap on the back arrow asks the hosting
 * Activity to go back.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.htao.android.R;

import tb.ComponentRegistry;

public class LogisticActionBar extends FrameLayout implements View.OnClickListener {
    /**
     * Used by the back-arrow click, which casts it to Activity, so the view must be built with an
     * Activity context or that tap throws ClassCastException.
     */
    private Context mContext;
    private RelativeLayout mContent;
    private ImageView mBackIv;
    private TextView mTitleTextView;
    private LogisticDetailMoreItem mMoreItemIv;
    private LogisticsPackageDO mBagDatas;
    private View mTitleDividerView;

    static {
        ComponentRegistry.register(-312070725);
        ComponentRegistry.register(-1201612728);
    }

    public LogisticActionBar(Context context) {
        this(context, null);
    }

    public LogisticActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticActionBar(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Each lookup expects the inflated layout to contain that id; a null field here makes the
     * later setters throw.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.logistic_detail_actionbar, this);
        mContent = (RelativeLayout) findViewById(R.id.action_bar_content);
        mBackIv = (ImageView) findViewById(R.id.title_back_arrow);
        mMoreItemIv = (LogisticDetailMoreItem) findViewById(R.id.moreItem);
        mTitleDividerView = findViewById(R.id.item_divider_view);
        mTitleTextView = (TextView)findViewById(R.id.title_textview);
        mBackIv.setOnClickListener(this);
        // onClick only reacts to the back arrow id, so a tap on the more item goes through this
        // listener without effect.
        mMoreItemIv.setOnClickListener(this);

    }

    public void setBgColor(int color) {
        mContent.setBackgroundColor(color);
    }

    public void showHideDivide(boolean isShow){
        if(isShow){
            mTitleDividerView.setVisibility(View.VISIBLE);
        }else {
            mTitleDividerView.setVisibility(View.GONE);
        }
    }

    public boolean isShowComplaint(){
        return mMoreItemIv.isShowComplaint();
    }

    public boolean isShowOnlineHelp(){
        return mMoreItemIv.isShowOnlineHelp();
    }

    public void hideShowOnlineHelp(boolean isShow){
        // true maps to VISIBLE and false to GONE, so a hidden entry takes up no space in the menu.
        mMoreItemIv.hideShowOnlineHelp(isShow ? View.VISIBLE : View.GONE);
    }

    public void hideShowComplain(boolean isShow){
        mMoreItemIv.hideShowComplain(isShow ? View.VISIBLE : View.GONE);
    }

    public void setData(LogisticsPackageDO bagDatas) {
        this.mBagDatas = bagDatas;
        // The more item becomes visible only here, once package data is given.
        mMoreItemIv.setVisibility(View.VISIBLE);
        mMoreItemIv.setData(mBagDatas);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_back_arrow) {
            ((Activity) mContext).onBackPressed();
        }
    }

    public void hideTitle() {
        mTitleTextView.setVisibility(View.GONE);
    }
}
