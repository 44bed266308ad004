/*
 * Builds a fresh Binder that binds only Application and Context, plus two separate injector
 * chains. injectMembers runs the member injectors (default, resource, then content view) in list
 * order. injectViewMembers runs only the view injector, so callers invoke it once a view exists,
 * as TListFragment does in onViewCreated. getInstance looks only in this injector's own binder.
 */
package com.alibaba.taffy.mvc.inject;

import android.app.Application;
import android.content.Context;

import com.alibaba.taffy.mvc.inject.members.ContentViewMembersInjector;
import com.alibaba.taffy.mvc.inject.members.DefaultMembersInjector;
import com.alibaba.taffy.mvc.inject.members.ResourceMembersInjector;
import com.alibaba.taffy.mvc.inject.members.ViewMembersInjector;
import com.alibaba.taffy.mvc.inject.provider.ApplicationProvider;
import com.alibaba.taffy.mvc.inject.provider.ContextProvider;

import java.util.ArrayList;
import java.util.List;

public final class DefaultInjector implements Injector {

    private Binder binder;

    private Injector parent;

    private List<MembersInjector> membersInjectors;

    private List<ViewInjector> viewInjectors;

    public DefaultInjector(Context context, Injector parent) {
        this.binder = new Binder();
        this.parent = parent;

        binder.bind(Application.class, new ApplicationProvider());
        binder.bind(Context.class, new ContextProvider(context));

        this.membersInjectors = new ArrayList<MembersInjector>();
        this.viewInjectors = new ArrayList<ViewInjector>();

        membersInjectors.add(new DefaultMembersInjector());
        membersInjectors.add(new ResourceMembersInjector(context));
        membersInjectors.add(new ContentViewMembersInjector());

        viewInjectors.add(new ViewMembersInjector());
    }

    @Override
    public void injectMembers(Object instance) {
        for (MembersInjector item : membersInjectors) {
            item.injectMembers(instance);
        }
    }

    @Override
    public void injectViewMembers(Object instance) {
        for (ViewInjector item : viewInjectors) {
            item.injectMembers(instance);
        }
    }

    @Override
    public Injector getParent() {
        return parent;
    }

    @Override
    public <T> T getInstance(Class<T> type) {
        // A class other than Application or Context has no provider, so get() is called on null
        // and throws NullPointerException.
        return binder.getProvider(type).get();
    }
}
