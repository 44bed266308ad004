package tb;

import android.content.Context;

import com.taobao.cainiao.logistic.ui.view.component.LogisticDetailCardRelayPanel;
import com.taobao.cainiao.logistic.ui.view.entity.ShareEntity;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.response.model.SelfCabinet;

/**
 * What the host adds to the relay (pick-up) panel, registered in {@link ListenerManager} under
 * this name: the help-take share, the cabinet's scan-open button and the default pick-up ways.
 */
public interface CardRelayPanelListener {

    ShareEntity getHelpTakeShareEntity(Context context, LogisticsPackageDO pacakge, String currentlocation);

    LogisticDetailCardRelayPanel.ActionButtonInfo getScanOpenButtonInfo(SelfCabinet packageSelfCabinet, String stationId);

    boolean isHideFindHelpTake();

    String getDefaultPickUpWayConfig();
}
