/*
 * Serializable reward response data: status, smResult and an image URL, all strings.
 */
package com.taobao.homepage.request;

import java.io.Serializable;

public class GuessRewardResult implements Serializable {
    public String status;
    public String smResult;
    public String imgUrl;

}
