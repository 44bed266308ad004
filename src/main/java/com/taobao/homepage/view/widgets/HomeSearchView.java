/*
 * Home page search header that inflates its layout and wires four entry points: a right-hand icon,
 * a scan button, the search box and the pai_li_tao_icon view. Each one updates the next-page
 * spm-url property before it navigates. currentIconType gives the right icon one of three states:
 * a remote image with a label and target URL (CAT), a font-icon text for area or edition
 * switching, or hidden (NONE). updateRightIconConfig stores the catch_cat setting and calls
 * updateRightIcon, which passes AREA_SWITCH to updateRightIconDisplay; that branch clears the
 * stored setting and redraws the edition icon. The click listener reads currentIconType and the
 * URL left in the icon's tag by the image load.
 */
package com.taobao.homepage.view.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.editionswitcher.EditionPositionSwitcher;
import com.taobao.android.editionswitcher.HomeEditionUtils;
import com.taobao.android.editionswitcher.PositionInfo;
import com.taobao.android.nav.Nav;
import com.taobao.android.scancode.common.util.Scancode;
import com.taobao.databoard.utils.DataBoardUtil;
import com.taobao.gateway.track.LogTrack;
import com.taobao.homepage.business.getconfig.SettingConfig;
import com.taobao.homepage.utils.OrangeUtils;
import com.taobao.tao.recommend2.util.UserTrackUtil;
import com.taobao.htao.android.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.UrlNavStartMode;
import com.taobao.tao.homepage.HomeLauncher;
import com.taobao.tao.util.DataBoardConfig;
import com.taobao.uikit.immersive.TBInsetFrameLayout;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * TBsearchView Search View in home page
 */
public class HomeSearchView extends TBInsetFrameLayout {
    private static final String TAG = "Home.HomeSearchView";
    private static final String DEFAULT_SEARCH_PAGE_URL = "https://m.intl.taobao.com/search/search.html?wh_weex=true&wx_navbar_hidden=true&hideToolBar=true#search";
    FrameLayout searchContainer;
    TextView scanTextView;
    LinearLayout rightIconLayout;
    TextView rightIconTextArea;
    TextView rightIconContent;
    ImageView rightIconImage;
    private String mDisplayText;
    private SettingConfig rightIconConfig;
    /**
     * Controls both how the right icon looks and what its click does; it starts as NONE.
     */
    private RightIconType currentIconType = RightIconType.NONE;
    /**
     * Edition code last reported by trackAreaButton. Starting empty lets the first update of a
     * visible icon report.
     */
    private String lastSelectedPosition = "";
    /**
     * The catch_cat value currently shown, so the same value is not loaded twice. resetCatConfig
     * empties it.
     */
    private String currentCatValue;


    public HomeSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HomeSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeSearchView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.homepage_search_view, this, true);
        // In the layout preview only the inflated views are shown, with no lookups, listeners or
        // runtime services.
        if (isInEditMode()) {
            return;
        }
        searchContainer = findViewById(R.id.search_bar_container);
        scanTextView = findViewById(R.id.tv_scan_text);
        rightIconLayout = findViewById(R.id.ll_right_icon);
        rightIconImage = findViewById(R.id.iv_right_icon_config);
        rightIconTextArea = findViewById(R.id.tv_right_icon_area);
        rightIconContent = findViewById(R.id.tv_right_icon_content);
        rightIconLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // CAT opens the target URL that the image-load success path stored in the tag. A
                // null tag means nothing loaded, so only the tracking runs.
                if (currentIconType == RightIconType.CAT) {
                    UserTrackUtil.trackUserEvent("Page_Home", 2101, "button-marketing", "");
                    // reset next page spm url
                    Map<String, String> properties = new HashMap<>();
                    properties.put("spm-url", "a2141.1.markieting.1");
                    UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
                    if (rightIconLayout.getTag() != null) {
                        Nav.from(getContext()).toUri((String) rightIconLayout.getTag());
                    }
                } else if (currentIconType == RightIconType.AREA_SWITCH || currentIconType == RightIconType.EDITION_SWITCH) {
                    // The area and edition states report the real position's edition code and open
                    // the selector dialog. The cast requires an Activity context.
                    UserTrackUtil.trackUserEvent("Page_Home", 2101, "button-area", "area=" + EditionPositionSwitcher.getRealPosition(getContext()).editionCode);
                    HomeEditionUtils.showDialog((Activity) getContext(), 1);
                }

            }
        });

        // Spm tags are attached only while the data board is active. Any failure there is ignored
        // so that setup continues.
        if (DataBoardConfig.isDataBoardActive()) {
            try {
                DataBoardUtil.setSpmTag(rightIconLayout, "a2141.1.markieting.1");
            } catch (Exception e) {
            }
        }

        final View btnScan = findViewById(R.id.bar_search);
        btnScan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TBS.Adv.ctrlClicked(CT.Button, "Huoyan");
                // reset next page spm url
                Map<String, String> properties = new HashMap<>();
                properties.put("spm-url", "a2141.1.searchbar.scan");
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
                // Tracking and the spm-url are set before the scan starts.
                doBarScan();
            }
        });

        View.OnTouchListener searchOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN acts, and it returns true to consume the event, so the search
                // page opens on press. Other actions return false and pass on.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    LogTrack.logi(TAG, "searchOnTouchListener.onTouch");
                    String rangerData = (String) searchContainer.getTag(R.id.tag_search_view_container);
                    String editionCode = EditionPositionSwitcher.getSelectedPosition(v.getContext()).editionCode;
                    StringBuilder trackerParamStringBuilder = new StringBuilder();
                    // Builds the event parameters: countryId=A on its own, or
                    // countryId=A,ranger_buckets_native=B when the container tag holds JSON with a
                    // non-empty rangerBucket. Tag JSON that cannot be parsed is ignored.
                    trackerParamStringBuilder.append("countryId=" + editionCode);
                    if (!TextUtils.isEmpty(rangerData)) {
                        try {
                            JSONObject rangerDataObject = new JSONObject(rangerData);
                            String rangerBucketStr = rangerDataObject.optString("rangerBucket");
                            if (!TextUtils.isEmpty(rangerBucketStr)) {
                                trackerParamStringBuilder.append(",ranger_buckets_native=" + rangerBucketStr);
                            }
                        } catch (Throwable t) {

                        }
                    }

                    UserTrackUtil.trackUserEvent("Page_Home", 2101, "Page_Home_Button-TopSearchBox", trackerParamStringBuilder.toString());
                    // The builder is never changed, so the default search URL opens exactly as
                    // declared.
                    Uri.Builder builder = Uri.parse(DEFAULT_SEARCH_PAGE_URL).buildUpon();
                    // reset next page spm url
                    Map<String, String> properties = new HashMap<>();
                    properties.put("spm-url", "a2141.1.searchbar.searchbox");
                    UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
                    UrlNavStartMode.startWithUrl(builder.build().toString());
                    return true;
                }
                return false;
            }
        };

        View searchBar = findViewById(R.id.home_searchedit);
        // The edit field and the bar around it share one listener, so a touch on either has the
        // same effect.
        searchBar.setOnTouchListener(searchOnTouchListener);
        findViewById(R.id.home_searchbar).setOnTouchListener(searchOnTouchListener);

        if (DataBoardConfig.isDataBoardActive()) {
            try {
                DataBoardUtil.setSpmTag(btnScan, "a2141.1.searchbar.scan");
                DataBoardUtil.setSpmTag(searchBar, "a2141.1.searchbar.searchbox");
            } catch (Exception e) {
            }
        }

        View paiLiTao = findViewById(R.id.pai_li_tao_icon);
        paiLiTao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TBS.Adv.ctrlClickedOnPage("Page_Home", CT.Button, "Pailitao");

                // reset next page spm url
                Map<String, String> properties = new HashMap<>();
                properties.put("spm-url", "a2141.1.searchbar.pailitao");
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);

                // The two destinations differ only in the pssource query value, chosen by whether
                // the village edition is selected.
                if (EditionPositionSwitcher.isVillageSelected(getContext())) {
                    Nav.from(getContext()).toUri("http://h5.m.taobao.com/tusou/index.html?is_act_show=0&pssource=nctb");
                } else {
                    Nav.from(getContext()).toUri("http://h5.m.taobao.com/tusou/index.html?is_act_show=0&pssource=sy");
                }
            }
        });

    }

    public void doBarScan() {
        // The broadcast is sent before the scanner opens.
        getContext().sendBroadcast(new Intent("ACTION_TAOBAO_HOME_SCAN_SEE"));
        Scancode.scan(getContext());
    }

    public void setSearchData(String displayText) {

        mDisplayText = displayText;
        // Empty or null input leaves the field unchanged. Otherwise the text becomes both the
        // content and the hint.
        if (!TextUtils.isEmpty(mDisplayText)) {
            ((EditText) findViewById(R.id.home_searchedit)).setText(mDisplayText);
            ((EditText) findViewById(R.id.home_searchedit)).setHint(mDisplayText);
        }

    }

    public void updateVillageDiaplay() {
        // The icon is hidden only for the village edition with
        // OrangeUtils.isCountrysidePailitaoEnabled() false. INVISIBLE keeps its space in the row.
        if (EditionPositionSwitcher.isVillageSelected(getContext())) {
            if (OrangeUtils.isCountrysidePailitaoEnabled()) {
                findViewById(R.id.pai_li_tao_icon).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.pai_li_tao_icon).setVisibility(View.INVISIBLE);
            }
        } else {
            findViewById(R.id.pai_li_tao_icon).setVisibility(View.VISIBLE);
        }
    }

    public SettingConfig getRightIconConfig() {
        return rightIconConfig;
    }

    public void updateRightIcon(final Context context) {
        final RightIconType type;
        // The type is fixed at AREA_SWITCH here, whatever settings were stored before.
        type = RightIconType.AREA_SWITCH;
        updateRightIconDisplay(context, type);
    }

    /**
     * 更新右上角icon
     *
     * @param context 第一个参数context，是关系到数据更新的
     * @param type    右上角icon的type
     */
    private void updateRightIconDisplay(final Context context, final RightIconType type) {
        switch (type) {
            // CAT leaves currentIconType to updateCatRightIcon, which sets it once the image loads
            // or fails.
            case CAT:
                updateCatRightIcon();
                break;
            case AREA_SWITCH:
            case EDITION_SWITCH:
            case NONE:
                // The other types clear the stored catch_cat config, so a later CAT update is not
                // skipped as a repeat.
                currentIconType = type;
                resetCatConfig();
                updateEditionRightIcon(context);//切换国家
                break;
            default:
        }
    }

    private void updateCatRightIcon() {
        // Returns early when the same config value is already displayed.
        if (rightIconConfig != null && TextUtils.equals(currentCatValue, rightIconConfig.value)) {
            return;
        }

        //业务线配置
        com.alibaba.fastjson.JSONObject item = com.alibaba.fastjson.JSONObject.parseObject(rightIconConfig.value);
        final String desc = item.getString("des");
        final String iconUrl = item.getString("iconUrl");
        final String targetUrl = item.getString("targetUrl");
        if (TextUtils.isEmpty(desc) || TextUtils.isEmpty(iconUrl) || TextUtils.isEmpty(targetUrl)) {
            currentIconType = RightIconType.NONE;
            updateEditionRightIcon(rightIconLayout.getContext());
        } else {
            // The image loads asynchronously. Until one of the listeners runs, the icon keeps its
            // previous state.
            Phenix.instance()
                .load(iconUrl)
                .succListener(
                    new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent event) {
                            rightIconLayout.setVisibility(View.VISIBLE);
                            UserTrackUtil.trackUserEvent("Page_Home", 2201, "show-marketing", "");
                            Drawable image = event.getDrawable();
                            rightIconTextArea.setVisibility(View.GONE);
                            rightIconImage.setVisibility(View.VISIBLE);
                            rightIconImage.setImageDrawable(image);
                            rightIconContent.setText(desc);
                            rightIconLayout.setContentDescription(desc);
                            rightIconLayout.setTag(targetUrl);
                            // The value is recorded only on success, so a failed load is tried
                            // again when the same value arrives later.
                            currentCatValue = rightIconConfig.value;
                            currentIconType = RightIconType.CAT;
                            return false;
                        }
                    })
                .failListener(
                    new IPhenixListener<FailPhenixEvent>() {
                        @Override
                        public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                            currentIconType = RightIconType.NONE;
                            updateEditionRightIcon(rightIconLayout.getContext());
                            return false;
                        }
                    })
                .fetch();
        }
    }

    private void updateEditionRightIcon(final Context context) {
        // The scan label and the country name are refreshed whatever the icon state.
        updateTextType(context);
        if (currentIconType == RightIconType.NONE) {
            rightIconLayout.setVisibility(View.GONE);//gone icon
        } else {
            // The switching states show the text icon and hide the image that CAT uses.
            rightIconTextArea.setVisibility(View.VISIBLE);
            rightIconImage.setVisibility(View.GONE);
            rightIconLayout.setVisibility(View.VISIBLE);
            if (currentIconType == RightIconType.AREA_SWITCH) {
                rightIconTextArea.setText(R.string.uik_icon_location_light);
            } else if (currentIconType == RightIconType.EDITION_SWITCH) {
                rightIconTextArea.setText(R.string.uik_icon_change_light);
            }
            // Tracking runs only while an icon is visible.
            trackAreaButton(context);
        }

    }

    private void trackAreaButton(Context context) {
        String currentSelectedPosition = EditionPositionSwitcher.getSelectedPosition(context).editionCode;
        // Reports show-area only when the selected edition code has changed since the last call.
        // The stored code is updated either way.
        if (!TextUtils.equals(lastSelectedPosition, currentSelectedPosition)) {
            UserTrackUtil.trackUserEvent("Page_Home", 2201, "show-area", "area=" + EditionPositionSwitcher.getRealPosition(context).editionCode);
        }
        lastSelectedPosition = currentSelectedPosition;
    }

    private void updateTextType(Context context) {
        String text = scanTextView.getText().toString();
        boolean isCnText = false;
        // The label is swapped only when it already holds one of these two fixed strings, so any
        // other text is left alone.
        if (TextUtils.equals(text, "\u626b\u4e00\u626b") || TextUtils.equals(text, "\u6383\u4e00\u6383")) {
            isCnText = true;
        }

        // A foreign edition, or the mainland edition at a foreign location, selects the second
        // string; every other case selects the first.
        if (EditionPositionSwitcher.isForigenSelected(context) ||
            (EditionPositionSwitcher.isMainlandSelected(context) && EditionPositionSwitcher.isForigenLocation(context))) {
            if (isCnText) {
                //切换为繁体
                scanTextView.setText("\u6383\u4e00\u6383");
            }
        } else {
            if (isCnText) {
                //切换为简体
                scanTextView.setText("\u626b\u4e00\u626b");
            }
        }
        // The country name comes from the position selected for the application context, not from
        // the context passed in.
        PositionInfo info = EditionPositionSwitcher.getSelectedPosition(HomeLauncher.getApplication());
        rightIconContent.setText(info.countryName);
    }

    private void resetCatConfig() {
        currentCatValue = "";
        rightIconConfig = null;
    }

    public void updateRightIconConfig(final Map<String, SettingConfig> settings, Context context) {
        // Null settings or a null context change nothing, including the icon.
        if (settings == null || context == null) {
            return;
        }

        SettingConfig config = settings.get("catch_cat");
        // The catch_cat setting is kept only if its value is non-empty; otherwise any earlier one
        // is dropped.
        if (config != null && !TextUtils.isEmpty(config.value)) {
            rightIconConfig = config;
        } else {
            rightIconConfig = null;
        }

        updateRightIcon(context);
    }

    /**
     * AREA_SWITCH and EDITION_SWITCH differ only in glyph text. CAT uses the loaded image, and
     * NONE hides the icon.
     */
    enum RightIconType {
        AREA_SWITCH, EDITION_SWITCH, CAT, NONE
    }

}
