/*
 * Stand-in for the maker's share password SDK (taopassword share_sdk): base of the results that
 * a recognised password shows in a dialog.
 */
package com.taobao.taopassword.share_sdk.model;

public class ALRecoginzeResultModel extends TPResult {
}
