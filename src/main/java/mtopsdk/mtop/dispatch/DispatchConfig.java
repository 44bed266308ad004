package mtopsdk.mtop.dispatch;

/**
 * Where an API's requests are dispatched: the gateway's domain kind.
 */
public class DispatchConfig {

    /** null on a request: the plain gateway over HTTP or spdy */
    public enum DomainTypeEnum {
        /** the gateway behind the ACCS channel */
        ASERVER
    }
}
