/*
 * Uploads a local file to a URL in blocks of up to 256 KB, one HTTP POST per block, and can resume
 * from a position kept by ChunkPosition. upload() loads or creates a Position, reads each block
 * with RandomAccessFile and hands it to postBlock, which builds the query string, sends the bytes
 * and returns the response text. postBlock also copies a file_id response header into the
 * Position, so later blocks and the saved record carry the server's id. After each non-final block
 * the Position is saved or updated; after the final one the record is deleted and the last
 * response goes to onSuccess, while an IOException ends the upload through onError.
 */
package com.alibaba.mobileim.channel.upload;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 文件分块上传：按块 POST 到 urlPath，每块带 params、块序号和偏移；已传到的位置记在 ChunkPosition 中，
 * 下次从该处续传。最后一块的应答（JSON 文本）交给 callback.onSuccess
 */
public class FileChunkUpload {
	private static final String TAG = "FileChunkUpload";
	private static final int BLOCK_SIZE = 256 * 1024;
	private static final int TIMEOUT = 30 * 1000;

	private String mUrl;
	private File mFile;
	private Map<String, String> mParams;
	private ChunkPosition mChunkPosition;
	private IWxCallback mCallback;

	public FileChunkUpload(String url, File file, Map<String, String> params, ChunkPosition position,
			IWxCallback callback) {
		mUrl = url;
		mFile = file;
		mParams = params;
		mChunkPosition = position;
		mCallback = callback;
	}

	public void upload() {
		// A stored position means this file was partly uploaded before; saved then selects
		// updatePosition rather than savePosition for later blocks.
		Position pos = mChunkPosition != null ? mChunkPosition.fetchPosition(mFile) : null;
		boolean saved = pos != null;
		if (pos == null) {
			pos = new Position();
			pos.filePath = mFile.getAbsolutePath();
			pos.blockOrder = 0;
			pos.position = 0L;
		}
		long length = mFile.length();
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(mFile, "r");
			String result = null;
			// An empty file still runs one pass: size is 0 and last is true, so one empty block is
			// posted and the loop breaks.
			while (pos.position < length || length == 0) {
				// Example: a 614400-byte file gives blocks of 262144, 262144 and 90112 bytes with
				// block orders 0, 1 and 2; the value is at most BLOCK_SIZE, so the int cast keeps
				// it intact.
				int size = (int) Math.min(BLOCK_SIZE, length - pos.position);
				byte[] block = new byte[size];
				raf.seek(pos.position);
				raf.readFully(block);
				boolean last = pos.position + size >= length;
				result = postBlock(pos, block, length, last);
				pos.position += size;
				pos.blockOrder++;
				if (mCallback != null && length > 0) {
					// Percent of bytes sent; after the first block of the 614400-byte example this
					// is 262144*100/614400 = 42.
					mCallback.onProgress((int) (pos.position * 100 / length));
				}
				if (last) {
					break;
				}
				// The position is stored only after a block the server accepted, so a resume
				// restarts at the next unsent block; savePosition's result decides whether later
				// blocks update instead.
				if (mChunkPosition != null) {
					if (saved) {
						mChunkPosition.updatePosition(pos);
					} else {
						saved = mChunkPosition.savePosition(pos);
					}
				}
			}
			// The resume record is keyed by the server's file id, so it is removed only when a
			// file_id header was received.
			if (mChunkPosition != null && pos.fileId != null) {
				mChunkPosition.deletePosition(pos.fileId);
			}
			if (mCallback != null) {
				mCallback.onSuccess(result);
			}
		} catch (IOException e) {
			WxLog.w(TAG, "upload " + mFile, e);
			if (mCallback != null) {
				mCallback.onError(1, e.getMessage());
			}
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private String postBlock(Position pos, byte[] block, long total, boolean last) throws IOException {
		StringBuilder url = new StringBuilder(mUrl);
		// Each business param is followed by '&', so the fixed block fields appended next close
		// the query without a dangling separator.
		url.append(mUrl.indexOf('?') < 0 ? '?' : '&');
		if (mParams != null) {
			for (Map.Entry<String, String> e : mParams.entrySet()) {
				url.append(encode(e.getKey())).append('=').append(encode(e.getValue())).append('&');
			}
		}
		// offset and block_order are the values before this block, since upload() advances them
		// only after postBlock returns.
		url.append("block_order=").append(pos.blockOrder).append("&offset=").append(pos.position)
				.append("&total=").append(total).append("&last=").append(last ? 1 : 0);
		if (pos.fileId != null) {
			url.append("&file_id=").append(encode(pos.fileId));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
		OutputStream out = null;
		InputStream in = null;
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			out = conn.getOutputStream();
			out.write(block);
			out.close();
			int code = conn.getResponseCode();
			// Any non-200 status becomes an IOException, which upload() turns into onError,
			// leaving the stored position at the last accepted block.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("http " + code);
			}
			in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			in.close();
			String rsp = new String(bos.toByteArray(), "UTF-8");
			// The server may send file_id on any response; keeping it in pos lets the next request
			// and the saved record carry it.
			String fileId = conn.getHeaderField("file_id");
			if (fileId != null) {
				pos.fileId = fileId;
			}
			return rsp;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			conn.disconnect();
		}
	}

	private static String encode(String s) throws UnsupportedEncodingException {
		// null keys or values become empty strings instead of failing.
		return s == null ? "" : URLEncoder.encode(s, "UTF-8");
	}
}
