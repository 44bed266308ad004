package mtopsdk.mtop.domain;

/**
 * 应答数据的格式：JSON 为网关整理后的数据，ORIGINALJSON 为业务方原样返回的 JSON
 */
public enum JsonTypeEnum {
    JSON, ORIGINALJSON
}
