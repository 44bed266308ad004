package mtopsdk.mtop.common;

/**
 * mtop 请求监听标记接口
 */
public interface MtopListener {
}
