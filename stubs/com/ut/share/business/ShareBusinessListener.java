/*
 * Stand-in for the maker's share SDK (com.ut.share.business.ShareBusinessListener): told how a share
 * ended. No caller here is told anything yet.
 */
package com.ut.share.business;

public interface ShareBusinessListener {
}
