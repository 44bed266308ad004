package com.taobao.search.sf.taobaoexperence;

/**
 * Helper of the experience page's web view client; the browser page hands one to the client.
 */
public class ExperienceWebHelper {
}
