package com.alibaba.triver.kit.pub.model;

import java.io.Serializable;
import java.util.List;

/** The user's recently used mini apps, as the gateway answers them. */
public class TRVRecentlyModel implements Serializable {
    public List<RecentlyItem> list;

    public static class RecentlyItem implements Serializable {
        public String id;
        public String name;
        public String roundLogo;
        public String qrCodeUrl;
    }
}
