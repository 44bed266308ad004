/*
 * Builds the parameters for adding an address by copying the shared fields, including the kinship
 * id, from a filled-in DecorateAddressParams. deliverId is not copied.
 */
package com.taobao.android.address.core.request;

public class AddNewAddressParams extends DecorateAddressParams {
    public AddNewAddressParams(DecorateAddressParams decorateAddressParams) {
        this.fullName = decorateAddressParams.fullName;
        this.mobilePhone = decorateAddressParams.mobilePhone;
        this.zipCode = decorateAddressParams.zipCode;
        this.addressDetail = decorateAddressParams.addressDetail;
        this.divisionCode = decorateAddressParams.divisionCode;
        this.setAsDefault = decorateAddressParams.setAsDefault;

        this.kinShipId = decorateAddressParams.kinShipId;

        this.detailDivisionCode = decorateAddressParams.detailDivisionCode;

        // A street code of "-1" is skipped, so the field keeps whatever the superclass constructor
        // set. Any other value, null included, is copied.
        if (!"-1".equals(decorateAddressParams.streetDivisionCode)) {
            this.streetDivisionCode = decorateAddressParams.streetDivisionCode;
        }
    }
}
