package mtopsdk.mtop.common;

/**
 * mtop 请求事件基类
 */
public class MtopEvent {
}
