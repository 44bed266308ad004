/*
 * Stand-in for the maker's share SDK (com.ut.share.business.ShareTargetType): the channel that a content was shared
 * to, as the share listener hears it.
 */
package com.ut.share.business;

public enum ShareTargetType {
    Share2Other
}
