/*
 * Picks the argument creator by type: 2 gets AudioArgCreator, 1 gets ImageArgCreator, and anything
 * else gets DefaultArgCreator; a null type throws when unboxed.
 */
package com.alibaba.mobileim.channel.upload.args;

public class ChunkUploadArgFactory {
	
	public static ArgCreator fetchArgCreator(Integer type) {
		ArgCreator creator;
		if (type == 2) {
			creator = new AudioArgCreator();
		} else if (type == 1) {
			creator = new ImageArgCreator();
		} else {
			creator = new DefaultArgCreator();
		}
		return creator;
	}

}
