package mtopsdk.mtop.domain;

/**
 * How a gateway answer's data is handed to the caller: ORIGINALJSON keeps the gateway's own JSON.
 */
public enum JsonTypeEnum {
    ORIGINALJSON
}
