/*
 * Base for typed answer objects: api, v and ret mirror the gateway body's fields, while each
 * subclass defines its data through getData; it is Serializable through IMTOPDataObject.
 */
package mtopsdk.mtop.domain;

/**
 * mtop 返回对象基类：ret 与 data
 */
public abstract class BaseOutDo implements IMTOPDataObject {
    private String api;
    private String v;
    private String[] ret;

    public abstract Object getData();

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String[] getRet() {
        return ret;
    }

    public void setRet(String[] ret) {
        this.ret = ret;
    }
}
