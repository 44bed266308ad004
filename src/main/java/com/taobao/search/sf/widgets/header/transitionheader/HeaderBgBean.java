package com.taobao.search.sf.widgets.header.transitionheader;

/**
 * Description : 头背景Bean
 */
public class HeaderBgBean {

}
