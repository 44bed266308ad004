/*
 * Abstract base for the address editor form. Subclasses supply isPickerMode() and saveAddress();
 * this class keeps the form state in a serializable DecorateAddressParams, which survives
 * recreation through the saved-instance bundle. The area is chosen through AreaPickerDialog or by
 * a result under request 570, and the street through an intent action answered under 571. The save
 * menu item copies the input fields into addressParams, and validateForm checks them in a fixed
 * order. handleResult records the saved id and marks success, after which finish() returns
 * RESULT_OK with setAsDefault and deliveryId, the extras AddressBookActivity.applyDefaultAddress
 * reads.
 */
package com.taobao.android.address.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.address.core.model.AddressLevel;
import com.taobao.android.address.core.request.CompleteTownClient;
import com.taobao.android.address.core.request.CompleteTownListener;
import com.taobao.android.address.core.request.CompleteTownParams;
import com.taobao.android.address.core.request.DecorateAddressParams;
import com.taobao.android.address.core.view.adapter.AddressSuggestAdapter;
import com.taobao.android.address.core.view.wigdet.OnAddressSelectedListener;
import com.taobao.android.address.core.view.wigdet.AreaPickerDialog;
import com.taobao.android.address.core.view.wigdet.ProgressView;
import com.taobao.htao.android.R;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.FieldTraversal;
import com.taobao.tao.purchase.inject.Lazy;
import com.taobao.tao.purchase.inject.TraversalPolicy;

import java.io.Serializable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import tb.AddressAlertDialog;
import com.taobao.android.address.core.utils.AddressUtils;
import com.taobao.android.address.core.utils.UserTrackAdapter;
import com.taobao.android.address.core.protocol.MiscInfoFetcher;

@FieldTraversal(TraversalPolicy.DECLARED)
@EActivity(resName = "addr_editor_activity_main")
public abstract class AddressDecorActivity extends AbsAddressActivity {
    /**
     * Bundle key under which addressParams is saved and restored.
     */
    public static final String DECOR_PARAMS_SAVE_KEY = "decor_params";

    @ViewById
    public ProgressView progressView;

    @ViewById
    protected RecyclerView recyclerView;

    @ViewById
    protected EditText fullNameInput;

    @ViewById
    protected EditText mobileInput;

    @ViewById
    protected TextView areaText;

    @ViewById
    protected EditText addressDetailInput;

    @ViewById
    protected CheckBox setAsDefaultCheckBox;

    @ViewById
    protected RelativeLayout rootLayout;

    /**
     * The fetcher is taken with get() only when the area picker opens or the town request runs.
     */
    @ExternalInject
    protected Lazy<MiscInfoFetcher> accountHolder;

    @Bean
    protected CompleteTownListener completeTownHelper;

    /**
     * Set only by the area picker dialog; results under 570 and 571 update codes without touching
     * it, so isSpecialDivision always looks at the last dialog pick.
     */
    protected AddressLevel selectedArea;
    protected AddressSuggestAdapter adapter;
    protected CompleteTownClient completeTownClient = new CompleteTownClient();
    public DecorateAddressParams addressParams = new DecorateAddressParams();
    /**
     * Chooses between RESULT_OK and RESULT_CANCELED in finish(); handleResult sets it to true.
     */
    private boolean saveSucceeded;
    /**
     * Starts true, is cleared when the save item is tapped, and is set back to true when
     * validation fails.
     */
    public boolean saveRequested = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new AddressSuggestAdapter(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(DECOR_PARAMS_SAVE_KEY, addressParams);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored params replace the fresh instance only when present; otherwise the
        // field-initialized defaults stay.
        Serializable obj = savedInstanceState.getSerializable(DECOR_PARAMS_SAVE_KEY);
        if (obj != null) {
            addressParams = (DecorateAddressParams) obj;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // 570 brings a new area: its code and name are applied, and the street code is cleared so
        // no street from the earlier area stays attached. 571 brings only a street code. Non-OK
        // results leave the form unchanged.
        if (requestCode == 570) {
            if (resultCode == RESULT_OK) {
                addressParams.divisionCode = data.getStringExtra("divisionCode");
                areaText.setText(data.getStringExtra("divisionName"));
                addressParams.streetDivisionCode = null;
            }
        } else if (requestCode == 571) {
            if (resultCode == RESULT_OK) {
                addressParams.streetDivisionCode = data.getStringExtra("divisionCode");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.addr_editor_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // This handler only clears saveRequested and copies the inputs into addressParams; it
        // neither validates nor calls saveAddress.
        if (id == R.id.entry_save) {
            saveRequested = false;
            readFormInputs();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @AfterViews
    public void restrictMobileDigits() {
        // Rejects a whole insertion if any character is not a digit, so pasting "13a5" inserts
        // nothing; returning null keeps the input as typed.
        mobileInput.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int index = start; index < end; index++) {
                    if (!Character.isDigit(source.charAt(index))) {
                        return "";
                    }
                }
                return null;
            }
        }});
    }

    @Click(resName = "rl_area_picker")
    public void onAreaPickerClick() {
        showAreaPicker();
    }

    protected void showAreaPicker() {
        UserTrackAdapter.sendControlUT("Page_Address", "Button_Address_Select");

        // The dialog opens at the last selection (null the first time). A pick sets the text and
        // both division codes, so a street from the dialog replaces any earlier one.
        final AreaPickerDialog picker = new AreaPickerDialog(this, accountHolder.get(), selectedArea);
        picker.setListener(new OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(AddressLevel pickedParts) {
                selectedArea = pickedParts;
                areaText.setText(pickedParts.getFullAddress());
                addressParams.divisionCode = pickedParts.divisionCode;
                addressParams.streetDivisionCode = pickedParts.streetDivisionCode;
                picker.dismiss();
            }
        });
        picker.show();
    }

    @Click(resName = "rl_street_picker")
    public void onStreetPickerClick() {
        // A street can only be chosen once an area code exists; otherwise an alert asks for the
        // area first. The area activity gets queryType 1 and the current divisionCode, and answers
        // under 571.
        if (!TextUtils.isEmpty(addressParams.divisionCode)) {
            Intent intent = new Intent("com.taobao.address.intent.action.taobao.address.area");
            intent.putExtra("queryType", 1);
            intent.putExtra("divisionCode", addressParams.divisionCode);
            startActivityForResult(intent, 571);
        } else {
            AddressAlertDialog confirmDialog = new AddressAlertDialog();
            confirmDialog.setCancelable(false);
            confirmDialog.setMessage(R.string.addr_editor_alert_pick_area_first);
            confirmDialog.show(getFragmentManager(), "");
        }
    }

    @Click(resName = "rl_set_as_default")
    public void onSetAsDefaultClick() {
        // Toggles the stored flag and mirrors it on the checkbox; readFormInputs later reads the
        // checkbox back, so the two stay in step.
        addressParams.setAsDefault = !addressParams.setAsDefault;
        setAsDefaultCheckBox.setChecked(addressParams.setAsDefault);
    }

    public void readFormInputs() {
        addressParams.fullName = fullNameInput.getText().toString();
        addressParams.mobilePhone = mobileInput.getText().toString();
        addressParams.addressDetail = addressDetailInput.getText().toString();
        addressParams.setAsDefault = setAsDefaultCheckBox.isChecked();
    }

    /**
     * Sends the current area code and detail text with the session id; the response goes to
     * completeTownHelper. addressDetail is only current after readFormInputs has run.
     */
    public void requestCompleteTown() {
        MiscInfoFetcher miscInfoFetcher = accountHolder.get();
        String sessionId = miscInfoFetcher.ttid();
        CompleteTownParams params = new CompleteTownParams();
        params.divisionCode = addressParams.divisionCode;
        params.addressDetail = addressParams.addressDetail;
        completeTownClient.execute(params, completeTownHelper, sessionId);
    }

    /**
     * Checks name, mobile, area and detail in that order and stops at the first failure, so only
     * one message shows. Lengths use trimmed text: a name must be 2 to 25 characters and the
     * detail 5 to 120. For example, the name " A " trims to one character and gets the less-than-2
     * message. On failure saveRequested goes back to true and false is returned.
     */
    protected boolean validateForm() {
        // -1 means no error so far; any other value is the string resource of the first failure.
        int errMsgRes = -1;
        if (addressParams.fullName != null && !TextUtils.isEmpty(addressParams.fullName.trim())) {
            if (addressParams.fullName.trim().length() < 2) {
                errMsgRes = R.string.addr_editor_alert_full_name_less_2;
            } else if (addressParams.fullName.trim().length() > 25) {
                errMsgRes = R.string.addr_editor_alert_full_name_exceed_25;
            } else {
                if (addressParams.mobilePhone != null && !TextUtils.isEmpty(addressParams.mobilePhone.trim())) {
                    if (!AddressUtils.isValidMobile(addressParams.mobilePhone)) {
                        errMsgRes = R.string.addr_editor_alert_mobile_phone_invalid;
                    } else {
                        if (addressParams.divisionCode != null && !TextUtils.isEmpty(addressParams.divisionCode.trim())) {
                            if (addressParams.addressDetail != null && !TextUtils.isEmpty(addressParams.addressDetail.trim())) {
                                if (addressParams.addressDetail.trim().length() < 5) {
                                    errMsgRes = R.string.addr_editor_alert_detail_less_5;
                                } else if (addressParams.addressDetail.trim().length() > 120) {
                                    errMsgRes = R.string.addr_editor_alert_detail_exceed_120;
                                }
                            } else {
                                errMsgRes = R.string.addr_editor_alert_detail_required;
                            }
                        } else {
                            errMsgRes = R.string.addr_editor_alert_area_required;
                        }
                    }
                } else {
                    errMsgRes = R.string.addr_editor_alert_mobile_phone_required;
                }
            }
        } else {
            errMsgRes = R.string.addr_editor_alert_full_name_required;
        }

        if (errMsgRes != -1) {
            AddressAlertDialog confirmDialog = new AddressAlertDialog();
            confirmDialog.setMessage(errMsgRes);
            confirmDialog.setCancelable(false);
            confirmDialog.show(getFragmentManager(), "");
            saveRequested = true;
        }
        return errMsgRes == -1;
    }

    public abstract boolean isPickerMode();

    public abstract void saveAddress();

    @Override
    public void finish() {
        // A result is always set, even when the page closes by back. The extras carry the current
        // setAsDefault and deliverId either way, and only setSaveSucceeded(true) turns the code
        // into RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("setAsDefault", addressParams.setAsDefault);
        intent.putExtra("deliveryId",addressParams.deliverId);
        setResult(saveSucceeded ? RESULT_OK : RESULT_CANCELED, intent);
        AddressUtils.release(this);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // In picker mode back opens a dialog whose positive button only calls finish(); otherwise
        // the page closes at once.
        if (isPickerMode()) {
            showDiscardDialog();
        } else {
            finish();
        }
    }

    public void showDiscardDialog() {
        AddressAlertDialog confirmDialog = new AddressAlertDialog();
        confirmDialog.setMessage(R.string.addr_editor_dialog_text_back_msg);
        confirmDialog.setPositiveText(R.string.addr_editor_dialog_text_save_btn);
        confirmDialog.setOnPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmDialog.show(getFragmentManager(), "");
    }

    /**
     * Closes the page with the given address id as its saved result (HandleResultCallback, on any
     * outcome of its request).
     */
    void handleResult(String addressId) {
        // Setting the id and the success flag before finish() is what makes finish() report
        // RESULT_OK with this id.
        addressParams.deliverId = addressId;
        setSaveSucceeded(true);
        finish();
    }

    public void setSaveSucceeded(boolean saveSucceeded) {
        this.saveSucceeded = saveSucceeded;
    }

    /**
     * With no dialog pick the result is false. A non-empty level1Code is compared against a fixed
     * set of five codes. Only when level1Code is empty does a countryDivisionCode above 1 count as
     * special.
     */
    protected boolean isSpecialDivision() {
        if (this.selectedArea == null) {
            return false;
        }

        if (!TextUtils.isEmpty(this.selectedArea.level1Code)) {
            return TextUtils.equals(this.selectedArea.level1Code, "710000")
                    || TextUtils.equals(this.selectedArea.level1Code, "810000")
                    || TextUtils.equals(this.selectedArea.level1Code, "820000")
                    || TextUtils.equals(this.selectedArea.level1Code, "125")
                    || TextUtils.equals(this.selectedArea.level1Code, "990000");
        } else if (this.selectedArea.countryDivisionCode > 1) {
            return true;
        }

        return false;
    }
}
