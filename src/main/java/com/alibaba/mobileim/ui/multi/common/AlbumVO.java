/*
 * Holds one album's fields in public, mutable fields with no behavior.
 */
package com.alibaba.mobileim.ui.multi.common;

public class AlbumVO {
	public int id;
	public String album;
	public String albumArt;
	public String albumKey;
	public String artist;
	public int numOfSongs;
}
