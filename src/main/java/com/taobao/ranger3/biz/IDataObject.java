/*
 * Marker interface combining Serializable with the MTOP data object type, implemented by the
 * request, response and data classes.
 */
package com.taobao.ranger3.biz;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public interface IDataObject extends Serializable, IMTOPDataObject {
}
