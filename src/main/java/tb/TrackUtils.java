package tb;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

/** Reports a click of a live home card (its name and the template's params) on the live page. */
public class TrackUtils {

    public static void trackClick(String name, String params) {
        if (name == null) {
            return;
        }
        if (params == null || params.length() == 0) {
            TBS.Adv.ctrlClicked(com.taobao.taolivehome.utils.TrackUtils.PAGE_TAOLIVE, CT.Button, name);
        } else {
            TBS.Adv.ctrlClicked(com.taobao.taolivehome.utils.TrackUtils.PAGE_TAOLIVE, CT.Button, name, params);
        }
    }
}
