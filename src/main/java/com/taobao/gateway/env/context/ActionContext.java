package com.taobao.gateway.env.context;

import java.util.List;

/**
 * One gateway action (a request of a page) as it passes the filters and processors: the page it is
 * for and the containers it asks for.
 */
public class ActionContext {

    /** the page's name, e.g. "home_main" */
    public String page;

    /** the containers of the page that the action asks for; null for none chosen yet */
    public List<String> requestContainerIds;
}
