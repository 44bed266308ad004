/*
 * Plain per-account flags for expression roaming, with no behaviour of their own.
 */
package com.alibaba.mobileim.roam.config;

/**
 * 一个帐号的表情漫游设置：是否开启漫游、是否主帐号、上次同步是否成功（由RoamConfigManager读写）。
 */
public class RoamConfig {
    public boolean isRoamOpen;
    public boolean isMainAccount;
    public boolean isRoamSyncSuccess;
}
