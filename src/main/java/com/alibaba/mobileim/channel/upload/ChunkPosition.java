/*
 * Storage contract for chunked upload progress: look up a Position by file, and save, update or
 * delete one by pid.
 */
package com.alibaba.mobileim.channel.upload;

import java.io.File;

/**
 * 文件分块上传，文件上传位置
 * 
 */

public interface ChunkPosition {
	  public Position fetchPosition(File file);
	  
	  public boolean savePosition(Position position);
	  
	  public boolean updatePosition(Position position);
	  
	  public boolean deletePosition(String pid);
}
