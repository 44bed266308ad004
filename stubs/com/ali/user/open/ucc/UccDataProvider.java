/*
 * Stand-in for the member SDK's account binding data source (Ali member SDK, open.ucc.UccDataProvider),
 * which the host hands the service; none of its data is asked for here.
 */
package com.ali.user.open.ucc;

public interface UccDataProvider {
}
