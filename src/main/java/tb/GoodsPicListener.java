package tb;

import android.graphics.Bitmap;

import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;

/**
 * A host that already holds the goods picture of a package hands it to the goods card; null lets
 * the card load the picture itself.
 */
public interface GoodsPicListener {
    Bitmap getPicBitmap(LogisticsPackageDO packageDO);
}
