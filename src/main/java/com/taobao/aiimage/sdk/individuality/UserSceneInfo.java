package com.taobao.aiimage.sdk.individuality;

import java.io.Serializable;

/**
 * 用户场景信息
 */
public class UserSceneInfo implements Serializable {
}
