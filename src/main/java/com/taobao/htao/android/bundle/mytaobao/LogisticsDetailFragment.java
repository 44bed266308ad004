/*
 * Shows a logistics detail screen for one trade. The view is inflated once and kept across view
 * recreations. A single presenter is given that view and the trade id read from the fragment
 * arguments, then registered and shown. The toolbar back button and system back both step the
 * fragment stack backward.
 */
package com.taobao.htao.android.bundle.mytaobao;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.mvc.TFragment;
import com.alibaba.taffy.mvc.annotation.Page;
import com.taobao.htao.android.bundle.mytaobao.presenter.LogisticsDetailPresenter;

@Page(name = "Page_MyTaoBao_queries_Logistics_Detail")
public class LogisticsDetailFragment extends TFragment {

  private static final String TAG = "LogisticsDetailFragment";

  private View holder;
  private LogisticsDetailPresenter presenter;
  private long tradeId;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The layout is built and wired only on the first call. Later calls return the same view, so
    // the presenter keeps working with the views it was given.
    if (holder == null) {
      holder = inflater.inflate(R.layout.fragment_logistics_detail, container, false);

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

    // A reused view may still be attached to its earlier container, and Android refuses to add a
    // view that already has a parent, so it is detached first.
    ViewGroup parent = (ViewGroup) holder.getParent();
    if (parent != null) {
      parent.removeView(holder);
    }

    return holder;
  }

  @Override
  protected void onCreatePresenter() {
    super.onCreatePresenter();

    // This guard keeps a second presenter from being made if the method runs again. The presenter
    // gets holder as it is at this moment, so it binds to the inflated view only if onCreateView
    // has already run.
    if (presenter == null) {
      // The arguments must be set, or getArguments() returns null here. A missing key yields 0,
      // because that is Bundle.getLong's default.
      tradeId = getArguments().getLong("key_logistic_detail_trade_id");
      TLog.i(TAG, "trade id " + tradeId);

      presenter = new LogisticsDetailPresenter(getTActivity(), holder);
      presenter.setTradeId(tradeId);
      getTPresenterManager().addPresenter(presenter);

      presenter.show();
    }
  }

  @Override
  public boolean onBackPressed() {
    getTActivity().getTFragmentManager().backward();
    return true;
  }
}
