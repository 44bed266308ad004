package mtopsdk.mtop.dispatch;

/**
 * Where an API's requests are dispatched: the gateway's domain kind.
 */
public class DispatchConfig {

    public enum DomainTypeEnum {
        /** the plain gateway over HTTP or spdy */
        GATEWAY,
        /** the gateway behind the ACCS channel */
        ASERVER
    }
}
