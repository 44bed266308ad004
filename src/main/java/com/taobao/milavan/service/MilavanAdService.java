package com.taobao.milavan.service;

import com.taobao.cainiao.service.AdvertisementService;

/**
 * The name the card fragment uses for {@link AdvertisementService}.
 */
public interface MilavanAdService extends AdvertisementService {
}
