package com.taobao.android.purchase.payment.event;

import com.taobao.android.purchase.core.event.SubmitSubscriber;

/**
 * The app's "submit": the SDK's own submit (create order, then "submitSuccess"); the order's
 * delivery place is the page's address.
 */
public class LocationSubmitSubscriber extends SubmitSubscriber {
}
