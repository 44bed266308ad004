package com.taobao.milavan.logistic.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for one package by order code and mail number (the package card); the gateway answers with
 * {@code MtopMilavanLogisticsdetailPackagesPidOrderCodeMailNoGetResponse}, whose name gives the API's.
 */
public class MtopMilavanLogisticsdetailPackagesPidOrderCodeMailNoGetRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.milavan.logisticsdetail.packages.pid.orderCode.mailNo.get";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    public Long tradeId = null;
    public String orderCode = null;
    public String mailNo = null;
    public String cpCode = null;
    public boolean archive;
    public String appName = null;
    public String extParams = null;
}
