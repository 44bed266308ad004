/*
 * Stand-in for the member SDK's account binding answer (Ali member SDK, open.ucc.UccCallback).
 */
package com.ali.user.open.ucc;

public interface UccCallback {
    void onResult(int resultCode, String message);
}
