package tb;

import android.content.Intent;

import com.taobao.cainiao.logistic.ui.view.entity.LogisticDetailEntryParams;

/**
 * The host app's business service of the logistics detail page, registered in
 * {@link ListenerManager} under this name: it reads the page's entry params from the opening
 * intent (null leaves the page's own reading) and adds the extra view of {@link BusinessService}.
 */
public interface GuoguoBusinessService extends BusinessService {

    LogisticDetailEntryParams parseEntryParams(Intent intent);
}
