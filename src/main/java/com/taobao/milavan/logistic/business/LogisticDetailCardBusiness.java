/*
 * Declares an empty class with no fields or methods.
 */
package com.taobao.milavan.logistic.business;

public class LogisticDetailCardBusiness {

}
