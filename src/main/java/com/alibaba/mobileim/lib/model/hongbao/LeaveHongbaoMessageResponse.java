package com.alibaba.mobileim.lib.model.hongbao;

/**
 * Description:留言
 */

public class LeaveHongbaoMessageResponse extends BaseHongbaoResponse {

}
