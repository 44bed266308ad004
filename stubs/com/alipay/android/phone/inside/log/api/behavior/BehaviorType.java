/*
 * Stand-in for the Alipay inside SDK's behaviour log kinds (inside.log.api.behavior.BehaviorType).
 */
package com.alipay.android.phone.inside.log.api.behavior;

public enum BehaviorType {
    EVENT
}
