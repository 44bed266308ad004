package com.taobao.homepage.adapter;

import com.taobao.homepage.datasource.ContentDataSource;
import com.taobao.homepage.datasource.HomePageDataRepository;
import com.taobao.homepage.datasource.IContentDataSource;

import java.util.Map;

/**
 * Chooses where the home page's content comes from: the gateway (NewContentDataSource), or, while
 * the gateway is degraded (the stored "homepage_switch" setting), the home page's own content
 * request (ContentDataSource). One source is kept per container; a change of the switch takes
 * effect for a container when its source is next asked for.
 */
public class FactoryAdapter {

    /** whether the home page's gateway is degraded; set from the stored switch at the home's start */
    public static volatile boolean homeGatewayDegrade;

    public static boolean homeGatewayDegrade() {
        return homeGatewayDegrade;
    }

    public static IContentDataSource getContentDataSource(HomePageDataRepository repository, String containerId,
                                                          Map<String, IContentDataSource> sources) {
        IContentDataSource source = sources.get(containerId);
        boolean degraded = homeGatewayDegrade;
        if (source == null || (degraded ? !(source instanceof ContentDataSource) : !(source instanceof NewContentDataSource))) {
            source = degraded ? new ContentDataSource(repository, containerId) : new NewContentDataSource(repository, containerId);
            sources.put(containerId, source);
        }
        return source;
    }
}
