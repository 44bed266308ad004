/*
 * Collects a contact name, a mobile number, a picked location and a typed detail line, then
 * submits them as a new delivery address and hands the saved address back to the calling activity.
 * On creation it reads auto-fill coordinates and the start bundle from the intent extras, then
 * uses the last-known device location (or one network update) and a nearby-POI request to prefill
 * the location label. Tapping the location row opens SearchAddressActivity with request code 1114,
 * and its result overwrites the address fields, coordinates and arriveAddress. The add button runs
 * validateInput and then submitAddress, whose success callback builds an ArriveAddressInfo and
 * finishes with RESULT_OK. addrInfo, longitude and latitude are the state shared by all these
 * paths.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.ActivityCompat;

import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.ebiz.model.AddrInfo;
import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;
import com.alibaba.triver.ebiz.request.AddAddrParams;
import com.alibaba.triver.ebiz.request.AddAddrRequest;
import com.alibaba.triver.ebiz.request.AddAddrRspData;
import com.alibaba.triver.ebiz.request.PoiNearbyCall;
import com.alibaba.triver.ebiz.request.PoiNearbyReq;
import com.alibaba.triver.ebiz.request.PoiNearbyRspData;
import com.alibaba.triver.ebiz.utils.AddressUtils;
import com.alibaba.triver.ebiz.utils.DeliverAddrProvider;
import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.alibaba.triver.kit.api.utils.MessageUtils;
import com.taobao.htao.android.R;

import java.util.List;

import tb.ComponentRegistry;

/**
 * Activity for adding a new address
 */
public class AddAddressActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag passed to every RVLogger call in this activity.
     */
    private static final String TAG = "TRiverAddAddress";

    private View mainLayout;
    private View contentView;
    private EditText contactEdit;
    private EditText phoneEdit;
    private TextView locationText;
    private ImageView locationGuide;
    private EditText detailEdit;
    private TextView addNewButton;

    private String from;
    private LocationManager locationManager;

    /**
     * Form state filled from several places: the two text watchers write fullName and mobile,
     * while the POI callback and the search result write addressDetail, city and divisionCode.
     * onDestroy sets it to null, which handleAddResult checks for.
     */
    private AddrInfo addrInfo = new AddrInfo();
    /**
     * Zero means no coordinate yet. validateInput only warns when either value is 0, and
     * openSearchAddress passes coordinates on only when both are nonzero.
     */
    private double longitude = 0;
    private double latitude = 0;
    /**
     * Comes from the intent extra; handleLocation overwrites it with its local cityName when it
     * accepts a fix.
     */
    private String city = null;
    /**
     * Chooses the returnResult format: false sends the whole object under "deliverAddress", true
     * sends each field as its own string extra.
     */
    private boolean returnFields = false;
    /**
     * Gives buildArriveAddress its province, area and street; onActivityResult replaces it with
     * the picked search result.
     */
    private DeliverAddrProvider.ArriveAddressInfo arriveAddress = new DeliverAddrProvider.ArriveAddressInfo();
    /**
     * Its appId and startParams go into both network requests, and the bundle itself is forwarded
     * to SearchAddressActivity.
     */
    private StartClientBundle startBundle;

    /**
     * One-shot listener: it removes itself after the first fix, so requestLocationUpdates leads to
     * at most one handleLocation call.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            handleLocation(location);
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

    /**
     * Mirrors the contact field into addrInfo.fullName on every edit.
     */
    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            addrInfo.fullName = editable.toString();
            if(addrInfo.fullName == null || addrInfo.fullName.isEmpty()) {
                // When the field is cleared, a non-empty hint is saved into the view tag before
                // the hint is blanked, so updateHint can restore it when focus leaves.
                String hintStr = contactEdit.getHint().toString();
                if (!hintStr.isEmpty()) {
                    contactEdit.setTag(hintStr);
                }
                contactEdit.setHint("");
            }
        }
    };

    /**
     * Same pattern as nameWatcher, but keeps addrInfo.mobile in step with the phone field.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            addrInfo.mobile = editable.toString();
            if(addrInfo.mobile == null || addrInfo.mobile.isEmpty()) {
                String hintStr = phoneEdit.getHint().toString();
                if (!hintStr.isEmpty()) {
                    phoneEdit.setTag(hintStr);
                }
                phoneEdit.setHint("");
            }
        }
    };

    static {
        ComponentRegistry.register(-1935340563);
        ComponentRegistry.register(-1201612728);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must exist before requestLocation runs, because a location result ends up
        // writing to locationText.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.triver_gethome_add_address_book_main);
        initActionBar();
        initViews();

        // All reads share one try block. If getExtras() returns null, the first call throws, the
        // fields keep their defaults (0, 0, null, false, null) and the error is only logged.
        // Absent keys give 0, false or null from Bundle.
        try {
            longitude = getIntent().getExtras().getDouble("addressAutoFillLon");
            latitude = getIntent().getExtras().getDouble("addressAutoFillLat");
            city = getIntent().getExtras().getString("addressAutoFillCity");
            returnFields = getIntent().getExtras().getBoolean("addressReturnFields");
            from = getIntent().getExtras().getString("from");
        } catch(Exception ex) {
            RVLogger.e(TAG, "onCreate: ", ex );
        }

        // Uses its own try block so a failure in the auto-fill reads does not stop the start
        // bundle from being read.
        try {
            startBundle = (StartClientBundle)BundleUtils.getParcelable(getIntent().getExtras(), "ariverStartBundle");
        } catch(Exception ex) {
            RVLogger.e(TAG, ex);
        }
        // Obtain a reference to the system location manager.
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Must follow the locationManager assignment, since requestLocation calls it directly.
        requestLocation();
    }

    /**
     * Swaps the plain action bar title for a centred custom view that carries the page title text.
     */
    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        actionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams p = new ActionBar.LayoutParams(Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.triver_gethome_search_actionbar, null);
        TextView titleView = (TextView)view.findViewById(R.id.gethome_home_actionbar_address_text);
        titleView.setText("添加新地址");
        actionBar.setCustomView(view, p);
    }

    private void initViews() {
        mainLayout = findViewById(R.id.add_address_main);
        // Tapping the background hides the keyboard; returning false leaves the touch unconsumed.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        contentView = findViewById(R.id.home_add_address_content);
        contactEdit = (EditText)findViewById(R.id.home_add_address_contact_person_edit);
        contactEdit.addTextChangedListener(nameWatcher);
        // On each focus change, hands the current name to updateHint so it can hide or restore the
        // hint.
        contactEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (addrInfo != null) {
                    updateHint(v, hasFocus, addrInfo.fullName);
                }
            }
        });
        contactEdit.setOnClickListener(this);
        // Seeds the tag with a default hint string, so updateHint has a value to restore even
        // before any hint has been stashed.
        contactEdit.setTag("必填");

        phoneEdit = (EditText)findViewById(R.id.home_add_address_phone_edit);
        phoneEdit.addTextChangedListener(phoneWatcher);
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            if (addrInfo != null) {
                updateHint(v, hasFocus, addrInfo.mobile);
            }
            }
        });
        phoneEdit.setOnClickListener(this);
        phoneEdit.setTag("必填");

        locationText = (TextView) findViewById(R.id.home_add_address_select_loc);
        locationText.setOnClickListener(this);
        locationGuide = (ImageView) findViewById(R.id.home_add_address_select_loc_guide);
        locationGuide.setOnClickListener(this);
        detailEdit = (EditText) findViewById(R.id.home_add_address_detail_bc_edit);
        detailEdit.setOnClickListener(this);
        addNewButton = (TextView) findViewById(R.id.home_address_book_add_newaddr_btn);
        addNewButton.setOnClickListener(this);
    }

    /**
     * Without fine-location permission this only asks for it with code 114 and returns;
     * onRequestPermissionsResult calls back here once it is granted. With permission it tries the
     * last-known fix from the enabled providers, in the order GPS, network, passive.
     */
    private void requestLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(this,
                                                  new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                          114);
        } else {
            Location location = null;
            List<String> providers = locationManager.getProviders(true);
            if (providers.contains(android.location.LocationManager.GPS_PROVIDER)) {
                //  GPS
                location = locationManager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
            }

            if ( location == null && providers.contains( android.location.LocationManager.NETWORK_PROVIDER)) {
                //  WIFI
                location = locationManager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
            }

            if ( location == null && providers.contains( android.location.LocationManager.PASSIVE_PROVIDER)) {
                //  PASSIVE
                location = locationManager.getLastKnownLocation(android.location.LocationManager.PASSIVE_PROVIDER);
            }

            // With no last-known location, updates are requested every 3000 ms with a minimum
            // distance of 0. The listener removes itself after the first callback, so each request
            // produces at most one handleLocation call.
            if (location != null) {
                handleLocation(location);
            } else {
                locationManager.requestLocationUpdates( android.location.LocationManager.NETWORK_PROVIDER, 3000, 0, locationListener );
            }
        }
    }

    /*
     *  权限回调处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 114 is the request code used in requestLocation; other codes are left to the superclass.
        if(requestCode == 114) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocation();
            } else {
                // On API 23 and above the dialog's button opens the settings intent from
                // AddressUtils; older versions get a plain tips dialog instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    new AlertDialog.Builder(this).setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(AddressUtils.getSettingsIntent(AddAddressActivity.this));
                            dialog.dismiss();
                        }
                    }).setMessage(getString(R.string.triver_address_location_tips))
                            .setCancelable(true).create().show();
                } else {
                    AddressUtils.showTipsDialog(this, getString(R.string.triver_address_location_tips));
                }
            }
        }
    }

    /**
     * Converts the raw fix with AddressUtils.convertCoordinate, which returns latitude at index 0
     * and longitude at index 1. If the conversion throws, both values stay 0 and the fix is
     * dropped by the check below.
     */
    private void handleLocation(Location location) {
        String cityName=null;
        double locLon = 0;
        double locLat = 0;
        if (location != null) {
            try {
                double[] loc = AddressUtils.convertCoordinate(location.getLatitude(), location.getLongitude());
                locLat = loc[0];
                locLon = loc[1];
            } catch (Exception e) {
                RVLogger.e(TAG, "onGDLocation: ", e);
            }
        } else {
            locLat = 0.0;
            locLon = 0.0;
            cityName = "";
        }

        // Accepts the fix when either component is nonzero. For example, a converted (30.27,
        // 120.15) sets latitude 30.27 and longitude 120.15, then calls searchNearby(120.15,
        // 30.27), longitude first.
        if(locLon != 0 || locLat != 0) {
            longitude = locLon;
            latitude = locLat;
            city = cityName;
            searchNearby(longitude, latitude);
        }
    }

    /**
     * Asks for up to two POIs around the point and uses only the first. A failure is ignored, so
     * the location label keeps its current text.
     */
    private void searchNearby(double lon, double lat) {
        PoiNearbyReq req = new PoiNearbyReq(this.startBundle != null ? this.startBundle.appId : null,
                this.startBundle != null ? this.startBundle.startParams : null);
        req.count = 2L;
        req.latitude = lat;
        req.longitude = lon;
        req.extensions = true;
        PoiNearbyCall call = new PoiNearbyCall(req, new NetworkCallback() {
            @Override
            public void onSuccess(Object result) {
                handleNearbyResult((PoiNearbyRspData)result);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage, Object extra) {

            }

            private void handleNearbyResult(PoiNearbyRspData result) {
                // Ignores null or empty results, so the label and addrInfo keep their earlier
                // values.
                if( result != null && result.pois != null && result.pois.size() > 0 ) {
                    WlcPoiNearbyInfo poiInfo = result.pois.get(0);
                    locationText.setText(poiInfo.getName());
                    locationText.setGravity(Gravity.LEFT);

                    // The POI name becomes addressDetail, which validateInput requires to be
                    // non-empty before an address can be added.
                    addrInfo.addressDetail = poiInfo.getName();
                    addrInfo.city = poiInfo.getCityname();
                    addrInfo.divisionCode = poiInfo.getAdcode();
                }
            }
        });

        call.execute();
    }

    /**
     * Checks run in order and stop at the first failure, each showing its own dialog: name length
     * 2 to 15, mobile exactly 11 characters starting with "1", a picked location and a typed
     * detail, and a combined length of at most 30. Zero coordinates only show a message and still
     * return true.
     */
    private boolean validateInput(AddrInfo info) {
        if(info.fullName == null || info.fullName.isEmpty() || info.fullName.length() < 2) {
            new AlertDialog.Builder(this).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setMessage(getString(R.string.triver_address_input_people_name_short))
                    .setCancelable(true).create().show();
            return false;
        } else if(info.fullName.length() > 15) {
            new AlertDialog.Builder(this).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setMessage(getString(R.string.triver_address_input_people_name_long))
                    .setCancelable(true).create().show();
            return false;
        } else {
            // frontStr is taken only from a non-empty mobile, so substring(0, 1) cannot go out of
            // range. For example, "13800000000" passes, while "23800000000" or a 10-digit value
            // fails.
            String frontStr = null;
            if(info.mobile != null && !info.mobile.isEmpty()) {
                frontStr = info.mobile.substring(0, 1);
            }
            if(info.mobile == null || info.mobile.isEmpty()
                    || info.mobile.length() != 11
                    || frontStr == null || !frontStr.equals("1")) {
                new AlertDialog.Builder(this).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setMessage(getString(R.string.triver_address_input_people_mobile_error))
                        .setCancelable(true).create().show();
                return false;
            } else {
                // Joins the two parts with no separator for the length check, so 20 location
                // characters plus 10 typed ones pass, but 11 typed ones fail. The null check below
                // returns before the length is tested.
                String searchAddr = info.addressDetail + detailEdit.getText().toString();
                if(info.addressDetail == null || info.addressDetail.isEmpty()
                        || detailEdit.getText().toString().isEmpty()) {
                    new AlertDialog.Builder(this).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setMessage(getString(R.string.triver_address_input_people_detail_address))
                            .setCancelable(true).create().show();
                    return false;
                } else if (searchAddr.length() > 30) {
                    new AlertDialog.Builder(this).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setMessage(getString(R.string.triver_address_input_people_max_detail_address))
                            .setCancelable(true).create().show();
                    return false;
                } else if(longitude == 0 || latitude == 0) {
                    MessageUtils.showMessage(this, "经纬度坐标为0, 可能无法添加该地址~");
                }
                return true;
            }
        }
    }

    /**
     * Sends the picked location and the typed detail joined by one space, with the coordinates as
     * decimal strings such as "120.15". onClick passes the addrInfo field itself, so delvAddrInfo
     * and addrInfo are the same object.
     */
    private void submitAddress(AddrInfo delvAddrInfo) {
        AddAddrParams param = new AddAddrParams(this.startBundle != null ?this.startBundle.appId : null,
                this.startBundle != null ? this.startBundle.startParams : null);
        param.fullName = delvAddrInfo.fullName;
        param.mobile = delvAddrInfo.mobile;
        param.addressDetail = addrInfo.addressDetail + " " + detailEdit.getText().toString();
        param.longitude = String.valueOf(longitude);
        param.latitude = String.valueOf(latitude);

        AddAddrRequest request = new AddAddrRequest(param, new NetworkCallback() {
            @Override
            public void onSuccess(Object result) {
                handleAddResult((AddAddrRspData)result);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage, Object extra) {
                handleAddError(errorCode, errorMessage, (JSONObject) extra);
            }

            // The null check covers a response that arrives after onDestroy. Success needs a
            // non-null addressId, which is stored as deliverId before the result is built and
            // returned.
            private void handleAddResult(AddAddrRspData result) {
                if (addrInfo == null) {
                    return;
                }
                if(result != null && result.addressId != null) {
                    addrInfo.deliverId = result.addressId;
                    DeliverAddrProvider.ArriveAddressInfo reaAddr = buildArriveAddress(addrInfo);
                    // return the new address to the caller
                    returnResult(AddAddressActivity.this, reaAddr, returnFields);
                } else {
                    MessageUtils.showMessage(AddAddressActivity.this, "添加新地址错误");
                }
            }

            // Shows only the server message; the error code and extra data are not used.
            private void handleAddError(String errorCode, String errorMsg, JSONObject reasonData) {
                MessageUtils.showMessage(AddAddressActivity.this, errorMsg);
            }
        });

        request.execute();
    }

    /**
     * Copies the form into the returned shape. address holds only the picked location name, not
     * the typed detail, and province, area and street come from arriveAddress, which only a search
     * result fills.
     */
    private DeliverAddrProvider.ArriveAddressInfo buildArriveAddress(AddrInfo addrInfo) {
        if( addrInfo != null ) {
            DeliverAddrProvider.ArriveAddressInfo deliverAddr = new DeliverAddrProvider.ArriveAddressInfo();
            deliverAddr.addressid = addrInfo.deliverId;
            deliverAddr.name = addrInfo.fullName;
            deliverAddr.address = addrInfo.addressDetail;
            deliverAddr.city = addrInfo.city;
            deliverAddr.cityCode = addrInfo.divisionCode;
            if (arriveAddress != null) {
                deliverAddr.province = arriveAddress.province;
                deliverAddr.area = arriveAddress.area;
                deliverAddr.street = arriveAddress.street;
            }
            deliverAddr.lon = String.valueOf(longitude);
            deliverAddr.lat = String.valueOf(latitude);
            deliverAddr.tel = addrInfo.mobile;
            deliverAddr.status = 0;
            return deliverAddr;
        }

        return null;
    }

    /*
 *       Key Board manipulation             *
 */

    @Override
    public void onBackPressed() {
        // When the input method is active and the window's soft input mode equals
        // SOFT_INPUT_STATE_HIDDEN, Back hides the keyboard instead of leaving the screen.
        InputMethodManager inputManger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if(inputManger.isActive() && getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            hideKeyboard();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Needs a focused view for its window token; with nothing focused it does nothing.
     */
    private void hideKeyboard() {
        if(getCurrentFocus() != null) {
            InputMethodManager inputManger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManger.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Swaps the hint into and out of the view tag. Gaining focus while empty saves the hint to the
     * tag and clears it; gaining focus with text restores the hint from the tag; losing focus
     * while empty restores it too.
     */
    private void updateHint(View v, boolean hasFocus, String content) {
        EditText edit =(EditText) v;
        if (hasFocus) {
            if (content == null || content.isEmpty()) {
                String tmp = edit.getHint().toString();
                edit.setTag(tmp);
                edit.setHint("");
            } else {
                String tmp = edit.getTag().toString();
                edit.setHint(tmp);
            }
        } else {
            if (content == null || content.isEmpty()) {
                String tmp = edit.getTag().toString();
                edit.setHint(tmp);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // addrInfo and arriveAddress are set to null so late network callbacks can tell the screen
        // is gone. Removing the listener cancels any pending location update.
        super.onDestroy();
        arriveAddress = null;
        addrInfo = null;
        if(locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity but still passes the item on to the superclass.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1114 is the code used by openSearchAddress. The picked object is read from
        // "deliverSearch", and its name, city and cityCode replace the POI prefill.
        if(resultCode == Activity.RESULT_OK && requestCode == 1114) {
            if (data == null) {
                return;
            }
            Bundle result = data.getExtras();
            if (result == null) {
                return;
            }
            DeliverAddrProvider.ArriveAddressInfo searchAddress;
            searchAddress = (DeliverAddrProvider.ArriveAddressInfo) result.get("deliverSearch");
            if (searchAddress == null) return;
            addrInfo.addressDetail = searchAddress.name;
            addrInfo.city =  searchAddress.city;
            addrInfo.divisionCode = searchAddress.cityCode;
            arriveAddress = searchAddress;

            double tmpLon = 0;
            double tmpLat = 0;
            try {
                // Empty strings become 0. If parsing throws, the longitude parsed so far is kept
                // and latitude stays 0, since the two parses run in sequence.
                tmpLon = TextUtils.isEmpty(searchAddress.lon) ? 0 : new Double(searchAddress.lon).doubleValue();
                tmpLat = TextUtils.isEmpty(searchAddress.lat) ? 0 : new Double(searchAddress.lat).doubleValue();
            } catch (Exception ex) {

            }
            longitude = tmpLon;
            latitude  = tmpLat;

            contentView.setVisibility(View.VISIBLE);
            addNewButton.setVisibility(View.VISIBLE);
            locationText.setText(addrInfo.addressDetail);
            locationText.setGravity(Gravity.LEFT);
        }

        // Runs for every result, including cancel, to show the content and button again after
        // openSearchAddress hid them.
        contentView.setVisibility(View.VISIBLE);
        addNewButton.setVisibility(View.VISIBLE);
    }

    private void openSearchAddress() {
        // Hidden while the search screen is open; onActivityResult shows it again.
        addNewButton.setVisibility(View.GONE);
        // Coordinates and city are passed only when all three are known; otherwise the search
        // screen gets an empty bundle plus the start bundle.
        if (longitude != 0 && latitude != 0 && city != null ) {
            Bundle bundle = new Bundle();
            bundle.putDouble("search_address_lon", longitude);
            bundle.putDouble("search_address_lat", latitude);
            bundle.putString("search_address_city", city);
            bundle.putBoolean("search_address_intry", false);
            Intent intent = new Intent(AddAddressActivity.this, SearchAddressActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("ariverStartBundle", this.startBundle);
            startActivityForResult(intent, 1114);
        } else {
            Intent intent = new Intent(AddAddressActivity.this, SearchAddressActivity.class);
            intent.putExtras(new Bundle());
            intent.putExtra("ariverStartBundle", this.startBundle);
            startActivityForResult(intent, 1114);
        }
    }
    /**
     * onClick calls hideKeyboard first, so the toggle here starts from a hidden keyboard and opens
     * it for the focused field.
     */
    private void focusContactEdit() {
        contactEdit.setFocusable(true);
        contactEdit.setFocusableInTouchMode(true);
        contactEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(AddAddressActivity.this.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void focusPhoneEdit() {
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);
        phoneEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(AddAddressActivity.this.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Each field tap hides the keyboard before moving focus or opening search. The add button
     * submits only after validateInput returns true.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.home_add_address_contact_person_edit) {
            hideKeyboard();
            focusContactEdit();
        } else if (id == R.id.home_add_address_phone_edit) {
            hideKeyboard();
            focusPhoneEdit();
        } else if (id == R.id.home_add_address_select_loc) {
            hideKeyboard();
            openSearchAddress();
        } else if (id == R.id.home_add_address_select_loc_guide) {
            hideKeyboard();
            openSearchAddress();
        } else if (id == R.id.home_add_address_detail_bc_edit) {
            hideKeyboard();
            detailEdit.setFocusable(true);
            detailEdit.setFocusableInTouchMode(true);
            detailEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(AddAddressActivity.this.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (id == R.id.home_address_book_add_newaddr_btn) {
            if (validateInput(addrInfo)) {
                addrInfo.post = "000000";    // no post code is collected
                submitAddress(addrInfo);
            }
        }
    }


    /**
     * With all false the whole object is sent as one serializable extra; otherwise each field
     * becomes its own string extra. Either way the activity finishes with RESULT_OK, and a null
     * argument returns without finishing.
     */
    private void  returnResult(Activity activity, DeliverAddrProvider.ArriveAddressInfo fullAddress, boolean all) {
        if (activity == null || fullAddress == null) {
            return;
        }

        Intent data = new Intent();
        Bundle bundle = new Bundle();
        if (!all) {
            bundle.putSerializable("deliverAddress", fullAddress);
        } else {
            bundle.putString("id", fullAddress.id);
            bundle.putString("name", fullAddress.name);
            bundle.putString("address", fullAddress.address);
            bundle.putString("city", fullAddress.city);
            bundle.putString("lon", fullAddress.lon);
            bundle.putString("lat", fullAddress.lat);
            bundle.putString("tel", fullAddress.tel);
            bundle.putString("cityCode", fullAddress.cityCode);
            bundle.putString("addressid", fullAddress.addressid);
            bundle.putString("province", fullAddress.province);
            bundle.putString("area", fullAddress.area);
            bundle.putString("street", fullAddress.street);
        }
        data.putExtras(bundle);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

}
