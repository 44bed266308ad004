/*
 * Plain data holder with no logic and only public fields. It carries native-to-Java call arguments
 * in and result values back out, so writer and reader must agree on which fields each cmd uses.
 */
package com.alibaba.wxlib.jnilib;

/**
 * 这个节点用来存储jni调用java的参数和结果
 */

public class CallJavaNode {

	//jni函数传进来的参数
	public int cmd;

	public int i1;

	public String s1;

	public int i2;

	public String s2;
	public String s3;
	public String s4;
	public long ul1;

	public int rcode;//结果码

	public byte[] ra1;//存储一个返回的字节数据
	
	public String rs1;
	
	public String rs2;

	
	public byte[] a1;
	
	public byte[] a2;
	
	public long l1;
	
	public long l2;
	
	public byte[] ra2;
	
	public long rl1;
}
