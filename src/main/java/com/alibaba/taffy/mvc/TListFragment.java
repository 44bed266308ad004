package com.alibaba.taffy.mvc;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;

import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.mvc.inject.Injector;
import com.alibaba.taffy.mvc.inject.TBean;

public class TListFragment extends ListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Member injection runs in onCreate, and view members are filled later in onViewCreated,
        // once the view exists.
        Injector injector = TBean.getOrCreateInjector(getActivity().getApplication());
        injector.injectMembers(this);

        TBusBuilder.instance().bind(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Injector injector = TBean.getOrCreateInjector(getActivity().getApplication());
        injector.injectViewMembers(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {
            // The injector is keyed by the Application, so removing it affects every component
            // sharing it; the next getOrCreateInjector builds a new one. finally makes
            // super.onDestroy run even if cleanup throws.
            TBean.removeInjector(getActivity().getApplication());
            TBusBuilder.instance().unbind(this);
        } finally {
            super.onDestroy();
        }
    }
    
    public TApplication getTApplication() {
        return TApplication.instance();
    }
}
