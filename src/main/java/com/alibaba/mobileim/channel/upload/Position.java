/*
 * Mutable record of one file's chunked upload progress: block order, position, file path, file id
 * and id.
 */
package com.alibaba.mobileim.channel.upload;

public class Position {
	public Integer blockOrder;
	public Long position;
	public String filePath;
	public String fileId;
	public Integer id;
	
}
