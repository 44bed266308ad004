/*
 * Stand-in for the UT analytics SDK team-work helper (com.ut.mini.internal.UTTeamWork):
 * gives the id of the current analytics session, made once per process.
 */
package com.ut.mini.internal;

import java.util.UUID;

public class UTTeamWork {
    private static final UTTeamWork INSTANCE = new UTTeamWork();
    private final String utsid = UUID.randomUUID().toString().replace("-", "");

    public static UTTeamWork getInstance() {
        return INSTANCE;
    }

    public String getUtsid() {
        return utsid;
    }
}
