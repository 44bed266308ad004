/*
 * Empty class with no fields or methods.
 */
package com.taobao.trade.decker;

public class DockerBannerController {
}
