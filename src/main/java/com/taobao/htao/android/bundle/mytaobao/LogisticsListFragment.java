/*
 * Shows the logistics list screen in the same way as the detail screen. It inflates and wires its
 * toolbar once and reuses that view on later onCreateView calls. It then creates a single list
 * presenter bound to the view, registers it with the presenter manager and shows it right away.
 * Its page annotation sets requireLogin.
 */
package com.taobao.htao.android.bundle.mytaobao;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.taffy.mvc.TFragment;
import com.alibaba.taffy.mvc.annotation.Page;
import com.taobao.htao.android.bundle.mytaobao.presenter.LogisticsListPresenter;

@Page(name = "Page_MyTaoBao_queries_Logistics", requireLogin = true)
public class LogisticsListFragment extends TFragment {
  private View holder;
  private LogisticsListPresenter presenter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // Only the first call inflates the layout and wires the back button and title; the view is
    // kept for reuse.
    if (holder == null) {
      holder = inflater.inflate(R.layout.fragment_logistics_list, container, false);

      Toolbar actionBar = (Toolbar) holder.findViewById(R.id.top_bar);
      View backButton = actionBar.findViewById(R.id.top_bar_back);
      backButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onBackPressed();
        }
      });

      TextView titleView = (TextView) actionBar.findViewById(R.id.top_bar_title);
      titleView.setText(R.string.mytaobao_query_delivery_text);
    }

    // Detaching the view from any earlier parent lets the same view be returned to a new
    // container.
    ViewGroup parent = (ViewGroup) holder.getParent();
    if (parent != null) {
      parent.removeView(holder);
    }

    return holder;
  }

  @Override
  protected void onCreatePresenter() {
    super.onCreatePresenter();

    // The presenter is created once. It is handed holder, which is only set after onCreateView has
    // run.
    if (presenter == null) {
      presenter = new LogisticsListPresenter(getTActivity(), holder);
      getTPresenterManager().addPresenter(presenter);

      presenter.show();
    }
  }

  @Override
  public boolean onBackPressed() {
    // Back navigation steps the fragment stack backward and reports the press as handled.
    getTActivity().getTFragmentManager().backward();
    return true;
  }
}
