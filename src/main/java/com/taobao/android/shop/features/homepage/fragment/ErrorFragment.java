/*
 * A tab fragment with no content of its own. Binding replaces the container's children with the
 * shared error page, and the fragment reports no help-center page name.
 */
package com.taobao.android.shop.features.homepage.fragment;

import android.view.View;

import com.taobao.android.shop.features.homepage.model.EnterParams;
import com.taobao.android.shop.features.homepage.protocol.model.BaseFragmentModel;
import com.taobao.baseactivity.CustomBaseActivity;

import tb.ComponentRegistry;

public class ErrorFragment extends BaseFragment<View> {

  static {
    ComponentRegistry.register(112547662);
  }

  public static ErrorFragment newInstance(CustomBaseActivity activity, BaseFragmentModel baseFragmentModel,
      EnterParams enterParams, boolean isTablize) {
    ErrorFragment errorFragment = new ErrorFragment();
    errorFragment.init(activity, baseFragmentModel, enterParams, isTablize);
    return errorFragment;
  }

  @Override
  protected void bindingFragmentData() {
    // showFragmentErrorView clears isViewLoaded, so each later visible transition posts this bind
    // again and shows the error page again.
    showFragmentErrorView();
  }

  @Override
  public String getHelpCenterPageName() {
    return null;
  }
}
