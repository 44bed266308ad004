/*
 * Stand-in for the Twitter kit's REST client (com.twitter.sdk.android.core): a base for the
 * services an app declares.
 */
package com.twitter.sdk.android.core;

public class TwitterApiClient {
}
