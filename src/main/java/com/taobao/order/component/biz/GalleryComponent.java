/*
 * Converts a banner gallery's "fields" JSON once into a GalleryField and exposes its pictures,
 * display rate, content description and close flag.
 */
package com.taobao.order.component.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;

import java.util.List;

public class GalleryComponent extends Component {

    private GalleryField mGalleryField;

    public GalleryComponent() {
    }

    public GalleryComponent(JSONObject data) {
        super(data);
    }

    public GalleryField getGalleryField() {
        if (mGalleryField == null) {
            mGalleryField = mData.getObject("fields", GalleryField.class);
        }
        return mGalleryField;
    }


    public List<PicField> getPicField() {
        return getGalleryField() == null ? null : mGalleryField.pictures;
    }

    /**
     * Parses the rate text as a float: "1.5" gives 1.5f, while a missing, null or unparsable value
     * is caught and gives 0.
     */
    public float getRate() {
        float rate = 0f;
        if(getGalleryField() != null){
            try {
                rate = Float.parseFloat(mGalleryField.rate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rate;
    }

    /**
     * The fixed Chinese description is used only when no fields object exists; a fields object
     * without contentDesc returns null.
     */
    public String getContentDesc() {
        return getGalleryField() == null ? "这是一个广告Banner" : mGalleryField.contentDesc;
    }

    public boolean getGalleryClose() {
        return getGalleryField() == null ? false : mGalleryField.enableClose;
    }

    public static class GalleryField {
        public List<PicField> pictures;
        public String rate;
        public String contentDesc;
        public boolean enableClose;
    }

    public static class PicField {
        public String img;
        public String href;
    }
}
