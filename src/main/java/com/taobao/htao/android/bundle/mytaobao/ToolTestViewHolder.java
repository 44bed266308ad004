/*
 * Wires a developer test box made of a text input and a go button. The button either opens a typed
 * address directly or opens the detail page for a typed item id. The constructor looks up the
 * views and makes the input focusable on touch. bindViewEvent must be called afterwards to attach
 * the button handler.
 */
package com.taobao.htao.android.bundle.mytaobao;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.taffy.core.util.lang.NumberUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.core.util.view.ViewUtil;
import com.alibaba.taffy.mvc.TAppCompatActivity;
import com.taobao.htao.android.common.router.RouterAdapter;

public class ToolTestViewHolder {
  private View detailGoView;
  private EditText detailInputView;

  private final View debugToolsView;

  public ToolTestViewHolder(View debugToolsView, TAppCompatActivity activity) {
    this.debugToolsView = debugToolsView;

    initDetailTest();
  }

  private void initDetailTest() {
    detailGoView = debugToolsView.findViewById(R.id.tools_detail_go);
    detailInputView = (EditText) debugToolsView.findViewById(R.id.tools_detail_input);

    // Focus is turned on at the first touch. Returning false lets the touch still reach the view's
    // default handling.
    detailInputView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        detailInputView.setFocusable(true);
        detailInputView.setFocusableInTouchMode(true);
        return false;
      }
    });
  }

  public void bindViewEvent() {
    detailGoView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String input = detailInputView.getText().toString();
        if (StringUtil.isNotEmpty(input)) {
          ViewUtil.hideKeyboard(detailInputView);

          // Input that starts with http is routed unchanged.
          if (input.startsWith("http")) {
            RouterAdapter.forward(input);
          } else {

            Bundle bundle = new Bundle();

            // Any other input is trimmed and parsed as a long, and a non-number sends 0. For
            // example, " 12345 " sends 12345 and "abc" sends 0.
            String itemId = StringUtil.trim(input);

            bundle.putLong("itemId", NumberUtil.isNumber(itemId) ? Long.valueOf(itemId) : 0L);

            RouterAdapter.forward("htao://detail", bundle);
          }
        }
      }
    });
  }
}
