package support;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * A shop's goods: asks the search gateway for the goods of the seller and shop in its params
 * and lists each goods row (title and price); tells its listener the sort and bucket of each answer.
 */
public class AuctionModule implements IRemoteBaseListener {

    public static final String API_NAME = "mtop.taobao.wsearch.appsearch";

    public interface OnSortChangeListener {
        void onSortChanged(String sort, String bucketId);
    }

    private Activity activity;
    private Map<String, String> params;
    private ScrollView view;
    private LinearLayout list;
    private OnSortChangeListener onSortChangeListener;
    private boolean destroyed;

    public void init(Activity activity, Map<String, String> params) {
        this.activity = activity;
        this.params = params == null ? new HashMap<String, String>() : params;
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        view = new ScrollView(activity);
        view.setBackgroundColor(Color.parseColor("#f4f4f4"));
        view.addView(list);
    }

    public View getView() {
        return view;
    }

    public void setOnSortChangeListener(OnSortChangeListener listener) {
        onSortChangeListener = listener;
    }

    /** asks for the first page of the shop's goods */
    public void load() {
        Map<String, String> data = new HashMap<>();
        data.put("m", "shopitemsearch");
        data.put("sellerId", first("sellerId", "userId", "user_id", "seller_id"));
        data.put("shopId", first("shopId", "shop_id"));
        data.put("sort", sort());
        data.put("page", "1");
        MtopRequest request = new MtopRequest();
        request.setApiName(API_NAME);
        request.setVersion("1.0");
        request.setData(JSON.toJSONString(data));
        RemoteBusiness.build(request).addListener(this).startRequest();
    }

    private String first(String... keys) {
        for (String key : keys) {
            if (!TextUtils.isEmpty(params.get(key))) {
                return params.get(key);
            }
        }
        return "";
    }

    private String sort() {
        String sort = params.get("sort");
        return sort == null ? "" : sort;
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object context) {
        if (destroyed || response == null || response.getBytedata() == null) {
            return;
        }
        final JSONObject answer = JSON.parseObject(new String(response.getBytedata())).getJSONObject("data");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(answer);
            }
        });
    }

    private void show(JSONObject answer) {
        if (destroyed || answer == null) {
            return;
        }
        list.removeAllViews();
        JSONArray items = answer.getJSONArray("itemsArray");
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item == null || TextUtils.isEmpty(item.getString("title"))) {
                continue;
            }
            TextView row = new TextView(activity);
            row.setTextColor(Color.parseColor("#333333"));
            row.setTextSize(15);
            row.setPadding(24, 24, 24, 24);
            JSONObject price = item.getJSONObject("priceShow");
            row.setText(price == null ? item.getString("title")
                    : item.getString("title") + "  " + price.getString("unit") + price.getString("price"));
            list.addView(row);
        }
        String bucketId = answer.getString("abtest");
        if (onSortChangeListener != null) {
            onSortChangeListener.onSortChanged(sort(), bucketId == null ? "" : bucketId);
        }
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object context) {
    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object context) {
    }

    public void onResume() {
    }

    public void onVisible() {
    }

    public void onDestroy() {
        destroyed = true;
    }
}
