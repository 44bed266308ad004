/*
 * Roam-status accessors shared by packages and expressions so that merging can read and set them.
 */
package com.alibaba.mobileim.roam.bean;

/**
 * 带漫游状态的对象（表情包、表情），合并本地和服务端时按状态取舍，见RoamConstants.STATUS_*
 */
public interface StatusAble {
    int getRoamStatus();

    void setRoamStatus(int status);
}
