/*
 * Declares a proxiable service that supplies the LottieDataModel subclass to use, naming its
 * default implementation class.
 */
package com.alibaba.ariver.zebra.api;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

import tb.LottieDataModel;

@DefaultImpl("com.alibaba.ariver.zebra.api.ZebraLottieServiceImpl")
public interface ZebraLottieService extends Proxiable {
    Class<? extends LottieDataModel> getLottieDataClass();
}
