/*
 * Stand-in for the Vessel container SDK's fragment (com.taobao.vessel.VesselViewFragment): a
 * fragment whose view is a VesselView, with the view's load listener, downgrade url and loads, and
 * the view following the fragment's resume, pause and destroy.
 */
package com.taobao.vessel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.vessel.callback.OnLoadListener;
import com.taobao.vessel.utils.VesselType;

public class VesselViewFragment extends Fragment {

    protected static final String TAG = "VesselViewFragment";

    protected VesselView mVesselView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mVesselView = new VesselView(getActivity());
        return mVesselView;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        if (mVesselView != null) {
            mVesselView.setOnLoadListener(listener);
        }
    }

    public void setDowngradeUrl(String url) {
        if (mVesselView != null) {
            mVesselView.setDowngradeUrl(url);
        }
    }

    public void loadUrl(VesselType type, String url, Object params) {
        if (mVesselView != null) {
            mVesselView.loadUrl(type, url, params);
        }
    }

    public void loadUrl(String url) {
        loadUrl(VesselType.Web, url, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVesselView != null) {
            mVesselView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVesselView != null) {
            mVesselView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVesselView != null) {
            mVesselView.onDestroy();
        }
    }
}
