package com.taobao.tao.recommend2.model;

import com.taobao.tao.recommend2.model.remote.RawModel;
import com.taobao.tao.recommend2.model.widget.Pic;

/**
 * An activity card: one picture that opens the activity's link.
 */
public class ActivityModel extends RecommendBaseModel {

    public ActivityModel(RawModel rawModel) {
        super(rawModel);
    }

    /** The card's picture; one without an address when the section names none. */
    public Pic getPic() {
        Pic pic = read("pic", Pic.class);
        return pic == null ? new Pic() : pic;
    }
}
