/*
 * Holds file metadata carried as a JSON object rather than in the binary packing used elsewhere.
 * packData turns six fields into JSON keys named by FIELDS. The string constructor and both
 * unpackData overloads fill the same fields back from such text. longUserId_ is set only through
 * its setter and is never written to or read from the JSON.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件传输消息的文件元信息（fileMeta），以JSON传输。FIELDS 的字符串即线上的键名。
 * 节点id的字符串形式作为本地唯一id，节点名作为本地文件名
 */
public class FileTransferMsg implements ItfPacker {
	private long nodeId_;
	private long parentId_;
	private String nodeName_;
	private long nodeSize_;
	private String nodeType_;
	private String md5_;
	private String longUserId_;

	public FileTransferMsg() {
	}

	/**
	 * The parse result is ignored. On null or malformed input every field keeps its default (0 for
	 * numbers, null for strings), because parsing fails before any field is assigned.
	 */
	public FileTransferMsg(String fileMeta) {
		unpackData(fileMeta);
	}

	public long getNodeId() {
		return nodeId_;
	}

	public long getParentId() {
		return parentId_;
	}

	public String getNodeName() {
		return nodeName_;
	}

	public long getNodeSize() {
		return nodeSize_;
	}

	public String getNodeType() {
		return nodeType_;
	}

	public String getMd5() {
		return md5_;
	}

	public String getUnqId() {
		return String.valueOf(nodeId_);
	}

	public String getUnqName() {
		return nodeName_;
	}

	public String getLongUserId() {
		return longUserId_;
	}

	public void setLongUserId(String longUserId) {
		this.longUserId_ = longUserId;
	}

	@Override
	public byte[] packData() {
		JSONObject json = new JSONObject();
		try {
			json.put(FIELDS.id, nodeId_);
			json.put(FIELDS.parentId, parentId_);
			json.put(FIELDS.nodeName, nodeName_);
			json.put(FIELDS.nodeSize, nodeSize_);
			json.put(FIELDS.nodeType, nodeType_);
			json.put(FIELDS.md5, md5_);
		} catch (JSONException e) {
			// A JSONException yields null rather than partial JSON, so callers must check for
			// null.
			return null;
		}
		// getBytes here and new String(buf) in unpackData both use the platform default charset.
		return json.toString().getBytes();
	}

	@Override
	public int unpackData(byte[] buf) {
		return unpackData(new String(buf));
	}

	/**
	 * 返回0表示解析成功，-1表示不是JSON
	 */
	public int unpackData(String jsonStr) {
		if (jsonStr == null) {
			return -1;
		}
		try {
			JSONObject json = new JSONObject(jsonStr);
			// The opt getters do not throw on absent keys. A missing number becomes 0 and a
			// missing string becomes an empty string, so the text {} still returns 0.
			nodeId_ = json.optLong(FIELDS.id);
			parentId_ = json.optLong(FIELDS.parentId);
			nodeName_ = json.optString(FIELDS.nodeName);
			nodeSize_ = json.optLong(FIELDS.nodeSize);
			nodeType_ = json.optString(FIELDS.nodeType);
			md5_ = json.optString(FIELDS.md5);
			return 0;
		} catch (JSONException e) {
			return -1;
		}
	}

	public interface FIELDS {
		String id = "id";
		String parentId = "parentId";
		String nodeName = "nodeName";
		String nodeSize = "nodeSize";
		String nodeType = "nodeType";
		String md5 = "md5";
	}

	@Override
	public String toString() {
		return "FileTransferMsg{" + "id=" + nodeId_ + ", parentId=" + parentId_ + ", nodeName='" + nodeName_
				+ '\'' + ", nodeSize=" + nodeSize_ + ", nodeType='" + nodeType_ + '\'' + '}';
	}
}
