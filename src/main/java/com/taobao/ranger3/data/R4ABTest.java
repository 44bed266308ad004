/*
 * AB-test experiment type that adds no members to ExperData.
 */
package com.taobao.ranger3.data;

public class R4ABTest extends ExperData {
}
