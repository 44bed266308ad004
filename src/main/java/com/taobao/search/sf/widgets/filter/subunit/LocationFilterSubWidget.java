/*
 * Builds a location filter panel in a three-column GridLayout. The panel holds a located-city tag
 * from SearchLocationService, an optional shortcut for the last chosen city, and three titled
 * groups of fixed place tags loaded from string-array resources. The selected location is kept
 * only in the model's scope datasource; render and every click read it fresh and match tag text
 * against it. A click on the current selection removes the filter, a click on any other location
 * sets it, and startSearch follows. initView dereferences mLocationGridLayout, which only
 * onCreateView assigns, so it must run after the view exists and before render.
 */
package com.taobao.search.sf.widgets.filter.subunit;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.htao.android.R;
import com.taobao.location.common.TBLocationDTO;
import com.taobao.search.common.service.SearchLocationService;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.common.util.SearchPreferenceManager;
import com.taobao.search.mmd.datasource.bean.LocationFilterBean;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.widgets.filter.FilterTagUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.Globals;

/**
 * Views come from the inflated location layout. Tags are added to the same grid, so one click
 * listener serves all of them.
 */
public class LocationFilterSubWidget extends BaseFilterSubWidget<GridLayout, LocationFilterBean>
        implements View.OnClickListener{

    private LinearLayout mLocationTitleContainer;
    private TextView mExpandListButton;
    private GridLayout mLocationGridLayout;
    private LinearLayout mCurrentPositionContainer;
    private LinearLayout mRepositionButton;

    private LinearLayout mLocationSeparatorView;                //"最近选择" 图标后的分隔符,最近选择的控件
    private TextView mShortCutLocationTextView;             //最近选择的城市

    private TextView mCurrentPositionTextView;              //定位的位置
    private String mCurrentPosition;

    private String mShortCutPosition;
    private String mLocationParam;
    /**
     * Fold state, flipped only by fold/expand and read when the title row is clicked.
     */
    private boolean mIsListExpanded = false;
    /**
     * Folded grid height (87dp) and fixed tag height (32dp), both converted to pixels once per
     * widget.
     */
    private final int mFoldHeight = SearchDensityUtil.dip2px(87);
    private final int mTagHeight = SearchDensityUtil.dip2px(32);

    /**
     * The button shows the fold icon while expanded and the unfold icon while folded.
     */
    private static final int FOLDTEXT = R.string.uik_icon_fold;
    private static final int EXPANDTEXT = R.string.uik_icon_unfold;

    public LocationFilterSubWidget(
            @NonNull Activity activity,
            @NonNull IWidgetHolder parent,
            CommonModelAdapter modelAdapter,
            @Nullable ViewGroup container,
            @Nullable ViewSetter setter,
            String filterTitle,
            LocationFilterBean filterBean) {
        super(activity, parent, modelAdapter, container, setter, filterTitle, filterBean);
        // An empty value means no city is known, and onPositionLocationClick then ignores clicks.
        mCurrentPosition = "";
        attachToContainer();
        initView();
        render();
    }

    private void initView() {
        mLocationGridLayout.setColumnCount(3);
        mShortCutLocationTextView = (TextView)mLocationGridLayout.findViewById(R.id.tbsearch_filter_last_selected_location);
        // Hidden until renderLastSelectedLocation decides whether a shortcut applies.
        mShortCutLocationTextView.setVisibility(View.GONE);
        mShortCutLocationTextView.setOnClickListener(this);
        mLocationSeparatorView = (LinearLayout) mLocationGridLayout.findViewById(R.id.tbsearch_filter_last_selected_location_seperator);
        mLocationSeparatorView.setVisibility(View.GONE);

        mCurrentPositionContainer = (LinearLayout) mLocationGridLayout.findViewById(R.id.tbsearch_filter_current_location_container);
        mCurrentPositionContainer.setOnClickListener(this);
        mCurrentPositionTextView = (TextView)mCurrentPositionContainer.findViewById(R.id.tbsearch_filter_current_location_position);

        mRepositionButton = (LinearLayout) mLocationGridLayout.findViewById(R.id.tbsearch_filter_reposition);
        mRepositionButton.setOnClickListener(this);

        mLocationTitleContainer = (LinearLayout) mLocationGridLayout.findViewById(R.id.tbsearch_filter_location_title_container);
        mLocationTitleContainer.setOnClickListener(this);
        mExpandListButton = (TextView) mLocationGridLayout.findViewById(R.id.tbsearch_filter_location_expand_btn);
    }

    @Override
    public void render() {
        // With an empty title nothing is read or appended, and the grid keeps only the views from
        // its inflated layout.
        if (!TextUtils.isEmpty(mFilterUnitTitle)) {
            // Cached before the render steps, because renderLocationPosition and appendLocationTag
            // compare against it.
            mLocationParam = getModel().getScopeDatasource().getLocation();

            renderLocationPosition();
            renderLastSelectedLocation();
            // Groups are appended in this order, each as a title followed by its tags, so they
            // flow into the three columns one after another.
            renderLocationTag(R.array.filter_list_area, "区域");
            renderLocationTag(R.array.filter_list_city, "城市");
            renderLocationTag(R.array.filter_list_province, "省份");
            renderLocationLayoutInitDisplayState();
        }
    }

    private void renderLocationLayoutInitDisplayState() {
        // Starting expanded when a location is selected keeps a selected tag below the folded
        // height visible.
        if (hasSelectedFilterItem()) {
            expandLocationList();
        } else {
            foldLocationList();
        }
    }

    private void expandLocationList() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLocationGridLayout.getLayoutParams();
        // WRAP_CONTENT lets the grid grow to show every row.
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mLocationGridLayout.setLayoutParams(layoutParams);
        mExpandListButton.setText(FOLDTEXT);
        mIsListExpanded = true;
        mLocationTitleContainer.setContentDescription("发货帝已展开");
    }

    private void foldLocationList() {
        ViewGroup.LayoutParams layoutParams = mLocationGridLayout.getLayoutParams();
        // Clips the grid to mFoldHeight so only the first rows show.
        layoutParams.height = mFoldHeight;
        mLocationGridLayout.setLayoutParams(layoutParams);
        mExpandListButton.setText(EXPANDTEXT);
        mIsListExpanded = false;
        mLocationTitleContainer.setContentDescription("发货帝已折叠");
    }

    private void renderLocationPosition() {
        TBLocationDTO locationData = SearchLocationService.getLocationData();
        // Needs both a location object and a non-empty city name. Otherwise the text shows the
        // failure message and mCurrentPosition is cleared.
        if ((null != locationData) && !TextUtils.isEmpty(locationData.getCityName())) {
            mCurrentPosition = locationData.getCityName();
            mCurrentPositionTextView.setText(mCurrentPosition);
            // Example: if the filter location is "Hangzhou" and the located city is also
            // "Hangzhou", the container is drawn as selected.
            if (TextUtils.equals(mLocationParam, mCurrentPosition)) {
                FilterTagUtil.setComplexTagSelected(mCurrentPositionContainer);
                mCurrentPositionContainer.setContentDescription(mCurrentPosition + "已选中");
            } else {
                FilterTagUtil.setComplexTagUnSelected(mCurrentPositionContainer);
            }
        } else {
            mCurrentPositionTextView.setText("自动定位失败");
            mCurrentPosition = "";
        }
    }

    private void renderLastSelectedLocation() {
        // Read again because this method is also called from the relocation callback, after clicks
        // may have changed the datasource.
        mLocationParam = getModel().getScopeDatasource().getLocation();
        mShortCutPosition = SearchPreferenceManager.getString("lastSelectedCity", "");
        if (!TextUtils.isEmpty(mShortCutPosition)) {
            // Hidden when it equals the located city, so the same city is not listed twice. This
            // needs renderLocationPosition to have set mCurrentPosition first.
            if (TextUtils.equals(mShortCutPosition, mCurrentPosition)) {
                mShortCutLocationTextView.setVisibility(View.GONE);
                mLocationSeparatorView.setVisibility(View.GONE);
            } else {
                mShortCutLocationTextView.setText(mShortCutPosition);
                // The shortcut is highlighted only when it is the active filter location.
                if (TextUtils.equals(mShortCutPosition, mLocationParam)) {
                    FilterTagUtil.setTagSelected(mShortCutLocationTextView);
                    mShortCutLocationTextView.setContentDescription(mShortCutPosition + "已选中");
                } else {
                    FilterTagUtil.setTagNormal(mShortCutLocationTextView);
                }
                mShortCutLocationTextView.setVisibility(View.VISIBLE);
                mLocationSeparatorView.setVisibility(View.VISIBLE);
            }
        } else {
            mShortCutLocationTextView.setVisibility(View.GONE);
            mLocationSeparatorView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads one resource array, appends its heading, then one tag per non-empty entry. Empty
     * entries are skipped by appendLocationTag.
     */
    private void renderLocationTag(int filter_list_array, String locationTitle) {
        String[] locationArray = Globals.getApplication().getResources().getStringArray(filter_list_array);
        appendLocationTitle(locationTitle);
        // Applied before the group's tags are created.
        FilterTagUtil.setTagDefaultHeight(mTagHeight);
        for (String location : locationArray) {
            appendLocationTag(location);
        }
    }

    private void appendLocationTitle(String locationTitle) {
        if (!TextUtils.isEmpty(locationTitle)) {
            // Inflated with attachToRoot false, so the grid is used only for layout params and the
            // view is added explicitly below.
            TextView titleTextView = (TextView) LayoutInflater.from(Globals.getApplication()).inflate(R.layout.tbsearch_mmd_filter_commen_title_layout, mLocationGridLayout, false);
            titleTextView.setText(locationTitle);
            mLocationGridLayout.addView(titleTextView);
        }
    }

    private void appendLocationTag(String location) {
        if (!TextUtils.isEmpty(location)) {
            TextView locationTag = FilterTagUtil.createTag(R.layout.tbsearch_filter_generalize_tag, mLocationGridLayout, location, location);
            // A tag is marked selected only when its text exactly equals the current filter
            // location.
            if (TextUtils.equals(location, mLocationParam)) {
                FilterTagUtil.setTagSelected(locationTag);
            }
            locationTag.setOnClickListener(this);
            mLocationGridLayout.addView(locationTag);
        }
    }

    @Override
    public void resetFilterParams() {
        // Only clears the datasource. The tags keep their drawn state until the next render.
        getModel().getScopeDatasource().removeLocation();
    }

    @Override
    public boolean hasSelectedFilterItem() {
        return !TextUtils.isEmpty(getModel().getScopeDatasource().getLocation());
    }

    @Override
    public boolean hasRenderContent() {
        // Counts every child, including the views inflated with the layout, not only the appended
        // tags.
        return mLocationGridLayout.getChildCount() > 0;
    }

    @Override
    public void onClick(final View view) {
        // The specific views are checked before the TextView fallback. The shortcut is itself a
        // TextView and would otherwise be handled as a plain location tag.
        if (view == mRepositionButton) {
            reloadLocation();
            RainbowUTUtil.ctrlClicked("FilterReLoc");
        } else if (view == mLocationTitleContainer) {
            if (mIsListExpanded) {
                foldLocationList();
                RainbowUTUtil.ctrlClicked("FilterLocUp");
            } else {
                expandLocationList();
                RainbowUTUtil.ctrlClicked("FilterLocDown");
            }
        } else if (view == mShortCutLocationTextView) {
            onShortCutLocationClick();
            TBS.Adv.ctrlClicked(CT.Button, "FilterHistory");
        } else if (view == mCurrentPositionContainer) {
            onPositionLocationClick();
            TBS.Adv.ctrlClicked(CT.Button, "FilterLocationNear");
        } else if (view instanceof TextView) {
            locationTagClickLogic((TextView)view);
            TBS.Adv.ctrlClicked(CT.Button, "FilterLocation");
        }
    }

    private void reloadLocation() {
        // Placeholder text while the location request runs. The result replaces it in either
        // branch of onResult.
        mCurrentPositionTextView.setText("定位中");
        SearchLocationService.initiativeLocation(new SearchLocationService.SearchLocationListener() {
            @Override
            public void onResult(TBLocationDTO locationData) {
                // Stricter than renderLocationPosition: isNavSuccess must also be true before the
                // new city is rendered.
                if (null != locationData
                        && locationData.isNavSuccess()
                        && !TextUtils.isEmpty(locationData.getCityName())) {
                    renderLocationPosition();
                    // The new city may now match the last selected one or no longer match it, so
                    // the shortcut is hidden or shown again to avoid two identical entries.
                    renderLastSelectedLocation();
                } else {
                    mCurrentPositionTextView.setText("自动定位失败");
                    mCurrentPosition = "";
                }
            }
        }, mActivity.getApplicationContext());
    }

    private void onShortCutLocationClick() {
        CommonBaseDatasource datasource = getModel().getScopeDatasource();
        mLocationParam = datasource.getLocation();
        // Toggle: clicking the active shortcut clears the filter. Unlike fixed tags, this path
        // does not rewrite lastSelectedCity.
        if (TextUtils.equals(mLocationParam, mShortCutPosition)) {
            datasource.removeLocation();
        } else {
            datasource.setLocation(mShortCutPosition);
        }
        startSearch();
    }

    private void onPositionLocationClick() {
        // With no located city, the click does nothing and no search starts.
        if (!TextUtils.isEmpty(mCurrentPosition)) {
            CommonBaseDatasource datasource = getModel().getScopeDatasource();
            mLocationParam = datasource.getLocation();
            if (TextUtils.equals(mLocationParam, mCurrentPosition)) {
                datasource.removeLocation();
            } else {
                datasource.setLocation(mCurrentPosition);
            }
            startSearch();
        }
    }

    private void locationTagClickLogic(TextView locationTagView) {
        CommonBaseDatasource datasource = getModel().getScopeDatasource();
        mLocationParam = datasource.getLocation();
        String currentClickLocation = locationTagView.getText().toString();
        // Example: filter "A", click tag "B" sets "B" and stores it as the shortcut. Clicking "B"
        // again removes the filter, while the stored shortcut stays "B".
        if (TextUtils.equals(currentClickLocation, mLocationParam)) {
            datasource.removeLocation();
        } else {
            datasource.setLocation(currentClickLocation);
            SearchPreferenceManager.putString("lastSelectedCity", currentClickLocation);
        }
        startSearch();
    }

    @Override
    protected GridLayout onCreateView() {
        // Assigns mLocationGridLayout as a side effect, and initView and the other members depend
        // on that field.
        return mLocationGridLayout = (GridLayout) LayoutInflater.from(Globals.getApplication()).inflate(R.layout.tbsearch_mmd_filter_location_layout, getContainer(), false);
    }

    @Override
    protected String getLogTag() {
        // Fixed tag identifying this widget in log output.
        return "LocationFilterSubWidget";
    }
}
