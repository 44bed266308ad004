package com.alibaba.taffy.mvc.router.permission;

/**
 * 权限审查
 *
 */
public interface TPermissionManager {

    /**
     * 检查"uri"所需权限，并且校验权限通过
     *
     * @param permissions "uri"所需权限列表
     * @return 若未获得权限的列表
     */
    String[] checkPermissions(String[] permissions);

    /**
     * 异步请求权限
     *
     * @param permissions 需要请求的权限
     * @param requestCode 请求码
     */
    void asyncRequestPermission(String[] permissions, int requestCode);

    /**
     * 权限被拒绝，打印错误信息
     *
     * @param permissions 被拒绝的权限
     */
    void showPermissionError(String[] permissions);
}
