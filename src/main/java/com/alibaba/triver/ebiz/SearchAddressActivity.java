/*
 * Lets the user pick a delivery address from points of interest, either near a position or
 * matching a typed keyword, and hands the choice back to the caller. onCreate reads the start
 * position, city and editing flag from the intent, builds the views, then either searches near the
 * given coordinates or asks for location permission and a device fix first. Nearby and keyword
 * results arrive through asynchronous network callbacks that fill two adapters; tapping an entry
 * copies it into selectedAddress via fillAddressInfo, converts it with buildArriveAddress and
 * returns it through returnResult with RESULT_OK.
 */
package com.alibaba.triver.ebiz;

import android.Manifest;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.ActivityCompat;

import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.ebiz.adapter.KeyWordSearchAdapter;
import com.alibaba.triver.ebiz.model.AddrInfo;
import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;
import com.alibaba.triver.ebiz.request.PoiKeywordCall;
import com.alibaba.triver.ebiz.request.PoiKeywordReq;
import com.alibaba.triver.ebiz.request.PoiKeywordRspData;
import com.alibaba.triver.ebiz.request.PoiNearbyCall;
import com.alibaba.triver.ebiz.request.PoiNearbyReq;
import com.alibaba.triver.ebiz.request.PoiNearbyRspData;
import com.alibaba.triver.ebiz.utils.AddressUtils;
import com.alibaba.triver.ebiz.utils.DeliverAddrProvider;
import com.alibaba.triver.ebiz.utils.DeliverAddrProvider.ArriveAddressInfo;
import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.taobao.htao.android.R;

import java.util.List;

import tb.ComponentRegistry;

public class SearchAddressActivity extends AppCompatActivity implements View.OnClickListener {
    static {
        ComponentRegistry.register(-1514576688);
        ComponentRegistry.register(-1201612728);
    }

    private View currentLocationView; //现在的位置
    private TextView currentLocationName;
    private TextView currentLocationDetail;

    private View headerView;

    private View locationLayout; //地理位置的 view
    private View searchBarLayout; //搜索栏
    private View errorLayout; //出错的 view
    private View errorLayout2;

    private ImageView clearButton;
    private TextView cancelButton;
    private EditText searchInput;
    private Button retryButton;

    private ListView nearbyList;
    private ListView searchResultList;

    /**
     * One-based page number sent with the keyword request; set back to 1 before each fresh search.
     */
    private int pageIndex = 1;
    /**
     * Latest search box text, updated on every edit by searchTextWatcher; a search only runs from
     * the IME search action or the retry button.
     */
    private String keyword = null;

    /**
     * Default city used when the intent carries none; replaced by the city of the first nearby POI
     * once a nearby search succeeds, and sent with every keyword search.
     */
    private String city = "北京";
    private KeyWordSearchAdapter nearbyAdapter;
    private KeyWordSearchAdapter searchResultAdapter;

    /**
     * Filled by fillAddressInfo from the chosen POI and read by buildArriveAddress.
     */
    private AddrInfo selectedAddress = new AddrInfo();
    /**
     * Address text of the chosen POI; has to be set before fillAddressInfo runs, since that method
     * copies it into selectedAddress.addressDetail.
     */
    private String addressText = null;
    /**
     * Nearest POI from the last nearby search, shown in the list header; an empty instance until
     * such a search succeeds.
     */
    private WlcPoiNearbyInfo currentPoi = new WlcPoiNearbyInfo();
    private LocationManager locationManager;
    /**
     * Position used for nearby searches; 0 in either coordinate is read as "no position yet" by
     * updateLocation and applyLocation.
     */
    private double longitude = 0d;
    private double latitude = 0d;
    /**
     * Longitude and latitude of the chosen POI as text, split from its location string; these, not
     * the doubles above, go into the returned address.
     */
    private String longitudeText = null;
    private String latitudeText = null;
    private StartClientBundle startBundle;

    //是否是编辑地址
    private boolean isEditing = false;
    private String source;

    /**
     * Applies the first fix it receives and unregisters itself right away, so a requestLocation
     * call leads to one update through this listener.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            applyLocation(location);
            locationManager.removeUpdates(locationListener);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.triver_gethome_address_search_main);

        // All extras are read in one try: with no extras at all, the first getExtras() call throws
        // and every field keeps its default, including the default city.
        try {
            longitude = this.getIntent().getExtras().getDouble("search_address_lon");
            latitude = this.getIntent().getExtras().getDouble("search_address_lat");
            city = this.getIntent().getExtras().getString("search_address_city");

            // A missing or empty city extra falls back to the default so keyword searches always
            // carry a city.
            if (city == null || city.isEmpty()) {
                city = "北京";
            }

            isEditing = this.getIntent().getExtras().getBoolean("search_address_intry");

            source = this.getIntent().getExtras().getString("from");

        } catch (Exception e) {

        }

        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Parsed in its own try so a bad start bundle only leaves startBundle null, which the
        // request builders turn into a null appId and null start params.
        try {
            startBundle = (StartClientBundle) BundleUtils.getParcelable(getIntent().getExtras(), "ariverStartBundle");
        } catch (Exception e) {
            RVLogger.e("WMLSearchAddressActivit", e);
        }
        // Order matters: the action bar reads isEditing, and initLocation shows and hides layouts
        // that initViews looks up.
        setupActionBar();
        initViews();
        initLocation();
    }

    private void setupActionBar() {
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setTitle("");
        actionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(Gravity.CENTER);
        View actionbar = this.getLayoutInflater().inflate(R.layout.triver_gethome_search_actionbar, null);
        TextView textView = (TextView) actionbar.findViewById(R.id.gethome_home_actionbar_address_text);

        // The title text depends only on whether an existing address is being edited or a new one
        // added.
        if (isEditing) {
            textView.setText("修改地址");
        } else {
            textView.setText("添加新地址");
        }

        actionBar.setCustomView(actionbar, params);
    }

    private void initViews() {
        searchBarLayout = findViewById(R.id.home_address_book_search);

        searchInput = (EditText) searchBarLayout.findViewById(R.id.gethome_search_term1);
        searchInput.addTextChangedListener(searchTextWatcher);
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                return handleEditorAction(textView, i, keyEvent);
            }
        });
        // Taps on the input go through onClick, which makes the field focusable and opens the
        // keyboard; resetSearch makes it unfocusable again.
        searchInput.setOnClickListener(this);

        clearButton = (ImageView) searchBarLayout.findViewById(R.id.clear_search1);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);

        cancelButton = (TextView) searchBarLayout.findViewById(R.id.gethome_address_search_cencel_button1);
        cancelButton.setOnClickListener(this);
        cancelButton.setVisibility(View.GONE);

        locationLayout = findViewById(R.id.home_location_on);

        nearbyAdapter = new KeyWordSearchAdapter(this, new KeyWordSearchAdapter.ItemClickListener() {
            @Override
            public void onItemClick(WlcPoiNearbyInfo poiInfo, int position, boolean isLast) {
                // addressText is set before fillAddressInfo because that method copies it into
                // selectedAddress; returnResult then closes the page.
                addressText = poiInfo.getAddress();
                fillAddressInfo(poiInfo);
                ArriveAddressInfo arriveAddress = buildArriveAddress(selectedAddress);
                DeliverAddrProvider.ArriveAddressInfo deliverAddressInfo = arriveAddress;
                returnResult(SearchAddressActivity.this, deliverAddressInfo);
            }
        });
        nearbyList = (ListView) locationLayout.findViewById(R.id.gethome_nearby_address_content);
        headerView = this.getLayoutInflater().inflate(R.layout.triver_gethome_address_search_list_header, null);
        // The header holding the current-location row is added before setAdapter and belongs to
        // nearbyList, so it hides along with locationLayout.
        nearbyList.addHeaderView(headerView);
        nearbyList.setAdapter(nearbyAdapter);

        // Same handling as the nearby list, applied to keyword results.
        searchResultAdapter = new KeyWordSearchAdapter(this, new KeyWordSearchAdapter.ItemClickListener() {
            @Override
            public void onItemClick(WlcPoiNearbyInfo poiInfo, int position, boolean isLast) {
                addressText = poiInfo.getAddress();
                fillAddressInfo(poiInfo);
                ArriveAddressInfo arriveAddress = buildArriveAddress(selectedAddress);
                DeliverAddrProvider.ArriveAddressInfo deliverAddressInfo = arriveAddress;
                returnResult(SearchAddressActivity.this, deliverAddressInfo);
            }
        });

        currentLocationView = headerView.findViewById(R.id.gethome_cur_location_address);
        currentLocationView.setOnClickListener(this);
        currentLocationName = (TextView) headerView.findViewById(R.id.gethome_cur_location_address_name);
        currentLocationDetail = (TextView) headerView.findViewById(R.id.gethome_cur_location_address_detail);
        searchResultList = (ListView) findViewById(R.id.gethome_address_search_result);
        searchResultList.setAdapter(searchResultAdapter);

        errorLayout = findViewById(R.id.home_location_error);
        retryButton = (Button) errorLayout.findViewById(R.id.gethome_location_search_net_error_flush);
        // Retry restarts the keyword search from page 1 with an emptied adapter, since
        // searchKeyword appends to whatever the adapter holds.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchResultAdapter.clearData();
                pageIndex = 1;
                searchKeyword();
            }
        });
        // errorLayout2 is shown when the nearby search fails or returns nothing; errorLayout is
        // for keyword search failure and carries the retry button.
        errorLayout2 = findViewById(R.id.home_location_error2);
    }

    private void initLocation() {
        updateLocation();
    }

    private void updateLocation() {
        // Coordinates from the intent or an earlier fix are used directly; a 0 in either one sends
        // control to requestLocation, e.g. longitude 116.4 with latitude 0 asks the device.
        if (longitude != 0d && latitude != 0d && city != null) {
            errorLayout.setVisibility(View.GONE);
            errorLayout2.setVisibility(View.GONE);
            locationLayout.setVisibility(View.VISIBLE);
            searchNearby(longitude, latitude);
            return;
        }

        requestLocation();
    }

    private void requestLocation() {
        int permission = ActivityCompat.checkSelfPermission(SearchAddressActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
        // Without fine location permission, ask for it and stop; onRequestPermissionsResult checks
        // the same code 115 and calls back into this method once granted.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SearchAddressActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 115);
            return;
        }

        boolean gpsOn = true;
        Location loc = null;
        // getProviders(true) lists only enabled providers; cached fixes are tried in the order
        // gps, network, passive, and the first non-null one is applied at once so results can show
        // before a fresh fix arrives.
        List<String> providers = locationManager.getProviders(gpsOn);
        if (providers.contains("gps"))
            loc = locationManager.getLastKnownLocation("gps");
        if (loc == null && providers.contains("network"))
            loc = locationManager.getLastKnownLocation("network");
        if (loc == null && providers.contains("passive"))
            loc = locationManager.getLastKnownLocation("passive");
        if (loc != null)
            applyLocation(loc);
        // Network updates are requested every 3000 ms with no minimum distance; the first one goes
        // through locationListener, which can run a second nearby search after the cached one.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000L, 0.0F, locationListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 115) {
            // an interrupted request delivers no results
            if (grantResults.length == 0) {
                return;
            }
            // 0 equals PackageManager.PERMISSION_GRANTED; on grant the request is retried and now
            // passes the permission check.
            if (grantResults[0] == 0) {
                requestLocation();
                return;
            }

            // On denial before Android M only a tip is shown; from M on, a dialog offers to open
            // the settings screen.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                AddressUtils.showLocationTips(SearchAddressActivity.this, getString(R.string.triver_address_location_tips));
                return;
            }
            AlertDialog dlg = new AlertDialog.Builder(this)
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(AddressUtils.getSettingsIntent(SearchAddressActivity.this));
                            dialog.dismiss();
                        }
                    }).setMessage(getString(R.string.triver_address_location_tips))
                    .setCancelable(true)
                    .create();
            dlg.show();
        }
    }

    private void applyLocation(Location loc) {
        double lat = 0d;
        double lon = 0d;
        if (loc != null) {
            try {
                // convertCoordinate's result is read as latitude at index 0 and longitude at index
                // 1; if it throws, both locals stay 0.
                double[] point = AddressUtils.convertCoordinate(loc.getLatitude(), loc.getLongitude());
                lat = point[0];
                lon = point[1];
            } catch (Exception e) {
                RVLogger.e("WMLSearchAddressActivit", "onGDLocation: ", e);
            }

            // Stored even when conversion failed, so the fields become 0 and a later
            // updateLocation asks the device again.
            this.longitude = lon;
            this.latitude = lat;
        }

        this.errorLayout.setVisibility(View.GONE);
        this.errorLayout2.setVisibility(View.GONE);
        // A 0 coordinate hides the nearby area and runs no search; a null loc takes this path too,
        // leaving the stored fields untouched.
        if (lon == 0d || lat == 0d) {
            this.locationLayout.setVisibility(View.GONE);
            return;
        }

        this.locationLayout.setVisibility(View.VISIBLE);
        searchNearby(lon, lat);
    }

    private void searchNearby(double lon, double lat) {
        // appId and start params come from startBundle when present and are null otherwise.
        PoiNearbyReq nearbyReq = new PoiNearbyReq(startBundle != null ? startBundle.appId : null, startBundle != null ? startBundle.startParams : null);
        // Asks for up to 20 POIs; the first fills the header and the rest fill the list.
        nearbyReq.count = 20L;
        nearbyReq.longitude = lon;
        nearbyReq.latitude = lat;
        nearbyReq.extensions = true;

        PoiNearbyCall nearbyCall = new PoiNearbyCall(nearbyReq, new NetworkCallback() {
            @Override
            public void onFailure(String errCode, String errMsg, Object extra) {
                handleFailure(errCode, errMsg, (JSONObject) extra);
            }

            @Override
            public void onSuccess(Object data) {
                handleSuccess((PoiNearbyRspData) data);
            }

            public void handleSuccess(PoiNearbyRspData data) {
                // A missing or empty POI list is treated like a network failure: nearby area
                // hidden and errorLayout2 shown.
                if (data != null && data.pois != null && data.pois.size() > 0) {
                    showNearbyResults(data.pois);
                    return;
                }

                locationLayout.setVisibility(View.GONE);
                errorLayout2.setVisibility(View.VISIBLE);
            }

            public void handleFailure(String errCode, String errMsg, JSONObject extra) {
                locationLayout.setVisibility(View.GONE);
                errorLayout2.setVisibility(View.VISIBLE);
            }
        });

        nearbyCall.execute();
    }

    private void showNearbyResults(List<WlcPoiNearbyInfo> pois) {
        // onDestroy clears the adapters, so an answer after the page is gone is dropped.
        if (nearbyAdapter == null) {
            return;
        }
        // pois is non-empty here because handleSuccess only calls this with at least one entry.
        WlcPoiNearbyInfo currentInfo = pois.get(0);
        currentLocationName.setText(currentInfo.getName());
        currentLocationDetail.setText(currentInfo.getAddress());

        // Keeping the first POI lets the current-location row return it later, and its city
        // becomes the city for keyword searches.
        addressText = currentInfo.getAddress();
        currentPoi = currentInfo;
        city = currentPoi.getCityname();

        // Example: 5 POIs put index 0 in the header and 1 to 4 in the list; with a single POI the
        // list adapter keeps whatever it held before.
        if (pois.size() > 1) {
            List<WlcPoiNearbyInfo> restAddress = pois.subList(1, pois.size());
            nearbyAdapter.setData(restAddress);
        }
    }

    /**
     * lon and lat come from the text fields that fillAddressInfo sets, so that call must come
     * first; a null addr gives null, which returnResult ignores.
     */
    private ArriveAddressInfo buildArriveAddress(AddrInfo addr) {
        ArriveAddressInfo info = null;
        if (addr != null) {
            info = new ArriveAddressInfo();
            info.addressid = addr.deliverId;
            info.name = addr.fullName;
            info.address = addr.addressDetail;
            info.city = addr.city;
            info.cityCode = addr.divisionCode;
            info.lon = longitudeText;
            info.lat = latitudeText;
            info.tel = addr.mobile;
            info.status = 0;
        }
        return info;
    }

    private void hideKeyboard() {
        // Needs a focused view for its window token; with nothing focused no call is made.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // Only tracks the text and the clear button; typing never starts a search by itself.
            keyword = editable.toString();
            if (keyword != null && !keyword.isEmpty()) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
    };

    private void fillAddressInfo(WlcPoiNearbyInfo data) {
        selectedAddress.addressDetail = addressText;
        selectedAddress.divisionCode = data.getAdcode();
        selectedAddress.city = data.getCityname();
        selectedAddress.area = data.getAdname();
        selectedAddress.fullName = data.getName();

        // The location string is split as "longitude,latitude": "116.40,39.90" gives longitudeText
        // "116.40" and latitudeText "39.90"; a null or empty string leaves both from the previous
        // selection.
        if (data.getLocation() != null && !data.getLocation().isEmpty()) {
            String[] poi = data.getLocation().split(",");
            longitudeText = poi[0];
            latitudeText = poi[1];
        }
    }

    private void searchKeyword() {
        // Swaps the nearby area for the result list and clears both error views before the request
        // goes out.
        locationLayout.setVisibility(View.GONE);
        searchResultList.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        errorLayout2.setVisibility(View.GONE);

        PoiKeywordReq req = new PoiKeywordReq(startBundle != null ? startBundle.appId : null, startBundle != null ? startBundle.startParams : null);
        req.city = city;
        req.key = keyword;
        // 20 is sent as the offset; results are appended to the adapter, so callers clear it
        // whenever they restart from page 1.
        req.page = pageIndex;
        req.offset = 20L;
        req.extensions = true;

        PoiKeywordCall call = new PoiKeywordCall(req, new NetworkCallback() {
            @Override
            public void onFailure(String errCode, String errMsg, Object extra) {
                handleFailure(errCode, errMsg, (JSONObject) extra);
            }

            @Override
            public void onSuccess(Object data) {
                handleSuccess((PoiKeywordRspData) data);
            }

            public void handleSuccess(PoiKeywordRspData data) {
                // showResults type codes: 0 when a list arrived, 1 when the call succeeded without
                // one, 2 when the request failed.
                if (data == null || data.pois == null) {
                    showResults(null, 1);
                    return;
                }

                showResults(data.pois, 0);
            }

            public void handleFailure(String errCode, String errMsg, JSONObject extra) {
                showResults(null, 2);
            }

            private void showResults(List<WlcPoiNearbyInfo> data, int type) {
                // Same late-answer guard as in showNearbyResults.
                if (searchResultAdapter == null) {
                    return;
                }
                if (data != null && data.size() > 0) {
                    searchResultAdapter.addData(data);
                    searchResultAdapter.notifyDataSetChanged();
                }

                int poiCount = searchResultAdapter.getCount();

                // Only type 2 reaches the error branch; type 0 or 1 leaves the list as it is, even
                // when it stays empty.
                if (type == 1 || (type == 0 && (data == null || data.size() > 0 || poiCount != 0))) {
                    //ok
                } else if (type == 2) {
                    // On failure the list gives way to errorLayout, whose retry button restarts
                    // from page 1.
                    searchResultList.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    errorLayout2.setVisibility(View.GONE);
                }
            }
        });

        call.execute();
    }

    private void resetSearch() {
        searchBarLayout.setVisibility(View.VISIBLE);

        // Making the input unfocusable lets the next tap reach onClick again, which restores focus
        // and the keyboard.
        searchInput.setFocusable(false);
        searchInput.setFocusableInTouchMode(false);
        this.hideKeyboard();
        keyword = "";
        searchInput.setText("");
        clearButton.setVisibility(View.GONE);

        searchResultList.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        errorLayout2.setVisibility(View.GONE);
        // Returns to the nearby view: searches again with the stored coordinates if both are
        // non-zero, otherwise asks for a location.
        updateLocation();
    }

    private boolean handleEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Every listed action is consumed by returning true, but only the search action starts a
        // request; the others just hide the keyboard.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_PREVIOUS
                || actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_NULL) {
            hideKeyboard();

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // A new search starts at page 1 with an empty adapter; an empty keyword sends
                // nothing.
                pageIndex = 1;
                if (keyword != null && !keyword.isEmpty()) {
                    searchResultAdapter.clearData();
                    searchKeyword();
                }
            }

            if (keyword == null || keyword.isEmpty()) {
                clearButton.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both result paths, showNearbyResults and the keyword showResults, test these adapters
        // for null.
        searchResultAdapter = null;
        nearbyAdapter = null;
        selectedAddress = null;
        currentPoi = null;

        // Stops location updates so locationListener no longer fires once the page is destroyed.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up button closes the page without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Tapping the input enters search mode: cancel shows, the nearby area hides, and the field
        // becomes focusable again before the keyboard is toggled.
        if (id == R.id.gethome_search_term1) {
            hideKeyboard();
            cancelButton.setVisibility(View.VISIBLE);
            locationLayout.setVisibility(View.GONE);

            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.requestFocus();

            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return;
        }

        // Clearing empties the text and keyword but leaves the current result list on screen.
        if (id == R.id.clear_search1) {
            keyword = "";
            searchInput.setText("");
            clearButton.setVisibility(View.GONE);
            return;
        }

        // Cancel leaves search mode and goes back to the nearby view through resetSearch.
        if (id == R.id.gethome_address_search_cencel_button1) {
            this.hideKeyboard();
            this.resetSearch();
            cancelButton.setVisibility(View.GONE);
            return;
        }

        if (id == R.id.gethome_cur_location_address) {
            // Nothing to return until a nearby search has filled currentPoi; an instance with no
            // name, address or location counts as empty, and addressText was set together with
            // currentPoi in showNearbyResults.
            if (currentPoi.getName() == null && currentPoi.getAddress() == null && currentPoi.getLocation() == null) {
                return;
            }
            fillAddressInfo(currentPoi);
            ArriveAddressInfo arriveAddress = buildArriveAddress(selectedAddress);
            ArriveAddressInfo deliverAddressInfo = arriveAddress;
            returnResult(SearchAddressActivity.this, deliverAddressInfo);
        }
    }

    private void returnResult(Activity activity, ArriveAddressInfo address) {
        // The address goes back serialized under "deliverSearch" with RESULT_OK and the page
        // finishes; a null address leaves the page open.
        if (activity != null && address != null) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("deliverSearch", address);
            data.putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }
}
