package tb;

import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;

/**
 * The host's part of the courier card, looked up in the ListenerManager: the chat link with the
 * package's courier (none when the host registers no implementation).
 */
public interface PostmanViewListener {
    String getImUrl(LogisticsPackageDO logisticsPackageDO);
}
