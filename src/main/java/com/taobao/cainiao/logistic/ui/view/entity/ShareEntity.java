package com.taobao.cainiao.logistic.ui.view.entity;

import com.taobao.milavan.logistic.ui.view.entity.ShareInfo;
import com.taobao.milavan.service.ShareService;

import java.util.List;

/**
 * A share of the logistics page: its link, text, picture, scene and the channels offered.
 */
public class ShareEntity extends ShareInfo {
    public String url;
    public String content;
    public String imageUrl;
    public String scene;
    public List<ShareService.ShareServiceType> services;
}
