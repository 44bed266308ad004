/*
 * Sends a request that adds one unit of a feed's item to the cart, then shows a short toast for
 * success or failure when the network replies.
 */
package tb;

import android.widget.Toast;

import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.android.interactive.timeline.recommend.model.Item;
import com.taobao.android.interactive.timeline.recommend.model.VideoFeed;
import com.taobao.htao.android.R;
import com.taobao.htao.android.bundle.detail.model.MtopTradeAddBagRequest;
import com.taobao.tao.Globals;

/**
 * Puts one piece of a video's item into the cart (the gateway's addBag) and tells the user.
 */
public class CartHelper {

    public static void addToCart(Item item, VideoFeed feed) {
        MtopTradeAddBagRequest request = new MtopTradeAddBagRequest();
        // Long.parseLong throws NumberFormatException on a null or non-numeric itemId, and that
        // happens before any request is sent.
        request.setItemNumId(Long.parseLong(item.itemId));
        request.setQuantity(1);
        // The bag request is turned into a gateway request with a String response and sent
        // asynchronously, and the two listeners below report the outcome.
        TNetBuilder.instance().async(RequestUtil.toMtopReuqest(request, String.class), new SuccessListener<String>() {
            @Override
            public void onSuccess(String data) {
                // The application context is used, so the toast does not depend on an activity
                // still being open when the reply comes.
                Toast.makeText(Globals.getApplication(), R.string.detail_cart_success, Toast.LENGTH_SHORT).show();
            }
        }, new ErrorListener() {
            @Override
            public void onError(TRemoteError error) {
                Toast.makeText(Globals.getApplication(), R.string.detail_cart_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
