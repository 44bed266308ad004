package com.taobao.order.widget;

/**
 * H5支付返回结果
 */
public class PayResultH5 {

	public String status; //success 或者 failure
    public String message;
    public String resultType; //回调类型
    public String buyerNumId; //买家ID
    public String bizOrderId; //支付订单ID
    public String partSuccess; //是否部分成功
    public String simplePay; //是否简易支付，true表示是
    public String useSimplePayForH5;
    public String backUrl;  //回调链接
    public String nextUrl; //下一个web
    public String alipayWapCashierUrl; //web h5支付
    public String alipayOrderId; //支付宝支付订单id
    public String secrityPay;
    public String signStr; //信息签名
}
