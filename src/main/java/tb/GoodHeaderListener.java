package tb;

import android.view.View;

import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;

/**
 * What the host app adds to the logistics goods header (registered in ListenerManager under this
 * name): its function view bound to the package, whether the remind-to-ship and report entries
 * show, and a tap on the goods picture.
 */
public interface GoodHeaderListener {

    View getFunctionView();

    void bindData(LogisticsPackageDO packageDO);

    boolean isRemindShow();

    boolean isUserReportShow();

    void onPicClick(LogisticsPackageDO packageDO);
}
