/*
 * Chooses the columns to encode for each table and applies the encoding. getEncryptColumns picks
 * columns from the URI's first path segment, dynamicEncodeContentValues encodes values before
 * writes, encryptSelectionArgs encodes matching query arguments, and decode reverses the encoding
 * for reads.
 */
package com.alibaba.mobileim.lib.model.provider;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.Base64;
import com.alibaba.mobileim.channel.util.WxLog;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

/**
 * 消息内容不以明文入库：写入前把内容列编码，查询条件里对内容列的参数同样编码，
 * 读出时由 IMCursor 解码。编码固定，同一内容总得到同一密文，所以条件匹配仍然成立。
 */
public class DataEncryptUtils {

	private static final String TAG = "DataEncryptUtils";
	private static final String CHARSET = "UTF-8";

	private DataEncryptUtils() {
	}

	/** uri 所指的表里需要编码的列 */
	static List<String> getEncryptColumns(Uri uri) {
		// A null return means no column of this URI is encoded, and every caller checks for it.
		if (uri == null || uri.getPathSegments().isEmpty()) {
			return null;
		}
		// Only the first segment counts, so a URI with an id appended after the table name selects
		// the same columns.
		String table = uri.getPathSegments().get(0);
		if (Constract.Messages.TABLE_NAME.equals(table)) {
			return Arrays.asList(Constract.Messages.CONTENT);
		}
		if (ConversationsConstract.Conversations.TABLE_NAME.equals(table)) {
			return Arrays.asList(ConversationsConstract.Conversations.CONTENT);
		}
		return null;
	}

	public static String encode(String plain) {
		if (TextUtils.isEmpty(plain)) {
			return plain;
		}
		try {
			return new String(Base64.encode(plain.getBytes(CHARSET), android.util.Base64.NO_WRAP), CHARSET);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this fallback is not
			// expected to run.
			return plain;
		}
	}

	public static String decode(String encoded) {
		if (TextUtils.isEmpty(encoded)) {
			return encoded;
		}
		try {
			String plain = new String(Base64.decode(encoded, android.util.Base64.NO_WRAP), CHARSET);
			// Round-trip check: the decoded text must encode back to exactly the stored string;
			// otherwise the stored value is returned as it is.
			if (!encoded.equals(encode(plain))) {
				// 编码之前写入的明文
				return encoded;
			}
			return plain;
		} catch (IllegalArgumentException e) {
			// 编码之前写入的明文
			WxLog.w(TAG, "decode: not encoded");
			return encoded;
		} catch (UnsupportedEncodingException e) {
			return encoded;
		}
	}

	/** 把 values 里需要编码的列就地编码 */
	public static void dynamicEncodeContentValues(Uri uri, ContentValues values) {
		List<String> columns = getEncryptColumns(uri);
		if (columns == null || values == null) {
			return;
		}
		for (String column : columns) {
			// Only columns already present are touched, so an update that leaves out content does
			// not gain a content key.
			if (values.containsKey(column)) {
				values.put(column, encode(values.getAsString(column)));
			}
		}
	}

	/**
	 * selection 里第 i 个 ? 对应 selectionArgs[i]；? 前面的列名是需要编码的列时，这个参数编码后返回
	 */
	public static String[] encryptSelectionArgs(Uri uri, String selection, String[] selectionArgs) {
		List<String> columns = getEncryptColumns(uri);
		if (columns == null || selection == null || selectionArgs == null) {
			return selectionArgs;
		}
		// Works on a copy, so the caller's array is left unchanged.
		String[] args = selectionArgs.clone();
		int argIndex = 0;
		int from = 0;
		int pos;
		// Stops at the last ? or when the arguments run out. Example for a conversations URI with
		// selection conversationId=? and content=? and args c1, hello: the text before the first ?
		// is conversationId=, which does not end in content=, so c1 stays; the text before the
		// second ? is " and content=", so hello is encoded.
		while ((pos = selection.indexOf('?', from)) >= 0 && argIndex < args.length) {
			String before = selection.substring(from, pos);
			for (String column : columns) {
				// The text before the ? must end with the column name as a whole word, then = or
				// like, with optional spaces.
				if (before.matches("(?s).*\\b" + column + "\\s*(=|like)\\s*$")) {
					args[argIndex] = encode(args[argIndex]);
					break;
				}
			}
			argIndex++;
			from = pos + 1;
		}
		return args;
	}
}
