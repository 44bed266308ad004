package com.taobao.homepage.workflow;

import com.taobao.tao.homepage.MainActivity3;

/**
 * The home page's workflow when it comes back from another page of the app (not from the
 * background): the page keeps its state, so it takes only the steps every workflow takes.
 */
public class WakeUpWorkflow extends StartUpWorkflow {

    public WakeUpWorkflow(MainActivity3 activity) {
        super(activity);
    }
}
