/*
 * Shows a titled dialog listing the languages supplied by ChangeLanguageAdapter. Picking a row
 * closes the dialog and posts that row's ChangeLanguageInfo on the TBus event bus, so any
 * subscriber to that type receives the choice. The action button only closes the dialog. All
 * wiring happens in buildDialogContent, the content hook that TCommonDialog exposes.
 */
package com.taobao.htao.android.bundle.home.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alibaba.taffy.bus.TBusBuilder;
import com.taobao.htao.android.bundle.home.R;
import com.taobao.htao.android.bundle.home.adapter.ChangeLanguageAdapter;
import com.taobao.htao.android.bundle.home.model.ChangeLanguageInfo;
import com.taobao.htao.android.common.dialog.TCommonDialog;

/**
 * ChangeLanguage Dialog
 */
public class ChangeLanguageDialog extends TCommonDialog {

    private ListView mListView;

    public ChangeLanguageDialog(Context context) {
        super(context, R.string.home_change_language_title);
    }

    @Override
    protected void buildDialogContent(FrameLayout container) {
        // The view is inflated with attachToRoot false, so it is not yet in the container; the
        // addView call at the end of this method is what makes the list appear.
        View containerView =
            LayoutInflater.from(getContext()).inflate(R.layout.dialog_change_language, container, false);
        mListView = (ListView)containerView.findViewById(R.id.dialog_container_list);

        final ChangeLanguageAdapter adapter = new ChangeLanguageAdapter(getContext());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row object is taken from the adapter by position and cast to
                // ChangeLanguageInfo, so every item the adapter returns must be of that type.
                ChangeLanguageInfo languageInfo = (ChangeLanguageInfo)adapter.getItem(position);
                // The dialog is dismissed before the event is fired, so subscribers run after the
                // dismissal has been requested.
                dismiss();
                TBusBuilder.instance().fire(languageInfo);
            }
        });

        // set cancel button
        findViewById(R.id.dialog_action).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Adds the inflated content only after the list and the button are wired.
        container.addView(containerView);
    }
}
