/*
 * Declares one method for each of eleven support Fragment lifecycle steps, from create to detach,
 * and each method receives the fragment concerned. An implementer must provide all of them.
 */
package com.alibaba.mobileim.utility;

import android.support.v4.app.Fragment;

/**
 * IM界面Fragment的生命周期回调，通过IMBaseFragment.registerFragmentLifeCycleCallback注册
 */
public interface FragmentLifeCycleCallback {

    void onFragmentCreate(Fragment fragment);

    void onFragmentCreateView(Fragment fragment);

    void onFragmentViewCreated(Fragment fragment);

    void onFragmentActivityCreated(Fragment fragment);

    void onFragmentStart(Fragment fragment);

    void onFragmentResume(Fragment fragment);

    void onFragmentPause(Fragment fragment);

    void onFragmentStop(Fragment fragment);

    void onFragmentDestroyView(Fragment fragment);

    void onFragmentDestroy(Fragment fragment);

    void onFragmentDetach(Fragment fragment);
}
