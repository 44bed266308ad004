// Stand-in for the detail SDK's sku panel fragment (com.taobao.tao.sku.view.base): back closes
// the panel when it is shown. Called members only.
package com.taobao.tao.sku.view.base;

import android.support.v4.app.Fragment;

public class BaseSkuFragment extends Fragment {

    /** true when the panel took the back key (it was showing and closes) */
    public boolean onBackPressed() {
        if (isAdded() && getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return true;
        }
        return false;
    }
}
