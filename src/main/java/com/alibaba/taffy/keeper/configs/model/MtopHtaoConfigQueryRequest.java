/*
 * Request body for the config-query call, sent through the mtop SDK as an IMTOPDataObject. The API
 * name, version and two flags start at fixed defaults. The only payload is a single request
 * string, which the caller fills before sending; any default can be replaced through its setter.
 */
package com.alibaba.taffy.keeper.configs.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopHtaoConfigQueryRequest implements IMTOPDataObject {

  private String API_NAME      = "mtop.htao.config.query";
  private String VERSION       = "1.0";
  private boolean NEED_ECODE   = false;
  private boolean NEED_SESSION = false;

  /**
   * Null until set; the sync code stores a JSON-like text here holding the last update stamp, the
   * app key and the key set.
   */
  private String request = null;

  public String getAPI_NAME() {
    return API_NAME;
  }

  public void setAPI_NAME(String API_NAME) {
    this.API_NAME = API_NAME;
  }

  public String getVERSION() {
    return VERSION;
  }

  public void setVERSION(String VERSION) {
    this.VERSION = VERSION;
  }

  public boolean isNEED_ECODE() {
    return NEED_ECODE;
  }

  public void setNEED_ECODE(boolean NEED_ECODE) {
    this.NEED_ECODE = NEED_ECODE;
  }

  public boolean isNEED_SESSION() {
    return NEED_SESSION;
  }

  public void setNEED_SESSION(boolean NEED_SESSION) {
    this.NEED_SESSION = NEED_SESSION;
  }

  public String getRequest() {
    return request;
  }

  public void setRequest(String request) {
    this.request = request;
  }
}
