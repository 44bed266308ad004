/*
 * Groups three enums that map send, download and read states to int codes and back.
 */
package com.alibaba.mobileim.conversation;

/**
 * 消息的发送、下载、读取状态
 */
public class YWMessageType {

	public enum SendState {
		init(0), sending(1), sended(2), failed(3), received(4);

		private final int value;

		SendState(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Unknown codes fall back to init: valueOf(7) gives init, while valueOf(3) gives failed.
		 */
		public static SendState valueOf(int value) {
			for (SendState s : values()) {
				if (s.value == value) {
					return s;
				}
			}
			return init;
		}
	}

	public enum DownloadState {
		init(0), success(1), fail(2);

		private final int value;

		DownloadState(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static DownloadState valueOf(int value) {
			for (DownloadState s : values()) {
				if (s.value == value) {
					return s;
				}
			}
			return init;
		}
	}

	public enum ReadState {
		unread(0), read(1);

		private final int value;

		ReadState(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static ReadState valueOf(int value) {
			// Only 1 maps to read; every other code, including 2 and negatives, maps to unread
			// instead of failing.
			return value == 1 ? read : unread;
		}
	}
}
