/*
 * Reports page open, close and arguments to MonitorUtil for fragments whose class carries the Page
 * annotation, driven by fragment lifecycle callbacks. Resume opens the page under the annotation's
 * name, passing the "spm" string when the fragment's argument bundle holds a non-empty one, and
 * then attaches the bundle's non-null entries as properties. Pause closes the page under the same
 * name, so every open on resume is paired with a close on pause. The create-view, view-created and
 * destroy-view overrides only delegate to the superclass.
 */
package com.taobao.htao.android.common.monitor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TFragment;
import com.alibaba.taffy.mvc.annotation.Page;
import com.alibaba.taffy.mvc.mvc.AbstractFragmentLifecycleCallback;

import java.util.Properties;
import java.util.Set;

public class PageMonitorService extends AbstractFragmentLifecycleCallback {

    @Override
    public void onFragmentCreateView(TFragment frag, LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        super.onFragmentCreateView(frag, inflater, container, savedInstanceState);
    }

    @Override
    public void onFragmentViewCreated(TFragment frag) {
        super.onFragmentViewCreated(frag);
    }

    @Override
    public void onFragmentResumed(TFragment frag) {
        super.onFragmentResumed(frag);

        // Fragments without the annotation are not reported at all; the annotation name is the key
        // that pairs this open with the close in onFragmentPaused.
        Page pageAnn = frag.getClass().getAnnotation(Page.class);
        if (pageAnn != null) {

            // Post arguments win whenever they are non-null, even if empty, and the regular
            // arguments are read only when they are null.
            Bundle dataBundle = frag.getPostArguments();
            if (dataBundle == null) {
                dataBundle = frag.getArguments();
            }
            if (dataBundle != null) {
                String spm = dataBundle.getString("spm");
                // A missing or empty "spm" falls back to the two-argument open, the same call used
                // when there is no bundle.
                if (StringUtil.isNotEmpty(spm)) {
                    MonitorUtil.Page.open(frag, pageAnn.name(), spm);
                } else {
                    MonitorUtil.Page.open(frag, pageAnn.name());
                }
            } else {
                MonitorUtil.Page.open(frag, pageAnn.name());
            }

            // Properties is a Hashtable, which rejects null values, so null entries are skipped;
            // values keep their original types, e.g. {spm:"a.b", id:null, n:3} becomes {spm:"a.b",
            // n:3}.
            if (dataBundle != null) {
                Set<String> keySet = dataBundle.keySet();
                Properties props = new Properties();
                for (String key : keySet) {
                    Object value = dataBundle.get(key);
                    if (value != null) {
                        props.put(key, value);
                    }
                }
                MonitorUtil.Page.setProperties(frag, props);
            }
        }

    }

    @Override
    public void onFragmentPaused(TFragment frag) {
        super.onFragmentPaused(frag);

        // Uses the same annotation name as the open in onFragmentResumed so the monitor can match
        // the two.
        Page pageAnn = frag.getClass().getAnnotation(Page.class);
        if (pageAnn != null) {
            MonitorUtil.Page.close(frag, pageAnn.name());
        }
    }

    @Override
    public void onFragmentDestroyView(TFragment frag) {
        super.onFragmentDestroyView(frag);
    }
}
