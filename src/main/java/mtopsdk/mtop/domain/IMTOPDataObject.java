package mtopsdk.mtop.domain;

import java.io.Serializable;

/**
 * mtop 请求/返回数据对象标记接口
 */
public interface IMTOPDataObject extends Serializable {
}
