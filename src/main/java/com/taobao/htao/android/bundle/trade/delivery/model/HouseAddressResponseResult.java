/*
 * Declares an empty result type that carries no fields or methods.
 */
package com.taobao.htao.android.bundle.trade.delivery.model;

public class HouseAddressResponseResult {
}
