/*
 * Renders the personalization assistant bar from a PersonalInfoBean and handles clicks on the bar
 * and on its switch button. bindWithData unwraps the bean, and onHandlePersonalizationInfo resets
 * the views through initComponent and then picks one of three states: not yet filled in (isAdd),
 * enabled or disabled. Each state shows only the parts it needs and sets mIsBarClickable. Clicking
 * the bar opens the bean's h5url with a return URL for the current keyword, but only while the bar
 * is clickable. Clicking the switch hides the bar, flips personalization on MainSearchDatasource
 * and starts a new search.
 */
package com.taobao.search.sf.widgets.list.personalization;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.android.searchbaseframe.widget.ViewWidget;
import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.common.util.SearchUrlUtil;
import com.taobao.search.mmd.datasource.bean.PersonalInfoBean;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.datasource.mainsearch.MainSearchDatasource;
import com.taobao.tao.Globals;
import com.taobao.tao.util.DensityUtil;
import com.taobao.tao.util.StringUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class SFPersonalizationWidget extends ViewWidget<SFPersonalizationBean, LinearLayout, CommonModelAdapter> implements View.OnClickListener {

    //个性化搜索相关组件
    private LinearLayout mParent;
    /**
     * Bar layout, inflated once on the first initComponent and reused afterwards; it is also a
     * click target routed to onBarClicked.
     */
    private View mPersonalizationLayout;
    private TextView mInfoPreTitle;
    private TUrlImageView mInfoLogo;
    private TextView mInfoTitle;
    private LinearLayout mTagsContainer;
    private TextView mEditButton;
    private TextView mSwitchButton;

    /**
     * Last bound info, or null after a null bind; both click handlers read it.
     */
    private PersonalInfoBean mPersonalInfo;
    /**
     * True in the not-yet-filled and enabled states, false when disabled; onBarClicked ignores
     * clicks while it is false.
     */
    private boolean mIsBarClickable;

    public SFPersonalizationWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, CommonModelAdapter model, @Nullable ViewGroup parentView, @Nullable ViewSetter setter) {
        super(activity, parent, model, parentView, setter);
    }

    @Override
    protected LinearLayout onCreateView() {
        // Vertical container returned as the widget view; the bar layout is added into it lazily
        // by initComponent.
        mParent = new LinearLayout(getActivity());
        mParent.setOrientation(LinearLayout.VERTICAL);
        return mParent;
    }

    @Override
    protected String getLogTag() {
        return "PersonalizationWidget";
    }

    @Override
    public void bindWithData(@Nullable SFPersonalizationBean bean) {
        // A null bean and a bean with null inner info both end in hideComponent.
        onHandlePersonalizationInfo(bean == null ? null : bean.oldPersonalizationBean);
    }

    /**
     * 初始化个性化搜索的小助手
     */
    void initComponent(){
        // attachToRoot is false because the layout is added to mParent explicitly below.
        if (null == mPersonalizationLayout){
            mPersonalizationLayout = LayoutInflater.from(getActivity()).inflate(R.layout.personalization_info_layout, mParent, false);
            mPersonalizationLayout.setOnClickListener(this);
            mInfoPreTitle = (TextView) mPersonalizationLayout.findViewById(R.id.info_pretitle);

            mInfoLogo= (TUrlImageView) mPersonalizationLayout.findViewById(R.id.info_logo);

            mInfoTitle = (TextView) mPersonalizationLayout.findViewById(R.id.info_title);

            mTagsContainer = (LinearLayout) mPersonalizationLayout.findViewById(R.id.tags_container);

            mEditButton = (TextView) mPersonalizationLayout.findViewById(R.id.edit_btn);

            mSwitchButton = (TextView) mPersonalizationLayout.findViewById(R.id.switch_btn);
            mSwitchButton.setOnClickListener(this);
            if (mParent != null) {
                mParent.addView(mPersonalizationLayout);
            }
        }
        // Every optional part is set to GONE and old tags are removed so a rebind never keeps
        // views from a previous state.
        if (mPersonalizationLayout != null){
            if (mParent != null){
                mParent.setVisibility(View.GONE);
            }
            mInfoPreTitle.setVisibility(View.GONE);

            mInfoLogo.setVisibility(View.GONE);

            mInfoTitle.setVisibility(View.GONE);

            mEditButton.setVisibility(View.GONE);

            mSwitchButton.setVisibility(View.GONE);

            mTagsContainer.removeAllViews();
        }
        if (mParent != null){
            // The container is shown even though all children are GONE; the state handlers then
            // turn on only the parts they need.
            mParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏整个个性化搜索小助手
     */
    void hideComponent(){
        if (mParent != null){
            mParent.setVisibility(View.GONE);
        }
    }

    /**
     * 展示编辑按钮
     * @param isEdit 是否展示编辑
     */
    void showEditButton(boolean isEdit){
        // isEdit is true for an enabled assistant that has info and false for the not-yet-filled
        // state.
        mEditButton.setText(isEdit ? "编辑":"填写");
        mEditButton.setVisibility(View.VISIBLE);
    }

    /**
     *展示开关按钮
     */
    void showSwitchButton(boolean isStatusOn){
        // The label names the action: when the assistant is on, the button offers to turn it off.
        mSwitchButton.setText(isStatusOn ? "关闭小助手":"开启小助手");
        mSwitchButton.setVisibility(View.VISIBLE);
    }

    /**
     *展示信息前标题
     */
    void showInfoPreTitle(String infoPreTitle){
        mInfoPreTitle.setText(infoPreTitle);
        mInfoPreTitle.setVisibility(View.VISIBLE);
    }

    /**
     *展示title信息
     */
    void showInfoTitle(String infoTitle){
        mInfoTitle.setText(infoTitle);
        mInfoTitle.setVisibility(View.VISIBLE);
    }

    /**
     *展示logo
     */
    void showLogo(String logoImgurl){
        mInfoLogo.setImageUrl(logoImgurl);
        mInfoLogo.setVisibility(View.VISIBLE);
    }

    /**
     * 添加tag标签
     * @param tag 标签内容
     */
    void addTag(String tag) {
        Activity mActivity = getActivity();
        LinearLayout.LayoutParams params = null;
        // Tag padding is 10dp horizontal and 3dp vertical, converted to pixels for the current
        // screen density.
        int pLeft = DensityUtil.dip2px(mActivity, 10f);
        int pTop = DensityUtil.dip2px(mActivity, 3f);
        int pRight = DensityUtil.dip2px(mActivity, 10f);
        int pBtm = DensityUtil.dip2px(mActivity, 3f);
        TextView child = new TextView(mActivity);
        child.setClickable(false);
        child.setSingleLine();
        child.setText(tag);
        child.setPadding(pLeft, pTop, pRight, pBtm);
        child.setBackgroundResource(R.drawable.tbsearch_style_rounded_corner_header_item);
        child.setTextColor(Color.parseColor("#777777"));
        child.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The first tag gets a 12dp inset from the container edge and later tags get 6dp spacing,
        // so three tags have left margins of 12, 6 and 6 dp.
        params.leftMargin = DensityUtil.dip2px(mActivity, (mTagsContainer.getChildCount() == 0 ? 12f : 6f));
        mTagsContainer.addView(child, params);
    }

    @Override
    public void onClick(View v) {
        // The bar and the switch button share this listener; clicks from any other view are
        // ignored.
        if (v == mPersonalizationLayout) {
            onBarClicked();
        }else if(v == mSwitchButton){
            onSwitchButtonClicked();
        }
    }

    /**
     * 处理个性化内容
     * @param personalInfo 数据源
     */
    void onHandlePersonalizationInfo(PersonalInfoBean personalInfo) {
        // Stored before the null check so that a null bind also clears the data the click handlers
        // read.
        mPersonalInfo = personalInfo;
        if (null == personalInfo){
            hideComponent();
            return;
        }

        initComponent();

        //是否添加小助手
        if(personalInfo.isAdd){
            handleNoInfo(personalInfo);
            return;
        }

        //小助手是否开启
        if (personalInfo.isEnabled){
            handleStatusOn(personalInfo);
        }else{
            handleStatusOff(personalInfo);
        }
    }

    /**
     * 在开启状态下处理
     * @param personalInfo
     */
    private void handleStatusOn(PersonalInfoBean personalInfo){
        // Only the Car and Baby categories get content; any other cat shows just the switch and
        // edit buttons.
        if (TextUtils.equals("Car", personalInfo.cat)){
            //Logo
            if (!TextUtils.isEmpty(personalInfo.carImgUrl)){
                showLogo(personalInfo.carImgUrl);
            }
            //Title
            String title = null;
            // Car tags are joined without a separator, so tags [A, B] give the title AB; an empty
            // list gives an empty title, which is not shown.
            if (personalInfo.tags != null){
                StringBuilder sbTag = new StringBuilder();
                for (String tag : personalInfo.tags) {
                    sbTag.append(tag);
                }
                title = sbTag.toString();
            }
            if (!TextUtils.isEmpty(title)){
                showInfoTitle(title);
            }
        }else if (TextUtils.equals("Baby", personalInfo.cat)){
            if (!TextUtils.isEmpty(personalInfo.name)){
                showInfoPreTitle(personalInfo.name);
            }
            //最多展示两个标签
            if (personalInfo.tags != null){
                // size counts tags actually added. Empty tags are skipped, and the loop stops
                // after the second added tag, so [X, empty, Y, Z] adds X and Y.
                int size = 0;
                for (String tag : personalInfo.tags) {
                    if (TextUtils.isEmpty(tag)){
                        continue;
                    }
                    addTag(tag);
                    if (++size > 1){
                        break;
                    }
                }
            }
        }
        showSwitchButton(true);
        showEditButton(true);
        // An enabled assistant always lets the bar open the editing page.
        mIsBarClickable = true;
    }

    /**
     * 在关闭状态下处理
     * @param personalInfo
     */
    private void handleStatusOff(PersonalInfoBean personalInfo){
        //切换关闭小助手提示
        if (!TextUtils.isEmpty(personalInfo.showTitle)){
            showInfoPreTitle(personalInfo.showTitle);
        }
        // The disabled state shows only the optional hint and the turn-on switch; there is no edit
        // button, and bar clicks are ignored.
        showSwitchButton(false);
        mIsBarClickable = false;
    }

    /**
     * 在未填写信息状态下处理
     * @param personalInfo
     */
    private void handleNoInfo(PersonalInfoBean personalInfo){
        // The logo comes from carImgUrl here, whatever the category is.
        if (!TextUtils.isEmpty(personalInfo.carImgUrl)){
            showLogo(personalInfo.carImgUrl);
        }
        if (!TextUtils.isEmpty(personalInfo.show)){
            showInfoTitle(personalInfo.show);
        }
        // The edit button reads as fill in, because no info exists yet.
        showEditButton(false);
        mIsBarClickable = true;
    }

    /**
     * 小助手和信息浮层
     */
    void onBarClicked(){
        // Navigation needs bound data, a non-empty h5url and a clickable state.
        if (null == mPersonalInfo || TextUtils.isEmpty(mPersonalInfo.h5url) || !mIsBarClickable){
            return;
        }
        // The return URL is a search page with the current keyword added as the q parameter; it is
        // passed to the h5 page as searchForwardUrl.
        String result = "http://s.m.taobao.com/h5";
        result = SearchUrlUtil.appendQueryParameter(result, "q", getModel().getScopeDatasource().getKeyword());
        SearchLog.Logd("PersonalizationWidget", "forwardUrl: " + result);
        String url = SearchUrlUtil.appendQueryParameter(mPersonalInfo.h5url, "searchForwardUrl", result);

        //埋点
        if(!StringUtil.isEmpty(mPersonalInfo.cat)){
            // The tracking event name is the category plus BarEdit, for example CarBarEdit.
            RainbowUTUtil.ctrlClicked(mPersonalInfo.cat + "BarEdit");
        }
        // Navigation starts from the application context rather than the activity.
        Nav.from(Globals.getApplication()).toUri(url);
    }

    void onSwitchButtonClicked(){
        CommonBaseDatasource dataSource = getModel().getScopeDatasource();
        // Only the main search datasource can toggle personalization; with any other datasource
        // the click does nothing.
        if (null == mPersonalInfo || !(dataSource instanceof MainSearchDatasource)){
            return;
        }
        MainSearchDatasource mainSearchDataSource = (MainSearchDatasource) dataSource;
        // The bar stays hidden until new data is bound to the widget.
        hideComponent();
        // The toggle follows the last bound state, and a new search is started so the results
        // reflect the change.
        if (mPersonalInfo.isEnabled){
            mainSearchDataSource.disablePersonalizationInfo();
            mainSearchDataSource.doNewSearch();
            //埋点
            if(!TextUtils.isEmpty(mPersonalInfo.cat)){
                // Only closing is tracked, for example as BabyAssistClose.
                RainbowUTUtil.ctrlClicked(mPersonalInfo.cat + "AssistClose");
            }
        }else{
            mainSearchDataSource.enablePersonalizationInfo();
            mainSearchDataSource.doNewSearch();
        }
    }
}
