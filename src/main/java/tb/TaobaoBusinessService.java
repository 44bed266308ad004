package tb;

import com.taobao.cainiao.logistic.ui.view.entity.LogisticDetailEntryParams;
import com.taobao.cainiao.logistic.ui.view.presenter.LogisticDetailActivityPresenter;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;

/**
 * The shopping app's hook into the logistics detail page, registered in {@link ListenerManager}
 * under this name: true when it has handled a package itself, so that no detail is shown.
 */
public interface TaobaoBusinessService {

    boolean interceptDetail(LogisticDetailActivityPresenter presenter, LogisticDetailEntryParams params, LogisticsPackageDO packageDO);
}
