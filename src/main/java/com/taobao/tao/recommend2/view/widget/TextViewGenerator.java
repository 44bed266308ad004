/*
 * Declares an empty class with no fields or methods.
 */
package com.taobao.tao.recommend2.view.widget;

public class TextViewGenerator {

}
