/*
 * Maps a lease detail's "fields" JSON, converted once on first access, to a list of Values
 * entries, each holding status descriptions, extra descriptions and a highlight flag.
 */
package com.taobao.order.component.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;

import java.util.List;

public class DetailLeaseStatusComponent extends Component {

    private DetailLeaseLeaseField mLeaseField;

    public DetailLeaseStatusComponent() {
    }

    public DetailLeaseStatusComponent(JSONObject data) {
        super(data);
    }

    public DetailLeaseLeaseField getLeaseField() {
        if (mLeaseField == null) {
            mLeaseField = mData.getObject("fields", DetailLeaseLeaseField.class);
        }
        return mLeaseField;
    }

    public List<Values> getValues(){
        return getLeaseField() == null ? null : mLeaseField.values;
    }



    public static class DetailLeaseLeaseField {
        public List<Values> values;
    }


    /**
     * Each entry and each Desc carry their own highlight flag, which fastjson leaves false when
     * the JSON omits it.
     */
    public static class Values {
        public List<Desc> statuDesc;
        public List<Desc> extraDesc;
        public boolean highlight;
    }

    public static class Desc{
        public String name;
        public String value;
        public boolean highlight;
    }
}
