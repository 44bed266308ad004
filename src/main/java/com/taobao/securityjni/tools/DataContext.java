/*
 * Carries the key choice for UtilWX's keyed calls: extData bytes used directly as the key, or else
 * an app key index.
 */
package com.taobao.securityjni.tools;

@Deprecated
public class DataContext {
	 public int index;
	 public byte[] extData;
	 
	 public  int category;
	 public  int type;
	 
	 public DataContext() {
		 this.index = -1;
		 this.extData = null;
		 this.category = -1;
	     this.type = -1;
	 }
	 
	 /**
	  * category and type keep Java's default 0 here, not the -1 set by the no-argument
	  * constructor.
	  */
	 public DataContext(int index, byte[] extData) {
		 this.index = index;
		 this.extData = extData;
	 }
	 
	 public DataContext(int index, byte[] extData, int cate, int type) {
		 this.index = index;
		 this.extData = extData;
		 this.category = cate;
	     this.type = type;
	 }

}
