/*
 * Reads an address from the component's "fields" JSON, converting it once into an AddressField
 * that every getter shares. getNotNullPhone prefers the mobile number and falls back to the other
 * phone field. toString prints the id, the key and the main address values.
 */
package com.taobao.order.component.biz;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;

public class AddressComponent extends Component {

    private AddressField mAddressField;

    public AddressComponent(JSONObject data) {
        super(data);
    }

    /**
     * Uses the same lazy conversion as the other getters and caches the result once it is
     * non-null.
     */
    public AddressField getAddressField() {
        if (mAddressField == null) {
            mAddressField = mData.getObject("fields", AddressField.class);
        }
        return mAddressField;
    }

    public String getLabel() {
        return getAddressField() == null ? null : mAddressField.label;
    }

    public String getMobilePhone() {
        return getAddressField() == null ? null : mAddressField.mobilephone;
    }
	public String getPhone(){
         return getAddressField() == null ? null : mAddressField.phone;
    }

    /**
     * Example: mobilephone "" and phone "123" gives "123". If both are empty, the phone value is
     * returned as it is, whether empty or null.
     */
    public String getNotNullPhone() {
        String result = getMobilePhone();
        if(TextUtils.isEmpty(result)) {
            result = getPhone();
        }
        return result;
    }

    public String getName() {
        return getAddressField() == null ? null : mAddressField.name;
    }

    public String getValue() {
        return getAddressField() == null ? null : mAddressField.value;
    }

    public String getTransitValue() {
        return getAddressField() == null ? null : mAddressField.transitValue;
    }

    @Override
    public String toString() {
        return "AddressComponent{" +
                "id=" + getId() +
                "key=" + getKey() +
                "label=" + getLabel() +
                "mobilephone=" + getMobilePhone() +
                "name=" + getName() +
                "value=" + getValue() + "}";
    }

    public static class AddressField {
        public String label;
        public String mobilephone;
        public String name;
        public String value;
        public String transitValue;
        public String phone;
    }
}
