/*
 * Usage record for one origin that also keeps the OriginsCallback that built it.
 */
package com.uc.webkit.impl;

import com.uc.webkit.StorageInfoManager;

/**
 * The superclass stores origin, used and quota; this class adds only the owner reference.
 */
final class OriginInfoImpl extends StorageInfoManager.UsageRecord {

    final OriginsCallback owner;

    OriginInfoImpl(OriginsCallback owner, String origin, long used, long quota) {
        super(origin, used, quota);
        this.owner = owner;
    }
}
