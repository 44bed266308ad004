package com.alibaba.mobileim.lib.model.selfhelpmenu;

/**
 * 自助菜单的一项（子菜单项）
 */
public class SubMenuItem extends BaseMenuItem {
}
