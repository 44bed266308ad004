/*
 * Lets the user pick a delivery address and reports the choice through a broadcast limited to this
 * app's package, then finishes. On create it loads the saved address list. On each resume, when
 * the locate row is enabled, it asks the network and GPS providers for a fix, converts it, and
 * looks up one nearby POI to offer as the current location; that POI's city then scopes later
 * searches. Typing runs an input-tips request, while the search key or a history tap runs paged
 * POI keyword requests, and scrolling to the end fetches the next page. Shared flags such as
 * searchMode, page, reachedEnd and suppressTextWatch decide which request runs and which pane
 * (address list, history, results or error) is visible.
 */
package com.alibaba.triver.ebiz;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.ActivityCompat;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.ebiz.adapter.DeliverAddrAdapter;
import com.alibaba.triver.ebiz.adapter.HistorySearchAdapter;
import com.alibaba.triver.ebiz.adapter.KeyWordSearchAdapter;
import com.alibaba.triver.ebiz.model.DeliverAddrInfo;
import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;
import com.alibaba.triver.ebiz.request.DeliverAddrListCall;
import com.alibaba.triver.ebiz.request.DeliverAddrListReq;
import com.alibaba.triver.ebiz.request.DeliverAddrListRspData;
import com.alibaba.triver.ebiz.request.InputTipsSearchCall;
import com.alibaba.triver.ebiz.request.InputTipsSearchReq;
import com.alibaba.triver.ebiz.request.InputTipsSearchRspData;
import com.alibaba.triver.ebiz.request.PoiIdSearchCall;
import com.alibaba.triver.ebiz.request.PoiIdSearchReq;
import com.alibaba.triver.ebiz.request.PoiIdSearchRspData;
import com.alibaba.triver.ebiz.request.PoiKeywordCall;
import com.alibaba.triver.ebiz.request.PoiKeywordReq;
import com.alibaba.triver.ebiz.request.PoiKeywordRspData;
import com.alibaba.triver.ebiz.request.PoiNearbyCall;
import com.alibaba.triver.ebiz.request.PoiNearbyReq;
import com.alibaba.triver.ebiz.request.PoiNearbyRspData;
import com.alibaba.triver.ebiz.utils.AddressUtils;
import com.alibaba.triver.ebiz.utils.DeliverAddrProvider;
import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.taobao.htao.android.R;

import java.util.Arrays;
import java.util.List;

import tb.ComponentRegistry;

public class ChooseAddressActivity extends AppCompatActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    private ListView deliveryAddressList;
    private View searchBar;
    private DeliverAddrAdapter deliverAddrAdapter;
    private ListView historyListView;
    private HistorySearchAdapter historyAdapter;
    private ListView keywordListView;
    private KeyWordSearchAdapter keywordAdapter;
    private View keywordFooter;
    private View historyFooter;
    private View currentLocationView;
    private View historySearchRecord;
    private View keywordSearchRecord;
    private View addressListHeader;
    private View currentLocationBtn;
    private ImageView locationIcon;
    private TextView locationText;
    private TextView historyAddressTitle;
    private View historyAddressLine;
    private TextView locationFailText;
    private View searchErrorView;
    private View noResultView;
    private View netErrorView;
    private Button retryButton;
    private TextView historyClearText;
    private EditText searchTerm;
    private InputMethodManager inputMethodManager;
    private ImageView clearSearchButton;
    private TextView cancelButton;
    /**
     * Mirrors the search box text. It is null before the first edit and after cancel, and "" after
     * the clear button. It is the key for keyword requests and the term saved to history.
     */
    private String searchText = null;
    /**
     * One-based page number for keyword requests. Every new search resets it to 1, and the scroll
     * listener increments it before fetching the next page.
     */
    private int page = 1;
    /**
     * History is read from storage only on the first tap of the search box after the page opens or
     * after cancel resets this flag.
     */
    private boolean firstSearchFocus = true;
    /**
     * True only after the nearby lookup returned a POI. The locate button then broadcasts
     * currentPoi; otherwise it opens the settings dialog.
     */
    private boolean hasLocation = false;
    private WlcPoiNearbyInfo currentPoi = new WlcPoiNearbyInfo();
    /**
     * Set to false when a keyword request fails, so the shared error view's retry reruns the
     * keyword search from page 1.
     */
    private boolean deliverListLoaded = true; //为true时重试按钮重新加载送货地址列表，否则重新搜索关键字
    private String from;
    /**
     * Recorded by onScroll and read by onScrollStateChanged to tell when the last row, footer
     * included, is on screen.
     */
    private int totalItemCount, lastVisibleIndex, firstVisibleIndex;
    /**
     * Blocks a second page request while one is pending; hideKeywordFooter clears it when a
     * response arrives.
     */
    private boolean isLoadingMore;
    /**
     * onResume finishes the activity when this is true, after it has already restarted location
     * updates.
     */
    private boolean finishOnResume = false;

    private StartClientBundle startBundle;
    private App app;
    private TextView addAddressText;
    /**
     * Taken from the "deliverAddressId" extra and handed to the address adapter.
     */
    private String homeAddressId = null;
    /**
     * Set when location is found off. It makes a tap on the failure text open settings instead of
     * retrying the location request.
     */
    private boolean needLocationPermission = false;
    private LocationManager locationManager;
    /**
     * Default city sent with keyword and tips requests until a nearby POI supplies its own city
     * name.
     */
    private String city = "北京";
    /**
     * Converted coordinates of the last fix. Both being 0 means no fix, which loadNearbyPois
     * reports as a failure.
     */
    private double longitude;
    private double latitude;
    /**
     * -1 means the list has not been loaded yet, so openAddAddressIfAllowed first loads it with
     * addressMode true. A null list response sets it to 0.
     */
    private int addressCount = -1;
    /**
     * Compared against the request code in handlePermissionResult.
     */
    private int permissionRequestCode = 113;
    private int bizType = 0;
    private boolean showLocateAddress = true; //是否显示定位地址
    private boolean showAddAddress = true;    //是否显示添加地址按钮
    private boolean showSearchAddress = true; //是否显示搜索地址功能
    /**
     * Set once a later keyword page comes back empty. It stops scroll paging for the current
     * search.
     */
    private boolean reachedEnd = false;
    /**
     * The first listener to receive a fix sets this, so only one fix is processed per
     * startLocationUpdates call, which resets it.
     */
    private volatile boolean locationFixed = false;

    /**
     * Drives the input-tips search as the user types and switches panes when the box becomes
     * empty.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Switches to the typing colour before each edit; addKeywordResults and
            // searchFromHistory switch back to the result colour.
            searchTerm.setTextColor(getResources().getColor(R.color.triver_address_list_item_text_color1));
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            searchText = s.toString();
            // An empty box brings back the history pane and hides the clear button. searchKeyword
            // also ignores empty text, so no request is sent.
            if (searchText == null || searchText.isEmpty()) {
                clearSearchButton.setVisibility(View.GONE);
                showHistoryRecord();
            } else {
                clearSearchButton.setVisibility(View.VISIBLE);
            }
            // searchFromHistory sets the flag just before its own setText. That one programmatic
            // change skips the tips request, and the flag is cleared here for the next edit.
            if (!suppressTextWatch) {
                searchKeyword(searchText);
            } else {
                suppressTextWatch = false;
            }
        }
    };
    private DeliverAddrAdapter.OnAddressClickListener deliverAddrListener = new DeliverAddrAdapter.OnAddressClickListener() {
        @Override
        public void onAddressClick(DeliverAddrInfo address, int pos) {
            selectDeliverAddress(address, pos);
        }
    };
    private HistorySearchAdapter.OnHistoryClickListener historyListener = new HistorySearchAdapter.OnHistoryClickListener() {
        @Override
        public void onHistoryClick(String history, int pos) {
            searchFromHistory(history, pos);
        }
    };
    /**
     * One-shot flag read and cleared by searchWatcher.afterTextChanged.
     */
    private boolean suppressTextWatch = false;

    private KeyWordSearchAdapter.ItemClickListener keywordListener = new KeyWordSearchAdapter.ItemClickListener() {
        @Override
        public void onItemClick(WlcPoiNearbyInfo info, int pos, boolean isFromTips) {
            // A tip is first resolved by its id to a full POI, and the first match is selected.
            // The current search text is saved to history right away, before that lookup answers.
            // Rows from keyword pages are selected directly.
            if (isFromTips) {
                fetchPoiById(startBundle != null ? startBundle.appId : null, startBundle != null ? startBundle.startParams : null, info);
                saveSearchHistory(app);
            } else {
                selectPoi(info);
            }
        }
    };

    /**
     * Receives network fixes. It works with gpsLocationListener through locationFixed so that only
     * the first fix from either provider is used.
     */
    private LocationListener networkLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Example: a network fix arrives first. This listener sets locationFixed, processes
            // the fix and unregisters itself. The GPS listener's next callback then sees
            // locationFixed and unregisters itself without processing its own fix.
            if (location != null && !locationFixed) {
                locationFixed = true;
                onLocationResult(location);
                if (locationManager != null) {
                    locationManager.removeUpdates(networkLocationListener);
                }
            } else if (locationFixed && locationManager != null) {
                locationManager.removeUpdates(networkLocationListener);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * Same first-fix-wins logic as networkLocationListener, but for the GPS provider.
     */
    private LocationListener gpsLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null && !locationFixed) {
                locationFixed = true;
                onLocationResult(location);
                if (locationManager != null) {
                    locationManager.removeUpdates(gpsLocationListener);
                }
            } else if (locationFixed && locationManager != null) {
                locationManager.removeUpdates(gpsLocationListener);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    static {
        ComponentRegistry.register(-359430015);
        ComponentRegistry.register(1517416561);
        ComponentRegistry.register(-1201612728);
    }

    /**
     * Order matters here. setupActionBar creates the add-address view that initViews then hides,
     * and initViews must find the views that refreshAddressList makes visible.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.triver_gethome_location);
        setupActionBar();
        homeAddressId = null;
        // If there are no extras, the first getString throws and is caught, so every option keeps
        // its default. The show flags default to true and bizType to 0. A failure partway through
        // leaves the remaining options at their defaults.
        try {
            homeAddressId = getIntent().getExtras().getString("deliverAddressId");

            bizType = getIntent().getExtras().getInt("biztype");
            from = getIntent().getExtras().getString("from");
            showAddAddress = getIntent().getExtras().getBoolean("showAddAddress", true);
            showSearchAddress = getIntent().getExtras().getBoolean("showSearchAddress", true);
            showLocateAddress = getIntent().getExtras().getBoolean("showLocateAddress", true);
        } catch (Exception e) {
            RVLogger.e("WMLChooseAddress", "onCreate: ", e);
        }
        // Kept in a separate try so a missing start bundle does not affect the options above.
        // startBundle and app may stay null; request builders pass null ids then, and history
        // calls receive a null node.
        try {
            startBundle = (StartClientBundle) BundleUtils.getParcelable(getIntent().getExtras(), "ariverStartBundle");
            if (startBundle != null) {
                app = RVProxy.get(AppManager.class).findAppByToken(startBundle.startToken);
            }
        } catch (Exception e) {
            RVLogger.e("WMLChooseAddress", e);
        }
        // Must be set before onResume, because startLocationUpdates calls it without a null check.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        initViews();
        refreshAddressList();
    }

    /**
     * Replaces the action-bar title with a centred custom view that holds the add-address text.
     */
    public void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        actionBar.setDisplayShowCustomEnabled(true);
        android.support.v7.app.ActionBar.LayoutParams layout = new android.support.v7.app.ActionBar.LayoutParams(Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.triver_gethome_change_address_actionbar, null);
        addAddressText = (TextView) view.findViewById(R.id.gethome_home_actionbar_add_address_text);
        addAddressText.setOnClickListener(this);
        actionBar.setCustomView(view, layout);
    }

    /**
     * Looks up and wires the views. It must run after setupActionBar, and before any request
     * callback touches these fields.
     */
    private void initViews() {

        if (addAddressText != null) {
            // INVISIBLE rather than GONE keeps the text's space in the centred custom bar.
            addAddressText.setVisibility(View.INVISIBLE);
            addAddressText.setOnClickListener(null);
        }

        searchBar = findViewById(R.id.gethome_Address_search_bar);
        if (!showSearchAddress && searchBar != null) {
            searchBar.setVisibility(View.GONE);
        }
        initSearchBar();

        deliverAddrAdapter = new DeliverAddrAdapter(this, deliverAddrListener);
        deliverAddrAdapter.setHomeAddressId(homeAddressId);

        deliveryAddressList = (ListView) findViewById(R.id.delivery_address_list);
        addressListHeader = getLayoutInflater().inflate(R.layout.triver_gethome_address_list_header, null);
        // The header holds the current-location row. Its child views are still looked up below
        // when the header is not added, so the location code always has non-null views to update.
        if (showLocateAddress) {
            // Headers and footers are added before setAdapter, which older ListView versions
            // require.
            deliveryAddressList.addHeaderView(addressListHeader);
        }
        deliveryAddressList.setAdapter(deliverAddrAdapter);

        historyAdapter = new HistorySearchAdapter(this, historyListener);
        historyListView = (ListView) findViewById(R.id.history_list_block);
        // The history footer carries the clear-history text wired below.
        historyFooter = getLayoutInflater().inflate(R.layout.triver_gethome_history_list_view_footer, null);
        historyFooter.setVisibility(View.VISIBLE);
        historyListView.addFooterView(historyFooter);
        historyListView.setAdapter(historyAdapter);
        historyClearText = (TextView) historyFooter.findViewById(R.id.history_clear);
        historyClearText.setOnClickListener(this);

        keywordAdapter = new KeyWordSearchAdapter(this, keywordListener);
        keywordListView = (ListView) findViewById(R.id.keyword_list_block);

        // The keyword footer serves as the loading row. It is shown while a keyword or tips
        // request runs and hidden again when the response arrives.
        keywordFooter = getLayoutInflater().inflate(R.layout.triver_gethome_keyword_list_view_footer, null);
        keywordFooter.setVisibility(View.GONE);
        keywordListView.addFooterView(keywordFooter);
        keywordListView.setAdapter(keywordAdapter);

        // Pages through keyword results. When the list comes to rest with its last row visible,
        // the next page is requested.
        keywordListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Tips results replace the list rather than adding pages, so paging is off in tips
                // mode.
                if (searchMode) {
                    return;
                }
                if (reachedEnd) {
                    return;
                }
                // Example: 10 results plus the footer give 11 rows. With firstVisibleItem 3 and 8
                // rows visible, lastVisibleIndex is 11, so once scrolling stops, page 2 is
                // requested.
                if (totalItemCount == lastVisibleIndex && scrollState == SCROLL_STATE_IDLE) {
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        // A first visible index of 0 means the whole list fits on screen, so the
                        // loading footer stays hidden.
                        if (firstVisibleIndex == 0) {
                            keywordFooter.setVisibility(View.GONE);
                        } else {
                            keywordFooter.setVisibility(View.VISIBLE);
                        }
                        ++page;
                        searchPoiByKeyword();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                lastVisibleIndex = firstVisibleItem + visibleItemCount;
                ChooseAddressActivity.this.totalItemCount = totalItemCount;
                firstVisibleIndex = firstVisibleItem;
            }
        });

        currentLocationView = findViewById(R.id.gethome_cur_location);
        historySearchRecord = findViewById(R.id.history_search_record);
        keywordSearchRecord = findViewById(R.id.keyword_search_record);

        // The location widgets live in the list header, so they are found through
        // addressListHeader, not the activity.
        currentLocationBtn = addressListHeader.findViewById(R.id.gethome_cur_location_btn);
        currentLocationBtn.setOnClickListener(this);
        locationIcon = (ImageView) addressListHeader.findViewById(R.id.gethome_cur_location_icon);
        locationText = (TextView) addressListHeader.findViewById(R.id.gethome_cur_location_text);
        locationFailText = (TextView) addressListHeader.findViewById(R.id.gethome_cur_location_fail);
        locationFailText.setOnClickListener(this);

        searchErrorView = findViewById(R.id.gethome_location_search_error);
        noResultView = findViewById(R.id.gethome_location_search_no_result);
        netErrorView = findViewById(R.id.gethome_location_search_net_error);
        retryButton = (Button) findViewById(R.id.gethome_location_search_net_error_flush);
        retryButton.setOnClickListener(this);

        historyAddressTitle = (TextView) addressListHeader.findViewById(R.id.gethome_history_address_tile);
        historyAddressLine = deliveryAddressList.findViewById(R.id.wml_address_history_address_line);
    }

    /**
     * Runs when the location failure text is tapped. If location was found off, it sends the user
     * to settings; otherwise it just retries the location request.
     */
    private void requestLocation() {
        if (needLocationPermission) {
            // From Android M on, missing fine-location permission opens a dialog whose button
            // launches the settings intent from AddressUtils. Before M, the system location-source
            // settings open directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    new AlertDialog.Builder(this).setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(AddressUtils.getSettingsIntent(ChooseAddressActivity.this));
                            dialog.dismiss();
                        }
                    }).setMessage(getString(R.string.triver_address_location_tips)).setCancelable(false).create().show();
                }
            } else {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        } else {
            startLocationUpdates();
        }
    }

    /**
     * Wires the search box, the clear button and the cancel button. Both buttons start hidden.
     */
    private void initSearchBar() {

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchTerm = (EditText) findViewById(R.id.gethome_search_term);
        searchTerm.addTextChangedListener(searchWatcher);
        searchTerm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every listed editor action is consumed and hides the keyboard. Only the search
                // action starts a POI search.
                if ((actionId == EditorInfo.IME_ACTION_DONE // action id 6
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED // action id 0
                        || actionId == EditorInfo.IME_ACTION_GO // action id 2
                        || actionId == EditorInfo.IME_ACTION_NEXT // action id 5
                        || actionId == EditorInfo.IME_ACTION_PREVIOUS // action id 7
                        || actionId == EditorInfo.IME_ACTION_SEARCH // action id 3
                        || actionId == EditorInfo.IME_ACTION_SEND // action id 4
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) {

                    hideKeyboard();
                    // Action 3 is IME_ACTION_SEARCH. Clearing searchMode turns scroll paging back
                    // on, and the result list is rebuilt from page 1.
                    if (actionId == 3) {
                        searchMode = false;
                        searchErrorView.setVisibility(View.GONE);
                        noResultView.setVisibility(View.GONE);
                        netErrorView.setVisibility(View.GONE);
                        currentLocationView.setVisibility(View.GONE);
                        historySearchRecord.setVisibility(View.GONE);
                        keywordFooter.setVisibility(View.GONE);
                        keywordSearchRecord.setVisibility(View.GONE);
                        page = 1;
                        if (searchText != null && !searchText.isEmpty()) {
                            keywordSearchRecord.setVisibility(View.VISIBLE);
                            keywordFooter.setVisibility(View.VISIBLE);
                            keywordAdapter.clearData();
                            searchPoiByKeyword();
                            // The term is saved only on this path and when a tip is picked, never
                            // while the user is just typing.
                            saveSearchHistory(app);
                        }
                    }
                    if (searchText == null || searchText.isEmpty()) {
                        clearSearchButton.setVisibility(View.GONE);
                    }
                    return true;
                }

                return false;
            }
        });
        searchTerm.setOnClickListener(this);

        clearSearchButton = (ImageView) findViewById(R.id.clear_search);
        clearSearchButton.setOnClickListener(this);
        clearSearchButton.setVisibility(View.GONE);

        cancelButton = (TextView) findViewById(R.id.gethome_address_search_cencel_button);
        cancelButton.setOnClickListener(this);
        cancelButton.setVisibility(View.GONE);
    }

    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showHistoryRecord() {
        currentLocationView.setVisibility(View.GONE);
        historySearchRecord.setVisibility(View.VISIBLE);
        keywordSearchRecord.setVisibility(View.GONE);
    }

    /**
     * The converted address is broadcast, and sendAddressBroadcast also finishes the activity.
     */
    private void selectDeliverAddress(DeliverAddrInfo addrInfo, int pos) {
        if (addrInfo != null) {
            sendAddressBroadcast(this, AddressUtils.convertDeliverAddr(addrInfo));
        }
    }

    /**
     * Puts a history term into the box and runs a paged keyword search for it from page 1.
     */
    private void searchFromHistory(String history, int pos) {
        // Must be set before setText so the watcher does not also start a tips request for the
        // same text.
        suppressTextWatch = true;
        searchText = history;
        searchTerm.setText(searchText);
        searchTerm.setTextColor(getResources().getColor(R.color.triver_address_list_item_text_color));
        Editable spanText = searchTerm.getText();
        // Moves the cursor to the end of the inserted term.
        Selection.setSelection(spanText, spanText.length());

        hideKeyboard();
        searchErrorView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.GONE);
        currentLocationView.setVisibility(View.GONE);
        historySearchRecord.setVisibility(View.GONE);
        keywordSearchRecord.setVisibility(View.VISIBLE);
        page = 1;
        if (searchText != null) {
            keywordFooter.setVisibility(View.VISIBLE);
            keywordAdapter.clearData();
            searchPoiByKeyword();
        }
    }

    /**
     * Looks up a POI by id and selects the first match. It returns early for a null or empty id.
     * Failures and empty responses are ignored, so the page simply stays open.
     */
    private void fetchPoiById(String appId, Bundle startParams, final WlcPoiNearbyInfo poi) {
        if (poi.getId() == null || poi.getId().isEmpty()) {
            return;
        }
        PoiIdSearchReq req = new PoiIdSearchReq(appId, startParams);
        req.id = poi.getId();
        new PoiIdSearchCall(req, new NetworkCallback() {
            @Override
            public void onFailure(String retCode, String reason, Object data) {
            }

            @Override
            public void onSuccess(Object data) {
                PoiIdSearchRspData resp = (PoiIdSearchRspData) data;
                handlePoiIdResult(resp);
            }

            public void handlePoiIdResult(PoiIdSearchRspData resp) {

                if (resp == null || resp.pois == null || resp.pois.size() <= 0) {
                    return;
                }
                selectPoi(resp.pois.get(0));
            }
        }).execute();
    }

    /**
     * Converts the POI to an address and broadcasts it, which finishes the activity; a null POI
     * does nothing.
     */
    private void selectPoi(WlcPoiNearbyInfo poi) {
        DeliverAddrProvider.getInstance();
        if (poi != null) {
            sendAddressBroadcast(this, AddressUtils.convertPoi(poi));
        }
    }

    private void refreshAddressList() {
        loadDeliverAddresses();
    }

    /**
     * Turns the stored coordinates into one nearby POI for the current-location row and updates
     * that row for success or failure.
     */
    private void loadNearbyPois() {
        locationFailText.setVisibility(View.GONE);
        double longitude = ChooseAddressActivity.this.longitude;
        double latitude = ChooseAddressActivity.this.latitude;
        // Both coordinates being 0 is the no-fix marker left by onLocationResult, so the failure
        // state is shown without a request.
        if (longitude == 0 && latitude == 0) {
            locationFailText.setVisibility(View.VISIBLE);
            locationFailText.setText("刷新一下");
            locationIcon.setImageResource(R.drawable.triver_address_location_button_icon_ray);
            locationText.setText("定位失败");
            locationText.setTextColor(getResources().getColor(R.color.triver_address_list_item_text_color));
            hasLocation = false;
            return;
        }
        PoiNearbyReq req = new PoiNearbyReq(startBundle != null ? startBundle.appId : null, startBundle != null ? startBundle.startParams : null);
        // Only one POI is requested; the first is used as the current location.
        req.count = 1;
        req.longitude = longitude;
        req.latitude = latitude;
        req.extensions = true;
        new PoiNearbyCall(req, new NetworkCallback() {
            @Override
            public void onFailure(String retCode, String reason, Object data) {
                JSONObject errInfo = (JSONObject) data;
                handleNearbyError(retCode, reason, errInfo);
            }

            @Override
            public void onSuccess(Object data) {
                PoiNearbyRspData resp = (PoiNearbyRspData) data;
                handleNearbyResult(resp);
            }

            public void handleNearbyResult(PoiNearbyRspData resp) {

                if (resp == null || resp.pois == null || resp.pois.size() <= 0) {
                    locationFailText.setVisibility(View.VISIBLE);
                    locationFailText.setText("刷新一下");
                    locationIcon.setImageResource(R.drawable.triver_address_location_button_icon_ray);
                    locationText.setText("定位失败");
                    locationText.setTextColor(getResources().getColor(R.color.triver_address_list_item_text_color));
                    hasLocation = false;
                    return;
                }

                // The POI's city replaces the default city, so later keyword and tips requests are
                // scoped to where the user is.
                WlcPoiNearbyInfo poi = resp.pois.get(0);
                locationText.setText(poi.getName());
                currentPoi = poi;
                locationIcon.setImageResource(R.drawable.triver_address_location_button_icon);
                locationText.setTextColor(getResources().getColor(R.color.triver_address_title_bg2));
                hasLocation = true;
                city = poi.getCityname();
            }

            public void handleNearbyError(String retCode, String reason, JSONObject errInfo) {

                locationFailText.setVisibility(View.VISIBLE);
                locationFailText.setText("刷新一下");
                locationIcon.setImageResource(R.drawable.triver_address_location_button_icon_ray);
                locationText.setText("定位失败");
                locationText.setTextColor(getResources().getColor(R.color.triver_address_list_item_text_color));
                hasLocation = false;
            }
        }).execute();

    }

    private void loadDeliverAddresses() {
        fetchDeliverAddressList(false);
    }

    /**
     * Loads up to 100 saved addresses for bizType. When addressMode is true, it was called from
     * openAddAddressIfAllowed with the count still unknown, and it finishes that add-address
     * attempt once the count is known.
     */
    private void fetchDeliverAddressList(final boolean addressMode) {
        currentLocationView.setVisibility(View.VISIBLE);
        historyAddressTitle.setVisibility(View.VISIBLE);

        DeliverAddrListReq params = new DeliverAddrListReq(startBundle != null ? startBundle.appId : null, startBundle != null ? startBundle.startParams : null);
        params.maxCount = 100;
        params.business = bizType;
        new DeliverAddrListCall(params, new NetworkCallback() {
            @Override
            public void onFailure(String retCode, String reason, Object data) {
                JSONObject errInfo = (JSONObject) data;
                handleListError(retCode, reason, errInfo);
            }

            @Override
            public void onSuccess(Object data) {
                DeliverAddrListRspData resp = (DeliverAddrListRspData) data;
                handleListResult(resp);
            }

            public void handleListResult(DeliverAddrListRspData resp) {
                // onDestroy clears the adapter, so an answer after the page is gone is dropped.
                if (deliverAddrAdapter == null) {
                    return;
                }

                // A null result counts as zero addresses and hides the history title. In
                // addressMode the add-address step is then skipped.
                if (resp == null || resp.result == null) {
                    addressCount = 0;
                    historyAddressTitle.setVisibility(View.GONE);
                    return;
                }
                deliverAddrAdapter.setData(resp.result);

                addressCount = resp.result.size();
                if (addressMode) {
                    // The add-address limit is 20. Example: 19 saved addresses open
                    // AddAddressActivity, while 20 show the limit toast.
                    if (addressCount < 20) {
                        openAddAddressIfAllowed("", "");
                    } else {
                        AddressUtils.showToast(ChooseAddressActivity.this, "地址达到上限，无法添加");
                    }
                }
            }

            public void handleListError(String retCode, String reason, JSONObject errInfo) {
                RVLogger.e("WMLChooseAddress", "onMtopRequestException() called with: retCode = [" + retCode + "], retMsg = [" + reason + "]");
            }
        }).execute();
    }

    /**
     * Requests one page of POIs for searchText within city. Its results are added to what the
     * keyword adapter already holds, so callers clear the adapter and reset page for a new search.
     */
    private void searchPoiByKeyword() {
        keywordSearchRecord.setVisibility(View.VISIBLE);

        PoiKeywordReq params = new PoiKeywordReq(startBundle != null ? startBundle.appId : null, startBundle != null ? startBundle.startParams : null);
        params.key = searchText;
        // offset stays fixed at 10 while page moves with scrolling.
        params.offset = 10;
        params.page = page;
        params.city = city;
        new PoiKeywordCall(params, new NetworkCallback() {
            @Override
            public void onFailure(String retCode, String reason, Object data) {
                JSONObject errInfo = (JSONObject) data;
                handleKeywordError(retCode, reason, errInfo);
            }

            @Override
            public void onSuccess(Object data) {
                PoiKeywordRspData resp = (PoiKeywordRspData) data;
                handleKeywordResult(resp);
            }

            public void handleKeywordResult(PoiKeywordRspData resp) {
                if (resp != null && resp.pois != null) {
                    addKeywordResults(resp.pois, 0);
                } else {
                    addKeywordResults(null, 0);
                }
            }

            public void handleKeywordError(String retCode, String reason, JSONObject errInfo) {
                addKeywordResults(null, 2);
            }

            // resultType 0 means a response arrived, 2 means the request failed, and 1 is treated
            // like no result. Rows are added before the count is read, so the count includes this
            // page.
            private void addKeywordResults(List<WlcPoiNearbyInfo> pois, int resultType) {
                if (keywordAdapter == null) {
                    return;
                }
                if (pois != null && pois.size() > 0) {
                    showResultsView();
                    keywordAdapter.addData(pois);
                    hideKeywordFooter();
                    keywordAdapter.notifyDataSetChanged();
                    searchTerm.setTextColor(getResources().getColor(R.color.triver_address_list_item_text_color));
                }

                int numUiElements = keywordAdapter.getCount();
                // Example: page 1 returns an empty list and the adapter holds nothing, so the
                // no-result view shows. A null list on success falls through to the final branch
                // and only hides the footer.
                if (resultType == 1 || (resultType == 0 && pois != null && pois.size() <= 0 && numUiElements == 0)) {
                    showNoResultView();
                } else if (resultType == 2) {
                    showNetErrorView();
                    deliverListLoaded = false;
                } else {
                    // Example: page 3 returns empty while 20 rows are already listed. reachedEnd
                    // is set, and the scroll listener stops requesting pages.
                    if (resultType == 0 && numUiElements != 0 && pois != null && pois.size() <= 0) {
                        //已经加载完了
                        reachedEnd = true;
                    }
                    hideKeywordFooter();
                }
            }
        }).execute();
    }

    /**
     * This and the next two helpers toggle the same error and result views so that exactly one
     * state shows.
     */
    public void showResultsView() {
        searchErrorView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.GONE);
        keywordSearchRecord.setVisibility(View.VISIBLE);
    }

    public void showNetErrorView() {
        keywordSearchRecord.setVisibility(View.GONE);
        searchErrorView.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.VISIBLE);
    }

    public void showNoResultView() {
        keywordSearchRecord.setVisibility(View.GONE);
        searchErrorView.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.VISIBLE);
        netErrorView.setVisibility(View.GONE);
    }

    /**
     * Ends a load cycle: the footer hides and the scroll listener may request again.
     */
    public void hideKeywordFooter() {
        keywordFooter.setVisibility(View.GONE);
        isLoadingMore = false;
    }

    /**
     * True while the list shows tips from typing. It disables scroll paging; the search action,
     * clear and cancel reset it.
     */
    private boolean searchMode = false;

    /**
     * Runs each time the page returns, for example from the settings screen, so a newly granted
     * permission or enabled provider is picked up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startLocationUpdates();
        if (finishOnResume) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared provider singleton, whose callback may point at this activity.
        DeliverAddrProvider.getInstance().reset();
        // Request callbacks check these adapters for null and drop responses that arrive after
        // destroy.
        deliverAddrAdapter = null;
        historyAdapter = null;
        keywordAdapter = null;
        currentPoi = null;
        // Removes both listeners so neither keeps this destroyed activity alive or delivers a late
        // fix.
        if (locationManager != null) {
            locationManager.removeUpdates(gpsLocationListener);
            locationManager.removeUpdates(networkLocationListener);
            locationManager = null;
        }
    }

    /**
     * From Android M on, only the fine-location permission is checked. Below M, providers are
     * checked instead, and this method also switches the location row to its not-enabled state
     * when both are off.
     */
    private boolean isLocationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        } else {
            LocationManager systemLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSEnabled = systemLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = systemLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!isGPSEnabled && !isNetworkEnabled) {
                locationIcon.setImageResource(R.drawable.triver_address_location_button_icon_ray);
                SpannableString spn = new SpannableString("未开启定位");
                spn.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.triver_address_manager_text_color2)), 0, spn.length(),
                        0);
                locationText.setText(spn);
                locationFailText.setVisibility(View.VISIBLE);
                locationFailText.setText("去开启定位");
                needLocationPermission = true;
                hasLocation = false;
                return false;
            }
        }
        return true;
    }

    /**
     * Starts a fresh location attempt unless the locate row is turned off. When location is
     * unavailable it goes straight to the not-enabled state through onLocationResult(null).
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        if (!showLocateAddress) {
            return;
        }

        if (!isLocationEnabled()) {
            onLocationResult(null);
            return;
        }
        // The last known locations are read in GPS, network, passive order, stopping at the first
        // found.
        List<String> providers = locationManager.getProviders(true);
        Location locationGPS = null;
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        Location locationNet = null;
        if (locationGPS == null) {
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                locationNet = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        // the last known locations are only queried; the result comes from the listeners below
        if (locationGPS == null && locationNet == null && providers.contains(LocationManager.PASSIVE_PROVIDER)) {
            locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }

        // Clears the previous failure and not-enabled state and re-arms the first-fix flag before
        // registering the listeners.
        needLocationPermission = false;
        locationFailText.setVisibility(View.GONE);
        locationText.setText("定位中…");
        locationFixed = false;

        // Updates are requested every 3000 ms with no minimum distance from both providers;
        // whichever delivers first wins.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 0f, networkLocationListener);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0f, gpsLocationListener);
    }

    /**
     * Stores converted coordinates from a fix, or zeros for null, then either looks up a nearby
     * POI or shows the not-enabled state.
     */
    private void onLocationResult(Location location) {
        double longitude = 0;
        double latitude = 0;
        if (location != null) {
            try {
                // AddressUtils.convertCoordinate returns latitude at index 0 and longitude at
                // index 1. If it throws, both stay 0 and loadNearbyPois reports failure.
                double[] tclocation = AddressUtils.convertCoordinate(location.getLatitude(), location.getLongitude());
                latitude = tclocation[0];
                longitude = tclocation[1];
            } catch (Exception e) {
                RVLogger.e("WMLChooseAddress", "onGDLocation: ", e);
            }
        }
        this.longitude = longitude;
        this.latitude = latitude;

        // Example: with a null fix but location enabled, loadPois is still true, and
        // loadNearbyPois shows the failure row because the coordinates are 0.
        boolean loadPois = (this.longitude != 0 && this.latitude != 0 && location != null) || isLocationEnabled();

        if (loadPois) {
            loadNearbyPois();
        } else {
            locationIcon.setImageResource(R.drawable.triver_address_location_button_icon_ray);
            SpannableString spn = new SpannableString("未开启定位");
            spn.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.triver_address_manager_text_color2)), 0, spn.length(),
                    0);
            locationText.setText(spn);
            locationFailText.setVisibility(View.VISIBLE);
            locationFailText.setText("去开启定位");
            needLocationPermission = true;
            hasLocation = false;
        }
    }

    /**
     * Asks the shared provider about the current coordinates. Its callback result code then
     * decides whether the add-address page opens.
     */
    private void requestAddAddress() {
        DeliverAddrProvider dap = DeliverAddrProvider.getInstance();
        dap.setCallback(new DeliverAddrProvider.AddressCallback() {
            @Override
            public void onAddressResult(DeliverAddrProvider.ArriveAddressInfo address, String code, String msg) {
                openAddAddressIfAllowed(code, msg);
            }
        });
        dap.queryNearbyAddress(startBundle != null ? startBundle.appId : null, startBundle != null ? startBundle.startParams : null, longitude, latitude, null, from);
    }

    /**
     * Opens the add-address page unless the session-expired result came back or the 20-address
     * limit is reached. Both code and msg must be non-null, since equals is called on them.
     */
    private void openAddAddressIfAllowed(String code, String msg) {
        // Both the code and the message must match for the add step to be skipped.
        if (code.equals("FAIL_SYS_SESSION_EXPIRED") && msg.equals("Session过期")) {
            return;
        }
        // The count is unknown, so the list is loaded first, and its callback calls back here with
        // "" for both strings.
        if (addressCount == -1) {
            fetchDeliverAddressList(true);
        } else if (addressCount < 20) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("addressAutoFill", false);
            Intent intent = new Intent(this, AddAddressActivity.class);
            intent.putExtra("ariverStartBundle", startBundle);
            intent.putExtras(bundle);
            // Request code 1112 is matched in onActivityResult, which reloads the list after a
            // save.
            startActivityForResult(intent, 1112);
        } else {
            AddressUtils.showToast(this, "地址达到上限，无法添加");
        }
    }

    /**
     * Switches to tips mode for a non-empty keyword. It clears the result list and shows the
     * loading footer until the tips response arrives.
     */
    private void searchKeyword(String keyword) {
        if (keyword == null || keyword.isEmpty()) {
            return;
        }
        searchMode = true;
        searchErrorView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.GONE);
        currentLocationView.setVisibility(View.GONE);
        historySearchRecord.setVisibility(View.GONE);
        keywordSearchRecord.setVisibility(View.VISIBLE);
        keywordFooter.setVisibility(View.VISIBLE);
        keywordAdapter.clearData();
        fetchInputTips(keyword);
    }

    /**
     * Sends the keyword with the current city and coordinates. Coordinates are 0 when there is no
     * fix.
     */
    private void fetchInputTips(String keyword) {
        InputTipsSearchReq req = new InputTipsSearchReq(startBundle != null ? startBundle.appId : null, startBundle != null ? startBundle.startParams : null);
        req.key = keyword;
        req.city = city;
        req.latitude = latitude;
        req.longitude = longitude;
        new InputTipsSearchCall(req, new NetworkCallback() {
            @Override
            public void onFailure(String retCode, String reason, Object data) {
                JSONObject errInfo = (JSONObject) data;
                handleTipsError(retCode, reason, errInfo);
            }

            @Override
            public void onSuccess(Object data) {
                InputTipsSearchRspData resp = (InputTipsSearchRspData) data;
                handleTipsResult(resp);
            }

            public void handleTipsResult(InputTipsSearchRspData resp) {
                if (keywordAdapter == null) {
                    return;
                }
                if (resp != null && resp.tips != null && resp.tips.size() > 0) {
                    showResultsView();
                    // Tips replace the adapter's content. An empty or failed response leaves the
                    // list cleared by searchKeyword, and only the footer hides.
                    keywordAdapter.setTipsData(resp.tips);
                }

                hideKeywordFooter();
            }

            public void handleTipsError(String retCode, String reason, JSONObject errInfo) {
                hideKeywordFooter();
            }
        }).execute();
    }

    /**
     * Keeps history as one string joined with "&", newest first. A term already stored is left
     * where it is.
     */
    private void saveSearchHistory(Node node) {
        if (searchText == null || searchText.isEmpty()) {
            return;
        }
        String searchHistory = AddressUtils.getSearchHistory(this, node);
        String newHistory;
        if (searchHistory != null) {
            if (!searchHistory.isEmpty()) {
                // Example: stored "b&c" plus the term "a" becomes "a&b&c". With 10 stored terms,
                // the new term is prepended and the cut at the last "&" drops the oldest, so 10
                // remain.
                List<String> termsArray = Arrays.asList(searchHistory.split("&"));
                if (!termsArray.contains(searchText)) {
                    newHistory = searchText + "&" + searchHistory;
                    if (termsArray.size() == 10) {
                        newHistory = newHistory.substring(0, newHistory.lastIndexOf("&"));
                    }
                } else {
                    newHistory = searchHistory;
                }
            } else {
                newHistory = searchText;
            }
        } else {
            newHistory = searchText;
        }
        AddressUtils.saveSearchHistory(newHistory, this, node);
    }

    /**
     * Handles results from the add-address page (1112) and from the 1113 request, which returns an
     * address to report.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1112) {
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                DeliverAddrProvider.ArriveAddressInfo address = (DeliverAddrProvider.ArriveAddressInfo) bundle.get("deliverAddress");
                if (address == null) {
                    return;
                }
                loadDeliverAddresses();
            }
            if (requestCode == 1113) {
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                DeliverAddrProvider.ArriveAddressInfo address = (DeliverAddrProvider.ArriveAddressInfo) bundle.get("deliverManager");
                if (address == null) {
                    return;
                }

                // Name and id are cleared from the returned address before it is broadcast.
                address.name = null;
                address.id = null;
                sendAddressBroadcast(this, address);
            }
        }
        // Runs for every request and result code, cancellations included, so the list is reloaded
        // whenever a launched page returns.
        loadDeliverAddresses();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handlePermissionResult(requestCode, grantResults);
    }

    /**
     * Restarts location updates when the first permission in a result for request code 113 was
     * granted.
     */
    private void handlePermissionResult(int requestCode, int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation reports a cancel through the same broadcast the selection uses, then
        // finishes.
        if (item.getItemId() == android.R.id.home) {
            Intent chooseAddressIntent = new Intent("com.taobao.triver.api.taobao.chooseAddress.Broadcast");
            chooseAddressIntent.setPackage(getPackageName());
            chooseAddressIntent.putExtra("resultCode", RESULT_CANCELED);
            chooseAddressIntent.putExtra("showAddress_page", getIntent().getStringExtra("showAddress_page"));
            sendBroadcast(chooseAddressIntent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Click handler shared by the action-bar text, the list header, the search bar and the error
     * views, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gethome_home_actionbar_add_address_text) {
            requestAddAddress();
        } else if (id == R.id.history_clear) {
            String searchHistory = AddressUtils.getSearchHistory(this, app);
            // Stored history is emptied when any exists; a null or empty value is written back
            // unchanged.
            String newHistory = searchHistory != null && !searchHistory.isEmpty() ? "" : searchHistory;
            AddressUtils.saveSearchHistory(newHistory, this, app);
            historySearchRecord.setVisibility(View.GONE);
        } else if (id == R.id.gethome_cur_location_btn) {
            // Without a located POI, the dialog leads to settings; otherwise the located POI is
            // reported as the choice.
            if (!hasLocation) {
                new AlertDialog.Builder(this).setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(AddressUtils.getSettingsIntent(ChooseAddressActivity.this));
                        dialog.dismiss();
                    }
                }).setMessage(getString(R.string.triver_address_location_tips)).setCancelable(false).create().show();
            } else {
                sendAddressBroadcast(this, AddressUtils.convertPoi(currentPoi));
            }
        } else if (id == R.id.gethome_cur_location_fail) {
            requestLocation();
        } else if (id == R.id.gethome_location_search_net_error_flush) {
            // Picks what to retry from deliverListLoaded. The keyword retry restarts at page 1
            // with a cleared list.
            if (deliverListLoaded) {
                loadDeliverAddresses();
            } else {
                keywordAdapter.clearData();
                page = 1;
                searchPoiByKeyword();
            }
        } else if (id == R.id.gethome_search_term) {
            cancelButton.setVisibility(View.VISIBLE);
            searchTerm.setFocusable(true);
            searchTerm.setFocusableInTouchMode(true);
            searchTerm.requestFocus();
            if (searchText == null || searchText.isEmpty()) {
                showHistoryRecord();
            }
            // History is read from storage only on the first focus after open or cancel. Later
            // taps with empty text only reuse the adapter's current data.
            if (searchText == null && firstSearchFocus) {
                firstSearchFocus = false;
                String searchHistory = AddressUtils.getSearchHistory(this, app);
                if (searchHistory != null && !searchHistory.isEmpty()) {
                    historySearchRecord.setVisibility(View.VISIBLE);
                    List<String> historyList = Arrays.asList(searchHistory.split("&"));
                    historyAdapter.setData(historyList);
                } else {
                    historySearchRecord.setVisibility(View.GONE);
                }
                InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Opens the soft keyboard, since the box was not focusable until this tap.
                m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } else if (id == R.id.clear_search) {
            // setText("") fires the watcher, which shows the history pane. Clearing searchMode
            // first keeps paging state consistent.
            searchMode = false;
            searchText = "";
            searchTerm.setText("");
            clearSearchButton.setVisibility(View.GONE);
        } else if (id == R.id.gethome_address_search_cencel_button) {
            searchErrorView.setVisibility(View.GONE);
            noResultView.setVisibility(View.GONE);
            netErrorView.setVisibility(View.GONE);
            currentLocationView.setVisibility(View.VISIBLE);
            historySearchRecord.setVisibility(View.GONE);
            keywordSearchRecord.setVisibility(View.GONE);
            searchTerm.setText("");
            searchTerm.setFocusable(false);
            searchTerm.setFocusableInTouchMode(false);
            firstSearchFocus = true;
            hideKeyboard();
            searchText = null;
            clearSearchButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            searchMode = false;
        }
    }

    /**
     * Does nothing for a null address. Otherwise it broadcasts RESULT_OK with the address,
     * together with the showAddress_page extra copied from the launching intent, and finishes
     * pActivity.
     */
    private void sendAddressBroadcast(Activity pActivity, DeliverAddrProvider.ArriveAddressInfo address) {
        if (pActivity != null) {
            if (address != null) {
                Intent chooseAddressIntent = new Intent("com.taobao.triver.api.taobao.chooseAddress.Broadcast");
                // setPackage limits delivery to receivers in this app's own package.
                chooseAddressIntent.setPackage(getPackageName());
                chooseAddressIntent.putExtra("resultCode", RESULT_OK);
                chooseAddressIntent.putExtra("address", address);
                chooseAddressIntent.putExtra("showAddress_page", getIntent().getStringExtra("showAddress_page"));
                sendBroadcast(chooseAddressIntent);
                pActivity.finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports a cancel both through the broadcast and through setResult. The super call
        // then handles the key, which finishes the activity by default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent chooseAddressIntent = new Intent("com.taobao.triver.api.taobao.chooseAddress.Broadcast");
            chooseAddressIntent.setPackage(getPackageName());
            chooseAddressIntent.putExtra("showAddress_page", getIntent().getStringExtra("showAddress_page"));
            chooseAddressIntent.putExtra("resultCode", RESULT_CANCELED);
            sendBroadcast(chooseAddressIntent);
            setResult(RESULT_CANCELED);
        }
        return super.onKeyDown(keyCode, event);
    }
}
