package com.taobao.android.address.core.request;

public class EditAddressParams extends DecorateAddressParams {
    /**
     * Unlike AddNewAddressParams, this copies deliverId and leaves kinShipId uncopied.
     */
    public EditAddressParams(DecorateAddressParams decorateAddressParams) {
        this.deliverId = decorateAddressParams.deliverId;
        this.fullName = decorateAddressParams.fullName;
        this.mobilePhone = decorateAddressParams.mobilePhone;
        this.zipCode = decorateAddressParams.zipCode;
        this.addressDetail = decorateAddressParams.addressDetail;
        this.divisionCode = decorateAddressParams.divisionCode;
        this.setAsDefault = decorateAddressParams.setAsDefault;
        this.detailDivisionCode = decorateAddressParams.detailDivisionCode;

        // A street code of "-1" is never copied, so this field keeps its inherited initial value.
        if (!"-1".equals(decorateAddressParams.streetDivisionCode)) {
            this.streetDivisionCode = decorateAddressParams.streetDivisionCode;
        }
    }
}
