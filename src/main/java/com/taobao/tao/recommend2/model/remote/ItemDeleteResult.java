/*
 * Reuses RecommendResult unchanged, so delete responses build the same way.
 */
package com.taobao.tao.recommend2.model.remote;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ItemDeleteResult extends RecommendResult implements Serializable, IMTOPDataObject {

}
