/*
 * Holds one media item's path, ids, bucket and orientation in public fields.
 */
package com.alibaba.mobileim.ui.multi.common;

public class MediaVO {
	 public String path;
	 public String id;
	 public String bucketName;
	 public String bucketId;
	 public int orientation;
}
