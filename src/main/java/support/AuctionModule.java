package support;

import android.app.Activity;
import android.view.View;

import com.taobao.search.mmd.module.ShopAuctionModule;

import java.util.HashMap;
import java.util.Map;

/**
 * A shop's goods: the search's in-shop module (ShopAuctionModule) with the shop's entry params
 * asks the search gateway for the seller's goods and lists them under its sort and top bars; its
 * listener hears the sort and bucket of each answer.
 */
public class AuctionModule {

    public interface OnSortChangeListener {
        void onSortChanged(String sort, String bucketId);
    }

    private ShopAuctionModule module;

    public void init(Activity activity, Map<String, String> params) {
        module = new ShopAuctionModule();
        module.init(activity, params == null ? new HashMap<String, String>() : params);
    }

    public View getView() {
        return module.getView();
    }

    public void setOnSortChangeListener(final OnSortChangeListener onSortChangeListener) {
        module.setStateListener(new ShopAuctionModule.ShopAuctionStateListener() {
            @Override
            public void onHeaderShow() {
            }

            @Override
            public void onHeaderHide() {
            }

            @Override
            public void onSearchScroll(int offsetY) {
            }

            @Override
            public void onSearchScrollStop(int offsetY) {
            }

            @Override
            public void onSearchComplete(String sortTag, String bucketId) {
                if (onSortChangeListener != null) {
                    onSortChangeListener.onSortChanged(sortTag == null ? "" : sortTag, bucketId);
                }
            }
        });
    }

    /** asks for the first page of the shop's goods */
    public void load() {
        module.search();
    }

    public void onResume() {
        module.onResume();
    }

    public void onVisible() {
        module.onTabEnter();
    }

    public void onDestroy() {
        module.onDestory();
    }
}
