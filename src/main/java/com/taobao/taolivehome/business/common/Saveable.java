/*
 * Marker type that requires implementers to be Parcelable and marks them Cloneable.
 */
package com.taobao.taolivehome.business.common;

import android.os.Parcelable;

public interface Saveable extends Parcelable, Cloneable{
}
