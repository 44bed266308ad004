/*
 * Stand-in for the calendar SDK's listener interface (com.taobao.calendar.aidl.listener): the answer
 * of the calendar service to a reminder call, by the call's event id.
 */
package com.taobao.calendar.aidl.listener;

import android.os.IInterface;
import android.os.RemoteException;

public interface CalendarListener extends IInterface {

    void onSuccess(boolean isSuccess, String eventId, String[] params) throws RemoteException;

    void onError(String errorStr, String eventId) throws RemoteException;
}
