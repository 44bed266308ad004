package com.taobao.cainiao.logistic.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the gateway for the shared code of a package (its mail number and company), which a
 * help-take share carries so that a friend can see the package's pick-up code.
 */
public class MtopMilavanLpcPackageserviceSharedsessionSingleGetRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.milavan.lpc.packageservice.sharedsession.single.get";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    public String mailNo = null;
    public String cpCode = null;
    /** a new code even where the package has one */
    public boolean refresh = false;
    public String appName = null;
}
